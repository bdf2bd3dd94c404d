/*
 * Retrofit declarations for the doctor's patients. They fetch the list as a Call or an RxJava
 * Observable, fetch one patient's details, and read or post a patient's comment. Each call passes
 * the token as a query parameter, and {pk} selects the patient.
 */
package com.telberio.doctor.retrofit.interfaces;

import com.telberio.doctor.retrofit.entities.ListMemberRB;
import com.telberio.doctor.retrofit.entities.MemberCommentRB;
import com.telberio.doctor.retrofit.entities.MemberDetailRB;

import retrofit.Call;
import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.Path;
import retrofit.http.Query;

import rx.Observable;

public interface MemberService {
    @GET("api/doctor/patients/")
    Call<ListMemberRB> getMemberList(@Query("token") String token);

    @GET("api/doctor/patients/")
    Observable<ListMemberRB> getMemberListByObservable(@Query("token") String token);

    @GET("api/doctor/patients/{pk}/")
    Call<MemberDetailRB> getMemberDetails(@Path("pk") String pk,@Query("token") String token);

    @GET("api/doctor/patients/{pk}/comment/")
    Call<MemberCommentRB> getMemberComment(@Path("pk") String pk,@Query("token") String token);

    @FormUrlEncoded
    @POST("api/doctor/patients/{pk}/comment/")
    Call<MemberCommentRB> updateMemberComment(@Path("pk") String pk,@Field("comment")String comment,@Query("token") String token);
}
