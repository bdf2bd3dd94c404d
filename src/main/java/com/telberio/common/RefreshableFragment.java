/*
 * A fragment that its host can tell to reload its content.
 */
package com.telberio.common;

/**
 * A screen fragment whose content can be reloaded by its host.
 */
public interface RefreshableFragment {
	void refresh();
}
