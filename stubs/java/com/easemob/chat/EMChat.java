// Stand-in for the chat SDK's EMChat, written for this project from its callers.
package com.easemob.chat;

/**
 * The chat client's entry: whether a user is logged in.
 */
public class EMChat {
	private static final EMChat instance = new EMChat();

	public static EMChat getInstance() {
		return instance;
	}

	public boolean isLoggedIn() {
		return EMChatManager.getInstance().getCurrentUser() != null;
	}

	/** The app is ready for chat events; this client delivers them to whoever listens anyway. */
	public void setAppInited() {
	}
}
