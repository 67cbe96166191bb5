// Stand-in for the Tencent IM SDK's TIMFriendFutureItem (not served by any registry): one friend request (see TIMManager.addFriendFutureItem).
package com.tencent.imsdk.ext.sns;

public class TIMFriendFutureItem {
	private final String identifier;
	private final String addWording;
	private final long addTime = System.currentTimeMillis();

	public TIMFriendFutureItem(String identifier, String addWording) {
		this.identifier = identifier;
		this.addWording = addWording;
	}

	/** The user who asks. */
	public String getIdentifier() {
		return identifier;
	}

	public String getAddWording() {
		return addWording;
	}

	/** When it was made, in milliseconds since the epoch. */
	public long getAddTime() {
		return addTime;
	}
}
