/*
 * Constant holder for dialog styles; each value must match the id pinned for that style in the
 * resource file, or the wrong theme is applied.
 */
package com.galdarel.zkyutils;

/**
 * Style ids as int constants, pinned in res/values/public.xml.
 */
public final class StyleIds {
    /**
     * Dialog and dialog differ only in case, so they are two separate styles with two separate
     * ids.
     */
    public static final int Dialog = 2131361792;
    public static final int dialog = 2131361793;
    /**
     * The style Dialog.Fullscreen.
     */
    public static final int Dialog_Fullscreen = 2131361794;
}
