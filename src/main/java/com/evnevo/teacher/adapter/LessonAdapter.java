/*
 * Shows a fixed course list as rows of bold course names. The list is given once to the
 * constructor, and getItem returns the CourseList at a position.
 */
package com.evnevo.teacher.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evnevo.teacher.R;
import com.evnevo.teacher.model.JSCourseResult;

import java.util.List;

public class LessonAdapter extends BaseAdapter {
    private List<JSCourseResult.CourseList>  datalist;
    private LayoutInflater inflater;
    
    public LessonAdapter(List<JSCourseResult.CourseList> datalist, Context mContext) {
        this.datalist = datalist;
        inflater = LayoutInflater.from(mContext);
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
        return position;
    }
 
    @Override
    public View getView(int position, View view, ViewGroup parent) {
    	ViewHolder mViewHolder;
    	// The ViewHolder tag keeps the text view, so it is looked up only when a row is inflated.
    	if(view == null){
    		mViewHolder = new ViewHolder();
    		view = inflater.inflate(R.layout.item_lesson, null);
    		mViewHolder.tv_content = (TextView) view.findViewById(R.id.tv_lessoncontent);
    		view.setTag(mViewHolder);
    	}else {
    		mViewHolder = (ViewHolder) view.getTag();
		}
    	JSCourseResult.CourseList model = datalist.get(position);
    	
    	// Bold is set through the paint on every bind. Fake bold draws a heavier stroke without
    	// needing a bold typeface.
    	mViewHolder.tv_content.getPaint().setFakeBoldText(true);//加粗
    	mViewHolder.tv_content.setText(model.getcName());
    	return view;
    }
 
    class ViewHolder{
    	 private TextView tv_content;
    }
}
