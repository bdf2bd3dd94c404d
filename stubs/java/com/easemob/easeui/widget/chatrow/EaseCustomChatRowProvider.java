// Stand-in for the chat UI kit's EaseCustomChatRowProvider, written for this project from its callers.
package com.easemob.easeui.widget.chatrow;

/**
 * Rows a chat screen's host would draw itself; the app offers none (ChatActivity returns null),
 * so the stand-in chat draws only its own rows.
 */
public interface EaseCustomChatRowProvider {
}
