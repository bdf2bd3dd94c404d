// Stand-in for the chat UI kit's EaseUserUtils, written for this project from its callers.
package com.easemob.easeui.utils;

import com.easemob.easeui.controller.EaseUI;
import com.easemob.easeui.domain.EaseUser;

/**
 * Looks users up through the profile provider set on EaseUI.
 */
public class EaseUserUtils {

	/** The user with this chat user name, or null when the provider does not know them (or no name). */
	public static EaseUser getUserInfo(String username) {
		// With no profile provider the kit returns null; here it throws NullPointerException.
		return username == null ? null : EaseUI.getInstance().getUserProfileProvider().getUser(username);
	}

	/** The user's nickname, or the user name itself when unknown. */
	public static String getNick(String username) {
		EaseUser user = getUserInfo(username);
		return user == null ? username : user.getNick();
	}
}
