// Stand-in for SwipeMenuListView's menu item, written for this project from its callers
// (the one-letter names are those BaseCalendarDataActivity calls).
package com.swipemenulistview;

import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * Role: menu item. c(int) title string id; a(Drawable) background, d(int) width in px, b(int)
 * title colour and a(int) title size in sp are taken and not used: the stand-in's popup menu
 * shows titles only.
 */
public class d {
	private final Context context;
	String title;

	public d(Context context) {
		this.context = context;
	}

	/** Title from a string id. */
	public void c(int titleRes) {
		this.title = context.getString(titleRes);
	}

	public void a(Drawable background) {
	}

	public void d(int width) {
	}

	public void b(int color) {
	}

	public void a(int size) {
	}
}
