package com.evnevo.teacher.im.model;

import android.content.Context;
import android.widget.Toast;

import com.tencent.imsdk.ext.group.TIMGroupPendencyItem;

/**
 * The single row for requests to join a group: the newest request and how many there are. There
 * is no group-management screen, so a tap shows the newest request.
 */
public class GroupManageConversation extends Conversation {
	private TIMGroupPendencyItem lastMessage;
	private long unreadCount;

	public GroupManageConversation(TIMGroupPendencyItem message) {
		lastMessage = message;
	}

	public void setLastMessage(TIMGroupPendencyItem message) {
		lastMessage = message;
	}

	public void setUnreadCount(long unreadCount) {
		this.unreadCount = unreadCount;
	}

	@Override
	public String getName() {
		return "群管理";
	}

	@Override
	public String getAvatar() {
		return null;
	}

	@Override
	public String getLastMessageSummary() {
		return lastMessage.getFromUser() + " 申请加入群 " + lastMessage.getGroupId() + "：" + lastMessage.getRequestMsg();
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
