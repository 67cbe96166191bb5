/*
 * Turns an article list into list rows: getView builds or reuses a row and its ViewHolder, copies
 * the article's texts and read mark into it, and hands the picture to showPhoto. One
 * DcnImageLoader serves all rows. Each photo view carries, as its tag, the URL it wants now. That
 * tag is the only link between a load started for one article and a row that may show another
 * article by the time the picture arrives.
 */
package com.evnevo.teacher.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.evnevo.teacher.Global;
import com.evnevo.teacher.R;
import com.evnevo.teacher.common.MyBaseAdapter;
import com.evnevo.teacher.model.JSEducationResult;
import com.evnevo.teacher.util.ComUtil;

import dcn.libs.HttpConnection.DcnImageLoader;


/**
 * Parenting articles (育儿大全) of EduActivity and StudentDailyActivity: title, type, issuer, date,
 * picture and the read mark (bMark 0 unread). setData must come before the list is shown; the
 * screens handle item taps themselves.
 */
public class EducationAdapter extends MyBaseAdapter<JSEducationResult.EducationList> {
	private DcnImageLoader dcnImageLoader;

	public EducationAdapter(Context context) {
		super(context);
		dcnImageLoader = new DcnImageLoader(context, ComUtil.IMAGE_PATH, 150, 150, 1);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			// Inflated without a parent; the holder is built once per row view and found again
			// through the view's tag when the row is reused.
			convertView = mInflater.inflate(R.layout.item_education, null);
			holder = new ViewHolder();
			holder.mark = (ImageView) convertView.findViewById(R.id.education_mark);
			holder.photo = (ImageView) convertView.findViewById(R.id.education_photo);
			holder.title = (TextView) convertView.findViewById(R.id.education_title);
			holder.type = (TextView) convertView.findViewById(R.id.education_type);
			holder.issuer = (TextView) convertView.findViewById(R.id.education_issuer);
			holder.date = (TextView) convertView.findViewById(R.id.education_date);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		JSEducationResult.EducationList data = mDataList.get(position);
		// Any bMark other than 0 gives the gray colour; the colour resource itself serves as the
		// mark image.
		holder.mark.setImageResource(data.getbMark() == 0 ? R.color.listitem_blue : R.color.listitem_gray);
		holder.title.setText(data.getcTitle());
		holder.type.setText(data.getcTypeDesc());
		holder.issuer.setText(data.getcIssuer());
		holder.date.setText(data.getdCreationDt());
		// Runs on every bind, reused rows included, so the photo view's visibility, tag and
		// picture are set again for the article now in the row.
		showPhoto(holder.photo, data);
		return convertView;
	}

	/**
	 * The picture's 150px copy; an article without one shows none.
	 */
	private void showPhoto(final ImageView imageView, JSEducationResult.EducationList data) {
		// Null and empty names both mean no picture. Clearing the tag makes a load still pending
		// for the row's previous article fail the URL check in the callback, so it cannot draw
		// into the hidden view.
		if (data.getcPhotoFileName() == null || data.getcPhotoFileName().equals("")) {
			imageView.setTag(null);
			imageView.setVisibility(View.GONE);
			return;
		}
		imageView.setVisibility(View.VISIBLE);
		// The 150 folder sits between the article's photo path and its file name: a cPhotoUrl of
		// "a/" and a name of "p.jpg" give mediaAddr + "a/150/p.jpg".
		String url = Global.mediaAddr + data.getcPhotoUrl() + "150/" + data.getcPhotoFileName();
		// The tag keeps the wanted URL, so a late picture for a recycled row is dropped.
		imageView.setTag(url);
		// The loading picture stays until a bitmap comes back, from this call or from the
		// callback.
		imageView.setImageResource(R.drawable.loading);
		Bitmap bitmap = dcnImageLoader.loadImage(url, new DcnImageLoader.OnImageCallback() {
			@Override
			public void refresh(Bitmap bitmap, String url) {
				if (url.equals(imageView.getTag())) {
					if (bitmap != null) {
						imageView.setImageBitmap(bitmap);
					} else {
						// A finished load with no bitmap shows the missing-image picture, but only
						// while the row still wants that URL.
						imageView.setImageResource(R.drawable.image_missing);
					}
				}
			}
		});
		// When loadImage returns a bitmap itself, it is shown here at once; when it returns null,
		// the row waits for the callback.
		if (bitmap != null) {
			imageView.setImageBitmap(bitmap);
		}
	}

	private static class ViewHolder {
		ImageView mark;
		ImageView photo;
		TextView title;
		TextView type;
		TextView issuer;
		TextView date;
	}
}
