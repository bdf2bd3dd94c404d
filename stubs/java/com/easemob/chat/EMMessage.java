// Stand-in for the chat SDK's EMMessage, written for this project from its callers.
package com.easemob.chat;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

/**
 * One chat message: its body, sender and receiver, time, direction, send status and the
 * attributes the app attaches. Parcelable, so it can travel in intents; a parcelled copy keeps
 * the msgId by which the client finds the stored original.
 */
public class EMMessage implements Parcelable {

	/** Only one-to-one chats here. */
	public enum ChatType {
		Chat
	}

	public enum Type {
		TXT, CMD
	}

	public enum Direct {
		SEND, RECEIVE
	}

	public enum Status {
		CREATE, SUCCESS, FAIL
	}

	private static final AtomicLong SEQUENCE = new AtomicLong();

	public Direct direct;
	public Status status = Status.CREATE;
	final Type type;
	String msgId;
	long msgTime;
	String from;
	String to;
	MessageBody body;
	boolean unread;
	final Map<String, Object> attributes = new LinkedHashMap<>();

	EMMessage(Type type, Direct direct) {
		this.type = type;
		this.direct = direct;
		this.msgTime = System.currentTimeMillis();
		this.msgId = msgTime + "-" + SEQUENCE.incrementAndGet();
	}

	/** A message this client is going to send; its receiver is set with setReceipt. */
	public static EMMessage createSendMessage(Type type) {
		return new EMMessage(type, Direct.SEND);
	}

	public void addBody(MessageBody body) {
		this.body = body;
	}

	public MessageBody getBody() {
		return body;
	}

	public Type getType() {
		return type;
	}

	public ChatType getChatType() {
		return ChatType.Chat;
	}

	/** Sets the receiver. */
	public void setReceipt(String to) {
		this.to = to;
	}

	public String getFrom() {
		return from;
	}

	/** The other side of the conversation: the receiver of a sent message, the sender of a received one. */
	public String getUserName() {
		return direct == Direct.SEND ? to : from;
	}

	public String getMsgId() {
		return msgId;
	}

	public long getMsgTime() {
		return msgTime;
	}

	public void setMsgTime(long msgTime) {
		this.msgTime = msgTime;
	}

	/** Receipts (EaseMobHelper marks them); nothing here reads them. */
	public void setDelivered(boolean delivered) {
	}

	public void setAcked(boolean acked) {
	}

	public void setAttribute(String key, String value) {
		attributes.put(key, value);
	}

	/** The attribute as text, or defaultValue when it is missing or null. */
	public String getStringAttribute(String key, String defaultValue) {
		Object value = attributes.get(key);
		return value == null ? defaultValue : value.toString();
	}

	/** The attribute as a number (numeric text is parsed), or defaultValue. */
	public int getIntAttribute(String key, int defaultValue) {
		Object value = attributes.get(key);
		if (value instanceof Number) {
			return ((Number) value).intValue();
		}
		try {
			return Integer.parseInt(String.valueOf(value).trim());
		} catch (NumberFormatException e) {
			return defaultValue;
		}
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeString(type.name());
		out.writeString(direct.name());
		out.writeString(status.name());
		out.writeString(msgId);
		out.writeLong(msgTime);
		out.writeString(from);
		out.writeString(to);
		out.writeInt(unread ? 1 : 0);
		out.writeString(type == Type.CMD ? ((CmdMessageBody) body).action : ((TextMessageBody) body).getMessage());
		out.writeMap(attributes);
	}

	public static final Creator<EMMessage> CREATOR = new Creator<EMMessage>() {
		@Override
		public EMMessage createFromParcel(Parcel in) {
			EMMessage message = new EMMessage(Type.valueOf(in.readString()), Direct.valueOf(in.readString()));
			message.status = Status.valueOf(in.readString());
			message.msgId = in.readString();
			message.msgTime = in.readLong();
			message.from = in.readString();
			message.to = in.readString();
			message.unread = in.readInt() == 1;
			String text = in.readString();
			message.body = message.type == Type.CMD ? new CmdMessageBody(text) : new TextMessageBody(text);
			in.readMap(message.attributes, EMMessage.class.getClassLoader());
			return message;
		}

		@Override
		public EMMessage[] newArray(int size) {
			return new EMMessage[size];
		}
	};
}
