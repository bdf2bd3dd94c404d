/*
 * Gson target for one day's value in the map a GetOxygenDataOfPatientRequest reply carries, keyed
 * by that day.
 */
package com.telberio.common.http;

import com.google.gson.annotations.Expose;
import com.telberio.common.model.OxygenData;

import java.util.List;

/**
 * One day of blood oxygen data: {"records":[...], "worst_status": 1 when any record of the day is
 * abnormal, else 0 (OxygenLevel.getFlag)}.
 */
public class GetOxygenDataResponse {
    @Expose
    public List<OxygenData> records;

    @Expose
    public int worst_status;
}
