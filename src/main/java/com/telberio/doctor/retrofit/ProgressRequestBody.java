/*
 * Streams a file into an OkHttp request body in 1024-byte chunks and reports progress to a
 * listener as it goes. Both the file and the listener come from the two-argument constructor.
 */
package com.telberio.doctor.retrofit;

import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.RequestBody;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import okio.BufferedSink;

public class ProgressRequestBody extends RequestBody {
    File file;
    ProgressListener listener;
    private final int DEFAULT_BUFFER_SIZE = 1024;

    public ProgressRequestBody() {

    }

    public ProgressRequestBody(File file, ProgressListener listener) {
        this.file = file;
        this.listener = listener;
    }

    @Override
    public long contentLength() throws IOException {
        // Keeps the superclass default, which OkHttp reads as an unknown length (-1).
        return super.contentLength();
    }

    @Override
    public MediaType contentType() {
        return null;
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        long fileLength = file.length();
        byte[] buffer = new byte[DEFAULT_BUFFER_SIZE];
        FileInputStream fis = new FileInputStream(file);
        long uploaded = 0;
        try {
            int read;
            while ((read = fis.read(buffer)) != -1) {
                // Progress is reported before each chunk is counted. For a 2500-byte file the
                // calls pass 0, 1024 and 2048 out of 2500.
                listener.onProgress(uploaded, fileLength);
                uploaded += read;
                sink.write(buffer, 0, read);
            }
        } finally {
            // The stream is closed even when a write or the listener throws.
            fis.close();
        }
    }

    /**
     * Receives the bytes counted so far and the file length read when writeTo began.
     */
    public interface ProgressListener {
        void onProgress(long uploaded, long total);
    }
}
