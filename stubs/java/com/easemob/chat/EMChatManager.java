// Stand-in for the chat SDK's EMChatManager, written for this project from its callers.
package com.easemob.chat;

import android.os.Handler;
import android.os.Looper;

import com.easemob.EMCallBack;
import com.easemob.EMConnectionListener;
import com.easemob.EMEventListener;
import com.easemob.EMNotifierEvent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * An in-process chat client. It keeps the logged-in user, that user's conversations with their
 * messages and unread counts, and the registered listeners. Callbacks, events and connection
 * changes reach their listeners on the main looper, after the call that caused them. The other
 * side of the chat (users sending messages, the connection) is played by EMFarSide.
 * Messages that arrive while logged out or disconnected wait and come as an offline batch on the
 * next login or reconnect.
 */
public class EMChatManager {
	private static final String INCOMING_CALL_ACTION = "com.easemob.chat.call.incoming";

	/** EMFarSide.reset drops it, so the next getInstance starts afresh. */
	static EMChatManager instance;

	private static final class ListenerEntry {
		final EMEventListener listener;
		final List<EMNotifierEvent.Event> events;

		ListenerEntry(EMEventListener listener, List<EMNotifierEvent.Event> events) {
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
	/** The last message this client sent, for the far side to read. */
	EMMessage lastSent;

	public static synchronized EMChatManager getInstance() {
		if (instance == null) {
			instance = new EMChatManager();
		}
		return instance;
	}

	// ---- login ----

	/** Logs in at once; the password is not checked. */
	public synchronized void login(String userName, String password, EMCallBack callback) {
		currentUser = userName;
		post(() -> callback.onSuccess());
		restoreConnection();
	}

	public synchronized void logout(EMCallBack callback) {
		currentUser = null;
		connected = false;
		post(() -> callback.onSuccess());
	}

	public synchronized String getCurrentUser() {
		return currentUser;
	}

	public synchronized boolean isConnected() {
		return connected;
	}

	// ---- conversations ----

	/** Conversations live in memory here: nothing to load. */
	public void loadAllConversations() {
	}

	/** The logged-in user's conversations by partner name (an empty table when logged out). */
	public synchronized Hashtable<String, EMConversation> getAllConversations() {
		if (currentUser == null) {
			return new Hashtable<>();
		}
		Hashtable<String, EMConversation> store = stores.get(currentUser);
		if (store == null) {
			store = new Hashtable<>();
			stores.put(currentUser, store);
		}
		return store;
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

	public synchronized void deleteConversation(String userName) {
		getAllConversations().remove(userName);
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

	/**
	 * Stores the message in the conversation with its receiver and sends it: status SUCCESS, or
	 * FAIL without a connection, so it can be sent again (the same message) later.
	 */
	public synchronized void sendMessage(EMMessage message) {
		message.from = currentUser;
		getConversation(message.to).addMessage(message);
		message.status = connected ? EMMessage.Status.SUCCESS : EMMessage.Status.FAIL;
		if (connected) {
			lastSent = message;
		}
	}

	// ---- listeners ----

	/** Hears only the kinds given. */
	public void registerEventListener(EMEventListener listener, EMNotifierEvent.Event[] events) {
		eventListeners.add(new ListenerEntry(listener, Arrays.asList(events)));
	}

	public void unregisterEventListener(EMEventListener listener) {
		for (ListenerEntry entry : eventListeners) {
			if (entry.listener == listener) {
				eventListeners.remove(entry);
			}
		}
	}

	public void addConnectionListener(EMConnectionListener listener) {
		connectionListeners.add(listener);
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
	synchronized void receive(EMMessage message) {
		if (!connected) {
			waiting.add(message);
			return;
		}
		arrive(message);
		fireEvent(message.getType() == EMMessage.Type.CMD
				? EMNotifierEvent.Event.EventNewCMDMessage : EMNotifierEvent.Event.EventNewMessage, message);
	}

	synchronized void dropConnection(int error) {
		connected = false;
		post(() -> {
			for (EMConnectionListener listener : connectionListeners) {
				listener.onDisconnected(error);
			}
		});
	}

	/**
	 * While logged in: onConnected, then the messages that waited, as one offline batch (commands
	 * among them come one by one).
	 */
	synchronized void restoreConnection() {
		if (currentUser == null) {
			return;
		}
		connected = true;
		// Listeners are picked when the posted call runs, so those registered in a callback before it hear it.
		post(() -> {
			for (EMConnectionListener listener : connectionListeners) {
				listener.onConnected();
			}
		});
		List<EMMessage> batch = new ArrayList<>();
		for (EMMessage message : waiting) {
			arrive(message);
			if (message.getType() != EMMessage.Type.CMD) {
				batch.add(message);
			}
		}
		if (!batch.isEmpty()) {
			fireEvent(EMNotifierEvent.Event.EventOfflineMessage, batch);
		}
		for (EMMessage message : waiting) {
			if (message.getType() == EMMessage.Type.CMD) {
				fireEvent(EMNotifierEvent.Event.EventNewCMDMessage, message);
			}
		}
		waiting.clear();
	}

	// ---- inside ----

	/** Stores a received message (commands are not stored) in the conversation with its sender. */
	private void arrive(EMMessage message) {
		if (message.getType() != EMMessage.Type.CMD) {
			getConversation(message.from).addMessage(message);
		}
	}

	private void fireEvent(EMNotifierEvent.Event kind, Object data) {
		EMNotifierEvent event = new EMNotifierEvent(kind, data);
		post(() -> {
			for (ListenerEntry entry : eventListeners) {
				if (entry.events.contains(kind)) {
					entry.listener.onEvent(event);
				}
			}
		});
	}

	private static void post(Runnable runnable) {
		new Handler(Looper.getMainLooper()).post(runnable);
	}
}
