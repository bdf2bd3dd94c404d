/*
 * Fixed date and time patterns used by DateUtils for both formatting and parsing; HH is the
 * 24-hour clock.
 */
package com.galdarel.zkyutils.utils;

/**
 * Date and time text forms the server and the screens use.
 */
public enum DateTimeType {
    /** e.g. 2016-03-08 */
    YYYY_MM_DD("yyyy-MM-dd"),
    /** e.g. 2016-03-08 14:05:09 */
    YYYY_MM_DD_HH_MM_SS("yyyy-MM-dd HH:mm:ss"),
    /** e.g. 14:05 */
    HH_MM("HH:mm");

    private final String pattern;

    DateTimeType(String pattern) {
        this.pattern = pattern;
    }

    public String getPattern() {
        return pattern;
    }
}
