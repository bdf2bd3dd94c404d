// Stand-in for SwipeMenuListView's menu item click listener, written for this project from its
// callers (the one-letter names are those BaseCalendarDataActivity calls).
package com.swipemenulistview;

/**
 * Role: menu item click listener. a(position, menu, index): item index of the menu of the row at
 * position was chosen.
 */
public interface f {
	void a(int position, a menu, int index);
}
