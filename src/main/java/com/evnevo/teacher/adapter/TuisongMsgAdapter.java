package com.evnevo.teacher.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evnevo.teacher.R;
import com.evnevo.teacher.fragment.InfoFragment2;
import com.evnevo.teacher.model.MenuInfo;

import java.util.List;

/**
 * Menu list with an unread-count badge per entry.
 */
public class TuisongMsgAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private List<MenuInfo> datalist;
    private Context context;

	public TuisongMsgAdapter(List<MenuInfo> datalist, Context context) {
		this.datalist = datalist;
		this.inflater = LayoutInflater.from(context);
        this.context=context;
	}

	@Override
	public int getCount() {
		return datalist.size();
	}

	@Override
	public Object getItem(int position) {
		return datalist.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions, so they are not stable across data changes.
		return position;
	}

	@Override
	public View getView(final int position, View v, ViewGroup parent) {
		ViewHolder holder = null;
		View tempView = v;
		if (tempView == null) {
			holder = new ViewHolder();
			tempView = inflater.inflate(R.layout.item_menutuisong, null);
			holder.menuitem = tempView.findViewById(R.id.menuitem);
			holder.iv_img = (ImageView) tempView
					.findViewById(R.id.iv_pic_menuitem);
			holder.tv_content = (TextView) tempView
					.findViewById(R.id.tv_content_tuisongmenu);
			holder.tv_count = (TextView) tempView
					.findViewById(R.id.tv_count_dian);
			holder.tv_title = (TextView) tempView
					.findViewById(R.id.tv_title_tuisongmenu);
			holder.iv_dian = (ImageView) tempView
					.findViewById(R.id.iv_dian_menu);
			holder.tv_time = (TextView) tempView
					.findViewById(R.id.tv_time_tuisongmenu);
			tempView.setTag(holder);
			// Only freshly inflated holders are registered in InfoFragment2.viewholderlist.
			// Recycled views are not added twice, so the list holds one entry per created row
			// view.
			InfoFragment2.viewholderlist.add(holder);
		} else {
			holder = (ViewHolder) tempView.getTag();
		}
        final MenuInfo menuinfo=datalist.get(position);
        holder.iv_img.setImageResource(menuinfo.getImageId());
        holder.tv_title.setText(menuinfo.getTitle());
        // The dot and count show only for a positive count. Both are hidden otherwise so a
        // recycled row drops another item's badge.
        if(menuinfo.getCount_msg()>0){
            holder.iv_dian.setVisibility(View.VISIBLE);
            holder.tv_count.setVisibility(View.VISIBLE);
            holder.tv_count.setText("" + menuinfo.getCount_msg());
        }
        else
        {
            holder.iv_dian.setVisibility(View.INVISIBLE);
            holder.tv_count.setVisibility(View.INVISIBLE);
        }
        //当程序到达最后一条记录时候，广播更新list——all内容
        if(position==datalist.size()-1)
        {
            // This fires on every bind of the last position, including rebinds while scrolling, so
            // receivers may get it many times.
            Intent intent=new Intent();
            intent.setAction("android.intent.action.updateall_RECEIVER");
            context.sendBroadcast(intent);
        }
		return tempView;
	}

	public class ViewHolder {
		public View menuitem;
		public ImageView iv_img;
		public TextView tv_title;
		public TextView tv_content;
		public TextView tv_time;
		public ImageView iv_dian;
		public TextView tv_count;
	}
}
