/*
 * Constant holder only; each value must match the id pinned for the same drawable in the resource
 * file, or a lookup with it gets some other resource.
 */
package com.galdarel.zkyutils;

/**
 * Drawable ids as int constants, pinned in res/values/public.xml.
 */
public final class DrawableIds {
    public static final int web_progress_bar_states = 2130837504;
    public static final int selector_white = 2130837505;
}
