package com.evnevo.teacher.im.model;

import android.content.Context;

import com.tencent.imsdk.TIMConversationType;

/**
 * One row of the conversation list. Sorted newest last message first; two conversations are equal
 * when identify and type are (the friend-request and group-management rows have neither).
 */
public abstract class Conversation implements Comparable<Conversation> {
	/** The peer user or group id; null for the friend-request and group-management rows. */
	protected String identify;
	protected TIMConversationType type;

	public String getIdentify() {
		return identify;
	}

	public abstract String getName();

	/** URL of the row's photo, or null for the placeholder. */
	public abstract String getAvatar();

	public abstract String getLastMessageSummary();

	/** Milliseconds since the epoch; 0 when there is no message. */
	public abstract long getLastMessageTime();

	public abstract long getUnreadNum();

	/** What a tap on the row opens. */
	public abstract void navToDetail(Context context);

	@Override
	public int compareTo(Conversation another) {
		return Long.compare(another.getLastMessageTime(), getLastMessageTime());
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (!(o instanceof Conversation)) {
			return false;
		}
		Conversation that = (Conversation) o;
		return (identify == null ? that.identify == null : identify.equals(that.identify)) && type == that.type;
	}

	@Override
	public int hashCode() {
		return 31 * (identify == null ? 0 : identify.hashCode()) + (type == null ? 0 : type.hashCode());
	}
}
