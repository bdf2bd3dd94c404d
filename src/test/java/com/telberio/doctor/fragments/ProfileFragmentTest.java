/*
 * Tests of the "me" tab: the signed-in doctor's name and mobile, a version check shown by the
 * loading view and by a dialog, the feedback and about screens, an avatar that is picked, clipped,
 * uploaded and kept in the session, and a logout that revokes the token. Every test starts with
 * openProfile, which sets main and returns the attached fragment. opened reads the next screen
 * main started. The avatar test passes results back by hand: gallery to picker, then picker to
 * main.
 */
package com.telberio.doctor.fragments;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.galdarel.zkyutils.BaseApplication;
import com.galdarel.zkyutils.net.RetrofitClient;
import com.telberio.common.AboutJiPingActivity;
import com.telberio.common.AppConfig;
import com.telberio.doctor.HostTest;
import com.telberio.doctor.MainActivity;
import com.telberio.doctor.MainActivityTest;
import com.telberio.doctor.MyApplication;
import com.telberio.doctor.R;
import com.telberio.doctor.activities.FeedBackActivity;
import com.telberio.doctor.login.LoginActivity;
import com.telberio.doctor.photopicker.PhotoPicker;
import com.telberio.doctor.retrofit.interfaces.DoctorService;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ProfileFragmentTest extends HostTest {
    private MainActivity main;

    /** The main screen of a signed-in doctor with the "me" tab selected. */
    private ProfileFragment openProfile() throws Exception {
        signIn();
        main = MainActivityTest.startMain().get();
        ((TabHost) main.findViewById(android.R.id.tabhost)).getTabWidget().getChildTabViewAt(3).performClick();
        // Lets the tab switch run on the main looper, so the lookup by tag below finds the
        // fragment.
        ShadowLooper.idleMainLooper();
        return (ProfileFragment) main.getSupportFragmentManager().findFragmentByTag("TAB_ME");
    }

    /** The class of the next screen the main screen opened. */
    private String opened() {
        // getNextStartedActivity consumes the intent, so each call reads the next screen started
        // after the previous read.
        return shadowOf(main).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void showsTheDoctorAboutFeedbackAndVersionCheck() throws Exception {
        View profile = openProfile().getView();
        assertEquals("Li Wei", ((TextView) profile.findViewById(R.id.name)).getText().toString());
        assertEquals(MOBILE, ((TextView) profile.findViewById(R.id.mobile)).getText().toString());
        // The silent check at start found version 1.1 (1.0 installed): the version row shows it.
        waitFor(() -> profile.findViewById(R.id.loading).getVisibility() == View.VISIBLE);

        // The clear_cache row shows a dialog whose message names the newer version 1.1 found by
        // the silent check.
        profile.findViewById(R.id.clear_cache).performClick();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().contains("1.1"));

        profile.findViewById(R.id.feedback).performClick();
        assertEquals(FeedBackActivity.class.getName(), opened());
        // Waits until an intro is stored under KEY_JIA_PING_INTRO, so that the about screen opened
        // next has its text.
        waitFor(() -> AppConfig.getInstance(main).getString("KEY_JIA_PING_INTRO", null) != null);
        profile.findViewById(R.id.about).performClick();
        // The about screen is launched with the intent main started, so it sees the same extras.
        Activity screen = launch(AboutJiPingActivity.class, shadowOf(main).getNextStartedActivity());
        assertTrue(((TextView) screen.findViewById(R.id.tv_introduce)).getText().toString()
                .startsWith("Telberio connects family doctors"));
    }

    @Test
    public void pickedAndClippedAvatarReachesTheServerAndShowsInTheSession() throws Exception {
        View profile = openProfile().getView();
        profile.findViewById(R.id.avatar).performClick();
        // The picker is started for a result; pickerIntent is kept so its result can be returned
        // to main later.
        Intent pickerIntent = shadowOf(main).getNextStartedActivityForResult().intent;
        PhotoPicker picker = launch(PhotoPicker.class, pickerIntent);
        picker.findViewById(R.id.action_pick).performClick();
        Intent gallery = shadowOf(picker).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, gallery.getAction());
        File picture = new File(main.getCacheDir(), "picked.png");
        // A fixture PNG is copied into the cache dir, and the gallery result points at it by file
        // Uri.
        Files.copy(Paths.get("stubs/server/media/patient-101.png"), picture.toPath());
        shadowOf(picker).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        ShadowLooper.idleMainLooper(); // lays the clip frame out
        // The user's pan outlasts a later layout pass.
        ImageView photo = (ImageView) picker.findViewById(R.id.clip_image);
        // All three events share down time t: a pan from (100,100) to (130,160), that is 30 px
        // right and 60 px down, over 100 ms.
        long t = SystemClock.uptimeMillis();
        photo.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
        photo.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 130, 160, 0));
        photo.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 130, 160, 0));
        // The matrix is saved as a string before a fresh layout pass. Equality afterwards shows
        // that layout keeps the pan.
        String panned = photo.getImageMatrix().toShortString();
        photo.requestLayout();
        ShadowLooper.idleMainLooper();
        assertEquals(panned, photo.getImageMatrix().toShortString());
        picker.findViewById(R.id.action_ok).performClick();
        // OK clips the image and finishes the picker; the result's picPath names the clipped file.
        waitFor(picker::isFinishing);
        Intent clipped = shadowOf(picker).getResultIntent();
        assertTrue(clipped.getStringExtra("picPath").endsWith("clipped_image.jpg"));

        // The clip result goes back under the original pickerIntent, which starts the upload.
        shadowOf(main).receiveResult(pickerIntent, shadowOf(picker).getResultCode(), clipped);
        // The thumbnail path contains /media/uploads/ once the uploaded avatar has been stored in
        // the current user.
        waitFor(() -> MyApplication.app.getCurrentUser().getAvatar_thumbnail().contains("/media/uploads/"));
        assertTrue(((SimpleDraweeView) profile.findViewById(R.id.avatar)).getController().toString()
                .contains(MyApplication.app.getCurrentUser().getAvatar_thumbnail()));
        // the new info keeps the session, so the next start of the app still lands on the main screen
        assertTrue(MyApplication.app.getCurrentUser().isOnline());
        assertEquals("2099-01-01 00:00:00", MyApplication.app.getCurrentUser().getExpire_time());
    }

    @Test
    public void logoutRevokesTheTokenAndOpensLogin() throws Exception {
        View profile = openProfile().getView();
        // The token is read before logout so that the server can be asked about it afterwards.
        String token = MyApplication.app.getCurrentUser().getToken();
        profile.findViewById(R.id.profile_logout).performClick();
        waitFor(main::isFinishing);
        assertEquals(LoginActivity.class.getName(), opened());
        assertFalse(MyApplication.app.getCurrentUser().isOnline());
        // A direct call with the old token gets code 401, showing that logout revoked it on the
        // server.
        assertEquals(401, RetrofitClient.forUrl(BaseApplication.serverUrl).create(DoctorService.class)
                .getDoctorInfo(token).execute().body().getCode());
    }
}
