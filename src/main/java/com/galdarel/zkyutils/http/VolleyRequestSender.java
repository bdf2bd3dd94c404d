/*
 * Holds the process-wide RequestQueue used to send IVolleyRequests. It uses no disk cache, and its
 * HurlStack reads the SSL factory field each time it opens a connection, so setSslSocketFactory
 * affects every later connection without rebuilding the queue. send checks connectivity first,
 * then either reports a NoConnectionError through the request's own error path or queues it.
 */
package com.galdarel.zkyutils.http;

import android.content.Context;

import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.NoCache;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

/**
 * Sends IVolleyRequests on one RequestQueue (Volley's HurlStack and BasicNetwork).
 */
public class VolleyRequestSender {

    /**
     * Created lazily under the class lock in getInstance and never replaced.
     */
    private static VolleyRequestSender instance;

    private final RequestQueue requestQueue;
    /**
     * Used for https connections; null keeps the system default.
     */
    private volatile SSLSocketFactory sslSocketFactory;

    private VolleyRequestSender() {
        // NoCache means nothing is stored between requests, so every send goes to the network.
        requestQueue = new RequestQueue(new NoCache(), new BasicNetwork(new HurlStack() {
            @Override
            protected HttpURLConnection createConnection(URL url) throws IOException {
                HttpURLConnection connection = super.createConnection(url);
                // The volatile field is read on each connection, so a factory set after start
                // applies to the next https connection; plain http connections are left as they
                // are.
                if (sslSocketFactory != null && connection instanceof HttpsURLConnection) {
                    ((HttpsURLConnection) connection).setSSLSocketFactory(sslSocketFactory);
                }
                return connection;
            }
        }));
        // Starts the queue's dispatcher threads; requests added later are processed at once.
        requestQueue.start();
    }

    public static synchronized VolleyRequestSender getInstance(Context context) {
        if (instance == null) {
            // The synchronized method keeps two threads from creating two queues.
            instance = new VolleyRequestSender();
        }
        return instance;
    }

    public void setSslSocketFactory(SSLSocketFactory sslSocketFactory) {
        // Passing null makes later https connections use the system's default factory again.
        this.sslSocketFactory = sslSocketFactory;
    }

    /**
     * Without a network the request is not sent: its error listener gets a NoConnectionError at once.
     */
    public void send(IVolleyRequest request) {
        // The cast requires getVolleyRequest to return a com.android.volley.Request.
        Request<?> volleyRequest = (Request<?>) request.getVolleyRequest();
        if (!request.isConnectNetwork()) {
            // deliverError calls the error listener on the caller's thread, before send returns.
            volleyRequest.deliverError(new NoConnectionError(new IOException("No network connection")));
            return;
        }
        requestQueue.add(volleyRequest);
    }
}
