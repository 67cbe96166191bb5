// Stand-in for the Tencent IM demo layer's GroupManagerPresenter (not served by any registry): reports the newest group-join request and how many there are.
package com.tencent.qcloud.presentation.presenter;

import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.ext.group.TIMGroupPendencyItem;
import com.tencent.qcloud.presentation.viewfeatures.GroupManageMessageView;

import java.util.List;

public class GroupManagerPresenter {
	private final GroupManageMessageView view;

	public GroupManagerPresenter(GroupManageMessageView view) {
		this.view = view;
	}

	/** view.onGetGroupManageLastMessage(newest request, number of requests); nothing when there are none. */
	public void getGroupManageLastMessage() {
		final List<TIMGroupPendencyItem> items = TIMManager.getInstance().getGroupPendencyItems();
		if (items.isEmpty()) {
			return;
		}
		MainThread.run(new Runnable() {
			@Override
			public void run() {
				view.onGetGroupManageLastMessage(items.get(items.size() - 1), items.size());
			}
		});
	}
}
