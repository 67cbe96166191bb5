/*
 * Shows a grid of images passed in the "FileParams" extra. The text is split into rows, and each
 * row into a URL field and a name field. Rows with an empty name are dropped, and the rest go to
 * ShareImageAdapter.
 */
package com.evnevo.teacher;

import android.os.Bundle;
import android.widget.GridView;

import com.evnevo.teacher.adapter.ShareImageAdapter;
import com.evnevo.teacher.common.CommFunc;
import com.evnevo.teacher.common.MyBaseActivity;
import com.evnevo.teacher.model.CommImage;

import java.util.ArrayList;
import java.util.List;

public class ShareImageActivity extends MyBaseActivity {

	private GridView mGvImages;
	private ShareImageAdapter mDataAdapter;
	private List<CommImage> mDataList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initContentView(R.layout.activity_share_image);
		init();
		setData();
	}

	private void init() {
		mGvImages = (GridView) findViewById(R.id.gvImages);
	}

	private void setData() {
		mDataList = new ArrayList<CommImage>();
		// With no extra or an empty one, the grid is shown with an empty list.
		String pParams = getIntent().getStringExtra("FileParams");
		if (CommFunc.isNotEmptyString(pParams)) {
			String[] rowAry = pParams.split(CommFunc.getRowSplitter());
			for (int i = 0; i < rowAry.length; i++) {
				// The -1 limit keeps trailing empty fields, so a row ending in the field splitter
				// still has a second element; that element is empty, so the row is skipped.
				String[] fieldAry = rowAry[i].split(CommFunc.getFieldSplitter(), -1);
				if (CommFunc.isNotEmptyString(fieldAry[1])) {
					CommImage m = new CommImage();
					m.setFileUrl(fieldAry[0]);
					m.setFileName(fieldAry[1]);
					mDataList.add(m);
				}
			}
		}

		mDataAdapter = new ShareImageAdapter(this);
		mDataAdapter.setData(mDataList);
		mGvImages.setAdapter(mDataAdapter);
	}
}
