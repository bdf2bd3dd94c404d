// Stand-in for the chat UI kit's EaseUI controller, written for this project from its callers.
package com.easemob.easeui.controller;

import android.app.Activity;
import android.content.Context;

import com.easemob.easeui.domain.EaseUser;
import com.easemob.easeui.model.EaseNotifier;

import java.util.HashSet;
import java.util.Set;

/**
 * The kit's controller: holds the application, the user profile provider and the notifier, and
 * the app's screens now in front (pushed in onResume, popped in onPause), so chat events can tell
 * whether a screen is showing.
 */
public class EaseUI {
	private static final EaseUI instance = new EaseUI();

	private Context appContext;
	private EaseUserProfileProvider userProfileProvider;
	private EaseNotifier notifier;
	private final Set<Activity> activities = new HashSet<>();

	/** Gives the kit a user's nickname and avatar by chat user name (null when unknown). */
	public interface EaseUserProfileProvider {
		EaseUser getUser(String username);
	}

	public static EaseUI getInstance() {
		return instance;
	}

	/**
	 * Starts the notifier for this application. False if the kit already runs for the same
	 * application (nothing is done then).
	 */
	public synchronized boolean init(Context application) {
		if (application == appContext) {
			return false;
		}
		appContext = application;
		notifier = new EaseNotifier(application);
		activities.clear();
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

	/** A screen came to the front: message notifications go. */
	public synchronized void pushActivity(Activity activity) {
		activities.add(activity);
		notifier.reset();
	}

	public synchronized void popActivity(Activity activity) {
		activities.remove(activity);
	}

	/** Whether any of the app's screens is in front. */
	public synchronized boolean hasForegroundActivies() {
		return !activities.isEmpty();
	}
}
