// Stand-in for the Tencent IM SDK's TIMConversation (not served by any registry): one user's conversation with a peer (C2C user or group id), holding its messages and unread count in memory.
package com.tencent.imsdk;

import java.util.ArrayList;
import java.util.List;

public class TIMConversation {
	private final String owner;
	private final TIMConversationType type;
	private final String peer;
	private final List<TIMMessage> messages = new ArrayList<TIMMessage>();
	private long unread;

	TIMConversation(String owner, TIMConversationType type, String peer) {
		this.owner = owner;
		this.type = type;
		this.peer = peer;
	}

	public TIMConversationType getType() {
		return type;
	}

	/** The other user (C2C) or the group id (Group). */
	public String getPeer() {
		return peer;
	}

	/**
	 * Sends a text message as this conversation's owner, who must be the logged-in user. It is
	 * stored here, delivered to the message listeners, and stored in the peer's own conversation
	 * too; then cb.onSuccess runs (on the main thread).
	 */
	public void sendMessage(TIMMessage msg, TIMCallBack cb) {
		// The result comes through a plain TIMCallBack here, whereas the SDK's sendMessage reports
		// through a TIMValueCallBack that hands back the sent message.
		TIMManager.getInstance().send(this, msg, cb);
	}

	/** The last count messages (fewer if there are fewer), oldest first. */
	public List<TIMMessage> getMessages(int count) {
		synchronized (TIMManager.getInstance()) {
			int from = Math.max(0, messages.size() - count);
			return new ArrayList<TIMMessage>(messages.subList(from, messages.size()));
		}
	}

	/** Messages received from others since the last setReadMessage. */
	public long getUnreadMessageNum() {
		synchronized (TIMManager.getInstance()) {
			return unread;
		}
	}

	/** Marks every message of the conversation read. */
	public void setReadMessage() {
		synchronized (TIMManager.getInstance()) {
			unread = 0;
		}
	}

	String getOwner() {
		return owner;
	}

	/** Called with the manager's lock held. */
	void add(TIMMessage msg) {
		messages.add(msg);
		if (!msg.isSelf()) {
			unread++;
		}
	}

	/** Time of the last message, 0 when there is none. Called with the manager's lock held. */
	long lastTime() {
		return messages.isEmpty() ? 0 : messages.get(messages.size() - 1).getTime();
	}

	boolean isEmpty() {
		return messages.isEmpty();
	}
}
