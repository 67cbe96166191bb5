// Stand-in for the Tencent IM SDK's TIMManager (not served by any registry): an in-memory message service inside the process (login, conversations per user, text messages delivered to listeners on the main thread).
package com.tencent.imsdk;

import android.os.Handler;
import android.os.Looper;

import com.tencent.imsdk.ext.group.TIMGroupPendencyItem;
import com.tencent.imsdk.ext.sns.TIMFriendFutureItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Every user's conversations live in this one object for the life of the process. A message is
 * stored in its sender's conversation and in the receiver's: for C2C the receiver is the peer
 * user; for Group (and System) it is the logged-in user, who counts as a member of every group.
 * Each message stored for the logged-in user, sent or received, goes to the message listeners.
 * A message from another user enters through injectTextMessage, the same path sendMessage takes.
 * Callbacks and listeners run on the main looper.
 */
public class TIMManager {
	/**
	 * Nothing here goes over the network, and every user, conversation and message lives only in
	 * this process's memory until it ends, unlike the SDK, which sends through its servers and
	 * keeps messages in a local store.
	 */
	private static final TIMManager instance = new TIMManager();

	private String loginUser;
	private final Map<String, Map<String, TIMConversation>> conversations = new HashMap<String, Map<String, TIMConversation>>();
	private final List<TIMMessageListener> listeners = new CopyOnWriteArrayList<TIMMessageListener>();
	private final List<TIMFriendFutureItem> friendFutureItems = new ArrayList<TIMFriendFutureItem>();
	private final List<TIMGroupPendencyItem> groupPendencyItems = new ArrayList<TIMGroupPendencyItem>();

	public static TIMManager getInstance() {
		return instance;
	}

	/** Logs in as identifier (replacing any user logged in before); error 6011 for an empty one. */
	public void login(String identifier, final TIMCallBack cb) {
		// Login takes no user signature and checks only that the identifier is non-empty, whereas
		// the SDK's login also takes a signature that its servers verify.
		boolean ok;
		synchronized (this) {
			ok = identifier != null && identifier.length() > 0;
			if (ok) {
				loginUser = identifier;
			}
		}
		answer(cb, ok ? 0 : 6011, "identifier is empty");
	}

	/** Logs out; error 6014 when nobody is logged in. */
	public void logout(TIMCallBack cb) {
		boolean ok;
		synchronized (this) {
			ok = loginUser != null;
			loginUser = null;
		}
		answer(cb, ok ? 0 : 6014, "not logged in");
	}

	/** The logged-in user's conversation with peer, made when new; null when nobody is logged in. */
	public synchronized TIMConversation getConversation(TIMConversationType type, String peer) {
		return loginUser == null ? null : conversation(loginUser, type, peer);
	}

	/** The logged-in user's conversations that hold messages, latest message first. */
	public synchronized List<TIMConversation> getConversationList() {
		List<TIMConversation> list = new ArrayList<TIMConversation>();
		Map<String, TIMConversation> mine = loginUser == null ? null : conversations.get(loginUser);
		if (mine != null) {
			for (TIMConversation c : mine.values()) {
				if (!c.isEmpty()) {
					list.add(c);
				}
			}
		}
		Collections.sort(list, new Comparator<TIMConversation>() {
			@Override
			public int compare(TIMConversation a, TIMConversation b) {
				return Long.compare(b.lastTime(), a.lastTime());
			}
		});
		return list;
	}

	/** Deletes the logged-in user's conversation with peer and its messages; false if there was none. */
	public synchronized boolean deleteConversation(TIMConversationType type, String peer) {
		Map<String, TIMConversation> mine = loginUser == null ? null : conversations.get(loginUser);
		return mine != null && mine.remove(key(type, peer)) != null;
	}

	public void addMessageListener(TIMMessageListener listener) {
		listeners.add(listener);
	}

	public void removeMessageListener(TIMMessageListener listener) {
		listeners.remove(listener);
	}

	/**
	 * A text message from another user: sender sends text to peer (the receiving user for C2C, the
	 * group id for Group). Stored and delivered exactly as TIMConversation.sendMessage does.
	 */
	public TIMMessage injectTextMessage(String sender, TIMConversationType type, String peer, String text) {
		TIMMessage msg = new TIMMessage(text);
		store(sender, type, peer, msg);
		return msg;
	}

	/** Adds a friend request; FriendshipManagerPresenter reports the newest one. */
	public synchronized void addFriendFutureItem(TIMFriendFutureItem item) {
		friendFutureItems.add(item);
	}

	/** Friend requests, oldest first (empty unless some were added). */
	public synchronized List<TIMFriendFutureItem> getFriendFutureItems() {
		return new ArrayList<TIMFriendFutureItem>(friendFutureItems);
	}

	/** Adds a group-join request; GroupManagerPresenter reports the newest one. */
	public synchronized void addGroupPendencyItem(TIMGroupPendencyItem item) {
		groupPendencyItems.add(item);
	}

	/** Group-join requests, oldest first (empty unless some were added). */
	public synchronized List<TIMGroupPendencyItem> getGroupPendencyItems() {
		return new ArrayList<TIMGroupPendencyItem>(groupPendencyItems);
	}

	void send(TIMConversation conversation, TIMMessage msg, TIMCallBack cb) {
		String owner = conversation.getOwner();
		boolean ok;
		synchronized (this) {
			ok = owner.equals(loginUser);
		}
		if (ok) {
			store(owner, conversation.getType(), conversation.getPeer(), msg);
		}
		answer(cb, ok ? 0 : 6014, "not logged in as " + owner);
	}

	private void store(String sender, TIMConversationType type, String peer, TIMMessage msg) {
		final List<TIMMessage> delivered = new ArrayList<TIMMessage>();
		synchronized (this) {
			long now = System.currentTimeMillis();
			TIMConversation own = conversation(sender, type, peer);
			msg.stored(own, sender, now, true);
			own.add(msg);
			if (sender.equals(loginUser)) {
				delivered.add(msg);
			}
			// The logged-in user receives every group message here as if a member of every group,
			// unlike the SDK, which delivers only to the group's members.
			String receiver = type == TIMConversationType.C2C ? peer : loginUser;
			String receiverPeer = type == TIMConversationType.C2C ? sender : peer;
			if (receiver != null && !receiver.equals(sender)) {
				TIMMessage copy = new TIMMessage(msg.getText());
				TIMConversation theirs = conversation(receiver, type, receiverPeer);
				copy.stored(theirs, sender, now, false);
				theirs.add(copy);
				if (receiver.equals(loginUser)) {
					delivered.add(copy);
				}
			}
		}
		if (delivered.isEmpty()) {
			return;
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				for (TIMMessageListener listener : listeners) {
					listener.onNewMessages(delivered);
				}
			}
		});
	}

	/** Called with the lock held. */
	private TIMConversation conversation(String owner, TIMConversationType type, String peer) {
		Map<String, TIMConversation> mine = conversations.get(owner);
		if (mine == null) {
			mine = new LinkedHashMap<String, TIMConversation>();
			conversations.put(owner, mine);
		}
		TIMConversation c = mine.get(key(type, peer));
		if (c == null) {
			c = new TIMConversation(owner, type, peer);
			mine.put(key(type, peer), c);
		}
		return c;
	}

	private static String key(TIMConversationType type, String peer) {
		return type.name() + "/" + peer;
	}

	private static void answer(final TIMCallBack cb, final int code, final String desc) {
		if (cb == null) {
			return;
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (code == 0) {
					cb.onSuccess();
				} else {
					cb.onError(code, desc);
				}
			}
		});
	}
}
