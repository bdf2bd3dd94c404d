/*
 * Maps the stored gender flags "M" and "F" to the two constants, and maps each constant to its
 * icon drawable.
 */
package com.telberio.common.model;

import com.telberio.common.DrawableRes;

public enum Gender {

    man {
        @Override
        public String getStringFlag() {
            return "M";
        }

        @Override
        public int getImageResourcesId() {
            return DrawableRes.ic_man;
        }
    },
    women {
        @Override
        public String getStringFlag() {
            return "F";
        }

        @Override
        public int getImageResourcesId() {
            return DrawableRes.ic_woman;
        }
    };

    public abstract String getStringFlag();

    public abstract int getImageResourcesId();

    /**
     * 根据String获取Gender
     */
    public static Gender getGenderByString(String flag) {
        // Lookup ignores case, so "m" and "M" both give man. Null, empty or unknown flags also
        // fall back to man, because no flag compares equal to them.
        Gender gender = Gender.man;
        for (Gender g : Gender.values()) {
            if (g.getStringFlag().equalsIgnoreCase(flag)) {
                gender = g;
                break;
            }
        }
        return gender;
    }
}
