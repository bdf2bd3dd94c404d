/*
 * Gson target for one day's value in the map a GetBPDataOfPatientRequest reply carries, keyed by
 * that day.
 */
package com.telberio.common.http;

import com.google.gson.annotations.Expose;
import com.telberio.common.model.BloodPressureData;

import java.util.List;

/**
 * One day of blood pressure data: {"records":[...], "worst_status": the highest BPLevel rating of
 * the day's records}.
 */
public class GetBPDataResponse {
    @Expose
    public List<BloodPressureData> records;

    @Expose
    public int worst_status;
}
