/*
 * Tests of how a signed-in doctor on the main screen reacts to chat events sent through EMFarSide.
 * A text message lights badge 0 while main is in front and posts a notification once main is
 * paused. A health_data_abnormal command posts a measurement notification and lights badge 2; that
 * notification's intent opens TAB_DATA. A dropped connection shows the account-conflict alert and
 * logs out to the login screen. The @Before method signs in and starts main, so every test begins
 * there.
 */
package com.telberio.doctor.im;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.TabHost;

import com.easemob.chat.EMChat;
import com.easemob.chat.EMFarSide;
import com.easemob.easeui.model.EaseNotifier;
import com.telberio.doctor.HostTest;
import com.telberio.doctor.MainActivity;
import com.telberio.doctor.MainActivityTest;
import com.telberio.doctor.MyApplication;
import com.telberio.doctor.R;
import com.telberio.doctor.login.LoginActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Collections;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class EaseMobHelperTest extends HostTest {
    private ActivityController<MainActivity> main;

    @Before
    public void signedInOnTheMainScreen() throws Exception {
        signIn();
        main = MainActivityTest.startMain();
    }

    private static Notification posted(int id) {
        Context app = RuntimeEnvironment.getApplication();
        // Reads the shadow NotificationManager by id; it returns null when nothing was posted
        // under that id, which the assertions rely on.
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(id);
    }

    @Test
    public void newMessagesRefreshTheScreenInFrontElseNotify() {
        Map<String, String> from = Collections.singletonMap("from_name", "Wang Fang");
        EMFarSide.sendText("patient13700000101", "Good morning", from);
        waitFor(() -> MainActivityTest.badge(main.get(), 0));
        // With main in front, the message only updates the badge and no notification is posted.
        assertNull(posted(EaseNotifier.MESSAGE_NOTIFY_ID));

        // Pausing main makes the next message post a notification titled with the sender's
        // from_name.
        main.pause();
        EMFarSide.sendText("patient13700000101", "Are you there?", from);
        waitFor(() -> posted(EaseNotifier.MESSAGE_NOTIFY_ID) != null);
        assertEquals("Wang Fang", posted(EaseNotifier.MESSAGE_NOTIFY_ID).extras.getCharSequence(Notification.EXTRA_TITLE).toString());
    }

    @Test
    public void abnormalMeasurementLightsTheDataBadgeAndItsNotificationOpensTheDataTab() {
        String text = "Wang Fang: blood pressure 182/112";
        // The command's msg attribute becomes the notification's ticker text.
        EMFarSide.sendCommand("admin", "health_data_abnormal", Collections.singletonMap("msg", text));
        waitFor(() -> posted(EaseNotifier.MEASURE_NOTIFY_ID) != null);
        assertTrue(MainActivityTest.badge(main.get(), 2));
        Notification notification = posted(EaseNotifier.MEASURE_NOTIFY_ID);
        assertEquals(text, notification.tickerText.toString());
        assertEquals(EaseNotifier.CHANNEL_ID, notification.getChannelId());
        // The content intent must be an immutable PendingIntent on the EaseNotifier channel.
        assertTrue(shadowOf(notification.contentIntent).isImmutable());

        // The notification's saved intent is handed to main as a new intent, as a tap would do;
        // main then clears badge 2 and selects TAB_DATA.
        main.newIntent(shadowOf(notification.contentIntent).getSavedIntent());
        waitFor(() -> !MainActivityTest.badge(main.get(), 2));
        assertEquals("TAB_DATA", ((TabHost) main.get().findViewById(android.R.id.tabhost)).getCurrentTabTag());
    }

    @Test
    public void loginElsewhereAlertsAndLogsOutToLogin() {
        // Dropping the connection with this code must show the account_conflict message.
        EMFarSide.dropConnection(-1023);
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(main.get().getString(R.string.account_conflict), shadowOf(alert).getMessage().toString());
        // The alert closes without a click. After that the login screen starts with
        // FLAG_ACTIVITY_CLEAR_TASK, the chat is logged out and the stored user is offline.
        waitFor(() -> !alert.isShowing());
        Intent next = nextStarted();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertFalse(EMChat.getInstance().isLoggedIn());
        assertFalse(MyApplication.app.loadUser().isOnline());
    }
}
