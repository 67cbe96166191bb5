// Stand-in for the Tencent IM SDK's TIMMessage (not served by any registry): a text message; sender, time and conversation are set when it is stored.
package com.tencent.imsdk;

public class TIMMessage {
	private final String text;
	private String sender;
	private long time;
	private boolean self;
	private TIMConversation conversation;

	/**
	 * Holds only a text string, whereas the SDK's TIMMessage is built empty and given its content
	 * as elements through addElement.
	 */
	public TIMMessage(String text) {
		this.text = text;
	}

	public String getText() {
		return text;
	}

	/** Identifier of the user who sent it (null before it is sent). */
	public String getSender() {
		return sender;
	}

	/** When it was sent, in milliseconds since the epoch. */
	public long getTime() {
		return time;
	}

	/** True when the logged-in owner of its conversation sent it. */
	public boolean isSelf() {
		return self;
	}

	/** The conversation it is stored in (null before it is sent). */
	public TIMConversation getConversation() {
		return conversation;
	}

	void stored(TIMConversation conversation, String sender, long time, boolean self) {
		this.conversation = conversation;
		this.sender = sender;
		this.time = time;
		this.self = self;
	}
}
