// Stand-in for SwipeMenuListView's menu creator, written for this project from its callers.
package com.swipemenulistview;

/**
 * create(menu) fills a row's menu with its items.
 */
public interface SwipeMenuCreator {
	void create(SwipeMenu menu);
}
