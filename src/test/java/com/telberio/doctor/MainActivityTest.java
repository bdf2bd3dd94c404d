/*
 * Checks the main screen after sign-in: its four tab titles, the chat login as the doctor's chat
 * user, and the background loads of the hot line, the members and the health data bundle. It also
 * checks that back moves the task to the background instead of finishing. The badges on the
 * message and data tabs must follow unread chats and new measurement commands. startMain waits for
 * the chat login so that each test starts connected.
 */
package com.telberio.doctor;

import android.view.KeyEvent;
import android.view.View;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import com.easemob.chat.EMChat;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMFarSide;
import com.telberio.common.AppConfig;
import com.telberio.common.webzip.WebZipType;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MainActivityTest extends HostTest {

    /** Whether the badge of tab i shows. */
    public static boolean badge(MainActivity main, int i) {
        // Tab views are read from the TabWidget. This relies on the framework TabHost shadows
        // declared in HostTest, which keep the indicators there.
        TabWidget tabs = ((TabHost) main.findViewById(android.R.id.tabhost)).getTabWidget();
        return tabs.getChildTabViewAt(i).findViewById(R.id.indicator).getVisibility() == View.VISIBLE;
    }

    /** The main screen of a signed-in doctor, once its chat login is through. */
    public static ActivityController<MainActivity> startMain() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        waitFor(() -> EMChat.getInstance().isLoggedIn());
        return controller;
    }

    @Test
    public void startsTabsChatInfoAndPatientsAndBackGoesToBackground() throws Exception {
        signIn();
        MainActivity main = startMain().get();
        TabWidget tabs = ((TabHost) main.findViewById(android.R.id.tabhost)).getTabWidget();
        int[] titles = {R.string.tab_message, R.string.tab_member_list, R.string.tab_data, R.string.tab_me};
        // The tab count must match the title list exactly, so an extra or missing tab fails before
        // the titles are compared.
        assertEquals(titles.length, tabs.getTabCount());
        for (int i = 0; i < titles.length; i++) {
            TextView title = (TextView) tabs.getChildTabViewAt(i).findViewById(R.id.tv_tab_title);
            assertEquals(main.getString(titles[i]), title.getText().toString());
        }
        // The chat session must run under the chat username from the profile that signIn fetched.
        assertEquals(MyApplication.app.getCurrentUser().getChat_profile().username,
                EMChatManager.getInstance().getCurrentUser());
        // These three background results can finish in any order, so one wait covers them
        // together: the hot line stored in AppConfig, at least one member in the database, and a
        // stored md5 for the health data bundle.
        waitFor(() -> AppConfig.getInstance(main).getString("KEY_HOT_LINE", null) != null
                && MyApplication.app.getDaoSession().getMemberDao().count() > 0
                && !WebZipType.PATIENT_HEALTH_DATA.getMD5(main).isEmpty());

        // A full back press, key down then key up, must move the task back instead of finishing
        // the activity.
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(shadowOf(main).isTaskMovedToBack());
        assertFalse(main.isFinishing());
    }

    @Test
    public void badgesFollowUnreadMessagesAndNewerMeasurements() throws Exception {
        signIn();
        ActivityController<MainActivity> controller = startMain();
        MainActivity main = controller.get();
        // Tab 0 is messages and tab 2 is data, in the title order checked by the first test.
        assertFalse(badge(main, 0));
        assertFalse(badge(main, 2));

        EMFarSide.sendText("patient13700000101", "Hello doctor", Collections.singletonMap("from_name", "Wang Fang"));
        waitFor(() -> badge(main, 0));
        EMChatManager.getInstance().markAllConversationsAsRead();
        // The pause and resume come between marking everything read and the check, and the message
        // badge must be gone after them.
        controller.pause().resume();
        assertFalse(badge(main, 0));

        // A command from admin with no attributes announces new health data and must light the
        // data badge.
        EMFarSide.sendCommand("admin", "health_data_created", null);
        waitFor(() -> badge(main, 2));
        // Opening the data tab shows the newest measurements: its badge goes.
        ((TabHost) main.findViewById(android.R.id.tabhost)).getTabWidget().getChildTabViewAt(2).performClick();
        waitFor(() -> !badge(main, 2));
    }
}
