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
import com.easemob.easeui.utils.EaseCommonUtils;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Status bar notifications for chat messages that arrive while no screen of the app is in front.
 * The texts, icons and the intent come from the app's EaseNotificationInfoProvider; the counts
 * (messages and senders) run until a screen comes to the front again (reset). The app's own
 * notifications (new measurements) go out through sendNewMeasureMessage.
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

	public EaseNotifier(Context context) {
		this.context = context.getApplicationContext() == null ? context : context.getApplicationContext();
		this.manager = (NotificationManager) this.context.getSystemService(Context.NOTIFICATION_SERVICE);
		if (Build.VERSION.SDK_INT >= 26 && manager != null) {
			manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "Chat messages",
					NotificationManager.IMPORTANCE_DEFAULT));
		}
	}

	public void setNotificationInfoProvider(EaseNotificationInfoProvider provider) {
		this.provider = provider;
	}

	/** One new message. */
	public synchronized void onNewMsg(EMMessage message) {
		if (message == null) {
			return;
		}
		count(message);
		notifyMessage(message);
	}

	/** A batch of new messages: one notification for the last of them. */
	public synchronized void onNewMesg(List<EMMessage> messages) {
		if (messages == null || messages.isEmpty()) {
			return;
		}
		for (EMMessage message : messages) {
			count(message);
		}
		notifyMessage(messages.get(messages.size() - 1));
	}

	/** Posts a notification the app built (new measurements). */
	public void sendNewMeasureMessage(Notification notification) {
		if (manager != null) {
			manager.notify(MEASURE_NOTIFY_ID, notification);
		}
	}

	/** Starts counting afresh and takes the message notification away. */
	public synchronized void reset() {
		fromUsers.clear();
		messageCount = 0;
		if (manager != null) {
			manager.cancel(MESSAGE_NOTIFY_ID);
		}
	}

	private void count(EMMessage message) {
		messageCount++;
		if (message.getFrom() != null) {
			fromUsers.add(message.getFrom());
		}
	}

	private void notifyMessage(EMMessage message) {
		if (manager == null) {
			return;
		}
		String title;
		String ticker;
		String text;
		int smallIcon;
		Bitmap largeIcon = null;
		Intent launch = null;
		CharSequence appName = context.getApplicationInfo().loadLabel(context.getPackageManager());
		if (provider != null) {
			title = provider.getTitle(message);
			ticker = provider.getDisplayedText(message);
			text = provider.getLatestText(message, fromUsers.size(), messageCount);
			smallIcon = provider.getSmallIcon(message);
			largeIcon = provider.getLargeIcon();
			launch = provider.getLaunchIntent(message);
		} else {
			title = appName.toString();
			ticker = EaseCommonUtils.getMessageDigest(message, context);
			text = fromUsers.size() + " contacts sent " + messageCount + " messages";
			smallIcon = 0;
		}
		if (smallIcon == 0) {
			smallIcon = context.getApplicationInfo().icon;
		}
		if (smallIcon == 0) {
			smallIcon = android.R.drawable.stat_notify_chat;
		}
		if (launch == null) {
			launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		}
		NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
				.setSmallIcon(smallIcon)
				.setWhen(System.currentTimeMillis())
				.setAutoCancel(true)
				.setContentTitle(title == null ? appName : title)
				.setTicker(ticker)
				.setContentText(text);
		if (largeIcon != null) {
			builder.setLargeIcon(largeIcon);
		}
		if (launch != null) {
			launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			builder.setContentIntent(PendingIntent.getActivity(context, MESSAGE_NOTIFY_ID, launch,
					PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
		}
		manager.notify(MESSAGE_NOTIFY_ID, builder.build());
	}
}
