/*
 * Drives the owning ProgressWebView's progress bar from page-load progress and turns JavaScript
 * alert calls into native alert dialogs. The bar is hidden at 100 and otherwise shown and set to
 * the current value.
 */
package com.galdarel.zkyutils.widget;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.galdarel.zkyutils.StringResources;

public class ProgressWebChromeClient extends WebChromeClient {


	/**
	 * The view whose package-private progressBar field this client updates, so both classes must
	 * stay in the same package.
	 */
	final ProgressWebView webView;


	public ProgressWebChromeClient(ProgressWebView view){
		this.webView = view;
		
	}
	@Override

	public void onProgressChanged(WebView view, int newProgress) {

		// At 100 the bar is hidden. Any smaller value shows it again, so a new load after a
		// finished one makes the bar reappear.
		if (newProgress == 100) {

			webView.progressBar.setVisibility(View.GONE);

		} else {

			if (webView.progressBar.getVisibility() == View.GONE)

				webView.progressBar.setVisibility(View.VISIBLE);
			webView.progressBar.setProgress(newProgress);

		}

		super.onProgressChanged(view, newProgress);

	}

	// 点击网页的Alert弹出时客户端也要弹出来
	@Override
	public boolean onJsAlert(WebView view, String url, String message,
							 JsResult result) {
		AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext());
		builder.setTitle(StringResources.prompt_with_colon)
				.setMessage(message)

				.setPositiveButton(StringResources.confirm, null);
		// The key listener logs and consumes every key event, so no key closes the alert; only the
		// confirm button does.
		builder.setOnKeyListener(new DialogInterface.OnKeyListener() {

			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
								 KeyEvent event) {


				Log.v("onJsAlert", "keyCode==" + keyCode + "event="+event);


				return true;

			}
		});
		// 禁止响应按back键的事件

		builder.setCancelable(false);

		builder.create().show();

		result.confirm();// 这里必须调用，否则页面会阻塞造成假死
		// Returning true tells the WebView the alert was handled here, so it shows no dialog of
		// its own.
		return true;

	}

	
	@Override

	public boolean onJsBeforeUnload(WebView view, String url, String message, JsResult result) {

		return super.onJsBeforeUnload(view, url, message, result);

	}

}
