/*
 * Login reply: a session token and its expiry time as a string.
 */
package com.telberio.doctor.http;

import com.google.gson.annotations.Expose;

public class LoginResponse {

    @Expose
    public String token;

    @Expose
    public String expire_time; //登录凭证过期时间
}
