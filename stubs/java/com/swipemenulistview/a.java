// Stand-in for SwipeMenuListView's menu, written for this project from its callers
// (the one-letter names are those BaseCalendarDataActivity calls).
package com.swipemenulistview;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * Role: menu. The items of one row's menu; a(item) adds one.
 */
public class a {
	private final Context context;
	private final List<d> items = new ArrayList<>();

	public a(Context context) {
		this.context = context;
	}

	public Context getContext() {
		return context;
	}

	/** Adds an item. */
	public void a(d item) {
		items.add(item);
	}

	public List<d> getMenuItems() {
		return items;
	}
}
