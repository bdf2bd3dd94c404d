/*
 * doInBackground reads the zip entries in order and writes each file. onPostExecute passes the
 * byte total to onUnzipComplete on the main thread, which subclasses override to act on it.
 * Skipped entries, directories and files kept when overwrite is false add nothing to the total.
 */
package com.telberio.common.webzip;

import android.os.AsyncTask;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Unzips a zip file into a folder off the main thread. The result is the number of bytes written
 * (-1 when the zip could not be read); onPostExecute hands it to onUnzipComplete.
 */
public class UnzipTask extends AsyncTask<Void, Void, Long> {

    private static final String TAG = "UnzipTask";

    private final String zipPath;
    private final String destDir;
    private final boolean overwrite;

    /**
     * @param overwrite true to replace files already in the folder, false to keep them
     */
    public UnzipTask(String zipPath, String destDir, boolean overwrite) {
        this.zipPath = zipPath;
        this.destDir = destDir;
        this.overwrite = overwrite;
    }

    @Override
    protected Long doInBackground(Void... params) {
        long written = 0;
        ZipInputStream zip = null;
        try {
            File dest = new File(destDir);
            dest.mkdirs();
            // The trailing separator matters: for "/data/web", a sibling path "/data/web2/x" must
            // not pass the prefix check below.
            String destPath = dest.getCanonicalPath() + File.separator;
            zip = new ZipInputStream(new BufferedInputStream(new FileInputStream(zipPath)));
            // One buffer serves every entry, since copy handles one file at a time.
            byte[] buffer = new byte[8192];
            ZipEntry entry;
            while ((entry = zip.getNextEntry()) != null) {
                File file = new File(dest, entry.getName());
                // An entry that would land outside the folder (e.g. "../x") is skipped.
                if (!file.getCanonicalPath().startsWith(destPath)) {
                    // An entry named "" or "." resolves to the folder itself, which lacks the
                    // trailing separator, so it is skipped here as well.
                    Log.w(TAG, "skipped entry outside the folder: " + entry.getName());
                    continue;
                }
                if (entry.isDirectory()) {
                    file.mkdirs();
                    continue;
                }
                // With overwrite false an existing file is left as it is, and its bytes are not
                // counted.
                if (file.exists() && !overwrite) {
                    continue;
                }
                // Parent folders are made here because an entry "a/b.txt" may come before its "a/"
                // entry, or with no such entry at all.
                file.getParentFile().mkdirs();
                written += copy(zip, file, buffer);
            }
            return written;
        } catch (IOException e) {
            Log.w(TAG, "unzip " + zipPath + " failed", e);
            return -1L;
        } finally {
            if (zip != null) {
                try {
                    zip.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    private static long copy(InputStream in, File file, byte[] buffer) throws IOException {
        long count = 0;
        OutputStream out = new FileOutputStream(file);
        try {
            int read;
            // ZipInputStream returns -1 at the end of the current entry, so this loop copies
            // exactly one entry.
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
                count += read;
            }
        } finally {
            // Closing in finally releases the file even when a write fails.
            out.close();
        }
        return count;
    }

    @Override
    protected void onPostExecute(Long result) {
        onUnzipComplete(result);
    }

    /**
     * Called on the main thread when unzipping has ended.
     *
     * @param result the bytes written, -1 when the zip could not be read
     */
    protected void onUnzipComplete(Long result) {
        Log.d(TAG, "unzipped " + zipPath + " to " + destDir + ": " + result + " bytes");
    }
}
