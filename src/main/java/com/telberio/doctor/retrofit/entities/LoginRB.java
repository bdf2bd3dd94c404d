/*
 * Response wrapper carrying the login token and its expire_time, both as strings.
 */
package com.telberio.doctor.retrofit.entities;

public class LoginRB extends ResponseBody {
    public Login data;

    public static class Login {
        public String expire_time;
        public String token;
    }
}
