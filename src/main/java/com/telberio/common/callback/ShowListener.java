/*
 * Callback with no arguments, for when a check has something to show.
 */
package com.telberio.common.callback;

/**
 * Told when a check has something to show, e.g. that a newer version of the app is out.
 */
public interface ShowListener {
    void onShow();
}
