// Stand-in for the chat UI kit's EaseNotifier, written for this project from its callers.
package com.easemob.easeui.model;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.easemob.chat.EMMessage;

import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Status bar notifications for chat messages that arrive while no screen of the app is in front.
 * The texts, icons and the intent come from the app's EaseNotificationInfoProvider (set before
 * any message comes); the counts (messages and senders) run until a screen comes to the front
 * again (reset). The app's own notifications (new measurements) go out through
 * sendNewMeasureMessage.
 */
public class EaseNotifier {
	public static final int MESSAGE_NOTIFY_ID = 341;
	public static final int MEASURE_NOTIFY_ID = 365;
	public static final String CHANNEL_ID = "chat_messages";

	/** What a message notification shows and opens. */
	public interface EaseNotificationInfoProvider {
		/** The ticker text for the message. */
		String getDisplayedText(EMMessage message);

		/** The content text, given how many users sent how many messages since the last reset. */
		String getLatestText(EMMessage message, int fromUsersNum, int messageNum);

		String getTitle(EMMessage message);

		int getSmallIcon(EMMessage message);

		/** What a tap on the notification opens. */
		Intent getLaunchIntent(EMMessage message);

		Bitmap getLargeIcon();
	}

	private final Context context;
	private final NotificationManager manager;
	private EaseNotificationInfoProvider provider;
	private final Set<String> fromUsers = new HashSet<>();
	private int messageCount;

	public EaseNotifier(Context application) {
		this.context = application;
		this.manager = (NotificationManager) application.getSystemService(Context.NOTIFICATION_SERVICE);
		if (Build.VERSION.SDK_INT >= 26) {
			manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "Chat messages",
					NotificationManager.IMPORTANCE_DEFAULT));
		}
	}

	public void setNotificationInfoProvider(EaseNotificationInfoProvider provider) {
		this.provider = provider;
	}

	/** One new message. */
	public void onNewMsg(EMMessage message) {
		onNewMesg(Collections.singletonList(message));
	}

	/** A batch of new messages: one notification for the last of them. */
	public void onNewMesg(List<EMMessage> messages) {
		for (EMMessage message : messages) {
			messageCount++;
			fromUsers.add(message.getFrom());
		}
		EMMessage message = messages.get(messages.size() - 1);
		Intent launch = provider.getLaunchIntent(message);
		launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		Notification notification = new NotificationCompat.Builder(context, CHANNEL_ID)
				.setSmallIcon(provider.getSmallIcon(message))
				.setWhen(System.currentTimeMillis())
				.setAutoCancel(true)
				.setContentTitle(provider.getTitle(message))
				.setTicker(provider.getDisplayedText(message))
				.setContentText(provider.getLatestText(message, fromUsers.size(), messageCount))
				.setLargeIcon(provider.getLargeIcon())
				.setContentIntent(PendingIntent.getActivity(context, MESSAGE_NOTIFY_ID, launch,
						PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE))
				.build();
		// The kit's notifier also vibrates and plays a tone for new messages; this one only posts
		// the notification, silently.
		manager.notify(MESSAGE_NOTIFY_ID, notification);
	}

	/** Posts a notification the app built (new measurements). */
	public void sendNewMeasureMessage(Notification notification) {
		manager.notify(MEASURE_NOTIFY_ID, notification);
	}

	/** Starts counting afresh and takes the message notification away. */
	public void reset() {
		fromUsers.clear();
		messageCount = 0;
		manager.cancel(MESSAGE_NOTIFY_ID);
	}
}
