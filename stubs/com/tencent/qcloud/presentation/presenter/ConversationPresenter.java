// Stand-in for the Tencent IM demo layer's ConversationPresenter (not served by any registry): gives the logged-in user's conversations to a ConversationView and forwards each new message to it.
package com.tencent.qcloud.presentation.presenter;

import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMMessageListener;
import com.tencent.qcloud.presentation.viewfeatures.ConversationView;

import java.lang.ref.WeakReference;
import java.util.List;

public class ConversationPresenter {
	private final ConversationView view;

	public ConversationPresenter(ConversationView view) {
		this.view = view;
		TIMManager.getInstance().addMessageListener(new Forwarder(this));
	}

	/** view.initView with the logged-in user's conversations, latest first (at once when on the main thread). */
	public void getConversation() {
		final List<TIMConversation> list = TIMManager.getInstance().getConversationList();
		MainThread.run(new Runnable() {
			@Override
			public void run() {
				view.initView(list);
			}
		});
	}

	/** Deletes the conversation and its messages; true when it existed. */
	public boolean delConversation(TIMConversationType type, String peer) {
		return TIMManager.getInstance().deleteConversation(type, peer);
	}

	/**
	 * Holds the presenter weakly, so a view that is gone is not kept by the manager; the
	 * forwarder drops itself once its presenter has been collected.
	 */
	private static class Forwarder implements TIMMessageListener {
		private final WeakReference<ConversationPresenter> presenter;

		Forwarder(ConversationPresenter presenter) {
			this.presenter = new WeakReference<ConversationPresenter>(presenter);
		}

		@Override
		public void onNewMessages(List<TIMMessage> msgs) {
			ConversationPresenter p = presenter.get();
			if (p == null) {
				TIMManager.getInstance().removeMessageListener(this);
				return;
			}
			for (TIMMessage msg : msgs) {
				p.view.updateMessage(msg);
			}
		}
	}
}
