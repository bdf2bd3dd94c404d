// Stand-in for SwipeMenuListView's menu item, written for this project from its callers.
package com.swipemenulistview;

import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * One item of a row's menu. setTitle(int) takes the title string id; the background, width in px,
 * title colour and title size in sp are taken and not used: the stand-in's popup menu shows titles
 * only.
 */
public class SwipeMenuItem {
	private final Context context;
	String title;

	public SwipeMenuItem(Context context) {
		this.context = context;
	}

	/** Title from a string id. */
	public void setTitle(int titleRes) {
		this.title = context.getString(titleRes);
	}

	/**
	 * The library draws swipe buttons with these four settings; here they're dropped.
	 */
	public void setBackground(Drawable background) {
	}

	public void setWidth(int width) {
	}

	public void setTitleColor(int color) {
	}

	public void setTitleSize(int size) {
	}
}
