// Stand-in for the Tencent IM demo layer's FriendshipManagerPresenter (not served by any registry): reports the newest friend request and how many there are.
package com.tencent.qcloud.presentation.presenter;

import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.ext.sns.TIMFriendFutureItem;
import com.tencent.qcloud.presentation.viewfeatures.FriendshipMessageView;

import java.util.List;

public class FriendshipManagerPresenter {
	private final FriendshipMessageView view;

	public FriendshipManagerPresenter(FriendshipMessageView view) {
		this.view = view;
	}

	/** view.onGetFriendshipLastMessage(newest request, number of requests); nothing when there are none. */
	public void getFriendshipLastMessage() {
		final List<TIMFriendFutureItem> items = TIMManager.getInstance().getFriendFutureItems();
		if (items.isEmpty()) {
			return;
		}
		MainThread.run(new Runnable() {
			@Override
			public void run() {
				view.onGetFriendshipLastMessage(items.get(items.size() - 1), items.size());
			}
		});
	}
}
