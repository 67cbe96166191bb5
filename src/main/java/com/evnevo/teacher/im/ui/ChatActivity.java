package com.evnevo.teacher.im.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.evnevo.teacher.Global;
import com.evnevo.teacher.R;
import com.evnevo.teacher.im.FriendInfo;
import com.evnevo.teacher.im.model.Message;
import com.evnevo.teacher.im.model.MessageFactory;
import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMMessageListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Chat with one user or group. Extras: "identify" (the peer's id), "nick" (title), "logo" (photo
 * URL), "type" (TIMConversationType). Shows the conversation's messages, oldest first, and every
 * new one while open: the IM service hands both the received and the sent ones to the message
 * listener, so a sent message shows from there, not from the send callback. Open means read.
 */
public class ChatActivity extends Activity {
	private String identify;
	private TIMConversationType type;
	private TIMConversation conversation;
	private List<Message> messages = new ArrayList<Message>();
	private ChatAdapter adapter;
	private ListView lvMessages;
	private EditText etInput;

	private TIMMessageListener messageListener = new TIMMessageListener() {
		@Override
		public void onNewMessages(List<TIMMessage> msgs) {
			boolean added = false;
			for (TIMMessage msg : msgs) {
				TIMConversation c = msg.getConversation();
				if (c.getType() == type && c.getPeer().equals(identify)) {
					messages.add(MessageFactory.getMessage(msg));
					added = true;
				}
			}
			if (added) {
				// Shown while open, so read.
				conversation.setReadMessage();
				adapter.notifyDataSetChanged();
				lvMessages.setSelection(messages.size() - 1);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chat);

		identify = getIntent().getStringExtra("identify");
		String nick = getIntent().getStringExtra("nick");
		type = (TIMConversationType) getIntent().getSerializableExtra("type");
		if (type == TIMConversationType.C2C) {
			// Remembered, so the conversation list and the rows show the name and photo.
			Global.getIMFriendsInfo().put(identify, new FriendInfo(nick, getIntent().getStringExtra("logo")));
		}

		((TextView) findViewById(R.id.tv_chat_title)).setText(nick);
		findViewById(R.id.tv_chat_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		conversation = TIMManager.getInstance().getConversation(type, identify);
		for (TIMMessage msg : conversation.getMessages(Integer.MAX_VALUE)) {
			messages.add(MessageFactory.getMessage(msg));
		}
		conversation.setReadMessage();

		lvMessages = (ListView) findViewById(R.id.lv_chat);
		adapter = new ChatAdapter(this, messages);
		lvMessages.setAdapter(adapter);
		lvMessages.setSelection(messages.size() - 1);
		TIMManager.getInstance().addMessageListener(messageListener);

		etInput = (EditText) findViewById(R.id.et_chat_input);
		Button btnSend = (Button) findViewById(R.id.btn_chat_send);
		btnSend.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String text = etInput.getText().toString();
				if (text.trim().length() == 0) {
					Toast.makeText(ChatActivity.this, "请输入消息内容", Toast.LENGTH_SHORT).show();
					return;
				}
				conversation.sendMessage(new TIMMessage(text), new TIMCallBack() {
					@Override
					public void onError(int code, String desc) {
						Toast.makeText(ChatActivity.this, "发送失败：" + desc, Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onSuccess() {
						// The message itself arrives through messageListener.
						etInput.setText("");
					}
				});
			}
		});
	}

	@Override
	protected void onDestroy() {
		TIMManager.getInstance().removeMessageListener(messageListener);
		super.onDestroy();
	}

	/**
	 * One row a message (item_chat_message): sender and time over the text; the user's own
	 * messages on the right, the others' on the left.
	 */
	private static class ChatAdapter extends ArrayAdapter<Message> {
		private SimpleDateFormat timeFormat = new SimpleDateFormat("MM-dd HH:mm");

		ChatAdapter(Context context, List<Message> messages) {
			super(context, R.layout.item_chat_message, messages);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_chat_message, parent, false);
			}
			Message message = getItem(position);
			((LinearLayout) convertView).setGravity(message.isSelf() ? Gravity.RIGHT : Gravity.LEFT);
			((TextView) convertView.findViewById(R.id.tv_chat_sender)).setText(senderName(message) + "  "
					+ timeFormat.format(new Date(message.getTime())));
			((TextView) convertView.findViewById(R.id.tv_chat_text)).setText(message.getSummary());
			return convertView;
		}

		private static String senderName(Message message) {
			if (message.isSelf()) {
				return "我";
			}
			FriendInfo info = Global.getIMFriendsInfo().get(message.getSender());
			return info != null && info.getNick() != null ? info.getNick() : message.getSender();
		}
	}
}
