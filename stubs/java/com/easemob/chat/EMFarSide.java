// Stand-in for the chat server and the other chat users, written for this project (no such class
// exists in the chat SDK). Tests use it to play the far side; the app never does.
package com.easemob.chat;

import android.content.Intent;

import com.easemob.easeui.controller.EaseUI;

import java.util.Map;

/**
 * The far side of the in-process chat client (EMChatManager): other users send text and command
 * messages, the connection drops (with an error code, e.g. -1023 for a login elsewhere) and comes
 * back, a call rings. Listeners hear the results on the main looper (idle it in a Robolectric test).
 */
public final class EMFarSide {

	private EMFarSide() {
	}

	/** A text message from a user, not delivered yet (set attributes on it, then deliver it). */
	public static EMMessage textMessage(String from, String text) {
		return message(EMMessage.Type.TXT, from, new TextMessageBody(text));
	}

	/** Sets attributes (none when null) on a message. */
	public static EMMessage withAttributes(EMMessage message, Map<String, ?> attributes) {
		if (attributes != null) {
			message.attributes.putAll(attributes);
		}
		return message;
	}

	/** User from sends text to the logged-in user: EventNewMessage. */
	public static void sendText(String from, String text) {
		deliver(textMessage(from, text));
	}

	/** User from sends text with attributes (from_id, from_name, ... as the app sets them). */
	public static void sendText(String from, String text, Map<String, ?> attributes) {
		deliver(withAttributes(textMessage(from, text), attributes));
	}

	/** A command with its attributes reaches the logged-in user: EventNewCMDMessage. */
	public static void sendCommand(String from, String action, Map<String, ?> attributes) {
		deliver(withAttributes(message(EMMessage.Type.CMD, from, new CmdMessageBody(action)), attributes));
	}

	/** Delivers a message built here; while the client is offline it waits for the next connection. */
	public static void deliver(EMMessage message) {
		EMChatManager.getInstance().receive(message);
	}

	/** The connection drops: onDisconnected(errorCode); messages wait until it comes back. */
	public static void dropConnection(int errorCode) {
		EMChatManager.getInstance().dropConnection(errorCode);
	}

	/** The connection comes back (while logged in): onConnected, then any waiting messages. */
	public static void restoreConnection() {
		EMChatManager.getInstance().restoreConnection();
	}

	/** The last message the client sent successfully, or null. */
	public static EMMessage lastSentMessage() {
		return EMChatManager.getInstance().lastSent;
	}

	/** User from calls with a "video" (or "voice") call: the incoming-call broadcast. */
	public static void ringCall(String from, String type) {
		Intent intent = new Intent(EMChatManager.getInstance().getIncomingCallBroadcastAction());
		intent.putExtra("from", from);
		intent.putExtra("type", type);
		EaseUI.getInstance().getContext().sendBroadcast(intent);
	}

	public static void ringVideoCall(String from) {
		ringCall(from, "video");
	}

	/** Forgets the user, conversations, waiting and sent messages and all listeners. */
	public static void reset() {
		EMChatManager.instance = null;
	}

	private static EMMessage message(EMMessage.Type type, String from, MessageBody body) {
		EMMessage message = new EMMessage(type, EMMessage.Direct.RECEIVE);
		message.from = from;
		message.body = body;
		message.unread = true;
		return message;
	}
}
