/*
 * Binds a list of parent records to rows that show a name, a mobile number, a card code and a
 * photo. setData stores the list that getCount and getView read, so it must be called before the
 * list view asks for rows. getView reuses rows through a ViewHolder kept in each row's tag. It
 * also tags the photo view with its URL, so the loader's later callback paints only a view that
 * still shows that URL.
 */
package com.evnevo.teacher.adapter;

import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evnevo.teacher.Global;
import com.evnevo.teacher.ParentsListActivity;
import com.evnevo.teacher.R;
import com.evnevo.teacher.model.ParentList;
import com.evnevo.teacher.util.ComUtil;

import dcn.libs.HttpConnection.DcnImageLoader;

import java.net.URLDecoder;
import java.util.List;

public class ParentListAdapter extends BaseAdapter {

	private List<ParentList> parentList;
	private LayoutInflater mInflater;
	
	DcnImageLoader dcnImageLoader;
	
	
	/**
	 * The inflater and the image loader both take this activity as their context.
	 */
	public ParentListAdapter(ParentsListActivity parentsListActivity){
		mInflater = LayoutInflater.from(parentsListActivity);
		dcnImageLoader = new DcnImageLoader(parentsListActivity, ComUtil.USER_PHOTO_PATH, 150, 150, 1);
		
	}
	
	@Override
	public int getCount() {
		return parentList.size();
	}

	@Override
	public Object getItem(int i) {
		return i;
	}

	@Override
	public long getItemId(int i) {
		return i;
	}
	
	/**
	 * The list is kept by reference, not copied. After changing or replacing it, call
	 * notifyDataSetChanged so the view binds its rows again.
	 */
	public void setData(List<ParentList> parentList){
		this.parentList = parentList;
	}
	
	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
	}
	
	@Override
	public View getView(final int position, View view, ViewGroup viewgroup) {
		ViewHolder viewHolder;
		// A null view means a new row, which is inflated and has its child views looked up once. A
		// recycled row brings its holder back from the tag.
		if (view == null) {
			viewHolder = new ViewHolder();
			view = mInflater.inflate(R.layout.parent_item, null);
			viewHolder.imageViewPhoto = (ImageView) view
					.findViewById(R.id.imageView1);
			viewHolder.textViewName = (TextView) view
					.findViewById(R.id.textView5);
			viewHolder.textViewPhone = (TextView) view
					.findViewById(R.id.textView6);
			viewHolder.textViewCard = (TextView) view
					.findViewById(R.id.textView7);
			view.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) view.getTag();
		}

		try {
			viewHolder.textViewName.setText(parentList.get(position).getcParentName());
			viewHolder.textViewPhone.setText(parentList.get(position).getcMobileNO());
			viewHolder.textViewCard.setText(parentList.get(position).getcCardCode());
			
			// The placeholder goes in first, so a recycled row never shows the previous parent's
			// photo while the new one loads.
			viewHolder.imageViewPhoto.setImageResource(R.drawable.d10_3);
			// The URL is mediaAddr, then the record's photo path, then the "72/" segment, then the
			// file name, all URL-decoded as UTF-8. The decode can throw, which is one reason for
			// the surrounding try.
			String urlStr = URLDecoder.decode(Global.mediaAddr + parentList.get(position).getcPhotoUrl() + "72/"
					+ parentList.get(position).getcPhotoFileName(), "UTF-8");
			viewHolder.imageViewPhoto.setTag(urlStr);
			final ImageView imageView1 = viewHolder.imageViewPhoto;
			// A null or empty file name keeps the placeholder and starts no load, though the tag
			// still holds the built URL.
			if (parentList.get(position).getcPhotoFileName() == null || parentList.get(position).getcPhotoFileName().equals("")) {
				imageView1.setImageResource(R.drawable.d10_3);
			} else {
				Bitmap bmp = dcnImageLoader.loadImage(urlStr,
						new DcnImageLoader.OnImageCallback() {
							@Override
							public void refresh(Bitmap bitmap, String imgurl) {
								// only apply if the view has not been recycled for another url
								if (imageView1.getTag() != null && imageView1.getTag().equals(imgurl)) {
									imageView1.setImageBitmap(bitmap);
								}
							}
						});
				// A non-null return is shown at once; otherwise the image can only arrive through
				// the callback.
				if (bmp != null) {
					imageView1.setImageBitmap(bmp);
				}		
			}
		} catch (Exception e) {
			// Any failure while binding is printed, and the row is returned with whatever was
			// already set on it.
			e.printStackTrace();
		}
			
		return view;
	}

	private class ViewHolder {
		TextView textViewName;
		TextView textViewPhone;
		ImageView imageViewPhoto;
		TextView textViewCard;
	}
	
	
}
