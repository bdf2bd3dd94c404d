/*
 * Debug logging behind a single global switch.
 */
package com.galdarel.zkyutils.utils;

import android.util.Log;

public class LogUtils {

    /**
     * Debug logging on or off (the app turns it off for release).
     */
    public static boolean enabled = true;

    public static void d(String tag, String msg) {
        if (enabled) {
            Log.d(tag, msg);
        }
    }
}
