// Stand-in for the chat SDK's EMNotifierEvent, written for this project from its callers.
package com.easemob;

/**
 * One chat event. getData() is an EMMessage for single-message events and a List of EMMessage for
 * EventOfflineMessage; EventConversationListChanged carries the conversation's user name.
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

	@Override
	public String toString() {
		return event.name();
	}
}
