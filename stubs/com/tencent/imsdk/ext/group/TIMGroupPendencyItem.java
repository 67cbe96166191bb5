// Stand-in for the Tencent IM SDK's TIMGroupPendencyItem (not served by any registry): one request to join a group (see TIMManager.addGroupPendencyItem).
package com.tencent.imsdk.ext.group;

public class TIMGroupPendencyItem {
	private final String groupId;
	private final String fromUser;
	private final String requestMsg;
	private final long addTime = System.currentTimeMillis();

	public TIMGroupPendencyItem(String groupId, String fromUser, String requestMsg) {
		this.groupId = groupId;
		this.fromUser = fromUser;
		this.requestMsg = requestMsg;
	}

	public String getGroupId() {
		return groupId;
	}

	public String getFromUser() {
		return fromUser;
	}

	public String getRequestMsg() {
		return requestMsg;
	}

	/** When it was made, in milliseconds since the epoch. */
	public long getAddTime() {
		return addTime;
	}
}
