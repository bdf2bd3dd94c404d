/*
 * Gson target for one day's value in the map a GetGlucoseDataOfPatientRequest reply carries, keyed
 * by that day.
 */
package com.telberio.common.http;

import com.google.gson.annotations.Expose;
import com.telberio.common.model.GlucoseData;

import java.util.List;

/**
 * One day of glucose data: {"records":[...], "worst_color": the colour of the day's worst record,
 * "green", "yellow" or "red" (GlucoseLevel.getColorString)}.
 */
public class GetGlucoseDataResponse {
    @Expose
    public List<GlucoseData> records;

    @Expose
    public String worst_color;
}
