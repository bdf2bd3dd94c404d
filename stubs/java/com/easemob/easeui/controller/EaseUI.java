// Stand-in for the chat UI kit's EaseUI controller, written for this project from its callers.
package com.easemob.easeui.controller;

import android.app.Activity;
import android.content.Context;

import com.easemob.chat.EMChat;
import com.easemob.easeui.domain.EaseUser;
import com.easemob.easeui.model.EaseNotifier;

import java.util.ArrayList;
import java.util.List;

/**
 * The kit's controller: starts the chat client in the application, holds the user profile
 * provider and the notifier, and keeps the stack of the app's screens now in front (pushed in
 * onResume, popped in onPause), so chat events can tell whether a screen is showing.
 */
public class EaseUI {
	private static EaseUI instance;

	private Context appContext;
	private EaseUserProfileProvider userProfileProvider;
	private EaseNotifier notifier;
	private final List<Activity> activityList = new ArrayList<>();

	/** Gives the kit a user's nickname and avatar by chat user name (null when unknown). */
	public interface EaseUserProfileProvider {
		EaseUser getUser(String username);
	}

	private EaseUI() {
	}

	public static synchronized EaseUI getInstance() {
		if (instance == null) {
			instance = new EaseUI();
		}
		return instance;
	}

	/**
	 * Starts the chat client and the notifier for this application. False if it already runs for
	 * the same application (nothing is done then).
	 */
	public synchronized boolean init(Context context) {
		Context application = context.getApplicationContext();
		if (application == null) {
			application = context;
		}
		if (application == appContext) {
			return false;
		}
		appContext = application;
		EMChat.getInstance().init(application);
		notifier = new EaseNotifier(application);
		activityList.clear();
		return true;
	}

	public Context getContext() {
		return appContext;
	}

	public void setUserProfileProvider(EaseUserProfileProvider provider) {
		this.userProfileProvider = provider;
	}

	public EaseUserProfileProvider getUserProfileProvider() {
		return userProfileProvider;
	}

	public EaseNotifier getNotifier() {
		return notifier;
	}

	/** A screen came to the front (it goes on top; a screen is on the stack once). */
	public synchronized void pushActivity(Activity activity) {
		activityList.remove(activity);
		activityList.add(0, activity);
		if (notifier != null) {
			notifier.reset();
		}
	}

	public synchronized void popActivity(Activity activity) {
		activityList.remove(activity);
	}

	/** Whether any of the app's screens is in front. */
	public synchronized boolean hasForegroundActivies() {
		return !activityList.isEmpty();
	}
}
