// Stand-in for the chat UI kit's EaseConflictEvent, written for this project from its callers.
package com.easemob.easeui.model;

/**
 * Posted on EventBus when the chat account logged in elsewhere; the screen in front shows the
 * message in an alert.
 */
public class EaseConflictEvent {
	private final String message;

	public EaseConflictEvent(String message) {
		this.message = message;
	}

	public String getMessage() {
		return message;
	}
}
