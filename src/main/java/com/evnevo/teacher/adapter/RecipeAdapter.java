/*
 * Lists recipe entries. Each row shows the entry's type in a colour picked by position and its
 * content in bold. The list comes from the first constructor or from setData, and it must be set
 * before getCount is called. Two private helpers turn a "yyyy-MM-dd" string into a month-and-day
 * label or into a weekday drawable id.
 */
package com.evnevo.teacher.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evnevo.teacher.R;
import com.evnevo.teacher.model.JSRecipeResult;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

public class RecipeAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private List<JSRecipeResult.RecipeList> recipeDataList;
	/**
	 * Colours are picked by row position, in turn: a fifth row takes the first colour again.
	 */
	private int[] textColor = {Color.BLUE, Color.CYAN,Color.RED,Color.GREEN};
	
	public RecipeAdapter(Context context, List<JSRecipeResult.RecipeList> recipeDataList) {
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.recipeDataList = recipeDataList;
		
	}
	/**
	 * This constructor leaves recipeDataList null, so setData has to run before the list is shown.
	 */
	public RecipeAdapter(Context context ) {
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
	}
	@Override
	public int getCount() {
		return recipeDataList.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	public void setData(List<JSRecipeResult.RecipeList> recipeDataList){
		this.recipeDataList = recipeDataList;
	}
		
		
	public void notifyDataSetChanged(){
		super.notifyDataSetChanged();
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		ViewHolder viewHolder = null;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_recipe, null);
			viewHolder = new ViewHolder();
			viewHolder.tv_timing = (TextView) convertView
					.findViewById(R.id.tv_timeing_sp);
			viewHolder.tv_content = (TextView) convertView
					.findViewById(R.id.tv_content_sp);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		JSRecipeResult.RecipeList recipeData = recipeDataList.get(position);
		// Fake bold is applied to the TextView's paint, and it is set again on every bind.
		viewHolder.tv_content.getPaint().setFakeBoldText(true);
		// Row 0 is blue, 1 cyan, 2 red, 3 green, 4 blue again.
		viewHolder.tv_timing.setTextColor(textColor[position % textColor.length]);
		viewHolder.tv_timing.setText(recipeData.getcType());
		viewHolder.tv_content.setText(recipeData.getcContent());
		
		return  convertView;
	}

	class ViewHolder {
		private TextView tv_timing;
		private TextView tv_content;
	}
	
	/**
	 * Parses a "yyyy-MM-dd" string and returns the month and the day joined with 月 and 日.
	 * Calendar.MONTH counts from zero, hence the added one. If parsing fails, the exception is
	 * printed and the calendar keeps the current time, so the current month and day come back.
	 */
	private String getMonthDay(String times){
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		Calendar cal = Calendar.getInstance();
	    try {
	    	cal.setTime(sdf.parse(times));
	    } catch (Exception e) {
	    	e.printStackTrace();
	    	}
	    int month = cal.get(Calendar.MONTH) +1;
	    int day = cal.get(Calendar.DAY_OF_MONTH);
		return month + "月" + day + "日";
	}
	
    /**
     * Maps the weekday of a "yyyy-MM-dd" string to a drawable. Calendar numbers Sunday as 1, which
     * takes e12_7; Monday is 2 and takes e12_1, and so on up to Saturday, which is 7 and takes
     * e12_6. On a parse failure the current day is used. DAY_OF_WEEK is always 1 to 7, so one
     * branch always matches and 0 is never returned.
     */
    private  int getWeek(String times){
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		Calendar cal = Calendar.getInstance();
	    try {
	    	cal.setTime(sdf.parse(times)); 
	    } catch (Exception e) {
	    	e.printStackTrace();
	    }
	    int i = 0;
	    if (cal.get(Calendar.DAY_OF_WEEK) == 1) {
			 i = R.drawable.e12_7;
		}
		if (cal.get(Calendar.DAY_OF_WEEK) == 2) {
			 i = R.drawable.e12_1;
		}
		if (cal.get(Calendar.DAY_OF_WEEK) == 3) {
			 i = R.drawable.e12_2;
		}
		if (cal.get(Calendar.DAY_OF_WEEK) == 4) {
			 i = R.drawable.e12_3;
		}
		if (cal.get(Calendar.DAY_OF_WEEK) == 5) {
			 i = R.drawable.e12_4;
		}
		if (cal.get(Calendar.DAY_OF_WEEK) == 6) {
			 i = R.drawable.e12_5;
		}
		if (cal.get(Calendar.DAY_OF_WEEK) == 7) {
			 i = R.drawable.e12_6;
		}
	    
	    return i;
	}
}
