// Stand-in for the chat SDK's EMConversation, written for this project from its callers.
package com.easemob.chat;

import java.util.ArrayList;
import java.util.List;

/**
 * The messages exchanged with one user, oldest first, with their unread count.
 */
public class EMConversation {

	/** Only one-to-one chats here. */
	public enum EMConversationType {
		Chat
	}

	private final String userName;
	private final List<EMMessage> messages = new ArrayList<>();

	EMConversation(String userName) {
		this.userName = userName;
	}

	public String getUserName() {
		return userName;
	}

	public EMConversationType getType() {
		return EMConversationType.Chat;
	}

	/** A snapshot of the messages, oldest first. */
	public synchronized List<EMMessage> getAllMessages() {
		return new ArrayList<>(messages);
	}

	public synchronized EMMessage getLastMessage() {
		return messages.isEmpty() ? null : messages.get(messages.size() - 1);
	}

	public synchronized int getMsgCount() {
		return messages.size();
	}

	public synchronized int getUnreadMsgCount() {
		int count = 0;
		for (EMMessage message : messages) {
			if (message.unread) {
				count++;
			}
		}
		return count;
	}

	public synchronized void markAllMessagesAsRead() {
		for (EMMessage message : messages) {
			message.unread = false;
		}
	}

	/** Removes the message with this id (so a parcelled copy finds its original). */
	public synchronized void removeMessage(String msgId) {
		for (int i = 0; i < messages.size(); i++) {
			if (messages.get(i).getMsgId().equals(msgId)) {
				messages.remove(i);
				return;
			}
		}
	}

	/** App data for the conversation; nothing here reads it. */
	public void setExtField(String extField) {
	}

	/** Stores a message once (a resent message keeps its place). */
	synchronized void addMessage(EMMessage message) {
		if (!messages.contains(message)) {
			messages.add(message);
		}
	}
}
