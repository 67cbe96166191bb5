// Stand-in for KProgressHUD (com.kaopiz.kprogresshud, not served by any registry): a modal dialog with a spinning indicator, an optional label and a dimmed background.
package com.kaopiz.kprogresshud;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Built with create(context) and the chained setters, then show(). The dialog is cancellable
 * with the back key unless setCancellable(false); the dim behind it is 0 until setDimAmount.
 */
public class KProgressHUD {

	public enum Style {
		/**
		 * Only the spinner exists here; the library's Style also has PIE_DETERMINATE,
		 * ANNULAR_DETERMINATE and BAR_DETERMINATE, which show determinate progress.
		 */
		SPIN_INDETERMINATE
	}

	private final Dialog mDialog;
	private final SpinView mSpin;
	private final TextView mLabel;

	/**
	 * The box colour, corner radius and spinner size are fixed here, while the library lets
	 * setWindowColor, setCornerRadius and setSize change them.
	 */
	private KProgressHUD(Context context) {
		float density = context.getResources().getDisplayMetrics().density;
		mDialog = new Dialog(context);
		mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

		LinearLayout box = new LinearLayout(context);
		box.setOrientation(LinearLayout.VERTICAL);
		box.setGravity(Gravity.CENTER);
		int pad = (int) (20 * density);
		box.setPadding(pad, pad, pad, pad);
		box.setMinimumWidth((int) (100 * density));
		GradientDrawable background = new GradientDrawable();
		background.setColor(0xCC000000);
		background.setCornerRadius(10 * density);
		box.setBackground(background);

		mSpin = new SpinView(context);
		int size = (int) (40 * density);
		box.addView(mSpin, new LinearLayout.LayoutParams(size, size));

		mLabel = new TextView(context);
		mLabel.setTextColor(Color.WHITE);
		mLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		mLabel.setGravity(Gravity.CENTER);
		mLabel.setVisibility(View.GONE);
		LinearLayout.LayoutParams labelParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		labelParams.topMargin = (int) (8 * density);
		box.addView(mLabel, labelParams);

		mDialog.setContentView(box);
		Window window = mDialog.getWindow();
		window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		window.setDimAmount(0f);
		window.setGravity(Gravity.CENTER);
		mDialog.setCanceledOnTouchOutside(false);
	}

	public static KProgressHUD create(Context context) {
		return new KProgressHUD(context);
	}

	/** The spinner is the one style there is. */
	public KProgressHUD setStyle(Style style) {
		return this;
	}

	public KProgressHUD setLabel(String label) {
		mLabel.setText(label);
		mLabel.setVisibility(label != null ? View.VISIBLE : View.GONE);
		return this;
	}

	public KProgressHUD setCancellable(boolean cancellable) {
		mDialog.setCancelable(cancellable);
		return this;
	}

	/** 1 turns the spinner one step every 83 ms; 2 twice as fast, and so on. */
	public KProgressHUD setAnimationSpeed(int scale) {
		mSpin.mSpeed = Math.max(1, scale);
		return this;
	}

	/** 0 leaves the screen behind as it is, 1 makes it black. */
	public KProgressHUD setDimAmount(float dimAmount) {
		mDialog.getWindow().setDimAmount(dimAmount);
		return this;
	}

	public KProgressHUD show() {
		if (!mDialog.isShowing()) {
			mDialog.show();
		}
		return this;
	}

	public boolean isShowing() {
		return mDialog.isShowing();
	}

	public void dismiss() {
		mDialog.dismiss();
	}

	/** Twelve spokes of fading white, turned by 30 degrees each step while attached. */
	private static class SpinView extends View {
		private static final long FRAME_MS = 83;
		private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		private int mSpeed = 1;
		private int mStep;
		private boolean mRunning;
		private final Runnable mTick = new Runnable() {
			@Override
			public void run() {
				if (mRunning) {
					mStep = (mStep + 1) % 12;
					invalidate();
					postDelayed(this, FRAME_MS / mSpeed);
				}
			}
		};

		SpinView(Context context) {
			super(context);
			mPaint.setColor(Color.WHITE);
			mPaint.setStrokeCap(Paint.Cap.ROUND);
		}

		@Override
		protected void onAttachedToWindow() {
			super.onAttachedToWindow();
			mRunning = true;
			postDelayed(mTick, FRAME_MS / mSpeed);
		}

		@Override
		protected void onDetachedFromWindow() {
			mRunning = false;
			removeCallbacks(mTick);
			super.onDetachedFromWindow();
		}

		@Override
		protected void onDraw(Canvas canvas) {
			float cx = getWidth() / 2f;
			float cy = getHeight() / 2f;
			float radius = Math.min(cx, cy);
			mPaint.setStrokeWidth(radius / 6);
			canvas.save();
			canvas.rotate(mStep * 30, cx, cy);
			for (int i = 0; i < 12; i++) {
				mPaint.setAlpha(255 - i * 18);
				canvas.drawLine(cx, cy - radius / 2, cx, cy - radius + radius / 12, mPaint);
				canvas.rotate(-30, cx, cy);
			}
			canvas.restore();
		}
	}
}
