/*
 * Lists the chat conversations that hold messages and lets the user open, search or delete them.
 * onActivityCreated binds the adapter to the `conversations` list. refresh empties and refills
 * that list in place on every onResume and after a deletion, then tells the adapter. A long press
 * sends the conversation's user name to ContextMenuActivity; when the delete item comes back,
 * onActivityResult removes that conversation from the chat manager. The partner details passed to
 * the chat screen and the menu come from custom attributes of the conversation's last message,
 * picked by partnerAttribute.
 */
package com.telberio.doctor.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.easeui.adapter.EaseConversationAdapater;
import com.telberio.common.ContextMenuActivity;
import com.telberio.common.NavigationBar;
import com.telberio.doctor.MyApplication;
import com.telberio.doctor.R;
import com.telberio.doctor.activities.ChatActivity;
import com.telberio.doctor.activities.SearchActivity;
import com.telberio.doctor.mode.BaseFragment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Hashtable;
import java.util.List;

/**
 * Messages tab: the chat conversations, newest first. A click opens the chat, a long press the
 * conversation menu (delete), the search box the conversation search.
 */
public class MessageFragment extends BaseFragment {
    /**
     * Request code of the conversation menu; onActivityResult acts only on results that carry it.
     */
    private static final int MENU_REQUEST_CODE = 1000;

    EaseConversationAdapater adapter;
    /**
     * The adapter keeps this very list object, so refresh changes its contents and never replaces
     * it.
     */
    private final List<EMConversation> conversations = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_message, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // getView() is not null here, because onCreateView has already returned the inflated
        // layout.
        NavigationBar navigationBar = getView().findViewById(R.id.navigationBar);
        navigationBar.setTitle(getString(R.string.tab_message));

        getView().findViewById(R.id.search_box).setOnClickListener(this);

        ListView listView = getView().findViewById(R.id.list);
        // Shown instead of the list while no conversation holds a message.
        listView.setEmptyView(getView().findViewById(R.id.empty_view));
        adapter = new EaseConversationAdapater(getActivity(), 0, conversations);
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes the adapter's items, which are the conversations in their
                // sorted order.
                openConversation(adapter.getItem(position));
            }
        });
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                EMConversation conversation = adapter.getItem(position);
                Intent contextMenu = new Intent(getActivity(), ContextMenuActivity.class);
                contextMenu.putExtra("MENU_TYPE", 1000);
                // The menu's tag is the partner's name from the last message, or "" when that
                // attribute is missing.
                contextMenu.putExtra("tag", partnerAttribute(conversation.getLastMessage(), "name", ""));
                // The conversation's user name comes back in the result data.
                contextMenu.putExtra("ease_userId", conversation.getUserName());
                // The menu's answer arrives in onActivityResult under MENU_REQUEST_CODE.
                startActivityForResult(contextMenu, MENU_REQUEST_CODE);
                return true;
            }
        });
    }

    /**
     * Opens the chat with the conversation's partner, as SearchActivity does: system messages do
     * not open a chat, a conversation with oneself only toasts.
     */
    void openConversation(EMConversation conversation) {
        // Only one-to-one chats open a chat screen; every other conversation type is ignored.
        if (conversation.getType() != EMConversation.EMConversationType.Chat) {
            return;
        }
        EMMessage message = conversation.getLastMessage();
        // A missing action attribute yields null, and calling equals on the literal copes with it;
        // a matching action stops here without opening anything.
        if ("系统消息".equals(message.getStringAttribute("action", null))) {
            return;
        }
        // The partner is compared by chat user name, taken from the signed-in user's chat profile.
        if (conversation.getUserName().equals(MyApplication.app.getCurrentUser().getChat_profile().username)) {
            Toast.makeText(getActivity(), R.string.text_own_dialogue, Toast.LENGTH_SHORT).show();
            return;
        }
        Intent intent = new Intent(getActivity(), ChatActivity.class);
        intent.putExtra("ease_userId", conversation.getUserName());
        // Ids and names are read from the last message's attributes; the avatar falls back to null
        // rather than "".
        intent.putExtra("userId", partnerAttribute(message, "id", ""));
        intent.putExtra("userName", partnerAttribute(message, "name", ""));
        intent.putExtra("userAvatar", partnerAttribute(message, "avatar", null));
        startActivity(intent);
    }

    /**
     * The partner's to_* attribute when the message was sent by the user, else its from_* one.
     */
    private String partnerAttribute(EMMessage message, String name, String defaultValue) {
        // If the last message's from_id is the user's own id, the user sent it, so name "name"
        // reads "to_name"; otherwise it reads "from_name". A missing from_id counts as "".
        boolean fromSelf = message.getStringAttribute("from_id", "").equals(MyApplication.app.getCurrentUser().getId());
        return message.getStringAttribute((fromSelf ? "to_" : "from_") + name, defaultValue);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.search_box) {
            Intent intent = new Intent(getActivity(), SearchActivity.class);
            intent.putExtra("searchType", 1001);
            startActivity(intent);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // All three checks must pass; any other item the menu returns is ignored here.
        if (resultCode == Activity.RESULT_OK && requestCode == MENU_REQUEST_CODE
                && data.getIntExtra("ITEM_ID", 0) == R.id.delete_conversation) {
            // The user name put into the extras on the long press names the conversation to
            // delete.
            EMChatManager.getInstance().deleteConversation(data.getStringExtra("ease_userId"));
            // Without this the deleted conversation would stay in `conversations` and on screen.
            refresh();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every resume, so messages received while another screen was in front show up.
        refresh();
    }

    /**
     * Reloads the conversations from the chat manager.
     */
    @Override
    public void refresh() {
        // The list is cleared and refilled rather than swapped, because the adapter holds this
        // reference.
        conversations.clear();
        conversations.addAll(loadConversations());
        adapter.notifyDataSetChanged();
    }

    /**
     * The conversations that hold messages, newest last message first.
     */
    private List<EMConversation> loadConversations() {
        // getAllConversations returns a Hashtable. Iterating over its values view is not guarded
        // by the table's own locking.
        Hashtable<String, EMConversation> all = EMChatManager.getInstance().getAllConversations();
        List<EMConversation> list = new ArrayList<>();
        // Holding the table's monitor blocks its synchronized methods while the values are copied,
        // so other threads cannot change it mid-loop.
        synchronized (all) {
            for (EMConversation conversation : all.values()) {
                // Empty conversations are left out, so the sort below only meets conversations
                // that have a last message.
                if (conversation.getAllMessages().size() != 0) {
                    list.add(conversation);
                }
            }
        }
        // con2 is compared to con1, which reverses the order: last messages at times 200 and 100
        // put the 200 one first.
        Collections.sort(list, (con1, con2) -> Long.valueOf(con2.getLastMessage().getMsgTime()).compareTo(con1.getLastMessage().getMsgTime()));
        return list;
    }
}
