package com.evnevo.teacher.im.model;

import android.content.Context;
import android.widget.Toast;

import com.tencent.imsdk.ext.sns.TIMFriendFutureItem;

/**
 * The single row for friend requests: the newest request and how many there are. There is no
 * friend-request screen, so a tap shows the newest request.
 */
public class FriendshipConversation extends Conversation {
	private TIMFriendFutureItem lastMessage;
	private long unreadCount;

	public FriendshipConversation(TIMFriendFutureItem message) {
		lastMessage = message;
	}

	public void setLastMessage(TIMFriendFutureItem message) {
		lastMessage = message;
	}

	public void setUnreadCount(long unreadCount) {
		this.unreadCount = unreadCount;
	}

	@Override
	public String getName() {
		return "新朋友";
	}

	@Override
	public String getAvatar() {
		return null;
	}

	@Override
	public String getLastMessageSummary() {
		return lastMessage.getIdentifier() + " 请求添加好友：" + lastMessage.getAddWording();
	}

	@Override
	public long getLastMessageTime() {
		return lastMessage.getAddTime();
	}

	@Override
	public long getUnreadNum() {
		return unreadCount;
	}

	@Override
	public void navToDetail(Context context) {
		Toast.makeText(context, getLastMessageSummary(), Toast.LENGTH_LONG).show();
	}
}
