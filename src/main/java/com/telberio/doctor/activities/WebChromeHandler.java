/*
 * Passes the WebView's browser events to WebViewActivity's views: page titles go to the title bar,
 * and load progress goes to the progress bar. Full-screen content is shown by swapping the WebView
 * out of its parent for the supplied view. The custom view and its callback are kept from
 * onShowCustomView until onHideCustomView. Geolocation is asked per request through a dialog.
 */
package com.telberio.doctor.activities;

import android.app.AlertDialog;
import android.content.pm.ActivityInfo;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.GeolocationPermissions;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.telberio.doctor.R;

class WebChromeHandler extends WebChromeClient
{
	WebViewActivity activity;
	WebChromeHandler(WebViewActivity _activity) {
		activity = _activity;
	}
	private View customView = null;
	private CustomViewCallback customViewCallback = null;

	@Override
	public void onReceivedTitle(WebView view, String title)
	{
		super.onReceivedTitle(view, title);
		// A title passed in the intent always wins over the page's own title.
		if (activity.getIntent().getStringExtra("title") == null)
			activity.titleView.setText(title);
	}

	@Override
	public void onShowCustomView(android.view.View view, CustomViewCallback callback)
	{
		// If a callback is still held, a new show request only hides the earlier one and returns,
		// so the new view is not shown.
		if (customViewCallback != null)
		{
			customViewCallback.onCustomViewHidden();
			customViewCallback = null;
			return;
		}

		// Full-screen switches to landscape; onHideCustomView switches back only when the
		// orientation is still landscape.
		if (activity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
		{
			activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}

		Thread.currentThread().getId();
		ViewGroup parent = (ViewGroup)activity.webView.getParent();
		parent.getClass().getName();
		// The custom view takes the WebView's place in the same parent. onHideCustomView reverses
		// this through the custom view's own parent.
		parent.removeView(activity.webView);
		parent.addView(view);

		customView = view;
		customViewCallback = callback;
		// Stored so that onRetainCustomNonConfigurationInstance returns this handler, with its
		// custom-view state, across a rotation.
		activity.chromeClient = this;
	}

	@Override
	public void onHideCustomView()
	{
		Thread.currentThread().getId();

		if (activity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE)
		{
			activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		if (customView != null)
		{
			if (customViewCallback != null)
			{
				customViewCallback.onCustomViewHidden();
				customViewCallback = null;
			}

			ViewGroup parent = (ViewGroup)customView.getParent();
			parent.removeView(customView);
			parent.addView(activity.webView);
			customView = null;
		}
	}

	@Override
	public void onProgressChanged(WebView view, int newProgress)
	{
		super.onProgressChanged(view, newProgress);
		// Every progress update makes the bar visible again; WebViewHandler.onPageFinished hides
		// it.
		activity.progressBar.setVisibility(View.VISIBLE);
		activity.progressBar.setProgress(newProgress);
	}

	@Override
	public void onGeolocationPermissionsShowPrompt(final String origin, final GeolocationPermissions.Callback callback)
	{
		// The user decides for this origin; the answer is not remembered.
		new AlertDialog.Builder(activity)
				.setMessage(activity.getString(R.string.geolocation_prompt, origin))
				.setPositiveButton(R.string.geolocation_allow, (dialog, which) -> callback.invoke(origin, true, false))
				.setNegativeButton(R.string.geolocation_deny, (dialog, which) -> callback.invoke(origin, false, false))
				.show();
		super.onGeolocationPermissionsShowPrompt(origin, callback);
	}

	@Override
	public boolean onJsAlert(WebView view, String url, String message, final JsResult result)
	{
		// While the activity is finishing, alerts are confirmed without showing a dialog, so the
		// page script is not left waiting.
		if (activity.isFinishing())
		{
			result.confirm();
			return true;
		}
		else
			return super.onJsAlert(view, url, message, result);
	}
}
