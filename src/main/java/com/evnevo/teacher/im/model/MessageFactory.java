package com.evnevo.teacher.im.model;

import com.tencent.imsdk.TIMMessage;

/**
 * Makes the app's Message for a message of the IM service.
 */
public class MessageFactory {

	/** Every message of the IM service is a text message. */
	public static Message getMessage(TIMMessage message) {
		return new Message(message);
	}
}
