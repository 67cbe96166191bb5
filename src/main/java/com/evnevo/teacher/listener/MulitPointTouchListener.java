/*
 * Lets the user drag and pinch-zoom an ImageView by rewriting its image matrix on each touch
 * event. A finger going down snapshots the current matrix into savedMatrix and enters DRAG. A
 * second finger more than 10 pixels away snapshots again, records the distance and midpoint, and
 * enters ZOOM. Each move rebuilds the matrix from the snapshot plus the total translation or scale
 * since that snapshot. Lifting any finger ends the gesture.
 */
package com.evnevo.teacher.listener;

import android.graphics.Matrix;
import android.graphics.PointF;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

/**
 * 图片放大工具
 * 
 */

public class MulitPointTouchListener implements View.OnTouchListener {
	/**
	 * matrix is the live transform set on the view after every event; savedMatrix is the
	 * gesture-start snapshot, so moves never compound on each other.
	 */
	Matrix matrix = new Matrix();
	Matrix savedMatrix = new Matrix();
	// 不同状态的表示：
	static final int NONE = 0;
	static final int DRAG = 1;
	static final int ZOOM = 2;
	/**
	 * Set by DOWN or POINTER_DOWN, cleared by UP or POINTER_UP; MOVE acts only while it is DRAG or
	 * ZOOM.
	 */
	int mode = NONE;
	// 定义第一个按下的点，两只接触点的重点，以及出事的两指按下的距离：
	PointF start = new PointF();
	PointF mid = new PointF();
	/**
	 * Finger spacing captured at POINTER_DOWN and used as the divisor for the zoom factor.
	 */
	float oldDist = 1f;
	private static final String TAG = "Touch";

	@SuppressWarnings("deprecation")
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// The cast requires the listener to be attached to an ImageView; any other view throws
		// ClassCastException.
		ImageView view = (ImageView) v;
		//允许ImageView能显示 matrix 矩阵-->也就允许ImageView能显示 matrix 变换对象
								      // 比如平移等效果呀
		view.setScaleType(ImageView.ScaleType.MATRIX);

		dumpEvent(event);
		// Handle touch events here...
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			// 从当前显示的图像矩阵开始
			matrix.set(view.getImageMatrix());
			savedMatrix.set(matrix);
			start.set(event.getX(), event.getY());
			mode = DRAG;
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			oldDist = spacing(event);
			// Two fingers closer than 10 pixels do not start a zoom, and mode stays DRAG.
			if (oldDist > 10f) {
				// 保存好上次的变换对象的状态：
				savedMatrix.set(matrix);
				// 返回多点触控点的中点
				midPoint(mid, event);
				mode = ZOOM;
			}
			break;
		case MotionEvent.ACTION_UP:
		// After any finger lifts, mode is NONE and later moves are ignored until a fresh
		// ACTION_DOWN.
		case MotionEvent.ACTION_POINTER_UP:
			mode = NONE;
			break;
		case MotionEvent.ACTION_MOVE:
			// Translation is the total offset since DOWN: start (100,200) and current (130,180)
			// give a postTranslate of (30,-20) on the snapshot.
			if (mode == DRAG) {
				//从缓存中拿出保存好的matrix 操作对象，在接着新的matrix：
				matrix.set(savedMatrix);

				//新的操作对象结束移动的坐标减去开始按下的坐标
				matrix.postTranslate(event.getX() - start.x, event.getY()
						- start.y);
			} else if (mode == ZOOM) {
				// Example: oldDist 100 and newDist 150 give scale 1.5 about mid; newDist 50 gives
				// 0.5.
				float newDist = spacing(event);
				//newDist要大于10，防止误操作,如用户快速点击屏幕
				if (newDist > 10f) {
				//从缓存中拿出保存好的matrix 操作对象，在接着新的matrix：
					matrix.set(savedMatrix);
					
					//得到总的放大倍数--》然后就是针对总的放大倍数进行上次的操作对象的放大
					float scale = newDist / oldDist;
					//以mid缩放中心点进行操作对象的缩放
					matrix.postScale(scale, scale, mid.x, mid.y);
				}
			}
			break;
		}
		/**
		 * 得到结果的操作，设置变换操作对象给要操作的对象
		 * 这样，将使view显示出新操作后的图像哦
		 */
		view.setImageMatrix(matrix);
		// Returning true consumes the event, so later MOVE and UP events keep arriving here.
		return true;
	}

	/** Builds a text description of an event, for debugging */
	private void dumpEvent(MotionEvent event) {
		// The array is indexed by action code, so it only covers codes 0 through 9.
		String names[] = { "DOWN", "UP", "MOVE", "CANCEL", "OUTSIDE",
				"POINTER_DOWN", "POINTER_UP", "7?", "8?", "9?" };
		StringBuilder sb = new StringBuilder();
		int action = event.getAction();
		int actionCode = action & MotionEvent.ACTION_MASK;
		//哪个多点触屏
		sb.append("event ACTION_").append(names[actionCode]);
		if (actionCode == MotionEvent.ACTION_POINTER_DOWN
				|| actionCode == MotionEvent.ACTION_POINTER_UP) {
			// The pointer index is in the high bits of the action, which the shift moves down.
			sb.append("(pid ").append(action >> MotionEvent.ACTION_POINTER_ID_SHIFT);
			sb.append(")");
		}
		sb.append("[");
		//得到所有当前操作的触控点数目
		for (int i = 0; i < event.getPointerCount(); i++) {
			sb.append("#").append(i);
			//一个触控点也只能对应的有一个触屏id
			sb.append("(pid ").append(event.getPointerId(i));
			//得到该触屏的坐标位置
			sb.append(")=").append((int) event.getX(i));
			sb.append(",").append((int) event.getY(i));
			if (i + 1 < event.getPointerCount())
				sb.append(";");
		}
		sb.append("]");
	}
	

	/** Determine the space between the first two fingers */
	//得到多个触屏点之间的距离，这里获得了前两点的距离
	private float spacing(MotionEvent event) {
		// Reads pointer indices 0 and 1, so at least two pointers must be down; (0,0) and (30,40)
		// give 50.
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
		return (float) Math.sqrt(x * x + y * y);
	}
	/** Calculate the mid point of the first two fingers */
	//得到多个触屏点的中点
	private void midPoint(PointF point, MotionEvent event) {
		// Averages the first two pointers: (0,0) and (100,40) give a midpoint of (50,20).
		float x = event.getX(0) + event.getX(1);
		float y = event.getY(0) + event.getY(1);
		point.set(x / 2, y / 2);
	}

}
