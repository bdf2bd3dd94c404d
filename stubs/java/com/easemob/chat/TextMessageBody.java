// Stand-in for the chat SDK's TextMessageBody, written for this project from its callers.
package com.easemob.chat;

/**
 * The text of a chat message.
 */
public class TextMessageBody extends MessageBody {
	private final String message;

	public TextMessageBody(String message) {
		this.message = message;
	}

	public String getMessage() {
		return message;
	}
}
