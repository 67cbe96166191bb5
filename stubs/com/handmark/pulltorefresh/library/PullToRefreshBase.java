// Stand-in for the Handmark pull-to-refresh library's PullToRefreshBase (not served by any registry): touch tracking and refresh state shared by the pull-to-refresh views.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

/**
 * Watches the touch stream: a drag that starts (or arrives) at the top edge of the content and
 * goes down past a threshold calls onPullDownToRefresh when the finger lifts; a drag up past the
 * threshold at the bottom edge calls onPullUpToRefresh. Both directions are always on. While a
 * refresh runs no new pull starts; onRefreshComplete ends it (and does nothing when none runs).
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	public static interface OnRefreshListener2<V extends View> {
		public void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

		public void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
	}

	private static final int PULL_NONE = 0;
	private static final int PULL_START = 1;
	private static final int PULL_END = 2;

	/** Distance in pixels a pull has to pass to start a refresh (60 dp). */
	private final float mThreshold;
	private OnRefreshListener2<T> mListener;
	private boolean mRefreshing;
	private int mPull = PULL_NONE;
	private float mStartY;
	private float mLastY;

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		// The threshold is a fixed 60 dp of finger travel. The Handmark library instead measures
		// the pull, damped by a friction factor, against the size of its loading header or footer.
		mThreshold = 60 * context.getResources().getDisplayMetrics().density;
	}

	public void setOnRefreshListener(OnRefreshListener2<T> listener) {
		mListener = listener;
	}

	public void onRefreshComplete() {
		mRefreshing = false;
		mPull = PULL_NONE;
		onReset();
	}

	/** True when the content shows its first row at the top edge. */
	protected abstract boolean isReadyForPullStart();

	/** True when the content shows its last row at the bottom edge. */
	protected abstract boolean isReadyForPullEnd();

	/** A pull is under way; pastThreshold tells whether letting go now refreshes. */
	protected abstract void onPull(boolean fromStart, boolean pastThreshold);

	/** A refresh has started and runs until onRefreshComplete. */
	protected abstract void onRefreshing(boolean fromStart);

	/** Back to rest: no pull and no refresh. */
	protected abstract void onReset();

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		super.dispatchTouchEvent(ev);
		float y = ev.getY();
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mPull = PULL_NONE;
			mLastY = y;
			break;
		case MotionEvent.ACTION_MOVE:
			if (mRefreshing) {
				break;
			}
			if (mPull == PULL_NONE) {
				// A pull from the bottom edge is taken here with no mode setting. In the Handmark
				// library the default mode only allows pulling from the start, and a pull up needs
				// Mode.BOTH or PULL_FROM_END.
				if (y > mLastY && isReadyForPullStart()) {
					mPull = PULL_START;
					mStartY = mLastY;
				} else if (y < mLastY && isReadyForPullEnd()) {
					mPull = PULL_END;
					mStartY = mLastY;
				}
			}
			mLastY = y;
			if (mPull != PULL_NONE) {
				float distance = mPull == PULL_START ? y - mStartY : mStartY - y;
				if (distance <= 0) {
					mPull = PULL_NONE;
					onReset();
				} else {
					onPull(mPull == PULL_START, distance >= mThreshold);
				}
			}
			break;
		case MotionEvent.ACTION_UP:
			if (!mRefreshing && mPull != PULL_NONE) {
				boolean fromStart = mPull == PULL_START;
				float distance = fromStart ? y - mStartY : mStartY - y;
				mPull = PULL_NONE;
				if (distance >= mThreshold) {
					mRefreshing = true;
					onRefreshing(fromStart);
					if (mListener != null) {
						if (fromStart) {
							mListener.onPullDownToRefresh(this);
						} else {
							mListener.onPullUpToRefresh(this);
						}
					}
				} else {
					onReset();
				}
			}
			break;
		case MotionEvent.ACTION_CANCEL:
			if (!mRefreshing && mPull != PULL_NONE) {
				mPull = PULL_NONE;
				onReset();
			}
			break;
		default:
			break;
		}
		// The whole gesture is kept here, even over an empty list, so a pull is always seen.
		return true;
	}
}
