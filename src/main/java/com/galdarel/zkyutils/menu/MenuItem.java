/*
 * Immutable value for one bottom-menu row; all three values are fixed at construction.
 */
package com.galdarel.zkyutils.menu;

/**
 * One row of a BottomMenuDialog: its text, its id (the row view's id, seen in onClick) and the
 * text appearance style of the row.
 */
public class MenuItem {
    private final String title;
    /**
     * Matched against v.getId() in MenuItemListener.onClick, so ids should be distinct within one
     * menu.
     */
    private final int id;
    private final int style;

    public MenuItem(String title, int id, int style) {
        this.title = title;
        this.id = id;
        this.style = style;
    }

    public String getTitle() {
        return title;
    }

    public int getId() {
        return id;
    }

    public int getStyle() {
        return style;
    }
}
