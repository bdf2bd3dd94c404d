// Stand-in for the chat SDK's EMChatManager, written for this project from its callers.
package com.easemob.chat;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.easemob.EMCallBack;
import com.easemob.EMConnectionListener;
import com.easemob.EMEventListener;
import com.easemob.EMNotifierEvent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * An in-process chat client. It keeps the logged-in user, that user's conversations with their
 * messages and unread counts, and the registered listeners. Callbacks, events and connection
 * changes reach their listeners on the main looper, after the call that caused them. The other
 * side of the chat (users sending messages, acks, the connection) is played by EMFarSide.
 * Messages that arrive while logged out or disconnected wait and come as an offline batch on the
 * next login or reconnect.
 */
public class EMChatManager {
	/** Error codes given to callbacks. */
	static final int ERROR_INVALID_USER_NAME = 101;
	static final int ERROR_NOT_LOGGED_IN = 201;
	static final int ERROR_NOT_CONNECTED = 300;
	static final int ERROR_NO_RECEIVER = 500;

	private static final String INCOMING_CALL_ACTION = "com.easemob.chat.call.incoming";

	private static EMChatManager instance;

	private static final class ListenerEntry {
		final EMEventListener listener;
		final Set<EMNotifierEvent.Event> events;

		ListenerEntry(EMEventListener listener, Set<EMNotifierEvent.Event> events) {
			this.listener = listener;
			this.events = events;
		}
	}

	private String currentUser;
	private boolean connected;
	private final Map<String, Hashtable<String, EMConversation>> stores = new HashMap<>();
	private final List<ListenerEntry> eventListeners = new CopyOnWriteArrayList<>();
	private final List<EMConnectionListener> connectionListeners = new CopyOnWriteArrayList<>();
	/** Messages that reached a logged-out or disconnected client. */
	private final List<EMMessage> waiting = new ArrayList<>();
	/** Messages this client sent, for the far side to read. */
	private final List<EMMessage> sent = new ArrayList<>();

	public static synchronized EMChatManager getInstance() {
		if (instance == null) {
			instance = new EMChatManager();
		}
		return instance;
	}

	// ---- login ----

	/** Any non-empty user name logs in; the password is not checked. */
	public void login(String userName, String password, final EMCallBack callback) {
		if (TextUtils.isEmpty(userName)) {
			postError(callback, ERROR_INVALID_USER_NAME, "user name is empty");
			return;
		}
		synchronized (this) {
			currentUser = userName;
			connected = true;
			store(userName);
		}
		post(new Runnable() {
			@Override
			public void run() {
				if (callback != null) {
					callback.onSuccess();
				}
			}
		});
		fireConnected();
		flushWaiting();
	}

	public void logout(final EMCallBack callback) {
		synchronized (this) {
			currentUser = null;
			connected = false;
		}
		EMChat.getInstance().reset();
		post(new Runnable() {
			@Override
			public void run() {
				if (callback != null) {
					callback.onSuccess();
				}
			}
		});
	}

	public synchronized String getCurrentUser() {
		return currentUser;
	}

	public synchronized boolean isConnected() {
		return currentUser != null && connected;
	}

	// ---- conversations ----

	/** Makes the logged-in user's stored conversations available. */
	public synchronized void loadAllConversations() {
		if (currentUser != null) {
			store(currentUser);
		}
	}

	/** The logged-in user's conversations by partner name (an empty table when logged out). */
	public synchronized Hashtable<String, EMConversation> getAllConversations() {
		return currentUser == null ? new Hashtable<String, EMConversation>() : store(currentUser);
	}

	/** The conversation with this user, made empty if there is none yet. */
	public synchronized EMConversation getConversation(String userName) {
		Hashtable<String, EMConversation> conversations = getAllConversations();
		EMConversation conversation = conversations.get(userName);
		if (conversation == null) {
			conversation = new EMConversation(userName);
			conversations.put(userName, conversation);
		}
		return conversation;
	}

	public boolean deleteConversation(String userName) {
		boolean removed;
		synchronized (this) {
			removed = getAllConversations().remove(userName) != null;
		}
		if (removed) {
			fireEvent(EMNotifierEvent.Event.EventConversationListChanged, userName);
		}
		return removed;
	}

	public synchronized int getUnreadMsgsCount() {
		int count = 0;
		for (EMConversation conversation : getAllConversations().values()) {
			count += conversation.getUnreadMsgCount();
		}
		return count;
	}

	public synchronized void markAllConversationsAsRead() {
		for (EMConversation conversation : getAllConversations().values()) {
			conversation.markAllMessagesAsRead();
		}
	}

	// ---- sending ----

	/**
	 * Stores the message in the conversation with its receiver and sends it. Without a connection
	 * it is stored as failed, so it can be sent again (same message, same id) later.
	 */
	public void sendMessage(final EMMessage message, final EMCallBack callback) {
		final int error;
		final String errorText;
		synchronized (this) {
			message.direct = EMMessage.Direct.SEND;
			message.setUnread(false);
			if (currentUser != null) {
				message.setFrom(currentUser);
			}
			if (TextUtils.isEmpty(message.getTo())) {
				error = ERROR_NO_RECEIVER;
				errorText = "message has no receiver";
			} else {
				getConversation(message.getTo()).addMessage(message);
				if (currentUser == null) {
					error = ERROR_NOT_LOGGED_IN;
					errorText = "not logged in";
				} else if (!connected) {
					error = ERROR_NOT_CONNECTED;
					errorText = "not connected to the chat server";
				} else {
					error = 0;
					errorText = null;
					sent.add(message);
				}
			}
			message.status = error == 0 ? EMMessage.Status.SUCCESS : EMMessage.Status.FAIL;
		}
		post(new Runnable() {
			@Override
			public void run() {
				if (callback == null) {
					return;
				}
				if (error == 0) {
					callback.onSuccess();
				} else {
					callback.onError(error, errorText);
				}
			}
		});
	}

	// ---- listeners ----

	/** Hears every kind of event. */
	public void registerEventListener(EMEventListener listener) {
		registerEventListener(listener, EMNotifierEvent.Event.values());
	}

	/** Hears only the kinds given. */
	public void registerEventListener(EMEventListener listener, EMNotifierEvent.Event[] events) {
		if (listener == null) {
			return;
		}
		unregisterEventListener(listener);
		Set<EMNotifierEvent.Event> kinds = EnumSet.noneOf(EMNotifierEvent.Event.class);
		kinds.addAll(Arrays.asList(events));
		eventListeners.add(new ListenerEntry(listener, kinds));
	}

	public void unregisterEventListener(EMEventListener listener) {
		for (ListenerEntry entry : eventListeners) {
			if (entry.listener == listener) {
				eventListeners.remove(entry);
			}
		}
	}

	public void addConnectionListener(EMConnectionListener listener) {
		if (listener != null && !connectionListeners.contains(listener)) {
			connectionListeners.add(listener);
		}
	}

	public void removeConnectionListener(EMConnectionListener listener) {
		connectionListeners.remove(listener);
	}

	/** The broadcast action of an incoming call (extras "from" and "type"). */
	public String getIncomingCallBroadcastAction() {
		return INCOMING_CALL_ACTION;
	}

	// ---- the far side's entries (EMFarSide) ----

	/** A message (text or command) arrives; while logged out or disconnected it waits. */
	void receive(EMMessage message) {
		synchronized (this) {
			if (!isConnected()) {
				waiting.add(message);
				return;
			}
			arrive(message);
		}
		if (message.getType() == EMMessage.Type.CMD) {
			fireEvent(EMNotifierEvent.Event.EventNewCMDMessage, message);
		} else {
			fireEvent(EMNotifierEvent.Event.EventNewMessage, message);
		}
	}

	/** A batch of messages that waited on the server; commands among them come one by one. */
	void receiveOffline(List<EMMessage> messages) {
		List<EMMessage> batch = new ArrayList<>();
		List<EMMessage> commands = new ArrayList<>();
		synchronized (this) {
			if (!isConnected()) {
				waiting.addAll(messages);
				return;
			}
			for (EMMessage message : messages) {
				arrive(message);
				(message.getType() == EMMessage.Type.CMD ? commands : batch).add(message);
			}
		}
		if (!batch.isEmpty()) {
			fireEvent(EMNotifierEvent.Event.EventOfflineMessage, batch);
		}
		for (EMMessage command : commands) {
			fireEvent(EMNotifierEvent.Event.EventNewCMDMessage, command);
		}
	}

	/** The receiver got (delivered) or read (read) a sent message; false if no such message. */
	boolean ack(String msgId, boolean read) {
		EMMessage message = null;
		synchronized (this) {
			for (EMConversation conversation : getAllConversations().values()) {
				message = conversation.getMessage(msgId);
				if (message != null) {
					break;
				}
			}
			if (message == null) {
				return false;
			}
			if (read) {
				message.setAcked(true);
			} else {
				message.setDelivered(true);
			}
		}
		fireEvent(read ? EMNotifierEvent.Event.EventReadAck : EMNotifierEvent.Event.EventDeliveryAck, message);
		return true;
	}

	void dropConnection(final int error) {
		synchronized (this) {
			connected = false;
		}
		post(new Runnable() {
			@Override
			public void run() {
				for (EMConnectionListener listener : connectionListeners) {
					listener.onDisconnected(error);
				}
			}
		});
	}

	void restoreConnection() {
		synchronized (this) {
			if (currentUser == null) {
				return;
			}
			connected = true;
		}
		fireConnected();
		flushWaiting();
	}

	synchronized List<EMMessage> sentMessages() {
		return new ArrayList<>(sent);
	}

	synchronized void reset() {
		currentUser = null;
		connected = false;
		stores.clear();
		waiting.clear();
		sent.clear();
		eventListeners.clear();
		connectionListeners.clear();
		EMChat.getInstance().reset();
	}

	// ---- inside ----

	private Hashtable<String, EMConversation> store(String user) {
		Hashtable<String, EMConversation> store = stores.get(user);
		if (store == null) {
			store = new Hashtable<>();
			stores.put(user, store);
		}
		return store;
	}

	/** Stores a received message (commands are not stored) in the conversation with its sender. */
	private void arrive(EMMessage message) {
		message.direct = EMMessage.Direct.RECEIVE;
		message.setTo(currentUser);
		if (message.getType() != EMMessage.Type.CMD) {
			getConversation(message.getFrom()).addMessage(message);
		}
	}

	private void flushWaiting() {
		List<EMMessage> batch;
		synchronized (this) {
			batch = new ArrayList<>(waiting);
			waiting.clear();
		}
		if (!batch.isEmpty()) {
			receiveOffline(batch);
		}
	}

	/** Listeners are picked when the posted call runs, so those registered in a callback before it hear it. */
	private void fireConnected() {
		post(new Runnable() {
			@Override
			public void run() {
				for (EMConnectionListener listener : connectionListeners) {
					listener.onConnected();
				}
			}
		});
	}

	private void fireEvent(final EMNotifierEvent.Event kind, Object data) {
		final EMNotifierEvent event = new EMNotifierEvent(kind, data);
		post(new Runnable() {
			@Override
			public void run() {
				for (ListenerEntry entry : eventListeners) {
					if (entry.events.contains(kind)) {
						entry.listener.onEvent(event);
					}
				}
			}
		});
	}

	private void postError(final EMCallBack callback, final int code, final String text) {
		post(new Runnable() {
			@Override
			public void run() {
				if (callback != null) {
					callback.onError(code, text);
				}
			}
		});
	}

	private static void post(Runnable runnable) {
		new Handler(Looper.getMainLooper()).post(runnable);
	}
}
