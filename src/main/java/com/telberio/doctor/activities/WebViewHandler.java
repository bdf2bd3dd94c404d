/*
 * Intercepts page navigation. tel: links go to an ACTION_VIEW intent, close: links finish the
 * activity, and all other URLs follow WebViewClient's default handling. A finished load hides the
 * progress bar.
 */
package com.telberio.doctor.activities;

import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

class WebViewHandler extends WebViewClient
{
	final WebViewActivity activity;
	WebViewHandler(WebViewActivity _activity) {
		activity = _activity;
	}
	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url)
	{
		Log.i("QQQ", "shouldOverrideUrlLoading url="+url);
		if (url.startsWith("tel:"))
		{
			Intent in = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
			activity.startActivity(in);
		}
		else if (url.startsWith("close:"))
		{
			activity.finish();
		}
		else
			return super.shouldOverrideUrlLoading(view, url);
		// Returning true marks the URL as handled by the app, so the WebView does not try to load
		// it.
		return true;
	}

	@Override
	public void onPageFinished(WebView view, String url)
	{
		activity.progressBar.setVisibility(View.GONE);
	}
}
