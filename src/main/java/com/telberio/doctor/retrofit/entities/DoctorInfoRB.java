/*
 * Response wrapper whose data is the doctor profile, a User subtype with no extra fields.
 */
package com.telberio.doctor.retrofit.entities;

import com.telberio.doctor.mode.User;

public class DoctorInfoRB extends ResponseBody {
    public DoctorInfo data;

    public static class DoctorInfo extends User {
    }
}
