// Stand-in for the Tencent IM demo layer's ConversationView (not served by any registry): what ConversationPresenter tells the conversation list.
package com.tencent.qcloud.presentation.viewfeatures;

import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.ext.group.TIMGroupCacheInfo;

import java.util.List;

public interface ConversationView {
	void initView(List<TIMConversation> conversationList);

	/** A new message (null: just redraw). */
	void updateMessage(TIMMessage message);

	void updateFriendshipMessage();

	void removeConversation(String identify);

	void updateGroupInfo(TIMGroupCacheInfo info);

	void refresh();
}
