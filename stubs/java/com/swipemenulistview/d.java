// Stand-in for SwipeMenuListView's menu item, written for this project from its callers
// (the one-letter names are those BaseCalendarDataActivity calls).
package com.swipemenulistview;

import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * Role: menu item. a(Drawable) background, d(int) width in px, c(int) title string id,
 * b(int) title colour, a(int) title size in sp.
 */
public class d {
	private final Context context;
	private Drawable background;
	private int width;
	private String title;
	private int titleColor;
	private int titleSize;

	public d(Context context) {
		this.context = context;
	}

	/** Background. */
	public void a(Drawable background) {
		this.background = background;
	}

	/** Width in px. */
	public void d(int width) {
		this.width = width;
	}

	/** Title from a string id. */
	public void c(int titleRes) {
		this.title = context.getString(titleRes);
	}

	/** Title colour. */
	public void b(int color) {
		this.titleColor = color;
	}

	/** Title size in sp. */
	public void a(int size) {
		this.titleSize = size;
	}

	public Drawable getBackground() {
		return background;
	}

	public int getWidth() {
		return width;
	}

	public String getTitle() {
		return title;
	}

	public int getTitleColor() {
		return titleColor;
	}

	public int getTitleSize() {
		return titleSize;
	}
}
