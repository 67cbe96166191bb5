// Stand-in for taptwo's CircleFlowIndicator (org.taptwo.android.widget, not served by any registry): a row of dots, one per ViewFlow page, the current one filled.
package org.taptwo.android.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Inflated from layouts and handed to ViewFlow.setFlowIndicator, which tells it the page count
 * and the current page. Dots are centred; the current one is filled, the others are rings.
 */
public class CircleFlowIndicator extends View {
	private final Paint mFill = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mRing = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final float mRadius;
	private int mCount;
	private int mCurrent;

	/**
	 * The styling attributes in attrs are never read: every dot is grey with a 4 dp radius, unlike
	 * the library's CircleFlowIndicator, which takes its active and inactive colours and its
	 * radius from layout attributes.
	 */
	public CircleFlowIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = context.getResources().getDisplayMetrics().density;
		mRadius = 4 * density;
		mFill.setStyle(Paint.Style.FILL);
		mFill.setColor(0xFF888888);
		mRing.setStyle(Paint.Style.STROKE);
		mRing.setStrokeWidth(density);
		mRing.setColor(0xFF888888);
	}

	/** Called by ViewFlow: count pages, the one at current shown. */
	void setPages(int count, int current) {
		boolean resized = count != mCount;
		mCount = count;
		mCurrent = current;
		if (resized) {
			requestLayout();
		}
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Each dot takes 2r and is followed by a gap of 2r; the ring's stroke adds to the edges.
		float dots = mCount == 0 ? 0 : mCount * 4 * mRadius - 2 * mRadius + 2 * mRing.getStrokeWidth();
		int width = (int) Math.ceil(dots) + getPaddingLeft() + getPaddingRight();
		int height = (int) Math.ceil(2 * mRadius + 2 * mRing.getStrokeWidth()) + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (mCount == 0) {
			return;
		}
		float span = mCount * 4 * mRadius - 2 * mRadius;
		int innerWidth = getWidth() - getPaddingLeft() - getPaddingRight();
		float left = getPaddingLeft() + (innerWidth - span) / 2;
		float cy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
		for (int i = 0; i < mCount; i++) {
			float cx = left + mRadius + i * 4 * mRadius;
			canvas.drawCircle(cx, cy, mRadius, i == mCurrent ? mFill : mRing);
		}
	}
}
