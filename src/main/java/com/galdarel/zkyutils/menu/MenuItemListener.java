/*
 * Callback pair for a bottom menu: one call builds each row's view, the other receives row clicks.
 */
package com.galdarel.zkyutils.menu;

import android.view.LayoutInflater;
import android.view.View;

/**
 * Builds the rows of a BottomMenuDialog and hears their clicks (v.getId() is the item's id).
 */
public interface MenuItemListener {

    View createView(MenuItem item, LayoutInflater inflater);

    void onClick(View v);
}
