/*
 * Formats Joda DateTime and java.util.Date values with DateTimeType patterns and parses server
 * text back into Date. Parsing tries the full date-time form first, then the date-only form, and
 * returns null when neither fits.
 */
package com.galdarel.zkyutils.utils;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;

import java.util.Date;

/**
 * The server's dates as text: date "yyyy-MM-dd", date-time "yyyy-MM-dd HH:mm:ss".
 */
public class DateUtils {

    public static String format(DateTime dateTime, DateTimeType type) {
        // Builds a Joda formatter from the pattern and prints in the DateTime's own zone.
        return DateTimeFormat.forPattern(type.getPattern()).print(dateTime);
    }

    public static String format(Date date, DateTimeType type) {
        // Converts through a Joda DateTime in the default time zone.
        return format(new DateTime(date), type);
    }

    /**
     * e.g. "2016-03-08"
     */
    public static String formatDate(DateTime dateTime) {
        return format(dateTime, DateTimeType.YYYY_MM_DD);
    }

    public static String formatDate(Date date) {
        return format(date, DateTimeType.YYYY_MM_DD);
    }

    /**
     * The time of day of the server's date-time text, e.g. "2016-03-08 14:05:09" gives "14:05";
     * text that is no date-time comes back unchanged.
     */
    public static String formatTime(String dateTime) {
        Date date = parseDate(dateTime);
        // A date-only text parses to midnight, so "2016-03-08" gives "00:00".
        return date == null ? dateTime : format(date, DateTimeType.HH_MM);
    }

    /**
     * Parses the server's date-time ("yyyy-MM-dd HH:mm:ss") or date ("yyyy-MM-dd") text; null for
     * empty or other text.
     */
    public static Date parseDate(String text) {
        if (text == null || text.trim().length() == 0) {
            return null;
        }
        String trimmed = text.trim();
        // The longer form is tried first; "2016-03-08" fails it and matches the date-only form,
        // with its time at midnight in the default zone.
        for (DateTimeType type : new DateTimeType[]{DateTimeType.YYYY_MM_DD_HH_MM_SS, DateTimeType.YYYY_MM_DD}) {
            try {
                // Joda throws IllegalArgumentException when the text does not match, which moves
                // on to the next pattern.
                return DateTimeFormat.forPattern(type.getPattern()).parseDateTime(trimmed).toDate();
            } catch (IllegalArgumentException e) {
                // try the next form
            }
        }
        return null;
    }
}
