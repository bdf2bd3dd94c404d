// Stand-in for SwipeMenuListView, written for this project from its callers.
package com.swipemenulistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupMenu;

/**
 * A ListView whose rows have a menu (made by the menu creator). Instead of a swipe, a long press
 * on a row opens the row's menu as a popup; choosing an item reaches the listener with the row's
 * position, the menu and the item's index.
 */
public class SwipeMenuListView extends ListView {
	private OnMenuItemClickListener onMenuItemClickListener;

	public SwipeMenuListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setMenuCreator(final SwipeMenuCreator menuCreator) {
		// The library opens menus on a swipe; here the list's item long-click slot is used, so a
		// listener set later replaces the menu.
		setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
				final SwipeMenu menu = new SwipeMenu();
				menuCreator.create(menu);
				PopupMenu popup = new PopupMenu(getContext(), view);
				for (int i = 0; i < menu.items.size(); i++) {
					popup.getMenu().add(0, i, i, menu.items.get(i).title);
				}
				popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
					@Override
					public boolean onMenuItemClick(MenuItem item) {
						onMenuItemClickListener.onMenuItemClick(position, menu, item.getItemId());
						return true;
					}
				});
				popup.show();
				return true;
			}
		});
	}

	public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
		this.onMenuItemClickListener = listener;
	}
}
