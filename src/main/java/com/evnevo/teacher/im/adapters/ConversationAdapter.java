/*
 * Binds Conversation items to rows through a ViewHolder kept in each row's tag, and formats the
 * last message time and unread count. It loads each photo with a DcnImageLoader that all rows
 * share. As in the other lists, the avatar view's tag carries the URL the row wants now, so a
 * picture that arrives late goes only to a row that still shows the same conversation.
 */
package com.evnevo.teacher.im.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evnevo.teacher.R;
import com.evnevo.teacher.im.model.Conversation;
import com.evnevo.teacher.util.ComUtil;

import dcn.libs.HttpConnection.DcnImageLoader;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * Rows of the conversation list (layout item_conversation): photo, name, time and summary of the
 * last message, and the unread count (hidden when 0).
 */
public class ConversationAdapter extends ArrayAdapter<Conversation> {
	private int resourceId;
	private DcnImageLoader dcnImageLoader;
	/**
	 * Month, day, hours and minutes only, with no year.
	 */
	private SimpleDateFormat timeFormat = new SimpleDateFormat("MM-dd HH:mm");

	public ConversationAdapter(Context context, int resource, List<Conversation> objects) {
		super(context, resource, objects);
		resourceId = resource;
		dcnImageLoader = new DcnImageLoader(context, ComUtil.IMAGE_PATH, 72, 72, 80, 1);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			// Inflated against the parent without attaching, so the row's layout parameters come
			// from the layout file.
			convertView = LayoutInflater.from(getContext()).inflate(resourceId, parent, false);
			holder = new ViewHolder();
			holder.avatar = (ImageView) convertView.findViewById(R.id.avatar);
			holder.tvName = (TextView) convertView.findViewById(R.id.name);
			holder.lastMessage = (TextView) convertView.findViewById(R.id.last_message);
			holder.time = (TextView) convertView.findViewById(R.id.message_time);
			holder.unread = (TextView) convertView.findViewById(R.id.unread_num);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Conversation data = getItem(position);
		holder.tvName.setText(data.getName());
		holder.lastMessage.setText(data.getLastMessageSummary());
		long time = data.getLastMessageTime();
		// A time of 0 means there is no last message, so the field is left blank.
		holder.time.setText(time == 0 ? "" : timeFormat.format(new Date(time)));
		long unread = data.getUnreadNum();
		if (unread > 0) {
			holder.unread.setText(String.valueOf(unread));
			holder.unread.setVisibility(View.VISIBLE);
		} else {
			// INVISIBLE rather than GONE keeps the badge's space, so the rows keep the same layout
			// whether or not there are unread messages.
			holder.unread.setVisibility(View.INVISIBLE);
		}

		// The placeholder goes in first; the tag records the URL this row wants, so a late image
		// for a recycled row is dropped.
		final ImageView avatar = holder.avatar;
		String url = data.getAvatar();
		avatar.setImageResource(R.drawable.d10_3);
		// The tag is set even for a null or empty URL. Any pending load from the row's earlier
		// conversation then no longer matches, and the placeholder stays.
		avatar.setTag(url);
		if (url != null && url.length() > 0) {
			Bitmap bitmap = dcnImageLoader.loadImage(url, new DcnImageLoader.OnImageCallback() {
				@Override
				public void refresh(Bitmap bit, String imageUrl) {
					// A null bitmap is ignored, leaving the placeholder in place.
					if (bit != null && imageUrl.equals(avatar.getTag())) {
						avatar.setImageBitmap(bit);
					}
				}
			});
			// When loadImage returns a bitmap itself, it is shown at once; otherwise the row waits
			// for the callback.
			if (bitmap != null) {
				avatar.setImageBitmap(bitmap);
			}
		}
		return convertView;
	}

	private static class ViewHolder {
		ImageView avatar;
		TextView tvName;
		TextView lastMessage;
		TextView time;
		TextView unread;
	}
}
