// Stand-in for the chat SDK's EMMessage, written for this project from its callers.
package com.easemob.chat;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

/**
 * One chat message: its body, sender and receiver, time, direction, delivery state and the
 * string/int/boolean attributes the app attaches. Parcelable, so it can travel in intents; a
 * parcelled copy keeps the msgId by which the client finds the stored original.
 */
public class EMMessage implements Parcelable {

	public enum ChatType {
		Chat, GroupChat, ChatRoom
	}

	public enum Type {
		TXT, IMAGE, VIDEO, LOCATION, VOICE, FILE, CMD
	}

	public enum Direct {
		SEND, RECEIVE
	}

	public enum Status {
		CREATE, INPROGRESS, SUCCESS, FAIL
	}

	private static final AtomicLong SEQUENCE = new AtomicLong();

	public Direct direct;
	public Status status = Status.CREATE;
	String msgId;
	long msgTime;
	String from;
	String to;
	ChatType chatType = ChatType.Chat;
	Type type;
	MessageBody body;
	boolean delivered;
	boolean acked;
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

	/** A message arriving at this client; it starts unread. */
	public static EMMessage createReceiveMessage(Type type) {
		EMMessage message = new EMMessage(type, Direct.RECEIVE);
		message.unread = true;
		message.status = Status.SUCCESS;
		return message;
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
		return chatType;
	}

	public void setChatType(ChatType chatType) {
		this.chatType = chatType;
	}

	/** Sets the receiver. */
	public void setReceipt(String to) {
		this.to = to;
	}

	public String getFrom() {
		return from;
	}

	public void setFrom(String from) {
		this.from = from;
	}

	public String getTo() {
		return to;
	}

	public void setTo(String to) {
		this.to = to;
	}

	/** The other side of the conversation: the receiver of a sent message, the sender of a received one. */
	public String getUserName() {
		return direct == Direct.SEND ? to : from;
	}

	public String getMsgId() {
		return msgId;
	}

	public void setMsgId(String msgId) {
		this.msgId = msgId;
	}

	public long getMsgTime() {
		return msgTime;
	}

	public void setMsgTime(long msgTime) {
		this.msgTime = msgTime;
	}

	public boolean isDelivered() {
		return delivered;
	}

	public void setDelivered(boolean delivered) {
		this.delivered = delivered;
	}

	public boolean isAcked() {
		return acked;
	}

	public void setAcked(boolean acked) {
		this.acked = acked;
	}

	public boolean isUnread() {
		return unread;
	}

	public void setUnread(boolean unread) {
		this.unread = unread;
	}

	public void setAttribute(String key, String value) {
		attributes.put(key, value);
	}

	public void setAttribute(String key, int value) {
		attributes.put(key, value);
	}

	public void setAttribute(String key, boolean value) {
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
		if (value instanceof String) {
			try {
				return Integer.parseInt(((String) value).trim());
			} catch (NumberFormatException e) {
				return defaultValue;
			}
		}
		return defaultValue;
	}

	public boolean getBooleanAttribute(String key, boolean defaultValue) {
		Object value = attributes.get(key);
		if (value instanceof Boolean) {
			return (Boolean) value;
		}
		if (value instanceof String) {
			return Boolean.parseBoolean((String) value);
		}
		return defaultValue;
	}

	/** All attributes, in the order they were set (a copy). */
	public Map<String, Object> getAttributes() {
		return new LinkedHashMap<>(attributes);
	}

	@Override
	public String toString() {
		return "msg{id:" + msgId + ", from:" + from + ", to:" + to + ", " + direct + ", " + body + "}";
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
		out.writeString(chatType.name());
		out.writeString(msgId);
		out.writeLong(msgTime);
		out.writeString(from);
		out.writeString(to);
		out.writeInt(delivered ? 1 : 0);
		out.writeInt(acked ? 1 : 0);
		out.writeInt(unread ? 1 : 0);
		if (body instanceof TextMessageBody) {
			out.writeInt(1);
			out.writeString(((TextMessageBody) body).getMessage());
		} else if (body instanceof CmdMessageBody) {
			out.writeInt(2);
			out.writeString(((CmdMessageBody) body).action);
		} else {
			out.writeInt(0);
		}
		out.writeMap(attributes);
	}

	public static final Creator<EMMessage> CREATOR = new Creator<EMMessage>() {
		@Override
		public EMMessage createFromParcel(Parcel in) {
			EMMessage message = new EMMessage(Type.valueOf(in.readString()), Direct.valueOf(in.readString()));
			message.status = Status.valueOf(in.readString());
			message.chatType = ChatType.valueOf(in.readString());
			message.msgId = in.readString();
			message.msgTime = in.readLong();
			message.from = in.readString();
			message.to = in.readString();
			message.delivered = in.readInt() == 1;
			message.acked = in.readInt() == 1;
			message.unread = in.readInt() == 1;
			int bodyKind = in.readInt();
			if (bodyKind == 1) {
				message.body = new TextMessageBody(in.readString());
			} else if (bodyKind == 2) {
				message.body = new CmdMessageBody(in.readString());
			}
			in.readMap(message.attributes, EMMessage.class.getClassLoader());
			return message;
		}

		@Override
		public EMMessage[] newArray(int size) {
			return new EMMessage[size];
		}
	};
}
