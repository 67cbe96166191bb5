package com.evnevo.teacher.im.model;

import com.tencent.imsdk.TIMMessage;

/**
 * A message that carries no chat content for the user (the conversation list ignores it). The IM
 * service's messages are all text, so MessageFactory makes none.
 */
public class CustomMessage extends Message {

	public CustomMessage(TIMMessage message) {
		super(message);
	}
}
