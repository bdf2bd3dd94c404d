/*
 * Gson target for the data of a DetectResourceRequest reply, read through its public fields.
 */
package com.telberio.common.model;

import com.google.gson.annotations.Expose;

/**
 * A web bundle on the server. JSON: {"resource": URL of the zip, "md5sum": hex md5 of the zip}.
 */
public class ZipResource {
    @Expose
    public String resource;

    @Expose
    public String md5sum;
}
