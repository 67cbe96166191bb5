package com.evnevo.teacher.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evnevo.teacher.R;
import com.evnevo.teacher.model.JSRecentContacts;
import com.evnevo.teacher.util.ComUtil;

import dcn.libs.HttpConnection.DcnImageLoader;

import java.util.List;

/**
 * Recent contacts of CommuFragment (RecentDAO's contacts table): photo, name and the last message.
 * A contact may be several users, stored comma-joined; the first photo is shown.
 */
public class CommuRecentContactAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private List<JSRecentContacts> recentContacts;
	private DcnImageLoader dcnImageLoader;

	public CommuRecentContactAdapter(Context context) {
		mInflater = LayoutInflater.from(context);
		dcnImageLoader = new DcnImageLoader(context, ComUtil.USER_PHOTO_PATH, 150, 150, 1);
	}

	public void setData(List<JSRecentContacts> recentContacts) {
		this.recentContacts = recentContacts;
	}

	@Override
	public int getCount() {
		return recentContacts == null ? 0 : recentContacts.size();
	}

	@Override
	public Object getItem(int position) {
		return recentContacts.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_commu_recent, null);
		}
		final ImageView photo = (ImageView) convertView.findViewById(R.id.recent_photo);
		TextView name = (TextView) convertView.findViewById(R.id.recent_name);
		TextView content = (TextView) convertView.findViewById(R.id.recent_content);

		JSRecentContacts contact = recentContacts.get(position);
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
