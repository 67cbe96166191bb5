/*
 * Holds a user's display name and photo URL, both set once in the constructor and never changed
 * afterwards.
 */
package com.evnevo.teacher.im;

/**
 * Name and photo of an IM user, kept in Global.getIMFriendsInfo() under his identifier (user id).
 * The home tab fills it from the address book and ChatActivity records the user it opens, so the
 * conversation list and the chat rows can show names instead of ids.
 */
public class FriendInfo {
	private String nick;
	private String avatar;

	public FriendInfo(String nick, String avatar) {
		this.nick = nick;
		this.avatar = avatar;
	}

	public String getNick() {
		return nick;
	}

	/** URL of the photo, or null. */
	public String getAvatar() {
		return avatar;
	}
}
