/*
 * Fetches one URL over HttpURLConnection on AsyncTask's background thread and streams it to disk
 * in 8 KB chunks. Only a 2xx reply is saved. The bytes go into a sibling ".tmp" file, which
 * replaces the target only after the stream ends. Every failure path (HTTP status, I/O error,
 * cancellation, failed delete or rename) returns false, and the finally block always closes the
 * connection and removes the temporary file.
 */
package com.galdarel.zkyutils.download;

import android.os.AsyncTask;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads url into dir/fileName off the main thread; the result is true when the whole file
 * arrived. The file is written under a temporary name and renamed when complete, so a failed
 * download leaves no partial file under fileName (an older one is replaced only on success).
 * Override onPostExecute(Boolean) for the outcome.
 */
public class DownloadTask extends AsyncTask<Void, Void, Boolean> {

    private static final String TAG = "DownloadTask";
    private static final int TIMEOUT_MS = 30000;

    private final String url;
    private final String dir;
    private final String fileName;

    public DownloadTask(String url, String dir, String fileName) {
        this.url = url;
        this.dir = dir;
        this.fileName = fileName;
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        File target = new File(dir, fileName);
        // The temporary file sits in the same directory as the target, so the final step is a
        // rename rather than a copy. If dir does not exist, FileOutputStream throws and the task
        // returns false.
        File temp = new File(dir, fileName + ".tmp");
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            // Integer division by 100 keeps the whole 2xx range: 200 and 204 both give 2, while
            // 301 gives 3 and 404 gives 4, so those fail.
            if (connection.getResponseCode() / 100 != 2) {
                Log.w(TAG, "download " + url + " failed: HTTP " + connection.getResponseCode());
                return false;
            }
            InputStream in = connection.getInputStream();
            OutputStream out = new FileOutputStream(temp);
            try {
                byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    // Cancellation is checked once per chunk, so a cancelled task stops within one
                    // buffer; the partial ".tmp" is deleted in the outer finally.
                    if (isCancelled()) {
                        return false;
                    }
                    out.write(buffer, 0, read);
                }
            } finally {
                out.close();
                in.close();
            }
            // The old file is deleted first because File.renameTo can fail when the destination
            // exists on some platforms; if the delete fails, the old file stays and the result is
            // false.
            if (target.exists() && !target.delete()) {
                return false;
            }
            // The rename's own result is the task's result. After a successful rename, the
            // temp.delete() in finally finds nothing to delete.
            return temp.renameTo(target);
        } catch (IOException e) {
            Log.w(TAG, "download " + url + " failed", e);
            return false;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
            // Runs on every path, including the early returns, so no ".tmp" file survives a failed
            // or cancelled download.
            temp.delete();
        }
    }
}
