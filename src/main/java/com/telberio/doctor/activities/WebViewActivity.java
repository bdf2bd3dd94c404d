/*
 * Shows the page named by the "url" intent extra in a WebView. An optional "title" extra overrides
 * the page's titles. When url is empty, onCreate finishes at once. Otherwise initWebView sets up
 * scripting, storage and geolocation, exposes JsBridge, attaches WebViewHandler and a
 * WebChromeHandler, and then loads the page. The chrome handler is handed over across
 * configuration changes.
 */
package com.telberio.doctor.activities;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.easemob.easeui.ui.EaseBaseActivity;
import com.telberio.doctor.R;

public class WebViewActivity extends EaseBaseActivity
{
	ProgressBar progressBar;
	WebView webView;
	String url;
	WebChromeHandler chromeClient;
	TextView titleView;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_webview);
		findViewById(R.id.imageview_back).setVisibility(View.INVISIBLE);
		titleView = findViewById(R.id.textview_title);
		progressBar = findViewById(R.id.progressbar);
		webView = findViewById(R.id.webview);

		url = getIntent().getStringExtra("url");
		if (TextUtils.isEmpty(url))
			finish();
		else
		{
			String title = getIntent().getStringExtra("title");
			// Without a title extra, the server_alert text shows until the page reports its own
			// title.
			titleView.setText(title != null ? title : getString(R.string.server_alert));

			initWebView();
		}
	}

	@SuppressLint({"JavascriptInterface", "SetJavaScriptEnabled"})
	private void initWebView()
	{
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		webView.getSettings().setAllowFileAccess(true);
		webView.getSettings().setPluginState(android.webkit.WebSettings.PluginState.ON);

		webView.getSettings().setAppCacheEnabled(true);
		// LOAD_NO_CACHE makes every load go to the network, even though the app cache is enabled.
		webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);

		webView.getSettings().setDatabaseEnabled(true);
		// A private app directory that is used as the geolocation permission database path.
		String dir = this.getApplicationContext().getDir("database", Context.MODE_PRIVATE).getPath();

		webView.getSettings().setGeolocationEnabled(true);
		webView.getSettings().setGeolocationDatabasePath(dir);
		webView.getSettings().setDomStorageEnabled(true);

        webView.addJavascriptInterface(new JsBridge(this, this), "AppClient");

		webView.setWebViewClient(new WebViewHandler(this));
		// Non-null only after a configuration change, when it is the handler returned by
		// onRetainCustomNonConfigurationInstance. Its activity field is repointed because the old
		// activity's views are gone.
		WebChromeHandler client = (WebChromeHandler)getLastCustomNonConfigurationInstance();
		if (client != null) {
			// Kept across a rotation: it now serves this activity's views.
			client.activity = this;
			webView.setWebChromeClient(client);
			chromeClient = client;
		} else {
			if (chromeClient == null)
				chromeClient = new WebChromeHandler(this);
			webView.setWebChromeClient(chromeClient);
		}
		webView.loadUrl(url);
	}
	
	@Override
	protected void onPause()
    {
		super.onPause();
		// Each pause reloads the current page before the WebView itself is paused.
		webView.reload();
        webView.onPause();
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        webView.onResume();
    }

	@Override
	public Object onRetainCustomNonConfigurationInstance() {
		return chromeClient;
	}

	@Override
	public void onBackPressed()
	{
		// Back walks the WebView history first and closes the screen only when no earlier page
		// remains.
		if (webView.canGoBack())
			webView.goBack();
		else
			finish();
	}

	public void onClick(View v)
	{
		finish();
	}
}
