// Stand-in for the chat UI kit's EaseUser, written for this project from its callers.
package com.easemob.easeui.domain;

/**
 * A chat user as the kit shows them: chat user name, nickname, avatar URL and the app's own id
 * (eid).
 */
public class EaseUser {
	private final String username;
	private String nick;
	private String avatar;
	private String eid;

	public EaseUser(String username) {
		this.username = username;
	}

	public String getUsername() {
		return username;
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

	public String getEid() {
		return eid;
	}

	public void setEid(String eid) {
		this.eid = eid;
	}

	@Override
	public String toString() {
		return getNick();
	}
}
