/*
 * Shows a screen with a navigation title and an intro text, reading the text from AppConfig under
 * KEY_JIA_PING_INTRO and passing a string resource as the default to that lookup.
 */
package com.telberio.common;

import android.os.Bundle;
import android.widget.TextView;

import com.telberio.common.AppConfig;

public class AboutJiPingActivity extends BaseActivity {

	public AboutJiPingActivity() {
		super(LayoutRes.activity_about);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setNavigationTitle(getString(StringRes.about_jia_ping));
		TextView introTextView = findViewById(IdRes.tv_introduce);
		introTextView.setText(AppConfig.getInstance(getApplicationContext()).getString("KEY_JIA_PING_INTRO", getString(StringRes.about_jia_ping_content)));
	}

}
