/*
 * Gson target for one reading inside GetOxygenDataResponse.records; the fields are private with
 * getters and no setters, so their values come only from parsing. OxygenItemView reads the time,
 * the SpO2 and the pulse.
 */
package com.telberio.common.model;

import com.google.gson.annotations.Expose;
import com.wefika.calendar.data.DataModel;

/**
 * One blood oxygen reading. JSON fields: "test_time" ("yyyy-MM-dd HH:mm:ss"), "spo2" (percent),
 * "bmp" (pulse, beats per minute), "pi" (perfusion index, a decimal) and "memo" (text, may be null).
 */
public class OxygenData extends DataModel {
    @Expose
    private String test_time;

    @Expose
    private int spo2;

    @Expose
    private int bmp;

    @Expose
    private float pi;

    @Expose
    private String memo;

    public String getTest_time() {
        return test_time;
    }

    public int getSpo2() {
        return spo2;
    }

    public int getBmp() {
        return bmp;
    }

    public float getPi() {
        return pi;
    }

    public String getMemo() {
        return memo;
    }
}
