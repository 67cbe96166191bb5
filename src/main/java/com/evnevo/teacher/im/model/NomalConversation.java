package com.evnevo.teacher.im.model;

import android.content.Context;
import android.content.Intent;

import com.evnevo.teacher.Global;
import com.evnevo.teacher.im.FriendInfo;
import com.evnevo.teacher.im.ui.ChatActivity;
import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMMessage;

import java.util.List;

/**
 * A chat with a user (C2C) or a group. Its name and photo come from Global.getIMFriendsInfo(),
 * else the name is the peer's id; the unread count is the IM conversation's own.
 */
public class NomalConversation extends Conversation {
	private TIMConversation conversation;
	private Message lastMessage;

	public NomalConversation(TIMConversation conversation) {
		this.conversation = conversation;
		identify = conversation.getPeer();
		type = conversation.getType();
		List<TIMMessage> last = conversation.getMessages(1);
		if (!last.isEmpty()) {
			lastMessage = MessageFactory.getMessage(last.get(0));
		}
	}

	public void setLastMessage(Message message) {
		lastMessage = message;
	}

	public TIMConversationType getType() {
		return type;
	}

	@Override
	public String getName() {
		FriendInfo info = Global.getIMFriendsInfo().get(identify);
		return info != null && info.getNick() != null ? info.getNick() : identify;
	}

	@Override
	public String getAvatar() {
		FriendInfo info = Global.getIMFriendsInfo().get(identify);
		return info != null ? info.getAvatar() : null;
	}

	@Override
	public String getLastMessageSummary() {
		return lastMessage == null ? "" : lastMessage.getSummary();
	}

	@Override
	public long getLastMessageTime() {
		return lastMessage == null ? 0 : lastMessage.getTime();
	}

	@Override
	public long getUnreadNum() {
		return conversation.getUnreadMessageNum();
	}

	@Override
	public void navToDetail(Context context) {
		Intent intent = new Intent(context, ChatActivity.class);
		intent.putExtra("identify", identify);
		intent.putExtra("nick", getName());
		intent.putExtra("logo", getAvatar());
		intent.putExtra("type", type);
		context.startActivity(intent);
	}
}
