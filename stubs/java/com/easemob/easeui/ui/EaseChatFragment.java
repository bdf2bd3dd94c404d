// Stand-in for the chat UI kit's EaseChatFragment, written for this project from its callers.
package com.easemob.easeui.ui;

import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.EMEventListener;
import com.easemob.EMNotifierEvent;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.easemob.easeui.utils.EaseCommonUtils;
import com.easemob.easeui.utils.EaseUserUtils;
import com.easemob.easeui.widget.chatrow.EaseCustomChatRowProvider;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The chat with one user (argument "ease_userId"; "is_my_patient" says whether messages can be
 * sent): a title with the partner's name, the banner tv_error_item (hidden; the host fills and
 * shows it), the messages, and a text box with a send button, or a notice instead of them. Views
 * are built in code with the framework's ids: banner android.R.id.message, list android.R.id.list,
 * input row android.R.id.inputArea, text box android.R.id.edit, send button android.R.id.button1.
 * In each message row: avatar android.R.id.icon, bubble android.R.id.text1, state
 * android.R.id.text2 ("!" on a failed message: tap to resend).
 * Every outgoing message goes through the listener's onSetMessageAttributes before it is sent.
 */
public class EaseChatFragment extends Fragment {

	/** The host's part in the chat screen; this screen does not call the last four. */
	public interface EaseChatFragmentListener {
		/** Sets the app's attributes on a message about to be sent. */
		void onSetMessageAttributes(EMMessage message);

		/** An avatar was tapped; username is the chat user name of the one it shows. */
		void onAvatarClick(String username);

		void onMessageBubbleLongClick(EMMessage message);

		/** The failed mark of a sent message was tapped. */
		void onResendClick(EMMessage message);

		void onEnterToChatDetails();

		boolean onMessageBubbleClick(EMMessage message);

		boolean onExtendMenuItemClick(int itemId, View view);

		EaseCustomChatRowProvider onSetCustomChatRowProvider();
	}

	/** The connection banner at the top, hidden until the host shows it. */
	public TextView tv_error_item;
	/** The system clipboard (the host copies message texts into it). */
	public ClipboardManager clipboard;

	private String toChatUsername;
	private EMConversation conversation;
	private TextView noticeView;
	private LinearLayout inputBar;
	private EditText inputView;
	private EaseChatFragmentListener chatFragmentListener;
	private final List<EMMessage> messages = new ArrayList<>();
	private final MessageAdapter adapter = new MessageAdapter();

	/** While the screen shows, what arrives from the partner is read at once. */
	private final EMEventListener eventListener = new EMEventListener() {
		@Override
		public void onEvent(EMNotifierEvent event) {
			Object data = event.getData();
			for (Object message : data instanceof List ? (List<?>) data : Collections.singletonList(data)) {
				if (toChatUsername.equals(((EMMessage) message).getUserName())) {
					conversation.markAllMessagesAsRead();
					refresh();
					return;
				}
			}
		}
	};

	public void setChatFragmentListener(EaseChatFragmentListener listener) {
		this.chatFragmentListener = listener;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		toChatUsername = getArguments().getString("ease_userId");
		clipboard = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Context context = getActivity();
		LinearLayout root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setBackgroundColor(Color.rgb(0xF2, 0xF2, 0xF2));

		TextView titleView = new TextView(context);
		titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
		titleView.setTextColor(Color.WHITE);
		titleView.setBackgroundColor(Color.rgb(0x2E, 0x7D, 0xD2));
		titleView.setGravity(Gravity.CENTER);
		titleView.setPadding(dp(12), dp(12), dp(12), dp(12));
		titleView.setText(EaseUserUtils.getNick(toChatUsername));
		root.addView(titleView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));

		tv_error_item = new TextView(context);
		tv_error_item.setId(android.R.id.message);
		tv_error_item.setTextColor(Color.WHITE);
		tv_error_item.setBackgroundColor(Color.rgb(0xC6, 0x28, 0x28));
		tv_error_item.setPadding(dp(12), dp(8), dp(12), dp(8));
		tv_error_item.setVisibility(View.GONE);
		root.addView(tv_error_item, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));

		ListView listView = new ListView(context);
		listView.setId(android.R.id.list);
		listView.setDivider(null);
		listView.setStackFromBottom(true);
		listView.setTranscriptMode(AbsListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
		listView.setAdapter(adapter);
		root.addView(listView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));

		noticeView = new TextView(context);
		noticeView.setText("This user is no longer your patient. Messages can't be sent.");
		noticeView.setTextColor(Color.DKGRAY);
		noticeView.setGravity(Gravity.CENTER);
		noticeView.setPadding(dp(12), dp(12), dp(12), dp(12));
		root.addView(noticeView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));

		// The kit's input menu also records voice and has emoji and an extend menu whose taps
		// reach onExtendMenuItemClick; here there is only a text box and a send button.
		inputBar = new LinearLayout(context);
		inputBar.setId(android.R.id.inputArea);
		inputBar.setOrientation(LinearLayout.HORIZONTAL);
		inputBar.setBackgroundColor(Color.WHITE);
		inputBar.setPadding(dp(8), dp(6), dp(8), dp(6));
		inputView = new EditText(context);
		inputView.setId(android.R.id.edit);
		inputView.setHint("Message");
		inputBar.addView(inputView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		Button sendButton = new Button(context);
		sendButton.setId(android.R.id.button1);
		sendButton.setText("Send");
		sendButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String content = inputView.getText().toString();
				if (!TextUtils.isEmpty(content.trim())) {
					inputView.setText("");
					sendTextMessage(content);
				}
			}
		});
		inputBar.addView(sendButton, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		root.addView(inputBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));

		updateUiByFriendChange(getArguments().getBoolean("is_my_patient", true));
		return root;
	}

	@Override
	public void onResume() {
		super.onResume();
		EMChatManager.getInstance().registerEventListener(eventListener, new EMNotifierEvent.Event[]{
				EMNotifierEvent.Event.EventNewMessage,
				EMNotifierEvent.Event.EventOfflineMessage});
		conversation = EMChatManager.getInstance().getConversation(toChatUsername);
		conversation.markAllMessagesAsRead();
		refresh();
	}

	@Override
	public void onPause() {
		super.onPause();
		EMChatManager.getInstance().unregisterEventListener(eventListener);
	}

	/** Whether the partner is still the doctor's patient: only then can messages be sent. */
	public void updateUiByFriendChange(boolean isMyPatient) {
		inputBar.setVisibility(isMyPatient ? View.VISIBLE : View.GONE);
		noticeView.setVisibility(isMyPatient ? View.GONE : View.VISIBLE);
	}

	/** Sends a text to the partner. */
	public void sendTextMessage(String content) {
		EMMessage message = EMMessage.createSendMessage(EMMessage.Type.TXT);
		message.addBody(new TextMessageBody(content));
		message.setReceipt(toChatUsername);
		chatFragmentListener.onSetMessageAttributes(message);
		resendMessage(message);
	}

	/** Sends a message (again, for one that failed: it keeps its place). */
	public void resendMessage(EMMessage message) {
		EMChatManager.getInstance().sendMessage(message);
		refresh();
	}

	/** Removes a message (found by its id, so a parcelled copy does) from the conversation. */
	public void deleteMessage(EMMessage message) {
		conversation.removeMessage(message.getMsgId());
		refresh();
	}

	/** Back leaves the chat. */
	public void onBackPressed() {
		getActivity().finish();
	}

	/** Shows the conversation's messages as they are now. */
	private void refresh() {
		messages.clear();
		messages.addAll(conversation.getAllMessages());
		adapter.notifyDataSetChanged();
	}

	private int dp(float value) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
	}

	private class MessageAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return messages.size();
		}

		@Override
		public EMMessage getItem(int position) {
			return messages.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			return createRow(getItem(position), parent.getContext());
		}
	}

	/**
	 * The kit's chat rows show avatar images, times and send progress; here a row has a letter
	 * avatar, the text and, when sending failed, a mark.
	 */
	private View createRow(final EMMessage message, Context context) {
		final boolean sent = message.direct == EMMessage.Direct.SEND;
		LinearLayout row = new LinearLayout(context);
		row.setOrientation(LinearLayout.HORIZONTAL);
		row.setGravity((sent ? Gravity.END : Gravity.START) | Gravity.CENTER_VERTICAL);
		row.setPadding(dp(8), dp(6), dp(8), dp(6));

		// The one who wrote the message: the partner, or the logged-in user for a sent one.
		final String username = message.getFrom();
		String nick = EaseUserUtils.getNick(username);
		TextView avatar = new TextView(context);
		avatar.setId(android.R.id.icon);
		avatar.setText(TextUtils.isEmpty(nick) ? "?" : nick.substring(0, 1));
		avatar.setTextColor(Color.WHITE);
		avatar.setGravity(Gravity.CENTER);
		avatar.setBackgroundColor(sent ? Color.rgb(0x2E, 0x7D, 0xD2) : Color.rgb(0x60, 0x7D, 0x8B));
		avatar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (username != null) {
					chatFragmentListener.onAvatarClick(username);
				}
			}
		});

		TextView bubble = new TextView(context);
		bubble.setId(android.R.id.text1);
		bubble.setText(EaseCommonUtils.getMessageDigest(message, context));
		bubble.setTextColor(Color.BLACK);
		bubble.setBackgroundColor(sent ? Color.rgb(0xC8, 0xE6, 0xC9) : Color.WHITE);
		bubble.setPadding(dp(10), dp(8), dp(10), dp(8));
		bubble.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				chatFragmentListener.onMessageBubbleLongClick(message);
				return true;
			}
		});

		LinearLayout.LayoutParams avatarParams = new LinearLayout.LayoutParams(dp(40), dp(40));
		LinearLayout.LayoutParams bubbleParams = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		bubbleParams.leftMargin = dp(8);
		bubbleParams.rightMargin = dp(8);
		if (sent) {
			TextView state = new TextView(context);
			state.setId(android.R.id.text2);
			if (message.status == EMMessage.Status.FAIL) {
				state.setText("!");
				state.setTextColor(Color.RED);
				state.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						chatFragmentListener.onResendClick(message);
					}
				});
			}
			row.addView(state);
			row.addView(bubble, bubbleParams);
			row.addView(avatar, avatarParams);
		} else {
			row.addView(avatar, avatarParams);
			row.addView(bubble, bubbleParams);
		}
		return row;
	}
}
