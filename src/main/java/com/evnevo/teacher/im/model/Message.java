package com.evnevo.teacher.im.model;

import com.tencent.imsdk.TIMMessage;

/**
 * A chat message as the app shows it (MessageFactory makes it from a TIMMessage): a text, who sent
 * it and when.
 */
public class Message {
	protected TIMMessage message;

	public Message(TIMMessage message) {
		this.message = message;
	}

	/** The text shown in the chat and as a conversation's last message. */
	public String getSummary() {
		return message.getText();
	}

	/** Identifier of the user who sent it. */
	public String getSender() {
		return message.getSender();
	}

	/** When it was sent, in milliseconds since the epoch. */
	public long getTime() {
		return message.getTime();
	}

	/** True when the logged-in user sent it. */
	public boolean isSelf() {
		return message.isSelf();
	}
}
