/*
 * Constant holder for three dialog layouts; each value must match the id pinned for that layout in
 * the resource file, or inflating it gets another layout.
 */
package com.galdarel.zkyutils;

/**
 * Layout ids as int constants, pinned in res/values/public.xml.
 */
public final class LayoutIds {
    public static final int dialog_edit = 2130968640;
    public static final int dialog_layout = 2130968641;
    public static final int dialog_bottom_menu = 2130968642;
}
