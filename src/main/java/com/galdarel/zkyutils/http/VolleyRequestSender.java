package com.galdarel.zkyutils.http;

import android.content.Context;

import com.android.volley.AuthFailureError;
import com.android.volley.Network;
import com.android.volley.NetworkResponse;
import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.NoCache;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

/**
 * Sends IVolleyRequests on one RequestQueue. The queue talks HTTP through HttpURLConnection
 * (Volley's own stacks need the Apache HTTP classes, which newer Android no longer ships).
 */
public class VolleyRequestSender {

    private static VolleyRequestSender instance;

    private final RequestQueue requestQueue;
    /**
     * Used for https connections; null keeps the system default.
     */
    private volatile SSLSocketFactory sslSocketFactory;

    private VolleyRequestSender() {
        requestQueue = new RequestQueue(new NoCache(), new UrlConnectionNetwork());
        requestQueue.start();
    }

    public static synchronized VolleyRequestSender getInstance(Context context) {
        if (instance == null) {
            instance = new VolleyRequestSender();
        }
        return instance;
    }

    public void setSslSocketFactory(SSLSocketFactory sslSocketFactory) {
        this.sslSocketFactory = sslSocketFactory;
    }

    /**
     * Without a network the request is not sent: its error listener gets a NoConnectionError at once.
     */
    public void send(IVolleyRequest request) {
        Request<?> volleyRequest = (Request<?>) request.getVolleyRequest();
        if (!request.isConnectNetwork()) {
            volleyRequest.deliverError(new NoConnectionError(new IOException("No network connection")));
            return;
        }
        requestQueue.add(volleyRequest);
    }

    private class UrlConnectionNetwork implements Network {

        @Override
        public NetworkResponse performRequest(Request<?> request) throws VolleyError {
            long start = System.nanoTime();
            HttpURLConnection connection = null;
            try {
                connection = (HttpURLConnection) new URL(request.getUrl()).openConnection();
                SSLSocketFactory factory = sslSocketFactory;
                if (factory != null && connection instanceof HttpsURLConnection) {
                    ((HttpsURLConnection) connection).setSSLSocketFactory(factory);
                }
                connection.setConnectTimeout(request.getTimeoutMs());
                connection.setReadTimeout(request.getTimeoutMs());
                connection.setUseCaches(false);
                connection.setDoInput(true);
                for (Map.Entry<String, String> header : request.getHeaders().entrySet()) {
                    connection.addRequestProperty(header.getKey(), header.getValue());
                }
                writeMethodAndBody(connection, request);

                int statusCode = connection.getResponseCode();
                if (statusCode == -1) {
                    throw new IOException("No valid response from " + request.getUrl());
                }
                InputStream in = statusCode >= 400 ? connection.getErrorStream() : connection.getInputStream();
                byte[] data = readAll(in);
                Map<String, String> headers = new HashMap<String, String>();
                for (Map.Entry<String, List<String>> header : connection.getHeaderFields().entrySet()) {
                    if (header.getKey() != null && !header.getValue().isEmpty()) {
                        headers.put(header.getKey(), header.getValue().get(0));
                    }
                }
                NetworkResponse response = new NetworkResponse(statusCode, data, headers, false,
                        (System.nanoTime() - start) / 1000000L);
                if (statusCode < 200 || statusCode > 299) {
                    throw new ServerError(response);
                }
                return response;
            } catch (SocketTimeoutException e) {
                throw new TimeoutError();
            } catch (IOException e) {
                throw new NoConnectionError(e);
            } finally {
                if (connection != null) {
                    connection.disconnect();
                }
            }
        }

        private void writeMethodAndBody(HttpURLConnection connection, Request<?> request)
                throws IOException, AuthFailureError {
            String method;
            switch (request.getMethod()) {
                case Request.Method.POST:
                    method = "POST";
                    break;
                case Request.Method.PUT:
                    method = "PUT";
                    break;
                case Request.Method.DELETE:
                    method = "DELETE";
                    break;
                case Request.Method.HEAD:
                    method = "HEAD";
                    break;
                default:
                    method = "GET";
                    break;
            }
            connection.setRequestMethod(method);
            if (method.equals("POST") || method.equals("PUT")) {
                byte[] body = request.getBody();
                if (body != null) {
                    connection.setDoOutput(true);
                    connection.addRequestProperty("Content-Type", request.getBodyContentType());
                    OutputStream out = connection.getOutputStream();
                    try {
                        out.write(body);
                    } finally {
                        out.close();
                    }
                }
            }
        }

        private byte[] readAll(InputStream in) throws IOException {
            if (in == null) {
                return new byte[0];
            }
            try {
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                int count;
                while ((count = in.read(buffer)) != -1) {
                    bytes.write(buffer, 0, count);
                }
                return bytes.toByteArray();
            } finally {
                in.close();
            }
        }
    }
}
