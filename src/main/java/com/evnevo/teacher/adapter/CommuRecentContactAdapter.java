package com.evnevo.teacher.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.evnevo.teacher.R;
import com.evnevo.teacher.common.MyBaseAdapter;
import com.evnevo.teacher.model.JSRecentContacts;
import com.evnevo.teacher.util.ComUtil;

import dcn.libs.HttpConnection.DcnImageLoader;


/**
 * Recent contacts of CommuFragment (RecentDAO's contacts table): photo, name and the last message.
 * A contact may be several users, stored comma-joined; the first photo is shown.
 */
public class CommuRecentContactAdapter extends MyBaseAdapter<JSRecentContacts> {
	private DcnImageLoader dcnImageLoader;

	public CommuRecentContactAdapter(Context context) {
		super(context);
		dcnImageLoader = new DcnImageLoader(context, ComUtil.USER_PHOTO_PATH, 150, 150, 1);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_commu_recent, null);
		}
		final ImageView photo = (ImageView) convertView.findViewById(R.id.recent_photo);
		TextView name = (TextView) convertView.findViewById(R.id.recent_name);
		TextView content = (TextView) convertView.findViewById(R.id.recent_content);

		JSRecentContacts contact = mDataList.get(position);
		String conName = contact.getConName() == null ? "" : contact.getConName();
		if (conName.endsWith(",")) {
			conName = conName.substring(0, conName.length() - 1);
		}
		name.setText(conName);
		content.setText(contact.getConContent());

		photo.setImageResource(R.drawable.d10_3);
		String url = contact.getConPhoto() == null ? "" : contact.getConPhoto().split(",")[0];
		// The tag keeps the wanted URL, so a late picture for a recycled row is dropped.
		photo.setTag(url);
		if (url.length() > 0) {
			Bitmap bitmap = dcnImageLoader.loadImage(url, new DcnImageLoader.OnImageCallback() {
				@Override
				public void refresh(Bitmap bitmap, String url) {
					if (bitmap != null && url.equals(photo.getTag())) {
						photo.setImageBitmap(bitmap);
					}
				}
			});
			if (bitmap != null) {
				photo.setImageBitmap(bitmap);
			}
		}
		return convertView;
	}
}
