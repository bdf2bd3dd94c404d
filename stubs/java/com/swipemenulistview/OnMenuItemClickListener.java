// Stand-in for SwipeMenuListView's menu item click listener, written for this project from its
// callers.
package com.swipemenulistview;

/**
 * onMenuItemClick(position, menu, index): item index of the menu of the row at position was chosen.
 */
public interface OnMenuItemClickListener {
	void onMenuItemClick(int position, SwipeMenu menu, int index);
}
