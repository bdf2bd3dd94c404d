/*
 * Drives the chat screen for one patient against the chat far side. Sent texts must carry the
 * doctor and patient attributes, and replies appear as rows. The connection banner follows each
 * error code, long press leads to copy or a confirmed delete, a failed send is resent after
 * confirmation, and the avatar opens details only while the patient exists. Screens the chat
 * starts are launched by hand, and their results are fed back to it.
 */
package com.telberio.doctor.activities;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMFarSide;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.easemob.easeui.model.PatientChangeEvent;
import com.telberio.common.ConfirmDialogActivity;
import com.telberio.common.ContextMenuActivity;
import com.telberio.doctor.HostTest;
import com.telberio.doctor.MyApplication;
import com.telberio.doctor.R;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import green.dao.jpdoctor.Member;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class ChatActivityTest extends HostTest {
    /**
     * Kept so a test can drive the lifecycle further, as the banner test does when it destroys the
     * screen.
     */
    private ActivityController<ChatActivity> controller;
    private ChatActivity chat;

    /** The chat with patient Ann (member 11, chat user p1), opened as the conversation list does. */
    private void openChat() {
        signIn();
        // The member row is stored before the screen opens. The avatar test later deletes it to
        // check that the details screen then no longer opens.
        MyApplication.app.getDaoSession().getMemberDao().insertOrReplace(new Member(11L, "Ann", "", "p1", "A"));
        controller = Robolectric.buildActivity(ChatActivity.class, new Intent().putExtra("ease_userId", "p1")
                .putExtra("userId", "11").putExtra("userName", "Ann")).setup();
        chat = controller.get();
        // Waits for the chat connection so that sends and the far side's messages go through a
        // live session.
        waitFor(() -> EMChatManager.getInstance().isConnected());
    }

    private View row(int index, int id) {
        ListView list = (ListView) chat.findViewById(android.R.id.list);
        // Rows exist only after the list has laid them out, so the wait is on the child count. The
        // index counts visible rows from the top.
        waitFor(() -> list.getChildCount() > index);
        return list.getChildAt(index).findViewById(id);
    }

    private void send(String text) {
        ((EditText) chat.findViewById(android.R.id.edit)).setText(text);
        chat.findViewById(android.R.id.button1).performClick();
        // A condition that is already true still idles the main looper once, which runs the work
        // the click posted.
        waitFor(() -> true);
    }

    /** The screen the chat asked for answers with a click on clickId; its result goes back to the chat. */
    private Activity answer(Class<? extends Activity> type, int clickId) {
        // nextStarted consumes the intent, so each call must match the one screen the chat started
        // next, or the class name check fails.
        Intent asked = nextStarted();
        assertEquals(type.getName(), asked.getComponent().getClassName());
        Activity screen = launch(type, asked);
        screen.findViewById(clickId).performClick();
        // Robolectric does not route the result back by itself. The started screen's result code
        // and intent are handed to the chat together with the request intent.
        shadowOf(chat).receiveResult(asked, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        return screen;
    }

    @Test
    public void textsGoBothWaysWithTheirAttributes() {
        openChat();
        send("How are you?");
        EMMessage sent = EMFarSide.lastSentMessage();
        // from_id must be the signed-in doctor's id, and to_id and to_name must be the ones passed
        // in the chat's intent extras.
        assertEquals(MyApplication.app.getCurrentUser().getId(), sent.getStringAttribute("from_id", null));
        assertEquals("11", sent.getStringAttribute("to_id", null));
        assertEquals("Ann", sent.getStringAttribute("to_name", null));
        EMFarSide.sendText("p1", "Fine");
        waitFor(() -> true);
        // Row 0 is the doctor's own message, so the reply lands in row 1.
        assertEquals("Fine", ((TextView) row(1, android.R.id.text1)).getText().toString());
    }

    @Test
    public void bannerTextFollowsTheErrorCode() {
        openChat();
        // Offline, so a login elsewhere (-1023, -1014) cannot log out through the server meanwhile.
        shadowOf((ConnectivityManager) chat.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        TextView banner = (TextView) chat.findViewById(android.R.id.message);
        // Each pair is an error code and the text the banner must show. -1023 and -1014 share one
        // text, and an unlisted code such as -7 gets the default.
        int[][] cases = {{-1023, R.string.chat_conn_code_1014}, {-1014, R.string.chat_conn_code_1014},
                {-1013, R.string.chat_conn_code_1013}, {-1004, R.string.chat_conn_code_1004},
                {-1003, R.string.chat_conn_code_1003}, {-1001, R.string.chat_conn_code_1001},
                {-7, R.string.chat_conn_default}};
        for (int[] c : cases) {
            EMFarSide.dropConnection(c[0]);
            waitFor(() -> true);
            assertEquals(View.VISIBLE, banner.getVisibility());
            assertEquals(chat.getString(c[1]), banner.getText().toString());
            // Restoring hides the banner before the next code, so every case starts from a
            // connected state.
            EMFarSide.restoreConnection();
            waitFor(() -> true);
            assertEquals(View.GONE, banner.getVisibility());
        }
        // A closed chat screen follows the connection no more.
        controller.pause().stop().destroy();
        // After destroy, a new drop must leave the banner untouched and the static instance must
        // be null.
        EMFarSide.dropConnection(-7);
        waitFor(() -> true);
        assertEquals(View.GONE, banner.getVisibility());
        assertNull(ChatActivity.instance);
    }

    @Test
    public void longPressCopiesOrDeletesAfterConfirmation() {
        openChat();
        EMFarSide.sendText("p1", "Take two pills");
        waitFor(() -> true);
        row(0, android.R.id.text1).performLongClick();
        answer(ContextMenuActivity.class, R.id.chat_item_context_menu_copy);
        ClipboardManager clipboard = (ClipboardManager) chat.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("Take two pills", clipboard.getText().toString());

        // Cancel runs first, then OK. After cancel the message must still be in row 0 for the
        // second long press, and only OK deletes it, leaving the conversation with no messages.
        for (int button : new int[]{R.id.btn_cancel, R.id.btn_ok}) {
            row(0, android.R.id.text1).performLongClick();
            answer(ContextMenuActivity.class, R.id.chat_item_context_menu_delete_message);
            TextView question = (TextView) answer(ConfirmDialogActivity.class, button).findViewById(R.id.title);
            assertEquals(chat.getString(R.string.c_confirm_to_delete), question.getText().toString());
        }
        assertEquals(0, EMChatManager.getInstance().getConversation("p1").getMsgCount());
    }

    @Test
    public void failedMessageIsResentAfterConfirmation() {
        openChat();
        // With the connection dropped, the send fails and nothing reaches the far side. After
        // restoring, a tap on the row's text2 view leads to the confirmation, and OK resends the
        // same text.
        EMFarSide.dropConnection(-1001);
        send("Hello");
        assertNull(EMFarSide.lastSentMessage());
        EMFarSide.restoreConnection();
        row(0, android.R.id.text2).performClick();
        answer(ConfirmDialogActivity.class, R.id.btn_ok);
        assertEquals("Hello", ((TextMessageBody) EMFarSide.lastSentMessage().getBody()).getMessage());
    }

    @Test
    public void partnerAvatarAndInputFollowThePatientState() {
        openChat();
        EMFarSide.sendText("p1", "Hi");
        waitFor(() -> true);
        row(0, android.R.id.icon).performClick();
        Intent details = nextStarted();
        assertEquals(MemberInfoActivity.class.getName(), details.getComponent().getClassName());
        assertEquals("11", details.getBundleExtra("bundle").getString("id"));

        // A change event for a different patient id must leave this chat's input area shown.
        EventBus.getDefault().post(new PatientChangeEvent("12"));
        assertEquals("another patient left", View.VISIBLE, chat.findViewById(android.R.id.inputArea).getVisibility());
        // Once member 11 is deleted, a tap on the avatar must start no activity.
        MyApplication.app.getDaoSession().getMemberDao().deleteByKey(11L);
        row(0, android.R.id.icon).performClick();
        assertNull(nextStarted());
    }
}
