/*
 * Retrofit declarations for the doctor's own profile and patient calls. They read and update the
 * profile (multipart PATCH or PUT, or a raw-body PATCH), start a web call to a patient and fetch
 * the latest health-data time. Each call sends the token as a query parameter, except webCall,
 * which sends it as a form field.
 */
package com.telberio.doctor.retrofit.interfaces;

import com.telberio.doctor.retrofit.entities.BaseResponseBody;
import com.telberio.doctor.retrofit.entities.DoctorInfoRB;
import com.telberio.doctor.retrofit.entities.GetLastMeasureDateTimeResponse;
import com.squareup.okhttp.RequestBody;

import java.util.Map;

import retrofit.Call;
import retrofit.http.Body;
import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.GET;
import retrofit.http.Multipart;
import retrofit.http.PATCH;
import retrofit.http.POST;
import retrofit.http.PUT;
import retrofit.http.Part;
import retrofit.http.PartMap;
import retrofit.http.Path;
import retrofit.http.Query;

public interface DoctorService {
    @Multipart
    @PATCH("api/doctor/info/")
    Call<DoctorInfoRB> updateDoctorInfoByPATCH(@PartMap Map<String, RequestBody> params,
                                                    @Query("token") String token);

    @Multipart
    @PATCH("api/doctor/info/")
    Call<DoctorInfoRB> updateDoctorInfoByPATCH(@Part("avatar\"; filename=\"11.jpg" + "\"") RequestBody requestBody,
                                               @Query("token") String token);

    @Multipart
    @PUT("api/doctor/info/")
    Call<DoctorInfoRB> updateDoctorInfoByPUT(@Part("avatar\"; filename=\"11.jpg" + "\"") RequestBody requestBody,
                                             @Query("token") String token);

    @GET("api/doctor/info/")
    Call<DoctorInfoRB> getDoctorInfo(@Query("token") String token);

    @PATCH("api/doctor/info/")
    Call<DoctorInfoRB> updateAvatar(@Body RequestBody body,@Query("token") String token);

    @FormUrlEncoded
    @POST("api/doctor/patients/{pk}/webcall/")
    Call<BaseResponseBody<Object>> webCall(@Path("pk") String pk,@Field("token") String token);

    @GET("api/doctor/patients/health-data/latest/")
    Call<BaseResponseBody<GetLastMeasureDateTimeResponse>> getLatestDateTime(@Query("token")String token);


}
