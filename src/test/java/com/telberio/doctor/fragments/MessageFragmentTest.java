/*
 * Tests of the doctor's message list, driven by conversations delivered through EMFarSide: rows
 * are ordered newest first, a tap opens the chat, a long press opens a context menu whose delete
 * removes the conversation, and the search box opens search. Each test must call openMessages
 * first, because it signs in and sets main and list, and both receive and row read list. The
 * doctor's own conversation and a system conversation open no chat.
 */
package com.telberio.doctor.fragments;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMFarSide;
import com.easemob.chat.EMMessage;
import com.telberio.common.ContextMenuActivity;
import com.telberio.doctor.HostTest;
import com.telberio.doctor.MainActivity;
import com.telberio.doctor.MainActivityTest;
import com.telberio.doctor.MyApplication;
import com.telberio.doctor.R;
import com.telberio.doctor.activities.ChatActivity;
import com.telberio.doctor.activities.SearchActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class MessageFragmentTest extends HostTest {
    /**
     * Chat user names of two patients; list items are matched against them through
     * EMConversation.getUserName.
     */
    private static final String WANG = "patient13700000101", CHEN = "patient13700000102";
    private MainActivity main;
    private ListView list;

    /**
     * Sets the shared fields main and list, so row cannot be used before this has run.
     */
    private void openMessages() throws Exception {
        signIn();
        main = MainActivityTest.startMain().get();
        list = (ListView) main.findViewById(R.id.list);
    }

    /** A patient's message written at the given time, with the attributes their app sets. */
    private static void receive(String from, String id, String name, long time) {
        EMMessage message = EMFarSide.textMessage(from, "Hello doctor");
        message.setMsgTime(time);
        Map<String, String> attributes = new HashMap<>();
        // The chat intent later carries from_name as userName ("Chen Jian" below), so this
        // attribute is what the list shows for the patient.
        attributes.put("from_id", id);
        attributes.put("from_name", name);
        EMFarSide.deliver(EMFarSide.withAttributes(message, attributes));
    }

    private View row(int index) {
        // Rows are laid out after the adapter changes, and getChildAt returns null beyond the
        // child count, so the row is waited for before it is returned.
        waitFor(() -> list.getChildCount() > index);
        return list.getChildAt(index);
    }

    @Test
    public void newestFirstOpensChatLongPressDeletesAndSearches() throws Exception {
        openMessages();
        // WANG's message at time 2000 is newer than CHEN's at 1000, so WANG must be at position 0
        // and CHEN at position 1.
        receive(WANG, "101", "Wang Fang", 2000);
        receive(CHEN, "102", "Chen Jian", 1000);
        waitFor(() -> list.getCount() == 2);
        assertEquals(WANG, ((EMConversation) list.getItemAtPosition(0)).getUserName());

        // Position 1 is CHEN, so the chat intent must carry CHEN's id and the from_name sent with
        // CHEN's message.
        list.performItemClick(row(1), 1, 0);
        Intent chat = nextStarted();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals(CHEN, chat.getStringExtra("ease_userId"));
        assertEquals("Chen Jian", chat.getStringExtra("userName"));

        // Row 0 is WANG's conversation; its long press starts the menu screen with MENU_TYPE 1000.
        row(0).performLongClick();
        Intent menu = nextStarted();
        assertEquals(1000, menu.getIntExtra("MENU_TYPE", 0));
        ContextMenuActivity screen = launch(ContextMenuActivity.class, menu);
        screen.findViewById(R.id.delete_conversation).performClick();
        // The menu's result is handed back to main by hand; main then drops WANG's conversation,
        // leaving one row, and the chat manager no longer holds it.
        shadowOf(main).receiveResult(menu, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        assertEquals(1, list.getCount());
        assertNull(EMChatManager.getInstance().getAllConversations().get(WANG));

        main.findViewById(R.id.search_box).performClick();
        Intent search = nextStarted();
        assertEquals(SearchActivity.class.getName(), search.getComponent().getClassName());
        // The search screen is opened with searchType 1001.
        assertEquals(1001, search.getIntExtra("searchType", 0));
    }

    @Test
    public void ownAndSystemConversationsOpenNoChat() throws Exception {
        openMessages();
        // One message comes from the doctor's own chat user name, the other from admin with an
        // action attribute.
        receive(MyApplication.app.getCurrentUser().getChat_profile().username, "1", "Li Wei", 1000);
        EMFarSide.sendText("admin", "Maintenance tonight", Collections.singletonMap("action", "系统消息"));
        waitFor(() -> list.getCount() == 2);
        list.performItemClick(row(0), 0, 0);
        list.performItemClick(row(1), 1, 0);
        // Neither tap starts a screen, and across both taps only one toast appears, carrying the
        // own-dialogue text.
        assertNull(nextStarted());
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals(main.getString(R.string.text_own_dialogue), ShadowToast.getTextOfLatestToast());
    }
}
