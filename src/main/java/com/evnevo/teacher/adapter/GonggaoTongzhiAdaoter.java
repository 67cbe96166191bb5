/*
 * Fills the notice list rows from mDataList and attaches each row's own click handler. The handler
 * checks that the client is online, puts the notice's fields into an Intent for InfoDetailActivity
 * and starts it. Before starting it, the handler changes the notice's mark in the list, so the row
 * turns gray as the detail screen opens. The rows and the click handler share the same list
 * objects; the read state they change lives only in those objects.
 */
package com.evnevo.teacher.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.evnevo.teacher.Global;
import com.evnevo.teacher.InfoDetailActivity;
import com.evnevo.teacher.R;
import com.evnevo.teacher.common.MyBaseAdapter;
import com.evnevo.teacher.model.JSInformationResult;

import java.util.List;

/**
 * The notice list of GonggaoTongzhiActivity (公告通知). The activity sets no item listener, so a
 * tap on a row opens InfoDetailActivity from here, with the extras it reads (id, name, mark,
 * issuer, date), and marks the row read.
 */
public class GonggaoTongzhiAdaoter extends MyBaseAdapter<JSInformationResult.InformationList> {

	public GonggaoTongzhiAdaoter(List<JSInformationResult.InformationList> datalist, Context context) {
		super(context);
		// The caller's list itself is kept, not copied, so later changes to it show after
		// notifyDataSetChanged.
		setData(datalist);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			// Inflated without a parent; the holder is reused through the view's tag.
			convertView = mInflater.inflate(R.layout.item_gonggaotongzhi, null);
			holder = new ViewHolder();
			holder.mark = (ImageView) convertView.findViewById(R.id.gonggao_mark);
			holder.title = (TextView) convertView.findViewById(R.id.gonggao_title);
			holder.type = (TextView) convertView.findViewById(R.id.gonggao_type);
			holder.className = (TextView) convertView.findViewById(R.id.gonggao_class);
			holder.issuer = (TextView) convertView.findViewById(R.id.gonggao_issuer);
			holder.date = (TextView) convertView.findViewById(R.id.gonggao_date);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final JSInformationResult.InformationList data = mDataList.get(position);
		// bMark 0 is unread.
		holder.mark.setImageResource(data.getbMark() == 0 ? R.color.listitem_blue : R.color.listitem_gray);
		holder.title.setText(data.getcTitle());
		holder.type.setText(data.getcTypeDesc());
		// Only class notices (type 3) name their class.
		holder.className.setText(data.getiType() == 3 ? data.getcClassName() : "");
		holder.issuer.setText(data.getcIssuer());
		holder.date.setText(data.getdCreationDt());

		// Set again on every bind, so a reused row always opens the notice it currently shows,
		// captured in data.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Offline, the tap only shows the tips: nothing opens and the mark stays as it
				// was.
				if (Global.status != Global.ClientStatus.csOnline) {
					Global.showOfflineTips(mContext);
					return;
				}
				Intent intent = new Intent(mContext, InfoDetailActivity.class);
				intent.putExtra("id", data.getiNoticeID());
				intent.putExtra("name", data.getcTitle());
				// The mark as it was: InfoDetailActivity marks the notice read when it is not 1.
				intent.putExtra("mark", data.getbMark());
				intent.putExtra("issuer", data.getcIssuer());
				intent.putExtra("date", data.getdCreationDt());
				// The mark changes after it was put into the Intent, so the extra keeps the old
				// value. The row repaints gray before the screen opens, and a notice already read
				// repaints nothing.
				if (data.getbMark() != 1) {
					data.setbMark(1);
					notifyDataSetChanged();
				}
				mContext.startActivity(intent);
			}
		});
		return convertView;
	}

	private static class ViewHolder {
		ImageView mark;
		TextView title;
		TextView type;
		TextView className;
		TextView issuer;
		TextView date;
	}
}
