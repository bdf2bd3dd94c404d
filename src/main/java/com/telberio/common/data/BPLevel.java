/*
 * Blood pressure levels, each pairing a color id with a text id. The level is chosen by its
 * position in the declaration order, so reordering or inserting values changes what every stored
 * rating means. getLevelByRating returns NONE for anything that is not a known level.
 */
package com.telberio.common.data;

import com.telberio.common.ColorRes;
import com.telberio.common.StringRes;

/**
 * Blood pressure ratings. The rating (the ordinal) is the number the server sends as a record's
 * status and a day's worst_status; NONE (0) is a day without readings.
 */
public enum BPLevel {
    /**
     * Transparent, with a text id of 0, so callers must not look up its text.
     */
    NONE(android.R.color.transparent, 0),
    NORMAL(ColorRes.legend_bp_normal, StringRes.bp_level_normal),
    HIGH_NORMAL(ColorRes.legend_bp_high_normal, StringRes.bp_level_high_normal),
    LOW(ColorRes.legend_bp_low, StringRes.bp_level_low),
    MILD(ColorRes.legend_bp_mild, StringRes.bp_level_mild),
    MODERATE(ColorRes.legend_bp_moderate, StringRes.bp_level_moderate),
    SEVERE(ColorRes.legend_bp_severe, StringRes.bp_level_severe);

    private final int colorResourcesId;
    private final int descriptionResourcesId;

    BPLevel(int colorResourcesId, int descriptionResourcesId) {
        this.colorResourcesId = colorResourcesId;
        this.descriptionResourcesId = descriptionResourcesId;
    }

    public int getColorResourcesId() {
        return colorResourcesId;
    }

    /**
     * The text of the level; 0 (no text) for NONE.
     */
    public int getDescriptionResourcesId() {
        return descriptionResourcesId;
    }

    /**
     * The level of a rating; NONE for a rating that matches no level.
     */
    public static BPLevel getLevelByRating(int rating) {
        // Example: rating 3 gives LOW, while 0, -1 or 7 give NONE. values() builds a new array on
        // each call.
        return rating > 0 && rating < values().length ? values()[rating] : NONE;
    }
}
