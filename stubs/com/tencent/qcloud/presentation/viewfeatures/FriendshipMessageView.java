// Stand-in for the Tencent IM demo layer's FriendshipMessageView (not served by any registry): what FriendshipManagerPresenter tells about friend requests.
package com.tencent.qcloud.presentation.viewfeatures;

import com.tencent.imsdk.ext.sns.TIMFriendFutureItem;

import java.util.List;

public interface FriendshipMessageView {
	void onGetFriendshipLastMessage(TIMFriendFutureItem message, long unreadCount);

	void onGetFriendshipMessage(List<TIMFriendFutureItem> messages);
}
