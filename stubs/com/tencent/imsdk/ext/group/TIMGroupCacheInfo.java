// Stand-in for the Tencent IM SDK's TIMGroupCacheInfo (not served by any registry): a changed group, as handed to ConversationView.updateGroupInfo.
package com.tencent.imsdk.ext.group;

public class TIMGroupCacheInfo {
	private final TIMGroupDetailInfo groupInfo;

	public TIMGroupCacheInfo(TIMGroupDetailInfo groupInfo) {
		this.groupInfo = groupInfo;
	}

	public TIMGroupDetailInfo getGroupInfo() {
		return groupInfo;
	}
}
