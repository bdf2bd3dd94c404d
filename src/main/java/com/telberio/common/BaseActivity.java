/*
 * Base screen that can set a layout passed to its constructor during onCreate. Any layout set
 * through setContentView(int) then has its navigation bar wired so that its left button finishes
 * the screen. getNavigationBar and setNavigationTitle simply do nothing when the layout has no
 * bar.
 */
package com.telberio.common;

import android.os.Bundle;
import android.view.View;

import com.easemob.easeui.ui.EaseBaseActivity;

/**
 * Base screen. A layout given to the constructor is set in onCreate; a NavigationBar with the id
 * navigationBar in the content shows its left button, which closes the screen.
 */
public class BaseActivity extends EaseBaseActivity {

	private final int layoutResId;

	public BaseActivity() {
		// A layout id of 0 means onCreate sets no layout, and the subclass calls setContentView
		// itself. The bar is still wired, because the override below runs for that call too.
		this(0);
	}

	public BaseActivity(int layoutResId) {
		this.layoutResId = layoutResId;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Set only after super.onCreate, so the base activity's own onCreate work comes before the
		// content is set.
		if (layoutResId != 0) {
			setContentView(layoutResId);
		}
	}

	@Override
	public void setContentView(int layoutResID) {
		super.setContentView(layoutResID);
		// Runs after every layout change, so a bar in each new layout gets the back behaviour.
		NavigationBar navigationBar = getNavigationBar();
		if (navigationBar != null) {
			navigationBar.setLeftButtonVisibility(true);
			navigationBar.setLeftButtonClickedListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});
		}
	}

	/**
	 * The navigation bar of the current layout, or null when it has none.
	 */
	protected NavigationBar getNavigationBar() {
		// Returns null when the current layout has no view with this id.
		return findViewById(IdRes.navigationBar);
	}

	public void setNavigationTitle(CharSequence title) {
		NavigationBar navigationBar = getNavigationBar();
		if (navigationBar != null) {
			navigationBar.setTitle(title);
		}
	}
}
