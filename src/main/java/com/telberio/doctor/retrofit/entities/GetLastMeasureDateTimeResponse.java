/*
 * Holds the test_time string and turns it into a Date on request through DateUtils.parseDate.
 */
package com.telberio.doctor.retrofit.entities;

import com.galdarel.zkyutils.utils.DateUtils;

import java.util.Date;

public class GetLastMeasureDateTimeResponse {
    public String test_time;

    public Date getDate(){
        return DateUtils.parseDate(test_time);
    }
}
