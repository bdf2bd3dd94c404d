// Stand-in for SwipeMenuListView's menu, written for this project from its callers
// (the one-letter names are those BaseCalendarDataActivity calls).
package com.swipemenulistview;

import java.util.ArrayList;
import java.util.List;

/**
 * Role: menu. The items of one row's menu; a(item) adds one.
 */
public class a {
	final List<d> items = new ArrayList<>();

	/** Adds an item. */
	public void a(d item) {
		items.add(item);
	}
}
