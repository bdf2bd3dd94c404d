// Stand-in for SwipeMenuListView, written for this project from its callers.
package com.swipemenulistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupMenu;

import java.util.List;

/**
 * A ListView whose rows have a menu (made by the menu creator c). Instead of a swipe, a long press
 * on a row opens the row's menu as a popup; choosing an item reaches the listener f with the row's
 * position, the menu and the item's index.
 */
public class SwipeMenuListView extends ListView {
	private c menuCreator;
	private f onMenuItemClickListener;

	public SwipeMenuListView(Context context) {
		super(context);
	}

	public SwipeMenuListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SwipeMenuListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setMenuCreator(c menuCreator) {
		this.menuCreator = menuCreator;
		setOnItemLongClickListener(menuCreator == null ? null : new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				return showMenu(position, view) != null;
			}
		});
	}

	public c getMenuCreator() {
		return menuCreator;
	}

	public void setOnMenuItemClickListener(f listener) {
		this.onMenuItemClickListener = listener;
	}

	public f getOnMenuItemClickListener() {
		return onMenuItemClickListener;
	}

	/** The menu of the row at position, fresh from the creator (null without a creator). */
	public a createMenu(int position) {
		if (menuCreator == null) {
			return null;
		}
		a menu = new a(getContext());
		menuCreator.a(menu);
		return menu;
	}

	/** Opens the row's menu as a popup anchored at anchor (or the list); null without a creator. */
	public PopupMenu showMenu(final int position, View anchor) {
		final a menu = createMenu(position);
		if (menu == null) {
			return null;
		}
		PopupMenu popup = new PopupMenu(getContext(), anchor == null ? this : anchor);
		List<d> items = menu.getMenuItems();
		for (int i = 0; i < items.size(); i++) {
			popup.getMenu().add(0, i, i, items.get(i).getTitle());
		}
		popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(MenuItem item) {
				clickMenuItem(position, menu, item.getItemId());
				return true;
			}
		});
		popup.show();
		return popup;
	}

	/** Chooses item index of the row's menu, as a tap on it does. */
	public void clickMenuItem(int position, int index) {
		clickMenuItem(position, createMenu(position), index);
	}

	private void clickMenuItem(int position, a menu, int index) {
		if (onMenuItemClickListener != null && menu != null) {
			onMenuItemClickListener.a(position, menu, index);
		}
	}
}
