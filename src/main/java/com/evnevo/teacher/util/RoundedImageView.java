/*
 * Clips the ImageView's drawing to a circle centred in the view, with the shorter side as its
 * diameter.
 */
package com.evnevo.teacher.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView that shows its picture inside a circle (the user avatars of the contact picker).
 */
public class RoundedImageView extends ImageView {
	private Path clip = new Path();

	public RoundedImageView(Context context) {
		super(context);
	}

	public RoundedImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public RoundedImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float w = getWidth();
		float h = getHeight();
		// Rebuilt on each draw so the circle follows size changes; the field only saves an
		// allocation.
		clip.reset();
		clip.addCircle(w / 2, h / 2, Math.min(w, h) / 2, Path.Direction.CW);
		int save = canvas.save();
		canvas.clipPath(clip);
		super.onDraw(canvas);
		// Restores to the saved count so the clip does not carry over into later drawing on the
		// same canvas.
		canvas.restoreToCount(save);
	}
}
