/*
 * Holds the owning WebViewActivity and a Context; WebViewActivity exposes an instance to page
 * scripts under the name AppClient.
 */
package com.telberio.doctor.activities;

import android.content.Context;

class JsBridge {
	final WebViewActivity activity;
	Context context;
	public JsBridge(WebViewActivity _activity, Context context) {
		activity = _activity;
		this.context = context;
	}
}
