// Stand-in for the Handmark pull-to-refresh library's PullToRefreshListView (not served by any registry): a ListView with a pull-down/pull-up refresh row.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

/**
 * Inflated from layouts. It holds one ListView whose first row (position 0) is the refresh
 * header, so item positions given to the click listener are the adapter's positions plus one.
 * A refresh footer sits after the last row. Both show text only while a pull or refresh runs.
 */
public class PullToRefreshListView extends PullToRefreshBase<ListView> {
	private final ListView mList;
	private final TextView mHeaderLabel;
	private final TextView mFooterLabel;

	/**
	 * Only this constructor exists here; the library's PullToRefreshListView also has constructors
	 * that take just a Context, or a Context and a Mode.
	 */
	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mList = new ListView(context);
		mList.setId(android.R.id.list);
		mHeaderLabel = newLabel(context);
		mFooterLabel = newLabel(context);
		mList.addHeaderView(wrap(context, mHeaderLabel), null, false);
		mList.addFooterView(wrap(context, mFooterLabel), null, false);
		addView(mList, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
	}

	private static TextView newLabel(Context context) {
		// Each refresh row is a single text line whose texts are fixed in code, unlike the
		// library's loading layouts, which also show an image and a progress indicator and take
		// their texts from string resources.
		TextView label = new TextView(context);
		int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
		label.setPadding(0, pad, 0, pad);
		label.setGravity(Gravity.CENTER);
		label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		label.setVisibility(View.GONE);
		return label;
	}

	// The label sits in a frame so the row shrinks to nothing while the label is gone.
	private static View wrap(Context context, TextView label) {
		FrameLayout frame = new FrameLayout(context);
		frame.addView(label, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		return frame;
	}

	public void setAdapter(ListAdapter adapter) {
		mList.setAdapter(adapter);
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		mList.setOnItemClickListener(listener);
	}

	@Override
	protected boolean isReadyForPullStart() {
		if (mList.getChildCount() == 0) {
			return true;
		}
		return mList.getFirstVisiblePosition() == 0
				&& mList.getChildAt(0).getTop() >= mList.getPaddingTop();
	}

	@Override
	protected boolean isReadyForPullEnd() {
		int children = mList.getChildCount();
		if (children == 0) {
			return true;
		}
		return mList.getLastVisiblePosition() == mList.getCount() - 1
				&& mList.getChildAt(children - 1).getBottom() <= mList.getHeight() - mList.getPaddingBottom();
	}

	@Override
	protected void onPull(boolean fromStart, boolean pastThreshold) {
		if (fromStart) {
			show(mHeaderLabel, pastThreshold ? "松开刷新" : "下拉刷新");
			mFooterLabel.setVisibility(View.GONE);
		} else {
			show(mFooterLabel, pastThreshold ? "松开加载更多" : "上拉加载更多");
			mHeaderLabel.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onRefreshing(boolean fromStart) {
		if (fromStart) {
			show(mHeaderLabel, "正在刷新...");
			mList.setSelection(0);
		} else {
			show(mFooterLabel, "正在加载...");
			mList.setSelection(mList.getCount() - 1);
		}
	}

	@Override
	protected void onReset() {
		mHeaderLabel.setVisibility(View.GONE);
		mFooterLabel.setVisibility(View.GONE);
	}

	private static void show(TextView label, String text) {
		label.setText(text);
		label.setVisibility(View.VISIBLE);
	}
}
