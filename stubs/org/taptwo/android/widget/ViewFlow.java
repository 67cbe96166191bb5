// Stand-in for taptwo's ViewFlow (org.taptwo.android.widget, not served by any registry): a horizontal pager that shows one item of an Adapter at a time, built on the support library's ViewPager.
package org.taptwo.android.widget;

import android.content.Context;
import android.content.res.Configuration;
import android.database.DataSetObserver;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;

/**
 * Inflated from layouts. Each page is the adapter's getView for that position; swiping moves one
 * page left or right. A flow indicator set with setFlowIndicator follows the current page.
 */
public class ViewFlow extends ViewPager {
	private CircleFlowIndicator mIndicator;

	public ViewFlow(Context context, AttributeSet attrs) {
		super(context, attrs);
		addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				updateIndicator();
			}
		});
	}

	/** Shows the adapter's items, starting with the one at position. */
	public void setAdapter(final Adapter adapter, int position) {
		final PagerAdapter pages = new PagerAdapter() {
			@Override
			public int getCount() {
				return adapter.getCount();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				View page = adapter.getView(position, null, container);
				container.addView(page);
				return page;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}

			@Override
			public int getItemPosition(Object object) {
				// Pages are rebuilt from the adapter after each change of its data.
				return POSITION_NONE;
			}
		};
		adapter.registerDataSetObserver(new DataSetObserver() {
			@Override
			public void onChanged() {
				pages.notifyDataSetChanged();
				updateIndicator();
			}
		});
		setAdapter(pages);
		setCurrentItem(position, false);
		updateIndicator();
	}

	/**
	 * Only a CircleFlowIndicator is accepted here, and it hears of the current page only once a
	 * page is selected, so its filled dot jumps. The library instead takes any FlowIndicator and
	 * reports every scroll to it, which lets the active dot slide between positions.
	 */
	public void setFlowIndicator(CircleFlowIndicator indicator) {
		mIndicator = indicator;
		updateIndicator();
	}

	/** Lays the pages out again for the new screen size and keeps the current page in view. */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		setCurrentItem(getCurrentItem(), false);
		requestLayout();
	}

	private void updateIndicator() {
		if (mIndicator != null) {
			PagerAdapter pages = getAdapter();
			mIndicator.setPages(pages == null ? 0 : pages.getCount(), getCurrentItem());
		}
	}
}
