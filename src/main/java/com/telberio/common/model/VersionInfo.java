/*
 * Gson target for GetVersionRequest's data; BaseReporter compares version, shows description,
 * downloads url and counts force as required.
 */
package com.telberio.common.model;

import com.google.gson.annotations.Expose;

/**
 * The newest release of an app. JSON: {"version": "x.y", "url": URL of the apk,
 * "description": what changed, "force": true when the installed version must update}.
 */
public class VersionInfo {
    @Expose
    public String version;

    @Expose
    public String url;

    @Expose
    public String description;

    @Expose
    public boolean force;
}
