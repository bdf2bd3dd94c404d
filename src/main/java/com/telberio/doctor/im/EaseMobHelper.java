/*
 * Wraps the EaseMob chat SDK as a process-wide singleton. It sets up EaseUI with profile and
 * notification providers, logs the current user in and out, and routes SDK events to one UI
 * listener. A successful or existing login runs setupChat, which replaces the message and
 * connection listeners and registers the call receiver once. Logout removes those listeners and
 * marks the stored user offline. Command messages update stored members, the last measurement date
 * and notifications.
 */
package com.telberio.doctor.im;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.util.Log;

import com.easemob.EMCallBack;
import com.easemob.EMConnectionListener;
import com.easemob.EMEventListener;
import com.easemob.EMNotifierEvent;
import com.easemob.chat.CmdMessageBody;
import com.easemob.chat.EMChat;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.easeui.controller.EaseUI;
import com.easemob.easeui.controller.EaseUI.EaseUserProfileProvider;
import com.easemob.easeui.domain.EaseUser;
import com.easemob.easeui.model.EaseConflictEvent;
import com.easemob.easeui.model.EaseNotifier;
import com.easemob.easeui.model.EaseNotifier.EaseNotificationInfoProvider;
import com.easemob.easeui.model.PatientChangeEvent;
import com.easemob.easeui.utils.EaseCommonUtils;
import com.telberio.common.AppConfig;
import com.telberio.doctor.MainActivity;
import com.telberio.doctor.MyApplication;
import com.telberio.doctor.R;
import com.telberio.doctor.activities.ChatActivity;
import com.telberio.doctor.activities.SplashActivity;
import com.telberio.doctor.memberlist.MemberManager;
import com.telberio.doctor.receiver.CallReceiver;
import com.galdarel.zkyutils.BaseApplication;
import com.galdarel.zkyutils.utils.AppUtils;
import com.galdarel.zkyutils.utils.LogUtils;
import com.galdarel.zkyutils.utils.ResourceUtils;

import green.dao.jpdoctor.Member;

import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class EaseMobHelper {
	MyApplication application;
	private EMEventListener eventListener;
	private EMConnectionListener connectionListener;
	EaseMobCallback listener;

	public int connectionState;
	//单例模式
	private static EaseMobHelper instance = null;
	//构造函数
	private EaseMobHelper(MyApplication mApplication)
	{
		this.application = mApplication;
	}

	/**
	 * Creates the instance on the first call; later calls ignore their argument and return that
	 * first instance.
	 */
	public static EaseMobHelper getInstance(MyApplication mApplication)
	{
		if (instance == null)
			instance = new EaseMobHelper(mApplication);
		return instance;
	}

	public void setListener(EaseMobCallback listener)
	{
		this.listener = listener;
	}
	public void clearListener()
	{
		this.listener = null;
	}
	/**
	 * Forwards to the listener's onUnreadChanged, and does nothing when no listener is set.
	 */
	public void notifyStart()
	{
		if (listener != null)
			listener.onUnreadChanged();
	}
	/**
	 * Forwards to the listener's onMeasureRefreshed, and does nothing when no listener is set.
	 */
	public void notifyStop()
	{
		if (listener != null)
			listener.onMeasureRefreshed();
	}
	public void notifyRefresh()
	{
		if (listener != null)
			listener.onRefresh();
	}

	public void initEaseUI()
	{
		//初始化环信EashUI
		EaseUI easeUI = EaseUI.getInstance();

		// The profile and notification providers are attached only when init reports true.
		if (easeUI.init(application))
		{
			setupProviders(easeUI);
		}
	}

	/**
	 * Listeners are removed and the user is saved as offline only after the SDK reports success.
	 * Errors and progress are just passed on to the caller's callback, when one is given.
	 */
	public void logout(final EMCallBack back)
	{
		EMChatManager.getInstance().logout(new EMCallBack() {
			public void onSuccess() {
				unregisterListeners();
				application.getCurrentUser().setIsOnline(false);
				application.saveUser();
				if (back != null)
					back.onSuccess();
			}
			public void onError(int code, String message) {
				if (back != null)
					back.onError(code, message);
			}
			public void onProgress(int progress, String status) {
				if (back != null)
					back.onProgress(progress, status);
			}
		});
	}
	/**
	 * Clearing the fields means the next setupChat builds and registers fresh listeners.
	 */
	final void unregisterListeners()
	{
		EMChatManager.getInstance().unregisterEventListener(eventListener);
		EMChatManager.getInstance().removeConnectionListener(connectionListener);
		eventListener = null;
		connectionListener = null;
	}
	public void login(final EMCallBack back)
	{
		String account = application.getCurrentUser().getChat_profile().username;
		if (!TextUtils.isEmpty(account))
		{
			// When already logged in, the listeners are rebuilt, but the caller receives onError
			// with code 0 and a fixed message, not onSuccess.
			if (EMChat.getInstance().isLoggedIn())
			{
				setupChat();
				if (back != null)
					back.onError(0, "you have login!");
			}
			else
			{
				// The password is the last nine characters of the account; a 12-character account
				// gives substring(3, 12). An account shorter than nine characters throws
				// StringIndexOutOfBoundsException here.
				String password = account.substring(account.length() - 9, account.length());
				EMChatManager.getInstance().login(account, password, new EMCallBack() {//回调
					@Override
					public void onSuccess() {
						setupChat();

						// After a fresh login, stored conversations are loaded once the listeners
						// are in place.
						EMChatManager.getInstance().loadAllConversations();
						if (back != null)
							back.onSuccess();
					}
					public void onError(int code, String message) {
						if (back != null)
							back.onError(code, message);
					}

					@Override
					public void onProgress(int progress, String status) {
						if (back != null)
							back.onProgress(progress, status);
					}
				});
			}
		}
		else
		{
			if (back != null)
				back.onError(0, "account is null");
		}
	}
	private void setupProviders(EaseUI easeUI)
	{
		easeUI.setUserProfileProvider(new EaseUserProfileProvider() {

			@Override
			public EaseUser getUser(String username)
			{
				EaseUser user = null;
				// The logged-in user's own profile comes from the app's user record. Any other
				// chat name is looked up in the member table by hx_id, and null is returned when
				// nothing matches.
				if (username.equals(application.getCurrentUser().getChat_profile().username))
				{
					user = new EaseUser(username);
					user.setNick(application.getCurrentUser().getName());
					user.setAvatar(application.getCurrentUser().getAvatar_thumbnail());
					user.setEid(application.getCurrentUser().getId());
				}
				else
				{
					//查询hx_id == username的聊天患者member信息
					List<Member> members = application.getDaoSession().getMemberDao().queryRaw(" WHERE hx_id = ? ", username);
					if (members != null && members.size() > 0)
					{
						user = new EaseUser(username);
						user.setNick(members.get(0).getName());
						user.setAvatar(members.get(0).getAvatar());
						// Only the first matching member is used, and its numeric id is turned
						// into a string.
						user.setEid("" + members.get(0).getId());
					}
				}
				return user;
			}
		});

		//设置通知消息提供者
		easeUI.getNotifier().setNotificationInfoProvider(new EaseNotificationInfoProvider() {

			@Override
			public String getTitle(EMMessage message)
			{
				// One-to-one chats are titled with the sender's from_name and groups with to_name;
				// "[N/A]" is used when the attribute is missing.
				String title = message.getChatType() == EMMessage.ChatType.Chat
						? message.getStringAttribute("from_name", "[N/A]")
						: message.getStringAttribute("to_name", "[N/A]");
				return title;
			}

			@Override
			public int getSmallIcon(EMMessage message)
			{
				return R.drawable.heart_small;
			}

			@Override
			public String getDisplayedText(EMMessage message)
			{
				// 设置状态栏的消息提示，可以根据message的类型做相应提示
				String ticker = EaseCommonUtils.getMessageDigest(message, application);
				if (message.getType() == EMMessage.Type.TXT)
					ticker = ticker.replaceAll("\\[.{2,3}\\]", "[表情]");
				// In group messages, the text is prefixed with the sender's name, giving "name:
				// text".
				if (message.getChatType() != EMMessage.ChatType.Chat)
				{
					ticker = message.getStringAttribute("from_name", "[N/A]") + ": " + ticker;
				}
				return ticker;
			}

			@Override
			public String getLatestText(EMMessage message, int fromUsersNum, int messageNum)
			{
				// One-to-one chats report only the message count; groups report both the sender
				// count and the message count.
				return message.getChatType() == EMMessage.ChatType.Chat ?
						ResourceUtils.getString(application, R.string.receive_count, messageNum) :
						ResourceUtils.getString(application, R.string.receive_user_count, fromUsersNum, messageNum);
			}

			@Override
			public Intent getLaunchIntent(EMMessage message)
			{
				Intent intent;

				// When the app is not running, the tap starts from the splash screen. Otherwise it
				// opens ChatActivity directly, with peer extras only for one-to-one chats.
				if (!AppUtils.isAppRunning(application))
				{
					intent = new Intent(application, SplashActivity.class);
				}
				else
				{
					intent = new Intent(application, ChatActivity.class);
					intent.putExtra("extra_from_notification", true);
					if (message.getChatType() == EMMessage.ChatType.Chat)
					{
						// For messages this user sent, the other party is described by the to_*
						// attributes, and for received ones by the from_* attributes.
						boolean fromMe = message.direct == EMMessage.Direct.SEND;
						String userId = message.getStringAttribute(fromMe ? "to_id" : "from_id", "");
						String userName = message.getStringAttribute(fromMe ? "to_name" : "from_name", "");
						String avatar = message.getStringAttribute(fromMe ? "to_avatar" : "from_avatar", null);
						intent.putExtra("ease_userId", message.getUserName());	//环信用户名
						intent.putExtra("userId", userId);	//后端用户id
						intent.putExtra("userName", userName);
						intent.putExtra("userAvatar", avatar);
					}
				}
				return intent;
			}

			@Override
			public Bitmap getLargeIcon()
			{
				return BitmapFactory.decodeResource(application.getResources(), R.drawable.default_avatar);
			}
		});
	}

	final void setupChat()
	{
		// Removing the old listeners first keeps repeated logins from stacking duplicate handlers
		// on the SDK.
		unregisterListeners();

		registerMessageListener();
		registerConnectionListener();
		registerCallReceiver();

		// The SDK is marked initialised only after all listeners and the receiver are registered.
		EMChat.getInstance().setAppInited();
	}

	private CallReceiver callReceiver;

	private void registerCallReceiver()
	{
		//注册通话广播接收者 (once: setupChat runs on every chat login)
		if (callReceiver != null)
			return;
		IntentFilter callFilter = new IntentFilter(EMChatManager.getInstance().getIncomingCallBroadcastAction());
		callReceiver = new CallReceiver();
		application.registerReceiver(callReceiver, callFilter);
	}

	private void registerMessageListener()
	{
		// 注册消息事件监听
		eventListener = new EMEventListener()
		{
			public void onEvent(EMNotifierEvent event)
			{
				LogUtils.d("EaseMobHelper", "event:"+event.getEvent());
				EMMessage message = null;
				// For offline events the data is a list, so message stays null; the message cases
				// below assume it was set.
				if (event.getData() instanceof EMMessage)
				{
					message = (EMMessage) event.getData();
				}

				switch (event.getEvent())
				{
				case EventNewMessage://收到一条文本、图片、语音、视频等普通消息
				{
					// Resets the extra field on the sender's conversation whenever a new message
					// arrives.
					EMChatManager.getInstance().getConversation(message.getFrom()).setExtField(null);//消息可读恢复初始化
					// A system notification is raised only when no EaseUI activity is in the
					// foreground; otherwise the listener refreshes instead.
					if (!EaseUI.getInstance().hasForegroundActivies())
						EaseUI.getInstance().getNotifier().onNewMsg(message);
					else
						notifyRefresh();
					break;
				}
				case EventDeliveryAck:
				{ //收到消息送达回执
					message.setDelivered(true);
					break;
				}
				case EventNewCMDMessage:
				{ //收到cmd消息
					String action = ((CmdMessageBody)message.getBody()).action;
					//判断是否是提醒消息
					switch (action)
					{
						case "health_data_created":
						{
							// Records the current time as the latest measurement date before
							// telling the listener.
							AppConfig.getInstance(application).put("KEY_LATEST_MEASURE_DATE", new Date());
							if (listener != null)
							{
								//通知界面更新
								listener.onDataChanged();
							}
							break;
						}
						case "health_data_abnormal":
						{
							AppConfig.getInstance(application).put("KEY_LATEST_MEASURE_DATE", new Date());
							if (listener != null)
							{
								//通知界面更新
								listener.onDataChanged();
							}

							//提示新监测结果
							String msg = message.getStringAttribute("msg", "");
							// Unlike health_data_created, an abnormal result also raises a
							// notification with the message's msg attribute as the ticker.
							showNotification(msg, application.getString(R.string.notification_remind));
							break;
						}
						case "patient_bound":
						{
							//添加患者
							Member member = new Member();
							// A missing id attribute yields 0.
							member.setId(Long.valueOf(message.getIntAttribute("id", 0)));
							member.setName(message.getStringAttribute("name", ""));
							String avatar = message.getStringAttribute("avatar_thumbnail", "");
							// Relative avatar paths are prefixed with the server URL, so "/a.png"
							// becomes serverUrl + "/a.png"; values starting with http are kept.
							member.setAvatar(!avatar.startsWith("http") ? BaseApplication.serverUrl + avatar : avatar);
							member.setHxId(message.getStringAttribute("huanxin_username", ""));
							// The member goes through assignInitialLetter before it is stored.
							MemberManager.getInstance(application).assignInitialLetter(member);
							MemberManager.getInstance(application).addMember(member);
							break;
						}
						case "patient_unbound":
						{
							//移除解绑患者
							String id = String.valueOf(message.getIntAttribute("id", 0));
							MemberManager.getInstance(application).removeMember(id);
							EventBus.getDefault().post(new PatientChangeEvent(id));
							break;
						}
					}
					break;
				}
				case EventReadAck:
				{ //收到消息已读回执
					message.setAcked(true);
					break;
				}
				case EventOfflineMessage:
				{ //未读的离线消息
					// Offline delivery carries a list of messages in place of a single message.
					List<EMMessage> messages = (List<EMMessage>)event.getData();
					if (!EaseUI.getInstance().hasForegroundActivies())
					{
						Log.i("my", "MYApplication EventOfflineMessage B");
						EaseUI.getInstance().getNotifier().onNewMesg(messages);
					}
					else
						notifyRefresh();
					break;
				}
				// Registered below but deliberately left without any handling.
				case EventConversationListChanged:
					break;
				default:
					break;
				}
			}
		};
		// Only these six event types reach onEvent; any other event hits the default case and is
		// ignored.
		EMChatManager.getInstance().registerEventListener(eventListener,new EMNotifierEvent.Event[]{
				EMNotifierEvent.Event.EventNewCMDMessage,
				EMNotifierEvent.Event.EventNewMessage,
				EMNotifierEvent.Event.EventDeliveryAck,
				EMNotifierEvent.Event.EventOfflineMessage,
				EMNotifierEvent.Event.EventReadAck,
				EMNotifierEvent.Event.EventConversationListChanged});
	}

	private void registerConnectionListener()
	{
		// register connection listener
		connectionListener = new EMConnectionListener() {

			@Override
			public void onDisconnected(int error)
			{
				// Only these two error codes switch the app's network mode and post an
				// account_conflict event; any other disconnect is ignored.
				if (error == -1023 || error == -1014)
				{
					BaseApplication.instance.setNetworkMode(true);
					EventBus.getDefault().post(new EaseConflictEvent(application.getString(R.string.account_conflict)));
				}
			}

			@Override
			public void onConnected() {
			}
		};
		EMChatManager.getInstance().addConnectionListener(connectionListener);
	}

	final void showNotification(String tickerText, String contentTitle)
	{
		// Notification创建消息通知
		NotificationCompat.Builder builder = new NotificationCompat.Builder(application, EaseNotifier.CHANNEL_ID)
				.setSmallIcon(R.drawable.heart_small, 0)
				.setWhen(System.currentTimeMillis())
				.setAutoCancel(true);

		Intent intent;
		// An online user lands on MainActivity's data tab; otherwise the tap opens the package's
		// launch activity.
		if (MyApplication.app.getCurrentUser().isOnline())
		{
			intent = new Intent(application, MainActivity.class);
			intent.putExtra("EXTRA_TAB_TAG", "TAB_DATA");
		}
		else
			intent = application.getPackageManager().getLaunchIntentForPackage(application.getPackageName());

		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// Request code 100 is fixed and FLAG_UPDATE_CURRENT is set, so each new notification
		// updates the extras of any earlier pending intent with the same code.
		PendingIntent pendingIntent = PendingIntent.getActivity(application, 100, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		builder.setLargeIcon(BitmapFactory.decodeResource(application.getResources(), R.drawable.default_avatar));
		builder.setTicker(tickerText);
		builder.setContentTitle(contentTitle);
		builder.setContentText(contentTitle);
		builder.setContentIntent(pendingIntent);
		builder.setDefaults(Notification.DEFAULT_ALL);
		Notification notification = builder.build();

		// The built notification is handed to EaseUI's notifier rather than posted directly.
		EaseUI.getInstance().getNotifier().sendNewMeasureMessage(notification);
	}
}
