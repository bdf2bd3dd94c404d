// Stand-in for the chat UI kit's EaseCommonUtils, written for this project from its callers.
package com.easemob.easeui.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.easemob.chat.CmdMessageBody;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;

/**
 * Network check and the one-line digest of a message.
 */
public class EaseCommonUtils {

	/** Whether the device has a connected network. */
	public static boolean isNetWorkConnected(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (manager == null) {
			return false;
		}
		NetworkInfo info = manager.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/** The text of a text message; a bracketed word for other kinds. */
	public static String getMessageDigest(EMMessage message, Context context) {
		if (message == null) {
			return "";
		}
		switch (message.getType()) {
			case TXT:
				return message.getBody() instanceof TextMessageBody
						? ((TextMessageBody) message.getBody()).getMessage() : "";
			case IMAGE:
				return "[Picture]";
			case VOICE:
				return "[Voice]";
			case VIDEO:
				return "[Video]";
			case LOCATION:
				return "[Location]";
			case FILE:
				return "[File]";
			case CMD:
				return message.getBody() instanceof CmdMessageBody
						? "[" + ((CmdMessageBody) message.getBody()).action + "]" : "[Command]";
			default:
				return "";
		}
	}
}
