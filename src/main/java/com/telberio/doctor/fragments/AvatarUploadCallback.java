/*
 * Applies the server reply to an avatar upload that ProfileFragment enqueues. HTTP failures,
 * application-level error codes and transport errors are each reported by toast. On success the
 * returned doctor info is saved through MyApplication and the fragment's avatar view is updated in
 * place.
 */
package com.telberio.doctor.fragments;

import android.net.Uri;
import android.text.TextUtils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.telberio.doctor.MyApplication;
import com.telberio.doctor.R;
import com.telberio.doctor.mode.User;
import com.telberio.doctor.retrofit.entities.DoctorInfoRB;
import com.galdarel.zkyutils.utils.ToastUtils;

import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

/**
 * Holds the fragment so the reply can reach its activity for toasts and its view for the avatar
 * image.
 */
class AvatarUploadCallback implements Callback<DoctorInfoRB> {
    final ProfileFragment profileFragment;

    AvatarUploadCallback(ProfileFragment profileFragment) {
        this.profileFragment = profileFragment;
    }

    @Override
    public void onResponse(Response<DoctorInfoRB> response, Retrofit retrofit) {
        if (!response.isSuccess()) {
            ToastUtils.show(profileFragment.getActivity(), response.errorBody().toString());
        } else {
            DoctorInfoRB rb = response.body();
            if (rb == null) {
                return;
            }
            // An HTTP success can still carry an application error, so the body's own code must be
            // 200 before the data is used.
            if (rb.getCode() != 200) {
                ToastUtils.show(profileFragment.getActivity(), rb.getMsg().toString());
            } else {
                // 更新存储的DoctorInfo
                User current = MyApplication.app.getCurrentUser();
                // The upload reply's data object replaces the stored doctor info, so the session
                // fields are taken from the user held now.
                rb.data.setToken(current.getToken());
                rb.data.setIsOnline(current.isOnline());
                rb.data.setExpire_time(current.getExpire_time());
                // Stored only after the token, online and expiry copies above, so the saved info
                // keeps the current session.
                MyApplication.app.setDoctorInfo(rb.data);

                // 更新头像
                SimpleDraweeView avatarView = (SimpleDraweeView) profileFragment.getView().findViewById(R.id.avatar);
                String thumbnail = rb.data.getAvatar_thumbnail();
                // An empty or null thumbnail leaves the image already shown.
                if (!TextUtils.isEmpty(thumbnail)) {
                    avatarView.setImageURI(Uri.parse(thumbnail));
                }
            }
        }
    }

    @Override
    public void onFailure(Throwable t) {
        t.printStackTrace();
        ToastUtils.show(profileFragment.getActivity(), t.getMessage());
    }
}
