/*
 * Pins the date helpers' round trip. Text in the date-time form or the date-only form parses to
 * the matching local Date, and surrounding spaces are trimmed. Formatting gives back the full
 * text, the date part, or the hour and minute. Null, blank or slash-separated text parses to null.
 */
package com.galdarel.zkyutils.utils;

import org.joda.time.DateTime;
import org.junit.Test;

import java.util.Date;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

public class DateUtilsTest {

    @Test
    public void theServersDateTimeTextGoesToADateAndBack() {
        Date date = DateUtils.parseDate(" 2016-03-08 14:05:09 ");
        assertEquals(new DateTime(2016, 3, 8, 14, 5, 9).toDate(), date);
        assertEquals("2016-03-08 14:05:09", DateUtils.format(date, DateTimeType.YYYY_MM_DD_HH_MM_SS));
        assertEquals("2016-03-08", DateUtils.formatDate(date));
        assertEquals("14:05", DateUtils.formatTime("2016-03-08 14:05:09"));
    }

    @Test
    public void theServersDateTextGoesToADateAndBack() {
        Date date = DateUtils.parseDate("2016-03-08");
        assertEquals(new DateTime(2016, 3, 8, 0, 0).toDate(), date);
        assertEquals("2016-03-08", DateUtils.formatDate(new DateTime(date)));
    }

    @Test
    public void otherTextIsNoDate() {
        assertNull(DateUtils.parseDate(null));
        assertNull(DateUtils.parseDate(" "));
        assertNull(DateUtils.parseDate("2016/03/08"));
        // When formatTime cannot read its input, it hands the text back unchanged.
        assertEquals("--", DateUtils.formatTime("--"));
    }
}
