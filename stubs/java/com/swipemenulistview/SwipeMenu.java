// Stand-in for SwipeMenuListView's menu, written for this project from its callers.
package com.swipemenulistview;

import java.util.ArrayList;
import java.util.List;

/**
 * The items of one row's menu; addMenuItem(item) adds one.
 */
public class SwipeMenu {
	final List<SwipeMenuItem> items = new ArrayList<>();

	/** Adds an item. */
	public void addMenuItem(SwipeMenuItem item) {
		items.add(item);
	}
}
