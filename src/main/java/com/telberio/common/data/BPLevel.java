package com.telberio.common.data;

import com.telberio.common.ColorRes;
import com.telberio.common.StringRes;

/**
 * Blood pressure ratings, mildest first. The rating is the number the server sends as a record's
 * status and a day's worst_status; NONE (0) is a day without readings.
 */
public enum BPLevel {
    NONE(0, android.R.color.transparent, 0),
    NORMAL(1, ColorRes.legend_bp_normal, StringRes.bp_level_normal),
    HIGH_NORMAL(2, ColorRes.legend_bp_high_normal, StringRes.bp_level_high_normal),
    LOW(3, ColorRes.legend_bp_low, StringRes.bp_level_low),
    MILD(4, ColorRes.legend_bp_mild, StringRes.bp_level_mild),
    MODERATE(5, ColorRes.legend_bp_moderate, StringRes.bp_level_moderate),
    SEVERE(6, ColorRes.legend_bp_severe, StringRes.bp_level_severe);

    private final int rating;
    private final int colorResourcesId;
    private final int descriptionResourcesId;

    BPLevel(int rating, int colorResourcesId, int descriptionResourcesId) {
        this.rating = rating;
        this.colorResourcesId = colorResourcesId;
        this.descriptionResourcesId = descriptionResourcesId;
    }

    public int getRating() {
        return rating;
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
        for (BPLevel level : values()) {
            if (level.rating == rating) {
                return level;
            }
        }
        return NONE;
    }
}
