/*
 * Contract between request objects and VolleyRequestSender, which checks isConnectNetwork before
 * queuing the object from getVolleyRequest.
 */
package com.galdarel.zkyutils.http;

import android.content.Context;

/**
 * A request that VolleyRequestSender can send. getVolleyRequest returns the com.android.volley.Request
 * that goes on the queue (usually the object itself).
 */
public interface IVolleyRequest {

    boolean isConnectNetwork();

    /**
     * VolleyRequestSender casts the result to com.android.volley.Request, so any other object
     * fails there with ClassCastException.
     */
    IVolleyRequest getVolleyRequest();

    Context getContext();
}
