/*
 * Checks where the splash screen leads. On a first run it shows a two-page guide that ends in
 * login. Once the guide is marked as shown, it waits three seconds and opens either the main
 * screen or login, depending on the stored user. Time is advanced by idling Robolectric's main
 * looper, so no real waiting happens.
 */
package com.telberio.doctor.activities;

import android.content.Context;
import android.support.v4.view.ViewPager;

import com.telberio.doctor.HostTest;
import com.telberio.doctor.MainActivity;
import com.telberio.doctor.MyApplication;
import com.telberio.doctor.R;
import com.telberio.doctor.login.LoginActivity;
import com.telberio.doctor.mode.User;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class SplashActivityTest extends HostTest {

    private String splashLeadsTo() {
        // Marking the guide as shown skips it, and commit writes the flag before the activity
        // reads the preferences.
        RuntimeEnvironment.getApplication().getSharedPreferences("splash", Context.MODE_PRIVATE)
                .edit().putBoolean("KEY_GUIDE_SHOWN", true).commit();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Idling 2900 ms and then 100 ms brackets the three-second delay: nothing has started just
        // before it, and the splash has finished right at it.
        ShadowLooper.idleMainLooper(2900, TimeUnit.MILLISECONDS);
        assertNull("nothing before 3 s", nextStarted());
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        assertTrue(splash.isFinishing());
        return nextStarted().getComponent().getClassName();
    }

    @Test
    public void firstRunShowsTheGuideThenLogin() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        ViewPager pager = (ViewPager) splash.findViewById(R.id.guide_pager);
        assertEquals(2, pager.getAdapter().getCount());
        // The start button is on the last page, so the pager moves there first.
        pager.setCurrentItem(1);
        splash.findViewById(R.id.btn_guide_start).performClick();
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void storedOnlineUserWithExpiryAheadGoesToMain() {
        User user = signIn();
        user.setIsOnline(true);
        // saveUser persists the online flag so the splash reads it back.
        MyApplication.app.saveUser();
        assertEquals(MainActivity.class.getName(), splashLeadsTo());
    }

    @Test
    public void noStoredUserGoesToLogin() {
        assertEquals(LoginActivity.class.getName(), splashLeadsTo());
    }

    @Test
    public void expiredUserGoesToLogin() {
        User user = signIn();
        user.setIsOnline(true);
        // An expiry in the past sends even an online user to login.
        user.setExpire_time("2020-01-01 00:00:00");
        MyApplication.app.saveUser();
        assertEquals(LoginActivity.class.getName(), splashLeadsTo());
    }
}
