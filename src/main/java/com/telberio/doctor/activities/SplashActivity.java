/*
 * Runs the launch screen. getGuideImages supplies two guide images, and onGuideFinished sends the
 * user to login when the guide ends. showSplash waits three seconds and then opens the main screen
 * for a stored, online user whose expiry time has not passed, or the login screen otherwise.
 * Either way the splash finishes itself.
 */
package com.telberio.doctor.activities;

import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;

import com.telberio.common.BaseSplashActivity;
import com.telberio.doctor.MainActivity;
import com.telberio.doctor.MyApplication;
import com.telberio.doctor.R;
import com.telberio.doctor.login.LoginActivity;
import com.telberio.doctor.mode.User;
import com.galdarel.zkyutils.utils.DateUtils;

import org.joda.time.DateTime;

public class SplashActivity extends BaseSplashActivity {
    @Override
    public int[] getGuideImages() {
        return new int[]{
                R.mipmap.splash_welcome,//欢迎页
                R.mipmap.splash_function//功能页
        };
    }

    @Override
    public void showSplash() {
        setContentView(R.layout.activity_splash);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // The stored user is checked only after the delay, not when the splash appears.
                User user = MyApplication.app.loadUser();
                // Any missing user, an offline flag, an empty expire_time, or an expiry at or
                // before now leads to login; an expiry equal to the current instant also counts as
                // expired.
                if (user == null || !user.isOnline() ||TextUtils.isEmpty(user.getExpire_time())||
                        DateTime.now().isBefore(new DateTime(DateUtils.parseDate(user.getExpire_time()))) == false) {
                    startActivity(new Intent(getApplication(), LoginActivity.class));
                } else {
                    startActivity(new Intent(getApplication(), MainActivity.class));
                }
                // Finishing the splash keeps it off the back stack behind either screen.
                finish();
            }
        }, 3000);
    }

    @Override
    public void onGuideFinished() {
        // After the guide the user always goes to login, whatever session is stored.
        startActivity(new Intent(getApplication(), LoginActivity.class));
        finish();
    }
}
