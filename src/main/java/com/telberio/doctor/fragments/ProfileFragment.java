/*
 * Profile tab: shows the stored user's avatar, name, title, mobile, gender and cache size, then
 * asks MyApplication to fetch doctor info again. Taps start photo picking for a new avatar, open
 * feedback or about screens, run the cache-clearing loader, or log out. A picked photo comes back
 * through onActivityResult and is uploaded as multipart form data, and AvatarUploadCallback
 * applies the reply. The loader is rebuilt on every onStart with ProfileShowCallback, which shows
 * the loading view. The clear-cache tap depends on that, so the loader must exist before any click
 * arrives.
 */
package com.telberio.doctor.fragments;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.easemob.EMCallBack;
import com.facebook.drawee.view.SimpleDraweeView;
import com.telberio.common.AboutJiPingActivity;
import com.telberio.common.NavigationBar;
import com.telberio.doctor.GenderBinder;
import com.telberio.doctor.MyApplication;
import com.telberio.doctor.R;
import com.telberio.doctor.activities.FeedBackActivity;
import com.telberio.doctor.mode.BaseFragment;
import com.telberio.doctor.mode.User;
import com.telberio.doctor.photopicker.PhotoPicker;
import com.telberio.doctor.report.ReportActivity;
import com.telberio.doctor.retrofit.entities.DoctorInfoRB;
import com.telberio.doctor.retrofit.interfaces.DoctorService;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.MultipartBuilder;
import com.squareup.okhttp.RequestBody;
import com.galdarel.zkyutils.BaseApplication;
import com.galdarel.zkyutils.net.RetrofitClient;
import com.galdarel.zkyutils.utils.AppUtils;

import java.io.File;

import retrofit.Call;

public class ProfileFragment extends BaseFragment {
    View loadingView;
    private ReportActivity profileLoader;

    public ProfileFragment() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_profile, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Kept in a field so ProfileShowCallback can make it visible.
        loadingView = getView().findViewById(R.id.loading);

        getView().findViewById(R.id.avatar_layout).setOnClickListener(this);
        getView().findViewById(R.id.avatar).setOnClickListener(this);

        getView().findViewById(R.id.feedback).setOnClickListener(this);

        getView().findViewById(R.id.about).setOnClickListener(this);
        getView().findViewById(R.id.clear_cache).setOnClickListener(this);

        getView().findViewById(R.id.profile_logout).setOnClickListener(this);

        // Binds from the user stored now. The fetch below passes a null callback, so this view is
        // not re-bound when the fetch completes.
        bindUserInfo();

        MyApplication.app.fetchDoctorInfo((EMCallBack) null);
    }

    private void bindUserInfo() {
        NavigationBar navigationBar = getView().findViewById(R.id.navigationBar);
        navigationBar.setTitle(getString(R.string.tab_profile));

        User user = MyApplication.app.getCurrentUser();

        SimpleDraweeView avatarView = getView().findViewById(R.id.avatar);
        String thumbnail = user.getAvatar_thumbnail();
        if (!TextUtils.isEmpty(thumbnail)) {
            avatarView.setImageURI(Uri.parse(thumbnail));
        }

        TextView name = getView().findViewById(R.id.name);
        TextView title = getView().findViewById(R.id.title);
        TextView mobile = getView().findViewById(R.id.mobile);
        TextView cacheSize = getView().findViewById(R.id.cache_size);

        name.setText(user.getName());
        title.setText(user.getTitle());
        mobile.setText(user.getMobile());
        cacheSize.setText(AppUtils.getCacheSize(getContext()));
        GenderBinder.bindGender(getActivity(), name, user.getGender());
    }

    @Override
    public void onStart() {
        super.onStart();
        // Rebuilt on every start, so each visit gets a fresh loader with a new ProfileShowCallback
        // in place of the previous one.
        initDataLoader();
    }

    @Override
    public void refresh() {

    }

    private void initDataLoader() {
        // The true argument and the first load() run before any tap. The clear-cache tap later
        // turns silent mode off and calls execute() on this same instance.
        profileLoader = new ReportActivity(getActivity(), true);
        profileLoader.setCallback(new ProfileShowCallback(this));
        profileLoader.load();
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.avatar_layout:
            case R.id.avatar:
                intent = new Intent(getActivity(), PhotoPicker.class);
                intent.putExtra("isNeedCut", true);
                // Request code 1001 must match the check in onActivityResult; "isNeedCut" asks the
                // picker to crop.
                startActivityForResult(intent, 1001);
                break;
            case R.id.feedback:
                openActivity(FeedBackActivity.class);
                break;
            case R.id.about:
                openActivity(AboutJiPingActivity.class);
                break;
            case R.id.clear_cache:
                profileLoader.setSilent(false);
                profileLoader.execute();
                break;
            case R.id.profile_logout:
                logout();
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Activity activity = getActivity();
        // Only a successful result for request 1001 is handled. A result without a "picPath" extra
        // uploads nothing.
        if (resultCode == activity.RESULT_OK && requestCode == 1001) {
            String picPath = data.getStringExtra("picPath");
            if (picPath != null) {
                uploadAvatar(new File(picPath));
            }
        }
    }

    private void uploadAvatar(File file) {
        DoctorService service = RetrofitClient.forUrl(BaseApplication.serverUrl).create(DoctorService.class);

        MultipartBuilder builder = new MultipartBuilder();
        builder.type(MultipartBuilder.FORM);
        builder.addFormDataPart("avatar", file.getName(),
                RequestBody.create(MediaType.parse("image/*"), file));

        // The current user's token goes with the body. The reply is handled off this method by
        // AvatarUploadCallback.
        Call<DoctorInfoRB> call = service.updateAvatar(builder.build(), MyApplication.app.getCurrentUser().getToken());
        call.enqueue(new AvatarUploadCallback(this));
    }

    public void logout() {
        // Navigation away happens only in LogoutCallback.onSuccess. On an error the user stays on
        // this screen.
        MyApplication.app.logout(new LogoutCallback(this));
    }
}
