/*
 * Screen with a JavaScript-enabled WebView under BaseActivity's navigation bar, using the
 * activity_base_web layout. The back key steps back through the page history before it closes the
 * screen.
 */
package com.telberio.common;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;

/**
 * A screen with a navigation bar over a WebView. Subclasses load the page and set the title.
 */
public class BaseWebActivity extends BaseActivity {

	protected WebView webView;

	public BaseWebActivity() {
		super(LayoutRes.activity_base_web);
	}

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Found only after super.onCreate, which sets the layout that holds the view.
		webView = findViewById(IdRes.web_view);
		WebSettings settings = webView.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setAllowFileAccess(true);
		settings.setDomStorageEnabled(true);
		settings.setDefaultTextEncodingName("utf-8");
	}

	@Override
	public void onBackPressed() {
		// Guarded because the back key can arrive before webView is set.
		if (webView != null && webView.canGoBack()) {
			webView.goBack();
		} else {
			super.onBackPressed();
		}
	}
}
