/*
 * Sets up process-wide state through overridden BaseApplication hooks. That state covers the
 * static app reference, the server base URL from manifest meta-data, an SSL socket factory shared
 * by Volley and Retrofit, Fresco image loading, the member database session and the chat helper.
 * The class also holds the current User: loadUser and saveUser move it to and from PrefsStore as
 * JSON, and fetchDoctorInfo replaces it with the server's record. logout revokes the token on the
 * server before logging out of chat. Any dialog raised through onAlertDialogShow uses that path to
 * send the user back to a fresh login task.
 */
package com.telberio.doctor;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.support.multidex.MultiDex;
import android.text.TextUtils;

import com.easemob.EMCallBack;
import com.easemob.easeui.utils.EaseCommonUtils;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.backends.okhttp.OkHttpImagePipelineConfigFactory;
import com.google.gson.Gson;
import com.telberio.doctor.im.EaseMobHelper;
import com.telberio.doctor.login.LoginActivity;
import com.telberio.doctor.mode.User;
import com.telberio.doctor.retrofit.entities.DoctorInfoRB;
import com.telberio.doctor.retrofit.entities.DoctorInfoRB.DoctorInfo;
import com.telberio.doctor.retrofit.entities.ResponseBody;
import com.telberio.doctor.retrofit.interfaces.DoctorService;
import com.telberio.doctor.retrofit.interfaces.LoginService;
import com.galdarel.zkyutils.BaseApplication;
import com.galdarel.zkyutils.net.RetrofitClient;
import com.galdarel.zkyutils.http.SSLSocketFactoryUtils;
import com.galdarel.zkyutils.http.VolleyRequestSender;
import com.galdarel.zkyutils.utils.LogUtils;
import com.galdarel.zkyutils.utils.ToastUtils;
import com.galdarel.zkyutils.widget.CustomAlertDialog;
import com.galdarel.zkyutils.widget.LoadingDialog;

import green.dao.jpdoctor.MemberDaoMaster;
import green.dao.jpdoctor.MemberDevOpenHelper;
import green.dao.jpdoctor.MemberSession;

import retrofit.Callback;
import retrofit.Retrofit;

/**
 * Process-wide application object. The static app is set in onCreate and read by screens and
 * PrefsStore, so none of those may use it earlier.
 */
public class MyApplication extends BaseApplication {

    /**
     * Starts as the shared User instance. setDoctorInfo and loadUser swap in other objects, so the
     * field need not stay that instance.
     */
    User user = User.getInstance();
    public static MyApplication app;

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned after super.onCreate, so code that runs inside super.onCreate cannot read app
        // yet.
        app = this;
        // Fills the inherited serverUrl with the server base URL that the RetrofitClient.forUrl(serverUrl)
        // calls use.
        loadServerUrl();
        // Turns off the utility library's logging for the whole process.
        LogUtils.enabled = false;
    }

    private void loadServerUrl(){
        // load URL Server
        ApplicationInfo applicationInfo;
        try {
            applicationInfo = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
            // Read from the manifest meta-data URL_DOMAIN. If the package lookup fails, serverUrl keeps
            // its prior value.
            String xyUrl = applicationInfo.metaData.getString("URL_DOMAIN");
            serverUrl = xyUrl;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // MultiDex.install runs in attachBaseContext so that secondary dex files are available
        // before onCreate runs.
        MultiDex.install(this);
    }

    @Override
    protected void initComponents() {
        //greenDao
        MemberDevOpenHelper helper = new MemberDevOpenHelper(this, "JP_DOCTOR_DB", null);
        // Opens a writable database named JP_DOCTOR_DB and keeps one session, which getDaoSession
        // hands out. getDaoSession returns null until this hook has run.
        daoSession = new MemberDaoMaster(helper.getWritableDatabase()).createSession();
    }

    @Override
    protected void initSettings() {
        // Builds the socket factory from the bundled certificate asset, then hands that one
        // factory to both Volley and Retrofit. The factory must be created before either setter
        // reads it.
        SSLSocketFactoryUtils.createSSLSocketFactory(getApplicationContext(), "xhk.cer");
        VolleyRequestSender.getInstance(getApplicationContext()).setSslSocketFactory(SSLSocketFactoryUtils.getSslSocketFactory());
        RetrofitClient.setSslSocketFactory(SSLSocketFactoryUtils.getSslSocketFactory());
    }

    @Override
    protected void initImageLoader() {
        // fresco
        Fresco.initialize(this, OkHttpImagePipelineConfigFactory
                .newBuilder(this, RetrofitClient.getHttpClient()).build());
    }

    private MemberSession daoSession;

    public MemberSession getDaoSession() {
        return daoSession;
    }

    @Override
    protected void initServices() {
        EaseMobHelper.getInstance(this).initEaseUI();
    }

    private boolean offline;

    @Override
    public void setNetworkMode(boolean offline) {
        // isUpdateRequired returns whatever was last passed here: true after an offline call,
        // false until any call.
        this.offline = offline;
    }

    @Override
    public void onAlertDialogShow(CustomAlertDialog dialog) {
        // Any alert dialog raised through the base class triggers a logout. On success, the dialog
        // closes and LoginActivity starts with NEW_TASK and CLEAR_TASK, which clears every
        // existing activity. On error, the message is toasted and the dialog stays open.
        showLogoutDialog(dialog);
    }

    @Override
    public boolean isUpdateRequired() {
        return offline;
    }

    private void showLogoutDialog(final CustomAlertDialog dialog){
        logout(new EMCallBack() {
            @Override
            public void onSuccess() {
                dialog.dismiss();
                Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);

            }

            @Override
            public void onError(int i, String s) {
                ToastUtils.show(getApplicationContext(), s);
            }

            @Override
            public void onProgress(int i, String s) {

            }
        });
    }

    public User getCurrentUser() {
        // Falls back to the shared User instance when the field holds null, as after
        // setDoctorInfo(null).
        return user == null ? User.getInstance() : user;
    }

    public void setDoctorInfo(DoctorInfo doctorInfo) {
        // DoctorInfo is a User subtype, so the server's doctor record becomes the current user
        // directly.
        this.user = doctorInfo;
    }


    /**
     * Returns the current user unchanged when nothing is stored under "user". Otherwise it parses
     * that JSON into a new User and replaces the field, so the result is no longer the User
     * singleton.
     */
    public User loadUser(){
        PrefsStore store = new PrefsStore();
        String JSON = store.getValue("user");
        if (TextUtils.isEmpty(JSON)) {
            return user;
        }
        Gson gson = new Gson();
        user = gson.fromJson(JSON, User.class);
        return user;
    }

    public void saveUser(){
        Gson gson = new Gson();
        // Serializes whatever object is held, including a DoctorInfo; loadUser reads this JSON
        // back as a plain User.
        String JSON = gson.toJson(user);
        PrefsStore store = new PrefsStore();
        store.putValue("user", JSON);
    }

    public void logout(final EMCallBack callback) {
        // Without a connection the server is never called, and the callback, if given, gets code 0
        // with the low-signal message.
        if (!EaseCommonUtils.isNetWorkConnected(this)) {
            // when no internet connection
            if (callback != null) {
                callback.onError(0, getString(R.string.hint_network_low_signal));
            }
        } else {
            // call server to revoke token
            LoginService service = RetrofitClient.forUrl(serverUrl).create(LoginService.class);
            service.logout(getCurrentUser().getToken())
                    .enqueue(new Callback<ResponseBody>() {
                        @Override
                        public void onResponse(retrofit.Response<ResponseBody> response, Retrofit retrofit) {
                            // Chat logout runs only after an HTTP success whose body code is 200,
                            // and the callback then receives the chat helper's result. Any other
                            // response, or a transport failure, reports code 0 with "error".
                            if(response.isSuccess() && response.body().getCode() == 200){
                                EaseMobHelper.getInstance(MyApplication.app).logout(callback);
                            }else{
                                if (callback != null){
                                    callback.onError(0, "error");
                                }
                            }
                        }

                        @Override
                        public void onFailure(Throwable t) {
                            t.printStackTrace();
                            if (callback != null){
                                callback.onError(0, "error");
                            }
                        }
                    });
        }
    }

    public void fetchDoctorInfo(final EMCallBack callback) {
        // A blank token stops before any request is made, reporting "token is null" to the
        // callback if one is given.
        if (TextUtils.isEmpty(user.getToken())) {
            if (callback != null) {
                callback.onError(0, "token is null");
            }
            return;
        }
        DoctorService service = RetrofitClient.forUrl(serverUrl).create(DoctorService.class);
        service.getDoctorInfo(user.getToken())
                .enqueue(new Callback<DoctorInfoRB>() {

                    @Override
                    public void onResponse(retrofit.Response<DoctorInfoRB> response, Retrofit retrofit) {
                        // The shared loading dialog is dismissed on every server response, whether
                        // or not it succeeded.
                        LoadingDialog.dismiss();
                        if (!response.isSuccess()) {
                            if (callback != null) {
                                callback.onError(0, response.errorBody().toString());
                            }
                        } else {
                            DoctorInfoRB rb = response.body();
                            if (rb.getCode() != 200) {
                                if (callback != null) {
                                    callback.onError(0, rb.getMsg().toString());
                                }
                            } else {
                                // Token and expiry are carried over from the current user, and
                                // online is set to true. The record then replaces that user and is
                                // saved through saveUser before onSuccess fires.
                                rb.data.setToken(user.getToken());
                                rb.data.setIsOnline(true);
                                rb.data.setExpire_time(user.getExpire_time());
                                app.setDoctorInfo(rb.data);
                                app.saveUser();
                                if (callback != null) {
                                    callback.onSuccess();
                                }
                            }
                        }
                    }

                    @Override
                    public void onFailure(Throwable t) {
                        t.printStackTrace();
                        if (callback != null) {
                            callback.onError(0, t.getMessage());
                        }
                    }
                });
    }
}
