/*
 * Draws one weekday title of the calendar header: setData stores a Calendar weekday number and
 * invalidates, and onDraw fills the background, then writes the name from DayStyle centred in the
 * view.
 */
package com.evnevo.teacher.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;
import android.widget.LinearLayout;

import com.evnevo.teacher.IndexActivity;

/**
 * One weekday title of the attendance calendar's header row, drawn with the calendar colours
 * IndexActivity reads from the resources.
 */
public class DateWidgetDayHeader extends View {
	private Paint paint = new Paint();
	/**
	 * 0 until setData runs; onDraw then paints only the background.
	 */
	private int weekDay = 0;

	public DateWidgetDayHeader(Context context, int width, int height, int textSize) {
		super(context);
		setLayoutParams(new LinearLayout.LayoutParams(width, height));
		paint.setAntiAlias(true);
		paint.setTextSize(textSize);
		paint.setTextAlign(Paint.Align.CENTER);
	}

	/**
	 * weekDay: Calendar.SUNDAY..SATURDAY, as DayStyle.getWeekDay gives it.
	 */
	public void setData(int weekDay) {
		this.weekDay = weekDay;
		// Forces a redraw so the new name shows at once.
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// A 1px gap to the right and below, over the grid's grey background, draws the grid lines.
		paint.setColor(IndexActivity.Calendar_WeekBgColor);
		canvas.drawRect(0, 0, getWidth() - 1, getHeight() - 1, paint);
		if (weekDay == 0) {
			return;
		}
		paint.setColor(IndexActivity.Calendar_WeekFontColor);
		Paint.FontMetrics fm = paint.getFontMetrics();
		// Vertically centred baseline, the same formula as the day cells; x at half the width
		// works because of Align.CENTER.
		float y = (getHeight() - fm.ascent - fm.descent) / 2;
		canvas.drawText(DayStyle.getWeekDayName(weekDay), getWidth() / 2f, y, paint);
	}
}
