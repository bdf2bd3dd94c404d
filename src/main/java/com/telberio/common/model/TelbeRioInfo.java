/*
 * Gson target for the data of a GetTelbeRioInfoRequest reply, read through its public fields.
 */
package com.telberio.common.model;

import com.google.gson.annotations.Expose;

/**
 * The service's info. JSON: {"phone": hotline number, "intro": introduction text}.
 */
public class TelbeRioInfo {
    @Expose
    public String phone;

    @Expose
    public String intro;
}
