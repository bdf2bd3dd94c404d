/*
 * Static helpers that read app and device state from a Context: version name, connectivity, screen
 * metrics, cache size, running tasks and label. getCacheSize adds up the internal and external
 * cache directories through a recursive walk of the file tree. Each method asks the system afresh
 * on every call and keeps no state.
 */
package com.galdarel.zkyutils.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.format.Formatter;

import java.io.File;
import java.util.List;

public class AppUtils {

    /**
     * The installed versionName, e.g. "1.0"; "" when it cannot be read.
     */
    public static String getVersion(Context context) {
        try {
            // Flag 0 asks for the basic package info, which is enough for versionName.
            String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            return name == null ? "" : name;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null) {
            return false;
        }
        NetworkInfo info = manager.getActiveNetworkInfo();
        // Only the active network counts; no active network gives false.
        return info != null && info.isConnected();
    }

    /**
     * Screen width in pixels.
     */
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int dpToPx(Context context, float dp) {
        // Adding 0.5 before the int cast rounds to nearest for positive values; for example, 3dp
        // at density 1.5 gives 4.5 + 0.5 = 5.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5F);
    }

    /**
     * Size of the app's cache directories (internal and external), e.g. "1.20 MB".
     */
    public static String getCacheSize(Context context) {
        long size = getSize(context.getCacheDir());
        // getExternalCacheDir may be null when external storage is unavailable; getSize counts
        // that as 0.
        size += getSize(context.getExternalCacheDir());
        return Formatter.formatFileSize(context, size);
    }

    private static long getSize(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        // listFiles returns null for an unreadable directory, which then adds nothing.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += getSize(child);
            }
        }
        return size;
    }

    /**
     * True when a task of this app still holds activities.
     */
    public static boolean isAppRunning(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (manager == null) {
            return false;
        }
        // Integer.MAX_VALUE asks for every task the system is willing to report.
        List<ActivityManager.RunningTaskInfo> tasks = manager.getRunningTasks(Integer.MAX_VALUE);
        if (tasks == null) {
            return false;
        }
        String packageName = context.getPackageName();
        for (ActivityManager.RunningTaskInfo task : tasks) {
            // Matches on the package of each task's base activity.
            if (task.baseActivity != null && packageName.equals(task.baseActivity.getPackageName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * The title shown for this app (its label), e.g. on the version check.
     */
    public static String getAppTitle(Context context) {
        // loadLabel falls back to the package name when the app has no label.
        return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
    }
}
