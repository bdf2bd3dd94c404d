// Stand-in for the chat UI kit's EaseUser, written for this project from its callers.
package com.easemob.easeui.domain;

/**
 * A chat user as the kit shows them: chat user name, nickname and avatar URL.
 */
public class EaseUser {
	private final String username;
	private String nick;
	private String avatar;

	public EaseUser(String username) {
		this.username = username;
	}

	/** The nickname, or the user name when none is set. */
	public String getNick() {
		return nick == null ? username : nick;
	}

	public void setNick(String nick) {
		this.nick = nick;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	/** The app's own id for the user; nothing here reads it. */
	public void setEid(String eid) {
	}
}
