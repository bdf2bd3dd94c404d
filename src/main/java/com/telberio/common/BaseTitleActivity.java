/*
 * Removes the window title before BaseActivity can set the layout, because the title feature must
 * be requested before any content is added.
 */
package com.telberio.common;

import android.os.Bundle;
import android.view.Window;

/**
 * A screen without the window title: its layout draws its own title bar.
 */
public class BaseTitleActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
	}
}
