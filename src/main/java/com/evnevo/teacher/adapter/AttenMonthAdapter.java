/*
 * Binds one row per day of a monthly attendance summary to record_month_item. Each row shows the
 * day of the month, its weekday, and four head counts: total, absent, on leave and late. The
 * caller supplies the list through setData before notifying. getView turns each row's date string
 * into the two date labels with getDay and getWeek, both of which parse it as yyyy-MM-dd. Each
 * count is shown as the number followed by a unit suffix, so an iTotal of 30 appears as "30人".
 */
package com.evnevo.teacher.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evnevo.teacher.AttenMonthActivity;
import com.evnevo.teacher.R;
import com.evnevo.teacher.model.JSAttenMonthResult;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

public class AttenMonthAdapter extends BaseAdapter{

	/**
	 * Must be set by setData before the list is shown, since getCount calls size on it directly.
	 */
	List<JSAttenMonthResult.AttenMonthList> monthList;
	LayoutInflater mInflater;
	private AttenMonthActivity context;
	public AttenMonthAdapter(Context context) {
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return monthList.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}


	public void setData(List<JSAttenMonthResult.AttenMonthList> monthList) {
		this.monthList = monthList;
	}
	
	public void notifyDataSetChanged(){
		super.notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// Only a new row is inflated and its six views looked up; a recycled row reuses the holder
		// in its tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(
							R.layout.record_month_item,
							null);

			holder.imageViewMark = (ImageView) convertView
					.findViewById(R.id.imageView1);

			holder.textViewDate = (TextView) convertView
					.findViewById(R.id.textView1);

			holder.textViewDay = (TextView) convertView
					.findViewById(R.id.textView2);

			holder.textViewTotal = (TextView) convertView
					.findViewById(R.id.textView3);
			holder.textViewSkip = (TextView) convertView
					.findViewById(R.id.textView4);
			holder.textViewLeave = (TextView) convertView
					.findViewById(R.id.textView5);
			holder.textViewLate = (TextView) convertView
					.findViewById(R.id.textView6);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The date string is parsed twice, once by getDay and once by getWeek, each with its own
		// formatter and calendar.
		holder.textViewDate.setText(getDay(monthList.get(position).getcDate()));
		holder.textViewDay.setText(getWeek(monthList.get(position)
				.getcDate()));
		holder.textViewTotal.setText(String.valueOf(monthList.get(position)
				.getiTotal()+"人"));
		holder.textViewSkip.setText(String.valueOf(monthList.get(position)
				.getiSkip()+"人缺勤"));
		holder.textViewLeave.setText(String.valueOf(monthList.get(position)
				.getiLeave()+"人请假"));
		holder.textViewLate.setText(String.valueOf(monthList.get(position)
				.getiLate()+"人迟到"));
		return convertView;
	}

	private String getDay(String date) {
		// A new formatter is made on each call, so none is shared between calls. A parse failure
		// is caught and printed, and the calendar then keeps its starting value, the current
		// moment, so an unparsable date shows today's day rather than failing.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		Calendar calendar = Calendar.getInstance();
		try {
			calendar.setTime(sdf.parse(date));
		} catch (Exception e) {
			e.printStackTrace();
		}
		// A date whose day part is 08 gives a DAY_OF_MONTH of 8, so the label is "8日".
		int day = calendar.get(Calendar.DAY_OF_MONTH);
		return day + "日";
	}

	private String getWeek(String timesString) {
		String week = "";
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		Calendar calendar = Calendar.getInstance();
		try {
			calendar.setTime(sdf.parse(timesString));
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Calendar numbers weekdays from SUNDAY = 1 to SATURDAY = 7, and exactly one of these
		// checks matches. Since week starts empty, the result is that single label, and a failed
		// parse gives the current weekday.
		if (calendar.get(Calendar.DAY_OF_WEEK) == 1) {
			week = week + "周日";
		}
		if (calendar.get(Calendar.DAY_OF_WEEK) == 2) {
			week = week + "周一";
		}
		if (calendar.get(Calendar.DAY_OF_WEEK) == 3) {
			week = week + "周二";
		}
		if (calendar.get(Calendar.DAY_OF_WEEK) == 4) {
			week = week + "周三";
		}
		if (calendar.get(Calendar.DAY_OF_WEEK) == 5) {
			week = week + "周四";
		}
		if (calendar.get(Calendar.DAY_OF_WEEK) == 6) {
			week = week + "周五";
		}
		if (calendar.get(Calendar.DAY_OF_WEEK) == 7) {
			week = week + "周六";
		}
		return week;
	}

	/**
	 * Cached views of one month row; imageViewMark is found at inflation but never given content
	 * in getView.
	 */
	private class ViewHolder {
		private ImageView imageViewMark;

		private TextView textViewDate;
		private TextView textViewDay;
		private TextView textViewTotal;
		private TextView textViewSkip;
		private TextView textViewLeave;
		private TextView textViewLate;
	}
	
}
