package com.telberio.doctor.fragments;

import android.view.View;

import com.telberio.common.callback.ShowListener;

/**
 * Listener given to the profile loader. Its only action shows the fragment's loading view.
 */
class ProfileShowCallback implements ShowListener {
    final ProfileFragment profileFragment;

    ProfileShowCallback(ProfileFragment profileFragment) {
        this.profileFragment = profileFragment;
    }

    @Override
    public void onShow() {
        profileFragment.loadingView.setVisibility(View.VISIBLE);
    }

}
