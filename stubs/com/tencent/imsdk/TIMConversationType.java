// Stand-in for the Tencent IM SDK's TIMConversationType (not served by any registry): the kinds of conversation.
package com.tencent.imsdk;

public enum TIMConversationType {
	/**
	 * The SDK's enum also has an Invalid value.
	 */
	C2C, Group, System
}
