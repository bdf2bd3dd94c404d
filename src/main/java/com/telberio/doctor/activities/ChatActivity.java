/*
 * Hosts a chat fragment for the one partner named by the "ease_userId" extra and gives it the
 * intent's extras, plus whether that partner is still in the local member table. Connection
 * callbacks go through handler, which shows or hides the fragment's error banner. The fragment
 * calls back into this screen for several jobs. It stamps sender and recipient attributes on
 * outgoing messages, opens the member page from an avatar, and starts context-menu and
 * confirmation screens. Their results come back to onActivityResult, keyed by the three request
 * codes. The listener is added in onCreate and removed in onDestroy, and the static instance
 * points at the live screen.
 */
package com.telberio.doctor.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import com.easemob.EMConnectionListener;
import com.easemob.chat.EMChat;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.easemob.easeui.ui.EaseBaseActivity;
import com.easemob.easeui.ui.EaseChatFragment;
import com.easemob.easeui.ui.EaseChatFragment.EaseChatFragmentListener;
import com.easemob.easeui.widget.chatrow.EaseCustomChatRowProvider;
import com.telberio.common.ConfirmDialogActivity;
import com.telberio.common.ContextMenuActivity;
import com.telberio.doctor.MyApplication;
import com.telberio.doctor.R;
import com.telberio.doctor.im.EaseMobHelper;
import com.telberio.doctor.memberlist.MemberManager;

public class ChatActivity extends EaseBaseActivity implements EaseChatFragmentListener {

    /**
     * Turns the disconnect error code into a resource string for the banner and hands it to
     * handler rather than touching views here.
     */
    protected EMConnectionListener connectionListener = new EMConnectionListener() {

        @Override
        public void onDisconnected(int error) {
            // Any code not matched below keeps this default text; -1023 and -1014 share one text.
            String errorText = getResources().getString(2131165561);
            switch (error) {
                case -1023:
                case -1014:
                    errorText = getResources().getString(2131165560);
                    break;
                case -1013:
                    errorText = getResources().getString(2131165559);
                    break;
                case -1004:
                    errorText = getResources().getString(2131165563);
                    break;
                case -1003:
                    errorText = getResources().getString(2131165558);
                    break;
                case -1001:
                    errorText = getResources().getString(2131165562);
                    break;
            }
            // Message what 0 shows the banner with errorText as its text; what 1 hides it.
            handler.sendMessage(handler.obtainMessage(0, errorText));
        }

        @Override
        public void onConnected() {
            // Hides the banner once the connection is back.
            handler.sendEmptyMessage(1);
        }
    };
    /**
     * Set in onCreate and cleared in onDestroy only while it still points at this screen.
     */
    public static ChatActivity instance;
    EaseChatFragment chatFragment;
    String memberId;
    String memberName;
    String chatUserId;
    String memberAvatar;
    /**
     * Created while the activity is being built, so messages run on the main thread, where the
     * fragment's banner view can be changed.
     */
    protected Handler handler = new Handler() {

        @Override
        public void handleMessage(Message message) {
            switch (message.what) {
                case 0:
                    // While the client is not logged in, a fixed login-failure text replaces the
                    // error text passed in obj.
                    chatFragment.tv_error_item.setText(EMChat.getInstance().isLoggedIn() ? message.obj.toString() : "IM服务器登陆异常");
                    chatFragment.tv_error_item.setVisibility(View.VISIBLE);
                    break;
                case 1:
                    chatFragment.tv_error_item.setVisibility(View.GONE);
                    break;
            }
        }
    };
    /**
     * Computed once in onCreate for the fragment's arguments; onResume and patientChange check
     * membership again later.
     */
    private boolean isMyPatient;
    /**
     * The three request codes only need to differ so onActivityResult can tell menu, delete and
     * resend results apart.
     */
    private int menuRequestCode = 17;
    private int deleteRequestCode = 34;
    private int resendRequestCode = 51;
    /**
     * Set by onResendClick and read when the resend confirmation returns OK; it is not cleared
     * afterwards.
     */
    EMMessage pendingMessage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The redirect check runs before any layout or fragment setup; returning early leaves
        // chatFragment null, which onResume and patientChange check for.
        if (redirectToSplashIfNeeded()) {
            return;
        }
        setContentView(2130968621);

        Bundle data = getIntent().getExtras();
        // Without a partner id there is nothing to chat with, so the screen closes at once.
        chatUserId = data.getString("ease_userId");
        if (TextUtils.isEmpty(chatUserId)) {
            finish();
            return;
        }

        // Starts a login when needed; until it succeeds, handler shows the fixed login text
        // instead of the error text.
        if (!EMChat.getInstance().isLoggedIn()) {
            EaseMobHelper.getInstance(MyApplication.app).login(null);
        }

        EMChatManager.getInstance().addConnectionListener(connectionListener);

        // Missing extras become empty strings, which hasMember and the message attributes then use
        // as they are.
        memberId = data.getString("userId", "");
        memberName = data.getString("userName", "");
        memberAvatar = data.getString("userAvatar", "");

        instance = this;

        chatFragment = new EaseChatFragment();

        // be checking if user is still our patient
        isMyPatient = MemberManager.getInstance(getApplicationContext()).hasMember(memberId);
        // The flag goes into the same bundle that becomes the fragment's arguments, so the
        // fragment reads it under "is_my_patient".
        data.putBoolean("is_my_patient", isMyPatient);
        chatFragment.setArguments(data);
        chatFragment.setChatFragmentListener(this);
        getSupportFragmentManager().beginTransaction()
                .add(R.id.container, chatFragment)
                .commit();
    }

    /**
     * 从通知进入且聊天资料为空时，跳转到启动页并关闭当前页面
     */
    private boolean redirectToSplashIfNeeded() {
        // Redirects only when the screen was opened from a notification and the current user has
        // no chat profile yet.
        boolean redirected = false;
        if (getIntent().getBooleanExtra("extra_from_notification", false)
                && MyApplication.app.getCurrentUser().getChat_profile() == null) {
            startActivity(new Intent(getApplicationContext(), SplashActivity.class));
            finish();
            redirected = true;
        }
        return redirected;
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (chatFragment != null) {
            // Checks again on every resume, because the partner may have been unbound while
            // another screen was in front.
            chatFragment.updateUiByFriendChange(MemberManager.getInstance(getApplicationContext()).hasMember(memberId));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EMChatManager.getInstance().removeConnectionListener(connectionListener);
        // A screen started by onNewIntent may already be the instance.
        if (instance == this)
            instance = null;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // 保证只有一个聊天页面
        String _chatUserId = intent.getStringExtra("ease_userId");
        // Example: with this screen open for "a", an intent for "b" finishes it and starts a fresh
        // screen for "b", whose onCreate sets instance again; an intent for "a" keeps this screen.
        if (chatUserId.equals(_chatUserId)) {
            super.onNewIntent(intent);
        } else {
            finish();
            startActivity(intent);
        }
    }

    @Override
    public void onBackPressed() {
        // Back presses go to the fragment, and super is not called here.
        chatFragment.onBackPressed();
    }

    @Override
    public void onSetMessageAttributes(EMMessage message) {
        // Every outgoing message carries both ends. The sender fields come from the current user,
        // and the recipient fields come from the extras saved in onCreate.
        message.setAttribute("from_id", MyApplication.app.getCurrentUser().getId());
        message.setAttribute("from_name", MyApplication.app.getCurrentUser().getName());
        message.setAttribute("from_avatar", MyApplication.app.getCurrentUser().getAvatar_thumbnail());

        message.setAttribute("to_id", memberId);
        message.setAttribute("to_name", memberName);
        message.setAttribute("to_avatar", memberAvatar);
    }

    @Override
    public void onEnterToChatDetails() {
    }

    @Override
    public void onAvatarClick(String username) {
        // The member page opens only for the chat partner's avatar and only while the partner is
        // still a patient in the local database.
        if (MemberManager.getInstance(getApplicationContext()).hasMember(memberId) && username.equals(chatUserId)) {
            // The member page gets the id inside a nested bundle under the key "bundle".
            Bundle bundle = new Bundle();
            bundle.putString("id", memberId);
            Intent intent = new Intent();
            intent.setClass(this, MemberInfoActivity.class);
            intent.putExtra("bundle", bundle);
            startActivity(intent);
        }
    }

    @Override
    public boolean onMessageBubbleClick(EMMessage message) {
        return false;
    }

    @Override
    public void onResendClick(EMMessage message) {
        // The confirmation screen gets only the type, so the message is kept in pendingMessage
        // until its result arrives.
        Intent resendConfirmation = new Intent(this, ConfirmDialogActivity.class);
        resendConfirmation.putExtra("TYPE", 0);
        pendingMessage = message;
        startActivityForResult(resendConfirmation, resendRequestCode);
    }

    @Override
    public void onMessageBubbleLongClick(EMMessage message) {
        // The message travels as a parcelable extra and comes back in the result together with the
        // chosen ITEM_ID.
        Intent contextMenu = new Intent(this, ContextMenuActivity.class);
        contextMenu.putExtra("MENU_TYPE", 1001);
        contextMenu.putExtra("message", message);
        startActivityForResult(contextMenu, menuRequestCode);
    }

    @Override
    public boolean onExtendMenuItemClick(int itemId, View view) {
        return false;
    }

    @Override
    public EaseCustomChatRowProvider onSetCustomChatRowProvider() {
        return null;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results other than RESULT_OK are dropped, so a cancelled menu or dialog changes nothing.
        if (resultCode == RESULT_OK) {
            if (requestCode == menuRequestCode) {
                EMMessage message = data.getParcelableExtra("message");
                int itemId = data.getIntExtra("ITEM_ID", 0);
                // Delete needs a second confirmation, which gets the message again and returns it
                // under deleteRequestCode.
                if (itemId == R.id.chat_item_context_menu_delete_message) {
                    Intent deleteConfirmation = new Intent(this, ConfirmDialogActivity.class);
                    deleteConfirmation.putExtra("TYPE", 17);
                    deleteConfirmation.putExtra("message", message);
                    startActivityForResult(deleteConfirmation, deleteRequestCode);
                } else if (itemId == R.id.chat_item_context_menu_copy) {
                    // Copy casts the body to TextMessageBody, so it expects a text message.
                    chatFragment.clipboard.setText(((TextMessageBody) message.getBody()).getMessage());
                }
            } else if (requestCode == deleteRequestCode) {
                EMMessage message = data.getParcelableExtra("message");
                chatFragment.deleteMessage(message);
            } else if (requestCode == resendRequestCode) {
                // Resend uses the message kept by onResendClick, since this result carries no
                // message.
                if (pendingMessage != null)
                    chatFragment.resendMessage(pendingMessage);
            }
        }
    }

    /**
     * Example: when the changed id equals this chat's memberId, the fragment is told the partner
     * is no longer a patient even if the database row still exists.
     */
    @Override
    protected void patientChange(String memberId) {
        if (chatFragment != null) {
            // The event comes with an unbinding, whose row may not be deleted yet.
            chatFragment.updateUiByFriendChange(!memberId.equals(this.memberId) && MemberManager.getInstance(getApplicationContext()).hasMember(this.memberId));
        }
    }

}
