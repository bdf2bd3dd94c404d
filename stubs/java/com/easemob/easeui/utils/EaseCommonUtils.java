// Stand-in for the chat UI kit's EaseCommonUtils, written for this project from its callers.
package com.easemob.easeui.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;

/**
 * Network check and the one-line digest of a message.
 */
public class EaseCommonUtils {

	/** Whether the device has a connected network. */
	public static boolean isNetWorkConnected(Context context) {
		NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/** The message's text (the messages shown are all texts: commands are not stored). */
	public static String getMessageDigest(EMMessage message, Context context) {
		// The kit digests pictures, voice and files too; here non-text bodies throw
		// ClassCastException.
		return ((TextMessageBody) message.getBody()).getMessage();
	}
}
