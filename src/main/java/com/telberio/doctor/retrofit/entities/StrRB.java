/*
 * Response wrapper whose data field is a plain string.
 */
package com.telberio.doctor.retrofit.entities;

public class StrRB extends ResponseBody {
    public String data;
}
