// Stand-in for SwipeMenuListView's menu creator, written for this project from its callers
// (the one-letter names are those BaseCalendarDataActivity calls).
package com.swipemenulistview;

/**
 * Role: menu creator. a(menu) fills a row's menu with its items.
 */
public interface c {
	void a(a menu);
}
