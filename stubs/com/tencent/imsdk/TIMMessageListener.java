// Stand-in for the Tencent IM SDK's TIMMessageListener (not served by any registry): told of every message stored for the logged-in user (sent or received), on the main thread.
package com.tencent.imsdk;

import java.util.List;

public interface TIMMessageListener {
	/**
	 * Returns nothing here, so every listener is always called, whereas the SDK's onNewMessages
	 * returns a boolean and true stops the listeners after it.
	 */
	void onNewMessages(List<TIMMessage> msgs);
}
