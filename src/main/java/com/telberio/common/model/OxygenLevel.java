/*
 * Classifies oxygen saturation readings into low, normal and high. Each level has a description
 * string resource, a colour resource and an integer flag, where 0 means normal and 1 means
 * abnormal.
 */
package com.telberio.common.model;

import com.telberio.common.ColorRes;
import com.telberio.common.StringRes;

public enum OxygenLevel {
    low {
        @Override
        public int getDescriptionResourcesId() {
            return StringRes.abnormal;
        }

        @Override
        public int getColorResourcesId() {
            return ColorRes.legend_oxygen_low;
        }

        @Override
        public int getFlag() {
            return 1;
        }
    },
    normal {
        @Override
        public int getDescriptionResourcesId() {
            return StringRes.normal;
        }

        @Override
        public int getColorResourcesId() {
            return ColorRes.legend_oxygen_normal;
        }

        @Override
        public int getFlag() {
            return 0;
        }
    },
    high {
        @Override
        public int getDescriptionResourcesId() {
            return StringRes.abnormal;
        }

        @Override
        public int getColorResourcesId() {
            return ColorRes.legend_oxygen_high;
        }

        @Override
        public int getFlag() {
            return 1;
        }
    };

    public abstract int getDescriptionResourcesId();

    public abstract int getColorResourcesId();


    public static OxygenLevel getLevelByValue(int value) {
        // Normal is the inclusive band 94 to 99: 93 gives low, 99 gives normal and 100 gives high.
        return value >= 94 && value <= 99 ? normal : value < 94 ? low : high;
    }

    public abstract int getFlag();

    public static OxygenLevel getLevelByFlag(int flag) {
        // Flag 1 is shared by low and high, so it resolves to low, the first one declared. Flag 0
        // gives normal, and any other value also falls back to normal.
        OxygenLevel result = normal;
        for (OxygenLevel level : values()) {
            if (level.getFlag() == flag) {
                result = level;
                break;
            }
        }
        return result;
    }
}
