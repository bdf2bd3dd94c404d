/*
 * Handles the result of the logout started from ProfileFragment. On success it opens the login
 * screen and finishes the hosting activity, so Back does not return to the profile. On error it
 * shows the message, and it ignores progress.
 */
package com.telberio.doctor.fragments;

import android.content.Intent;

import com.easemob.EMCallBack;
import com.telberio.doctor.login.LoginActivity;
import com.galdarel.zkyutils.utils.ToastUtils;

class LogoutCallback implements EMCallBack {
    final ProfileFragment profileFragment;

    LogoutCallback(ProfileFragment profileFragment) {
        this.profileFragment = profileFragment;
    }

    @Override
    public void onSuccess() {
        profileFragment.startActivity(new Intent(profileFragment.getActivity(), LoginActivity.class));
        profileFragment.getActivity().finish();
    }

    @Override
    public void onError(int code, String message) {
        ToastUtils.show(profileFragment.getActivity(), message);
    }

    @Override
    public void onProgress(int progress, String status) {

    }
}
