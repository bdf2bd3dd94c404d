/*
 * Retrofit declarations for the doctor session. They log in with a mobile number and code, report
 * system and app versions along with the token, and log out with a DELETE on the login path.
 */
package com.telberio.doctor.retrofit.interfaces;

import com.telberio.doctor.retrofit.entities.BaseResponseBody;
import com.telberio.doctor.retrofit.entities.LoginRB;
import com.telberio.doctor.retrofit.entities.ResponseBody;

import retrofit.Call;
import retrofit.http.DELETE;
import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.POST;
import retrofit.http.Query;

public interface LoginService {
    @FormUrlEncoded
    @POST("api/doctor/login/")
    Call<LoginRB> login(@Field("mobile") String name,
                        @Field("code") String code);

    @FormUrlEncoded
    @POST("api/doctor/device-info/")
    Call<BaseResponseBody<Object>> reportDeviceInfo(@Field("token") String token,
                                                    @Field("sys") String sys,
                                                    @Field("sys_ver") String sysVer,
                                                    @Field("app_ver") String appVer);

    @DELETE("api/doctor/login/")
    Call<ResponseBody> logout(@Query("token")String token);
}
