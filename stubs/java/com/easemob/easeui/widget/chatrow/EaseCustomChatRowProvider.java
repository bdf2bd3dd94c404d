// Stand-in for the chat UI kit's EaseCustomChatRowProvider, written for this project from its callers.
package com.easemob.easeui.widget.chatrow;

import android.view.View;
import android.view.ViewGroup;

import com.easemob.chat.EMMessage;

/**
 * Lets the chat screen's host draw rows of its own; EaseChatFragment draws the default row when
 * there is no provider or it returns null.
 */
public interface EaseCustomChatRowProvider {
	View getCustomChatRow(EMMessage message, ViewGroup parent);
}
