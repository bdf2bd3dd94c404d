/*
 * Retrofit endpoint that posts a mobile number as a form field. The reply's data is a string.
 */
package com.telberio.doctor.retrofit.interfaces;

import com.telberio.doctor.retrofit.entities.StrRB;

import retrofit.Call;
import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.POST;

public interface SmsService {
    @FormUrlEncoded
    @POST("api/doctor/sms")
    Call<StrRB> sendSms(@Field("mobile") String phone);
}
