// Stand-in for the Tencent IM demo layer's GroupManageMessageView (not served by any registry): what GroupManagerPresenter tells about group-join requests.
package com.tencent.qcloud.presentation.viewfeatures;

import com.tencent.imsdk.ext.group.TIMGroupPendencyItem;

import java.util.List;

public interface GroupManageMessageView {
	void onGetGroupManageLastMessage(TIMGroupPendencyItem message, long unreadCount);

	void onGetGroupManageMessage(List<TIMGroupPendencyItem> messages);
}
