/*
 * Signs a doctor in with a mobile number and a code, using two chained requests: a Volley login
 * that returns a token, then a Retrofit doctor-info call made with that token. One loading dialog
 * covers both requests, and whichever callback ends the chain dismisses it. On full success, the
 * doctor record is stamped with the login token and expiry, stored on the application, and the
 * main screen replaces this one. The mobile number is remembered once the first step succeeds, and
 * it is refilled each time the screen resumes.
 */
package com.telberio.doctor.login;

import android.content.Intent;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.telberio.common.BaseLoginActivity;
import com.telberio.common.AppConfig;
import com.telberio.common.model.UserType;
import com.telberio.doctor.MainActivity;
import com.telberio.doctor.MyApplication;
import com.telberio.doctor.R;
import com.telberio.doctor.http.LoginRequest;
import com.telberio.doctor.http.LoginResponse;
import com.telberio.doctor.retrofit.entities.DoctorInfoRB;
import com.telberio.doctor.retrofit.interfaces.DoctorService;
import com.galdarel.zkyutils.BaseApplication;
import com.galdarel.zkyutils.http.VolleyRequestSender;
import com.galdarel.zkyutils.net.RetrofitClient;
import com.galdarel.zkyutils.utils.ToastUtils;
import com.galdarel.zkyutils.widget.LoadingDialog;

import retrofit.Callback;
import retrofit.Retrofit;

public class LoginActivity extends BaseLoginActivity {

    @Override
    protected void onResume() {
        super.onResume();
        // The saved number is written only after a successful login step, so it stays empty until
        // the first such login.
        phoneEditText.setText(AppConfig.getInstance(getApplicationContext()).getString("KEY_MOBILE", ""));
    }

    @Override
    public void login(final String mobile, String code) {
        // The dialog stays open through both requests and is closed only in the error listener or
        // the Retrofit callbacks.
        LoadingDialog.show(this,getString(R.string.login_waiting_tip));
        LoginRequest request = new LoginRequest(new Response.Listener<LoginResponse>() {
            @Override
            public void onResponse(LoginResponse response) {
                onLoginSuccess(response);
            }

            public void onLoginSuccess(final LoginResponse loginResponse){
                // The number is saved before the doctor info is fetched, so it is kept even if
                // that second call then fails.
                AppConfig.getInstance(getApplicationContext()).put("KEY_MOBILE", mobile);
                fetchDoctorInfo(loginResponse);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                LoadingDialog.dismiss();
                // A login error ends the chain here: the doctor-info call is never made.
                ToastUtils.show(getApplicationContext(), error.getMessage());
            }
        });
        // The fields are set after the listeners are built but before sending, because the request
        // reads them only when it is sent.
        request.mobile=mobile;
        request.code=code;
        VolleyRequestSender.getInstance(getApplicationContext()).send(request);
    }

    @Override
    public UserType getUserType() {
        return UserType.DOCTOR;
    }

    /**
     * Takes the login response because the token authorizes the call, and the token and expiry are
     * copied onto the doctor record afterwards.
     */
    final void fetchDoctorInfo(final LoginResponse loginResponse) {

        RetrofitClient.forUrl(BaseApplication.serverUrl)
                .create(DoctorService.class).getDoctorInfo(loginResponse.token)
                .enqueue(new Callback<DoctorInfoRB>() {
                    @Override
                    public void onResponse(retrofit.Response<DoctorInfoRB> response, Retrofit retrofit) {
                        LoadingDialog.dismiss();
                        if (!response.isSuccess()) {
                            Toast.makeText(LoginActivity.this, response.errorBody().toString(), Toast.LENGTH_SHORT).show();
                        } else {
                            DoctorInfoRB rb = response.body();
                            // An HTTP success can still carry a failure in the body: only a body
                            // code of 200 counts as signed in.
                            if (rb.getCode() != 200) { //失败
                                Toast.makeText(LoginActivity.this, rb.getMsg(), Toast.LENGTH_SHORT).show();
                            } else { //成功
                                // The token, online flag and expiry come from the login step, not
                                // from the doctor-info body.
                                rb.data.setToken(loginResponse.token);
                                rb.data.setIsOnline(true);
                                rb.data.setExpire_time(loginResponse.expire_time);
                                MyApplication.app.setDoctorInfo(rb.data);
                                // The record is saved only after all three fields are set, so the
                                // stored user includes the token and expiry.
                                MyApplication.app.saveUser();
                                Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                                startActivity(intent);
                                // Finishing removes this screen, so going back from the main
                                // screen does not return to it.
                                LoginActivity.this.finish();
                            }
                        }
                    }

                    @Override
                    public void onFailure(Throwable t) {
                        // A network failure closes the dialog without any message to the user.
                        LoadingDialog.dismiss();
                        t.printStackTrace();
                    }
                });
    }
}
