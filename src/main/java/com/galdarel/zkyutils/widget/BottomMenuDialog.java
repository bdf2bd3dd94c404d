/*
 * Shows a full-width menu pinned to the bottom of the screen, with an optional title, one row per
 * menu item and a cancel row. The caller builds it with a title and listener, passes the items
 * through setItems, then shows it, and onCreate sets up the window and builds the rows. Row views
 * come from the listener's createView. A tap on any row dismisses the dialog and hands the row
 * view back to the listener's onClick.
 */
package com.galdarel.zkyutils.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galdarel.zkyutils.ColorResources;
import com.galdarel.zkyutils.DrawableIds;
import com.galdarel.zkyutils.IdResources;
import com.galdarel.zkyutils.LayoutIds;
import com.galdarel.zkyutils.StyleIds;
import com.galdarel.zkyutils.menu.MenuItem;
import com.galdarel.zkyutils.menu.MenuItemListener;
import com.galdarel.zkyutils.utils.AppUtils;
import com.galdarel.zkyutils.utils.ResourceUtils;

import java.util.List;

/**
 * The dialog itself is the click listener for every menu row, so one onClick serves all items.
 */
public class BottomMenuDialog extends Dialog implements
        View.OnClickListener {

    private TextView titleView;
    private LinearLayout menuLayout;
    private List<MenuItem> items;
    private String title;
    private LayoutInflater inflater;
    private MenuItemListener listener;

    /**
     * Chains to the private constructor for the full-screen theme. Title and listener are only
     * stored here and read later in onCreate, so assigning them after the chained call is enough.
     */
    public BottomMenuDialog(Activity activity, String title, MenuItemListener listener){
        this(activity, StyleIds.Dialog_Fullscreen);
        this.listener = listener;
        this.title = title;
    }

    private BottomMenuDialog(Context context, int theme) {
        super(context, theme);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        window.setLayout(LinearLayout.LayoutParams.FILL_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        window.setContentView(LayoutIds.dialog_bottom_menu);
        window.setGravity(Gravity.BOTTOM);
        // Overrides the window width with the screen width from AppUtils, so the window spans the
        // full screen width.
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.width = AppUtils.getScreenWidth(getContext());
        getWindow().setAttributes(params);
        setCanceledOnTouchOutside(true);
        menuLayout = findViewById(IdResources.ll_menu);
        titleView = findViewById(IdResources.tv_title);
        inflater = LayoutInflater.from(getContext());

        // An empty or missing title hides the title view, and populateMenu checks that visibility
        // to decide whether a divider goes under the title.
        if (ResourceUtils.isNotEmpty(title)) {
            titleView.setText(title);
        } else {
            titleView.setVisibility(View.GONE);
        }
        // The cancel row only closes the dialog; the listener is not told.
        findViewById(IdResources.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // setItems must have been called before the dialog is first shown, because populateMenu
        // calls items.isEmpty() and items.size().
        populateMenu();
    }

    /**
     * Adds rows to menuLayout in order: a one-pixel divider under a visible title when there are
     * items, then each item view, with a one-pixel divider between neighbours but none after the
     * last. For three items with a title, that gives divider, item, divider, item, divider, item:
     * six children.
     */
    private void populateMenu() {
        View titleSplitView = new View(getContext());
        titleSplitView.setBackgroundResource(ColorResources.my_split_view_color);
        if (titleView.getVisibility() == View.VISIBLE && !items.isEmpty()){
            menuLayout.addView(titleSplitView, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.FILL_PARENT, 1));
        }
        for (int i = 0; i < items.size(); i++) {
            View itemView = listener.createView(items.get(i), inflater);
            itemView.setBackgroundResource(DrawableIds.selector_white);
            // The row takes the MenuItem's id so the listener can tell which item was tapped from
            // v.getId().
            itemView.setId(items.get(i).getId());
            itemView.setOnClickListener(this);
            menuLayout.addView(itemView, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            if (i != items.size() - 1) {
                View itemSplitView = new View(getContext());
                itemSplitView
                        .setBackgroundResource(ColorResources.my_split_view_color);
                menuLayout.addView(itemSplitView, new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.FILL_PARENT, 1));
            }

        }

    }

    /**
     * Only stores the reference. Rows are built once in onCreate, so changing the list after the
     * dialog has been created does not rebuild them.
     */
    public void setItems(List<MenuItem> items) {
        this.items = items;
    }

    @Override
    public void onClick(View v) {
        // The dialog is dismissed before the listener runs, so the listener's work happens after
        // the menu is closed.
        dismiss();
        listener.onClick(v);
    }

}
