// Stand-in for the chat SDK's EMNotifierEvent, written for this project from its callers.
package com.easemob;

/**
 * One chat event. getData() is an EMMessage, or a List of EMMessage for EventOfflineMessage. The
 * stand-in client sends no acks and no list changes; the app still names those kinds.
 */
public class EMNotifierEvent {

	public enum Event {
		EventNewMessage,
		EventOfflineMessage,
		EventNewCMDMessage,
		EventDeliveryAck,
		EventReadAck,
		EventConversationListChanged
	}

	private final Event event;
	private final Object data;

	public EMNotifierEvent(Event event, Object data) {
		this.event = event;
		this.data = data;
	}

	public Event getEvent() {
		return event;
	}

	public Object getData() {
		return data;
	}
}
