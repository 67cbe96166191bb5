// Stand-in for the Tencent IM SDK's group detail info (not served by any registry): the group id inside a TIMGroupCacheInfo.
package com.tencent.imsdk.ext.group;

public class TIMGroupDetailInfo {
	private final String groupId;

	public TIMGroupDetailInfo(String groupId) {
		this.groupId = groupId;
	}

	public String getGroupId() {
		return groupId;
	}
}
