// Stand-in for the chat server and the other chat users, written for this project (no such class
// exists in the chat SDK). Tests and tries use it to play the far side; the app never does.
package com.easemob.chat;

import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * The far side of the in-process chat client (EMChatManager): other users send text and command
 * messages, the server hands over offline batches, receivers ack sent messages, the connection
 * drops (with an error code, e.g. -1023 for a login elsewhere) and comes back, a video call
 * rings. Listeners hear the results on the main looper (idle it in a Robolectric test).
 */
public final class EMFarSide {

	private EMFarSide() {
	}

	/** A text message from a user, not delivered yet (set attributes on it, then deliver it). */
	public static EMMessage textMessage(String from, String text) {
		EMMessage message = EMMessage.createReceiveMessage(EMMessage.Type.TXT);
		message.setFrom(from);
		message.addBody(new TextMessageBody(text));
		return message;
	}

	/** A command message from a user with its action, not delivered yet. */
	public static EMMessage cmdMessage(String from, String action) {
		EMMessage message = EMMessage.createReceiveMessage(EMMessage.Type.CMD);
		message.setFrom(from);
		message.addBody(new CmdMessageBody(action));
		return message;
	}

	/** Sets attributes (String, Integer, Boolean or other values kept as they are) on a message. */
	public static EMMessage withAttributes(EMMessage message, Map<String, ?> attributes) {
		if (attributes != null) {
			message.attributes.putAll(attributes);
		}
		return message;
	}

	/** User from sends text to the logged-in user: EventNewMessage. Returns the message. */
	public static EMMessage sendText(String from, String text) {
		EMMessage message = textMessage(from, text);
		deliver(message);
		return message;
	}

	/** User from sends text with attributes (from_id, from_name, ... as the app sets them). */
	public static EMMessage sendText(String from, String text, Map<String, ?> attributes) {
		EMMessage message = withAttributes(textMessage(from, text), attributes);
		deliver(message);
		return message;
	}

	/** A command with its attributes reaches the logged-in user: EventNewCMDMessage. */
	public static EMMessage sendCommand(String from, String action, Map<String, ?> attributes) {
		EMMessage message = withAttributes(cmdMessage(from, action), attributes);
		deliver(message);
		return message;
	}

	/** Delivers a message built here: EventNewMessage, or EventNewCMDMessage for a command. */
	public static void deliver(EMMessage message) {
		EMChatManager.getInstance().receive(message);
	}

	/** The server hands over messages that waited for the user: one EventOfflineMessage. */
	public static void deliverOffline(List<EMMessage> messages) {
		EMChatManager.getInstance().receiveOffline(new ArrayList<>(messages));
	}

	public static void deliverOffline(EMMessage... messages) {
		deliverOffline(Arrays.asList(messages));
	}

	/** The receiver's device got a sent message: EventDeliveryAck. False if no such message. */
	public static boolean deliveryAck(String msgId) {
		return EMChatManager.getInstance().ack(msgId, false);
	}

	/** The receiver read a sent message: EventReadAck. False if no such message. */
	public static boolean readAck(String msgId) {
		return EMChatManager.getInstance().ack(msgId, true);
	}

	/** The connection drops: onDisconnected(errorCode); messages wait until it comes back. */
	public static void dropConnection(int errorCode) {
		EMChatManager.getInstance().dropConnection(errorCode);
	}

	/** The connection comes back (while logged in): onConnected, then any waiting messages. */
	public static void restoreConnection() {
		EMChatManager.getInstance().restoreConnection();
	}

	/** The messages the client has sent successfully, oldest first. */
	public static List<EMMessage> sentMessages() {
		return EMChatManager.getInstance().sentMessages();
	}

	/** The last message the client sent, or null. */
	public static EMMessage lastSentMessage() {
		List<EMMessage> sent = sentMessages();
		return sent.isEmpty() ? null : sent.get(sent.size() - 1);
	}

	/** User from calls with a "video" (or "voice") call: the incoming-call broadcast. */
	public static void ringCall(String from, String type) {
		Context context = EMChat.getInstance().getAppContext();
		if (context == null) {
			throw new IllegalStateException("the chat client has no context yet (EaseUI.init)");
		}
		ringCall(context, from, type);
	}

	public static void ringCall(Context context, String from, String type) {
		Intent intent = new Intent(EMChatManager.getInstance().getIncomingCallBroadcastAction());
		intent.putExtra("from", from);
		intent.putExtra("type", type);
		context.sendBroadcast(intent);
	}

	public static void ringVideoCall(String from) {
		ringCall(from, "video");
	}

	/** Forgets the user, conversations, waiting and sent messages and all listeners. */
	public static void reset() {
		EMChatManager.getInstance().reset();
	}
}
