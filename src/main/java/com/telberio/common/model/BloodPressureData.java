/*
 * Gson target for one reading inside GetBPDataResponse.records; its fields are public and read
 * directly, and it extends the calendar library's DataModel.
 */
package com.telberio.common.model;

import com.google.gson.annotations.Expose;
import com.wefika.calendar.data.DataModel;

/**
 * One blood pressure reading. JSON fields: "test_time" ("yyyy-MM-dd HH:mm:ss"),
 * "systolic", "diastolic" (mmHg), "heart_rate" (beats per minute), "status" (the reading's
 * BPLevel rating) and "memo" (text, may be null).
 */
public class BloodPressureData extends DataModel {
    @Expose
    public String test_time;

    @Expose
    public int systolic;

    @Expose
    public int diastolic;

    @Expose
    public int heart_rate;

    @Expose
    public int status;

    @Expose
    public String memo;
}
