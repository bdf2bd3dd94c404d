/*
 * Searches either the local chat conversations or the member list. The "searchType" extra picks
 * the mode, and the mode decides which adapter is used. In conversation mode each text change
 * filters a fresh, newest-first list on the adapter's filter. In member mode each change queues a
 * SearchQueryTask on a single-thread executor, and the result comes back through the handler's
 * messages. Tapping a result opens the chat for that conversation or MemberInfoActivity for that
 * member.
 */
package com.telberio.doctor.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Pair;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.easeui.adapter.EaseConversationAdapater;
import com.easemob.easeui.ui.EaseBaseActivity;
import com.telberio.doctor.MyApplication;
import com.telberio.doctor.R;
import com.telberio.doctor.sortedlist.SortedContactAdapter;
import com.galdarel.zkyutils.widget.ClearEditText;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Hashtable;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 搜索会话和成员
 *
 */
public class SearchActivity extends EaseBaseActivity {
    private ClearEditText searchEditText;
    /**
     * Created only in member mode; one thread means queued queries run one after another in typing
     * order.
     */
    ExecutorService executor = null;

    BaseAdapter adapter;
    /**
     * Only used in conversation mode, where it is the list backing the conversation adapter.
     */
    protected List<EMConversation> conversations;

    /**
     * Either conversationType or memberType; these two values are also the message codes the
     * handler switches on.
     */
    int searchType;// 搜索查询类型

    TextView emptyView;

    public final int conversationType = 1001;
    public final int memberType = 1002;
    private ListView listView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        searchEditText = findViewById(R.id.edit_text_search);
        emptyView = findViewById(R.id.empty_view);
        listView = findViewById(R.id.list);

        Intent intent = getIntent();
        // Any caller that leaves out the extra gets conversation search.
        searchType = intent.getIntExtra("searchType", conversationType);

        if (searchType == conversationType) {
            emptyView.setText(getString(R.string.text_search_tips_input_conversation));
            conversations = new ArrayList<>();
            adapter = new EaseConversationAdapater(this, 0, conversations);
        } else if (searchType == memberType) {
            executor = Executors.newSingleThreadExecutor();
            emptyView.setText(getString(R.string.text_search_tips_input_member));
            adapter = new SortedContactAdapter(this);
            ((SortedContactAdapter) adapter).setHideSections(true);//隐藏分组
        }
        listView.setAdapter(adapter);

        searchEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // An empty query clears the results and shows the hint again instead of searching.
                if (searchType == conversationType) {
                    if (s.length() == 0) {
                        emptyView.setText(R.string.text_search_tips_input_conversation);
                        emptyView.setVisibility(View.VISIBLE);
                        conversations.clear();
                        adapter.notifyDataSetChanged();
                    } else {
                        emptyView.setText(getString(R.string.text_searching));
                        ((EaseConversationAdapater) adapter).getFilterFromList(loadConversations(), emptyView).filter(s.toString());
                    }
                } else {
                    if (s.length() == 0) {
                        emptyView.setText(R.string.text_search_tips_input_member);
                        emptyView.setVisibility(View.VISIBLE);
                        ((SortedContactAdapter) adapter).getItems().clear();
                        adapter.notifyDataSetChanged();
                    } else {
                        emptyView.setText(R.string.text_searching);
                        // Only the member branch needs the executor; it exists here because
                        // searchType is fixed in onCreate.
                        executor.execute(new SearchQueryTask(SearchActivity.this, s.toString()));
                    }
                }
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (searchType == conversationType) {
                    EMConversation conversation = ((EaseConversationAdapater) adapter).getItem(position);
                    // Only one-to-one chats open a chat screen; taps on other conversation types
                    // do nothing.
                    if (conversation.getType() == EMConversation.EMConversationType.Chat) {
                        //系统消息不跳转到聊天页面
                        if (!"系统消息".equals(conversation.getLastMessage().getStringAttribute("action", null))) {
                            // 判断如果from是自己，就显示to，否则显示from
                            if (conversation.getUserName().equals(MyApplication.app.getCurrentUser().getChat_profile().username)) {
                                Toast.makeText(view.getContext(), R.string.text_own_dialogue, Toast.LENGTH_SHORT).show();
                            } else {
                                EMMessage message = conversation.getLastMessage();
                                // The peer is read from the last message. If its from_id equals
                                // the current user's id, for example both "42", the to_*
                                // attributes describe the peer; otherwise the from_* attributes
                                // do.
                                boolean fromSelfBool = message.getStringAttribute("from_id", "").equals(MyApplication.app.getCurrentUser().getId());
                                String toId = message.getStringAttribute(fromSelfBool ? "to_id" : "from_id", "");
                                String toName = message.getStringAttribute(fromSelfBool ? "to_name" : "from_name", "");
                                String toAvatar = message.getStringAttribute(fromSelfBool ? "to_avatar" : "from_avatar", null);

                                Intent intent = new Intent(view.getContext(), ChatActivity.class);
                                intent.putExtra("ease_userId", conversation.getUserName());
                                intent.putExtra("userId", toId);
                                intent.putExtra("userName", toName);
                                intent.putExtra("userAvatar", toAvatar);
                                startActivity(intent);
                            }
                        }
                    }
                } else {
                    Bundle arg = new Bundle();
                    // MemberInfoActivity reads this id from the "bundle" extra, and an empty id
                    // makes it finish at once.
                    arg.putString("id", ((SortedContactAdapter) adapter).getEntry(position).getId().toString());
                    Intent intent = new Intent();
                    intent.setClass(view.getContext(), MemberInfoActivity.class);
                    intent.putExtra("bundle", arg);
                    startActivity(intent);
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        // shutdown refuses new tasks but lets an already queued query finish.
        if (executor != null)
            executor.shutdown();
        super.onDestroy();
    }

    /**
     * Runs on the main thread, where the adapter and emptyView may be touched.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {

                // Code 1001 carries the matched entries, which replace the adapter's items in
                // full.
                case conversationType:
                    //展示搜索结果
                    emptyView.setVisibility(View.GONE);
                    List result = (List) msg.obj;
                    ((SortedContactAdapter) adapter).getItems().clear();
                    ((SortedContactAdapter) adapter).getItems().addAll(result);
                    adapter.notifyDataSetChanged();
                    break;

                // Code 1002 means no match: the list is emptied and msg.obj's text is shown in the
                // empty view.
                case memberType:
                    //未匹配到
                    ((SortedContactAdapter) adapter).getItems().clear();
                    adapter.notifyDataSetChanged();
                    emptyView.setVisibility(View.VISIBLE);
                    emptyView.setText(msg.obj.toString());
                    break;
            }
        }
    };

    /**
     * Both the cancel text and the back icon simply close the search.
     */
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_cancel:
                finish();
                break;
            case R.id.iv_back:
                finish();
                break;
        }
    }

    /**
     * 获取所有会话
     */
    protected List<EMConversation> loadConversations() {
        // 获取所有会话
        Hashtable<String, EMConversation> conversations = EMChatManager.getInstance().getAllConversations();
        // 过滤掉messages size为0的conversation
        List<Pair<Long, EMConversation>> sortList = new ArrayList<>();
        // Locking the Hashtable blocks its other synchronized methods while values() is walked.
        synchronized (conversations) {
            for (EMConversation conversation : conversations.values()) {
                if (conversation.getAllMessages().size() != 0) {
                    sortList.add(new Pair<>(conversation.getLastMessage().getMsgTime(), conversation));
                }
            }
        }
        // If sorting throws, the exception is only logged and the list keeps its unsorted order.
        try {
            sortConversations(sortList);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Drops the timestamps so the adapter gets only the conversations, in sorted order.
        List<EMConversation> list = new ArrayList<>();
        for (Pair<Long, EMConversation> sortItem : sortList) {
            list.add(sortItem.second);
        }
        return list;
    }

    /**
     * 根据最后一条消息的时间排序
     */
    private void sortConversations(List<Pair<Long, EMConversation>> list) {
        Collections.sort(list, new Comparator<Pair<Long, EMConversation>>() {
            @Override
            public int compare(Pair<Long, EMConversation> con1, Pair<Long, EMConversation> con2) {

                // The boxed Long timestamps are compared with equals, because == would compare
                // object references.
                if (con1.first.equals(con2.first)) {
                    return 0;
                } else if (con2.first > con1.first) {
                    return 1;
                } else {
                    return -1;
                }
            }
        });
    }

}
