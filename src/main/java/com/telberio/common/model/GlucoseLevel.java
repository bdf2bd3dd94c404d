/*
 * Classifies blood glucose readings into levels, each with a severity, a display colour, a
 * localized description and wire strings. getLevelByValue walks the ranges configured on a
 * TimePoint and turns the matching range's level text into a constant through
 * getLevelByLevelString. getColor(Context, float, TimePoint) then resolves that constant's colour
 * resource. The toString and getColorString overrides are the strings matched when parsing, so
 * changing them changes which server values are recognised.
 */
package com.telberio.common.model;

import android.content.Context;

import com.telberio.common.ColorRes;
import com.telberio.common.StringRes;

import green.dao.jiaping.GlucoseRange;
import green.dao.jiaping.TimePoint;

public enum GlucoseLevel {
    /**
     * NONE is the only constant without an overridden toString, so its text is the enum name
     * "NONE", which getLevelByLevelString matches ignoring case. Its colour, description and
     * colour string are zero or empty.
     */
    NONE {
        @Override
        public int getLevel() {//级别:    1  普通;       2 偏离；   3 严重
            return 0;
        }

        @Override
        public int getColor(Context context) {
            return 0;
        }

        @Override
        public String getDescription(Context context) {
            return "";
        }

        @Override
        public String getColorString() {
            return "";
        }
    },
    /**
     * LOW and HIGH share severity 3, the severe colour and "red". LOW_NORMAL and NORMAL_HIGH share
     * severity 2, the mild colour and "yellow".
     */
    LOW {
        @Override
        public int getLevel() {//级别:    1  普通;       2 偏离；   3 严重
            return 3;
        }

        @Override
        public int getColor(Context context) {
            return context.getResources().getColor(ColorRes.legend_glucose_severe);
        }

        @Override
        public String getDescription(Context context) {
            return context.getString(StringRes.low);
        }

        @Override
        public String toString() {
            return "low";
        }

        @Override
        public String getColorString() {
            return "red";
        }
    },
    LOW_NORMAL {
        @Override
        public int getLevel() {//级别:    1  普通;       2 偏离；   3 严重
            return 2;
        }

        @Override
        public int getColor(Context context) {
            return context.getResources().getColor(ColorRes.legend_glucose_mild);
        }

        @Override
        public String getDescription(Context context) {
            return context.getString(StringRes.normal_low);
        }

        @Override
        public String toString() {
            return "low_normal";
        }

        @Override
        public String getColorString() {
            return "yellow";
        }
    },
    NORMAL_HIGH {
        @Override
        public int getLevel() {//级别:    1  普通;       2 偏离；   3 严重
            return 2;
        }

        @Override
        public int getColor(Context context) {
            return context.getResources().getColor(ColorRes.legend_glucose_mild);
        }


        @Override
        public String getDescription(Context context) {
            return context.getString(StringRes.normal_high);
        }

        @Override
        public String toString() {
            return "normal_high";
        }

        @Override
        public String getColorString() {
            return "yellow";
        }
    },
    NORMAL {
        @Override
        public int getLevel() {//级别:    1  普通;       2 偏离；   3 严重
            return 1;
        }

        @Override
        public int getColor(Context context) {
            return context.getResources().getColor(ColorRes.legend_glucose_normal);
        }

        @Override
        public String getDescription(Context context) {
            return context.getString(StringRes.normal_glucose);
        }

        @Override
        public String toString() {
            return "normal";
        }

        @Override
        public String getColorString() {
            return "green";
        }
    },
    HIGH {
        @Override
        public int getLevel() {//级别:    1  普通;       2 偏离；   3 严重
            return 3;
        }

        @Override
        public int getColor(Context context) {
            return context.getResources().getColor(ColorRes.legend_glucose_severe);
        }

        @Override
        public String getDescription(Context context) {
            return context.getString(StringRes.high);
        }

        @Override
        public String toString() {
            return "high";
        }

        @Override
        public String getColorString() {
            return "red";
        }
    };

    public abstract int getLevel();

    public abstract int getColor(Context context);

    public abstract String getDescription(Context context);

    public abstract String getColorString();

    /**
     * 根据level字符串获取对应枚举
     */
    public static GlucoseLevel getLevelByLevelString(String level) {
        // Matching ignores case and stops at the first hit. A null or unrecognised string leaves
        // the NORMAL default: "High" gives HIGH, while "elevated" gives NORMAL.
        GlucoseLevel result = NORMAL;
        for (GlucoseLevel value : values()) {
            if (value.toString().equalsIgnoreCase(level)) {
                result = value;
                break;
            }
        }
        return result;
    }

    /**
     * 根据color字符串获取对应枚举
     */
    public static GlucoseLevel getLevelByColorString(String colorString) {
        // Colour strings are shared, so the first constant in declaration order wins. "red" always
        // gives LOW and "yellow" gives LOW_NORMAL, never HIGH or NORMAL_HIGH. "" gives NONE, and
        // null or any unknown string gives NORMAL.
        GlucoseLevel result = NORMAL;
        for (GlucoseLevel value : values()) {
            if (value.getColorString().equalsIgnoreCase(colorString)) {
                result = value;
                break;
            }
        }
        return result;
    }

    /**
     * 根据血糖数值和规则规则获取level
     */
    public static GlucoseLevel getLevelByValue(float glucoseValue, TimePoint timePoint) {
        // Falls back to NORMAL when timePoint is null or when no range contains the value.
        GlucoseLevel result = NORMAL;
        if (timePoint != null) {
            // Ranges are checked in list order and the first one containing the value decides, so
            // overlapping ranges resolve to the earlier one. A null min or max leaves that side
            // open, and both bounds are inclusive. Example: with ranges [null..3.9 "low"] and
            // [3.9..7.0 "normal"], 3.9 matches the first and gives LOW, 5.0 gives NORMAL, and 8.0
            // matches nothing and stays NORMAL.
            for (GlucoseRange range : timePoint.getGlucoseRanges()) {
                // When a min is set, a NaN value fails this check and skips the range, because
                // every comparison with NaN is false.
                if (range.getMin_value() != null && !(glucoseValue >= range.getMin_value())) {
                    continue;
                }
                if (range.getMax_value() == null || glucoseValue <= range.getMax_value()) {
                    result = getLevelByLevelString(range.getLevel());
                    break;
                }
            }
        }
        return result;
    }

    /**
     * 根据血糖数值获取颜色
     */
    public static int getColor(Context context, float glucoseValue, TimePoint timePoint) {
        return getLevelByValue(glucoseValue, timePoint).getColor(context);
    }
}
