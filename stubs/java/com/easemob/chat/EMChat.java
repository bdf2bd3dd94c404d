// Stand-in for the chat SDK's EMChat, written for this project from its callers.
package com.easemob.chat;

import android.content.Context;

/**
 * The chat client's entry: the application context it runs in (set by EaseUI.init), whether a
 * user is logged in, and whether the app said it is ready for chat events.
 */
public class EMChat {
	private static EMChat instance;

	private Context appContext;
	private boolean appInited;

	public static synchronized EMChat getInstance() {
		if (instance == null) {
			instance = new EMChat();
		}
		return instance;
	}

	public void init(Context context) {
		appContext = context.getApplicationContext();
	}

	public Context getAppContext() {
		return appContext;
	}

	public boolean isLoggedIn() {
		return EMChatManager.getInstance().getCurrentUser() != null;
	}

	/** The app has set up its listeners and is ready for chat events. */
	public void setAppInited() {
		appInited = true;
	}

	public boolean isAppInited() {
		return appInited;
	}

	void reset() {
		appInited = false;
	}
}
