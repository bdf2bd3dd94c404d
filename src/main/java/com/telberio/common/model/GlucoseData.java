/*
 * Gson target for one reading inside GetGlucoseDataResponse.records; GlucoseItemView reads level
 * first, falls back to color, and maps time_point through GlucoseType.
 */
package com.telberio.common.model;

import com.google.gson.annotations.Expose;
import com.wefika.calendar.data.DataModel;

/**
 * One glucose reading. JSON fields: "test_time" ("yyyy-MM-dd HH:mm:ss"),
 * "time_point" (GlucoseType id), "value" (mmol/L), "level" (GlucoseLevel name, e.g. "normal_high"),
 * "color" ("green", "yellow" or "red") and "memo" (text, may be null).
 */
public class GlucoseData extends DataModel {
    @Expose
    public String test_time;

    @Expose
    public int time_point;

    @Expose
    public float value;

    @Expose
    public String level;

    @Expose
    public String color;

    @Expose
    public String memo;
}
