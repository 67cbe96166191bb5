/*
 * Shows a horizontally flowing photo list with a circle page indicator, built from parallel name
 * and path lists plus a type id taken from intent extras. It can open at a requested position and
 * shows a short hint toast that tapping a picture enlarges it.
 */
package com.evnevo.teacher;

import android.content.res.Configuration;
import android.os.Bundle;
import android.widget.BaseAdapter;
import android.widget.Toast;

import com.evnevo.teacher.adapter.PhotoListAdapter;
import com.evnevo.teacher.common.MyBaseActivity;

import java.util.ArrayList;

import org.taptwo.android.widget.CircleFlowIndicator;
import org.taptwo.android.widget.ViewFlow;

/*
 * 照片列表页面
 */
public class PhotoListActivity extends MyBaseActivity {
	private ViewFlow viewFlow;

	@SuppressWarnings("deprecation")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		ArrayList<String> photoName = getIntent().getStringArrayListExtra(
				"name");// 种类
		ArrayList<String> pathlist = getIntent().getStringArrayListExtra(
				"path");
		// -1 marks a missing extra, both for the type and for the position.
		int typeID = getIntent().getIntExtra("type", -1);
		int position = getIntent().getIntExtra("position",
				-1);
		// The extras are read before super.onCreate, which is fine because getIntent is already
		// available at that point.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_photo_list);
		viewFlow = (ViewFlow) this.findViewById(R.id.viewflow);
		BaseAdapter adapter = new PhotoListAdapter(this, photoName, pathlist,
				typeID);
		// Without a start position, the flow opens at the first item.
		if (position == -1) {
			viewFlow.setAdapter(adapter, 0);
		} else {
			viewFlow.setAdapter(adapter, position);
		}

		CircleFlowIndicator indic = (CircleFlowIndicator) findViewById(R.id.viewflowindic);
		viewFlow.setFlowIndicator(indic);
		Toast.makeText(getApplicationContext(), "点击图片可放大查看",
				Toast.LENGTH_SHORT).show();
	}
	
	@Override
	public void onConfigurationChanged (Configuration newConfig){
		super.onConfigurationChanged(newConfig); 
		// The new configuration is passed on to the ViewFlow after the activity's own handling.
		viewFlow.onConfigurationChanged(newConfig);
	}
}
