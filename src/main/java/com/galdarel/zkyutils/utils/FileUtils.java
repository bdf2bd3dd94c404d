/*
 * Resolves a named directory under the app's private files area and prefers external storage.
 */
package com.galdarel.zkyutils.utils;

import android.content.Context;

import java.io.File;

public class FileUtils {

    /**
     * Path of the directory name under the app's external files directory (its internal files
     * directory when no external storage is there). The directory is not created here.
     */
    public static String getStorageDir(Context context, String name) {
        // Null when external storage is not available.
        File root = context.getExternalFilesDir(null);
        if (root == null) {
            root = context.getFilesDir();
        }
        return new File(root, name).getAbsolutePath();
    }
}
