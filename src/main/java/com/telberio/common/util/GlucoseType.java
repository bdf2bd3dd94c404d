/*
 * Maps the server's time_point ids 1 to 8 to localized labels, each constant pairing its id with a
 * string resource.
 */
package com.telberio.common.util;

import android.content.Context;

import com.telberio.common.StringRes;

/**
 * The time points of a glucose reading, by the id the server sends as time_point.
 */
public enum GlucoseType {
    BEFORE_BREAKFAST(1, StringRes.glucose_type_before_breakfast),
    AFTER_BREAKFAST(2, StringRes.glucose_type_after_breakfast),
    BEFORE_LUNCH(3, StringRes.glucose_type_before_lunch),
    AFTER_LUNCH(4, StringRes.glucose_type_after_lunch),
    BEFORE_DINNER(5, StringRes.glucose_type_before_dinner),
    AFTER_DINNER(6, StringRes.glucose_type_after_dinner),
    BEDTIME(7, StringRes.glucose_type_bedtime),
    NIGHT(8, StringRes.glucose_type_night);

    private final int id;
    private final int labelResId;

    GlucoseType(int id, int labelResId) {
        this.id = id;
        this.labelResId = labelResId;
    }

    /**
     * The label of the time point with this id; an empty string for an unknown id.
     */
    public static String getGlucoseTypeById(Context context, int id) {
        // A linear search over the eight constants: id 3 gives the BEFORE_LUNCH label, while 0 or
        // 9 matches none, and the empty result then hides the label in GlucoseItemView.
        for (GlucoseType type : values()) {
            if (type.id == id) {
                return context.getString(type.labelResId);
            }
        }
        return "";
    }
}
