/*
 * Tests of the call receiver: a video call from a patient opens VideoCallActivity with the
 * patient's user name and nickname. Logging in to chat again still opens only one call screen, and
 * a voice call, or a call while the stored user is offline, opens nothing. Each test first signs
 * in and starts main through online.
 */
package com.telberio.doctor.receiver;

import android.content.Intent;

import com.easemob.chat.EMFarSide;
import com.easemob.easeui.ui.VideoCallActivity;
import com.telberio.doctor.HostTest;
import com.telberio.doctor.MainActivityTest;
import com.telberio.doctor.MyApplication;
import com.telberio.doctor.im.EaseMobHelper;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

public class CallReceiverTest extends HostTest {
    private static final String WANG = "patient13700000101";

    /** Signed in and online on the main screen, whose chat login registers the receiver. */
    private void online() throws Exception {
        signIn();
        MainActivityTest.startMain();
    }

    @Test
    public void videoCallOpensTheCallScreen() throws Exception {
        online();
        // Members are waited for before ringing, because the call screen's nickname is checked
        // against "Wang Fang".
        waitFor(() -> MyApplication.app.getDaoSession().getMemberDao().count() > 0);
        EMFarSide.ringVideoCall(WANG);
        // A condition that is true at once gives the ring a pass through waitFor before
        // nextStarted is read.
        waitFor(() -> true);
        Intent call = nextStarted();
        assertEquals(VideoCallActivity.class.getName(), call.getComponent().getClassName());
        assertEquals(WANG, call.getStringExtra("username"));
        assertEquals("Wang Fang", call.getStringExtra("nickname"));
    }

    @Test
    public void onlyVideoCallsOfAnOnlineUserRingOnce() throws Exception {
        online();
        // A second chat login must not produce a second call screen for one ring.
        EaseMobHelper.getInstance(MyApplication.app).login(null); // set up again, as by a new main screen
        EMFarSide.ringVideoCall(WANG);
        waitFor(() -> true);
        assertEquals(WANG, nextStarted().getStringExtra("username"));
        assertNull("one call screen", nextStarted());

        EMFarSide.ringCall(WANG, "voice");
        waitFor(() -> true);
        assertNull(nextStarted());

        // Once the offline user has been saved, a video call opens no screen.
        MyApplication.app.getCurrentUser().setIsOnline(false);
        MyApplication.app.saveUser();
        EMFarSide.ringVideoCall(WANG);
        waitFor(() -> true);
        assertNull(nextStarted());
    }
}
