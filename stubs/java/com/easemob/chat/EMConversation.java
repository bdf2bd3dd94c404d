// Stand-in for the chat SDK's EMConversation, written for this project from its callers.
package com.easemob.chat;

import java.util.ArrayList;
import java.util.List;

/**
 * The messages exchanged with one user, oldest first, with their unread count. An extension field
 * holds app data for the conversation.
 */
public class EMConversation {

	public enum EMConversationType {
		Chat, GroupChat, ChatRoom
	}

	private final String userName;
	private final EMConversationType type;
	private final List<EMMessage> messages = new ArrayList<>();
	private String extField;

	public EMConversation(String userName) {
		this(userName, EMConversationType.Chat);
	}

	public EMConversation(String userName, EMConversationType type) {
		this.userName = userName;
		this.type = type;
	}

	public String getUserName() {
		return userName;
	}

	public EMConversationType getType() {
		return type;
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

	public synchronized EMMessage getMessage(String msgId) {
		for (EMMessage message : messages) {
			if (message.getMsgId().equals(msgId)) {
				return message;
			}
		}
		return null;
	}

	public synchronized int getUnreadMsgCount() {
		int count = 0;
		for (EMMessage message : messages) {
			if (message.isUnread()) {
				count++;
			}
		}
		return count;
	}

	public synchronized void markAllMessagesAsRead() {
		for (EMMessage message : messages) {
			message.setUnread(false);
		}
	}

	/** Removes the message with this id; true if there was one. */
	public synchronized boolean removeMessage(String msgId) {
		for (int i = 0; i < messages.size(); i++) {
			if (messages.get(i).getMsgId().equals(msgId)) {
				messages.remove(i);
				return true;
			}
		}
		return false;
	}

	public synchronized void clear() {
		messages.clear();
	}

	public String getExtField() {
		return extField;
	}

	public void setExtField(String extField) {
		this.extField = extField;
	}

	/** Stores a message; one with the same id as a stored message takes its place. */
	synchronized void addMessage(EMMessage message) {
		for (int i = 0; i < messages.size(); i++) {
			if (messages.get(i).getMsgId().equals(message.getMsgId())) {
				messages.set(i, message);
				return;
			}
		}
		messages.add(message);
	}
}
