/*
 * Sets up WebView settings and its client for the app's pages.
 */
package com.galdarel.zkyutils.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class WebViewUtils {

    /**
     * Sets up a WebView for the app's pages: JavaScript and DOM storage on, links open inside the
     * view. With localFiles the pages come from files (file://) and may load files and call the
     * server from there.
     */
    @SuppressLint("SetJavaScriptEnabled")
    public static void init(Context context, WebView webView, boolean localFiles) {
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setDatabaseEnabled(true);
        settings.setDefaultTextEncodingName("utf-8");
        // Pages are always fetched from the network, never from the WebView cache.
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        // Passing false switches file access off explicitly.
        settings.setAllowFileAccess(localFiles);
        if (localFiles) {
            settings.setAllowFileAccessFromFileURLs(true);
            settings.setAllowUniversalAccessFromFileURLs(true);
        }
        // The base WebViewClient does not override URL loading, so links load in this view instead
        // of opening a browser.
        webView.setWebViewClient(new WebViewClient());
    }
}
