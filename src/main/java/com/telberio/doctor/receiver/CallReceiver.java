/*
 * Handles an incoming-call broadcast. If a user is loaded and online and the type extra is
 * "video", it opens VideoCallActivity as an incoming call, passing the caller's nickname and
 * avatar from EaseUserUtils. Any other type is only logged.
 */
package com.telberio.doctor.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.easemob.easeui.domain.EaseUser;
import com.easemob.easeui.ui.VideoCallActivity;
import com.easemob.easeui.utils.EaseUserUtils;
import com.telberio.doctor.MyApplication;
import com.telberio.doctor.mode.User;
import com.galdarel.zkyutils.utils.LogUtils;

public class CallReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        String from = intent.getStringExtra("from");
        String type = intent.getStringExtra("type");
        LogUtils.d("CallReceiver", "from:" + from + " type:" + type);
        User user = MyApplication.app.loadUser();
        // With no loaded user, or an offline one, the broadcast is dropped and no call screen
        // appears.
        if (user == null || !user.isOnline()) return;
        if ("video".equals(type)) {
            EaseUser userInfo = EaseUserUtils.getUserInfo(from);
            // When no contact info is found, the nickname and avatar extras are empty strings, not
            // null.
            String name = userInfo == null ? "" : userInfo.getNick();
            String avatar = userInfo == null ? "" : userInfo.getAvatar();
            // FLAG_ACTIVITY_NEW_TASK is needed because the context given to a receiver is not an
            // Activity.
            context.startActivity(new Intent(context, VideoCallActivity.class)
                    .putExtra("username", from)
                    .putExtra("isComingCall", true)
                    .putExtra("nickname", name)
                    .putExtra("avatar_url", avatar)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }

    }

}
