/*
 * Draws one cell of the attendance calendar as a custom View: setData stores the day and its
 * codes, and onDraw paints the background, the morning and afternoon bars, the application corner,
 * the day number and the selection frame in that order, each layer over the ones before. A tap is
 * passed to the registered OnItemClick with the cell itself. All colours are static fields of
 * IndexActivity, read at every draw. One Paint serves every step, so each step sets the colour and
 * style it needs.
 */
package com.evnevo.teacher.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.View;
import android.widget.LinearLayout;

import com.evnevo.teacher.IndexActivity;

import java.util.Calendar;

/**
 * One day of the attendance calendar (6 rows of 7). It draws its day number and, for a day with
 * records, the morning and afternoon attendance marks and the leave application mark, in the
 * calendar colours IndexActivity reads from the resources. A tap goes to the OnItemClick.
 */
public class DateWidgetDayCell extends View {

	public interface OnItemClick {
		void OnClick(DateWidgetDayCell item);
	}

	/**
	 * Null until setItemClick runs; a tap before that does nothing.
	 */
	private OnItemClick itemClick = null;
	private Paint paint = new Paint();
	private int iDateYear = 0;
	private int iDateMonth = 0;
	/**
	 * 0 marks a blank filler cell: onDraw then paints only the background.
	 */
	private int iDateDay = 0;
	private boolean bToday = false;
	private boolean bHoliday = false;
	// True when the cell's month is the month the grid shows.
	private boolean bIsActiveMonth = false;
	private boolean hasRecords = false;
	private int amStatus = 0;
	private int pmStatus = 0;
	// 0 none, 1 pending, 2 approved, 3 rejected
	private int applyStatus = 0;

	/**
	 * width and height fix the cell's size in its LinearLayout row; textSize is in pixels.
	 */
	public DateWidgetDayCell(Context context, int width, int height, int textSize) {
		super(context);
		setLayoutParams(new LinearLayout.LayoutParams(width, height));
		paint.setAntiAlias(true);
		paint.setTextSize(textSize);
		paint.setTextAlign(Paint.Align.CENTER);
		setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (itemClick != null) {
					itemClick.OnClick(DateWidgetDayCell.this);
				}
			}
		});
	}

	public void setItemClick(OnItemClick itemClick) {
		this.itemClick = itemClick;
	}

	/**
	 * month and activeMonth are 0-based (Calendar.MONTH). amStatus/pmStatus are the attendance
	 * codes (2 late, 5 absent, 6 and 7 leave, ...); applyStatus 0 none, 1 pending, 2 approved,
	 * 3 rejected.
	 */
	public void setData(int year, int month, int day, boolean isToday, boolean isHoliday,
			int activeMonth, boolean hasRecords, int amStatus, int pmStatus, int applyStatus) {
		iDateYear = year;
		iDateMonth = month;
		iDateDay = day;
		bToday = isToday;
		bHoliday = isHoliday;
		// Only the month index is compared; the year plays no part in this check.
		bIsActiveMonth = (iDateMonth == activeMonth);
		this.hasRecords = hasRecords;
		this.amStatus = amStatus;
		this.pmStatus = pmStatus;
		// setData does not call invalidate, so the new values show only on the next onDraw of this
		// cell.
		this.applyStatus = applyStatus;
	}

	/**
	 * A new Calendar at midnight of the cell's day (the caller keeps and changes it).
	 */
	public Calendar getDate() {
		Calendar calendar = Calendar.getInstance();
		// clear() zeroes the hour, minute, second and millisecond fields, so set(2015, 0, 5) gives
		// 5 January 2015 at 00:00:00.000.
		calendar.clear();
		calendar.set(iDateYear, iDateMonth, iDateDay);
		return calendar;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float w = getWidth() - 1;
		float h = getHeight() - 1;

		// Background; the 1px gap to the right and below shows the grid lines.
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(bToday ? IndexActivity.isToday_BgColor : IndexActivity.Calendar_DayBgColor);
		canvas.drawRect(0, 0, w, h, paint);

		// Filler cells stop here, after the background, so they get no marks, number or frame.
		if (iDateDay == 0) {
			return;
		}

		// Attendance marks along the bottom edge: the left half for the morning, the right half
		// for the afternoon.
		float markHeight = h / 8;
		if (hasRecords) {
			paint.setColor(getStatusColor(amStatus));
			// Left half morning, right half afternoon; a code with no colour gives a transparent
			// bar, leaving the background visible.
			canvas.drawRect(0, h - markHeight, w / 2, h, paint);
			paint.setColor(getStatusColor(pmStatus));
			canvas.drawRect(w / 2, h - markHeight, w, h, paint);
		}

		// A leave application: a triangle in the top right corner.
		if (applyStatus != 0) {
			paint.setColor(IndexActivity.attence_apply);
			Path corner = new Path();
			// Both legs of the triangle are a quarter of the width (the vertical leg uses w as
			// well), so the corner mark is a right isosceles triangle whatever the cell's height.
			corner.moveTo(w - w / 4, 0);
			corner.lineTo(w, 0);
			corner.lineTo(w, w / 4);
			corner.close();
			canvas.drawPath(corner, paint);
		}

		// The day number: weekends and New Year's Day of the shown month in the reminder colour,
		// days of the neighbouring months greyed.
		if (!bIsActiveMonth) {
			paint.setColor(IndexActivity.unPresentMonth_FontColor);
		} else if (bHoliday) {
			paint.setColor(IndexActivity.special_Reminder);
		} else {
			paint.setColor(IndexActivity.isPresentMonth_FontColor);
		}
		Paint.FontMetrics fm = paint.getFontMetrics();
		// The baseline that centres the text vertically: with h = 80, ascent = -28 and descent =
		// 7, y = (80 + 28 - 7) / 2 = 50.5.
		float y = (h - fm.ascent - fm.descent) / 2;
		// x is the centre because the constructor set Align.CENTER.
		canvas.drawText(String.valueOf(iDateDay), w / 2, y, paint);

		// The selected day gets a frame.
		if (isSelected()) {
			paint.setStyle(Paint.Style.STROKE);
			paint.setStrokeWidth(3);
			paint.setColor(IndexActivity.special_Reminder);
			// Drawn last so the frame sits above the number and marks.
			canvas.drawRect(1, 1, w - 1, h - 1, paint);
			// Back to FILL so the shared paint is in the style the other steps expect; the stroke
			// width of 3 stays but affects only STROKE.
			paint.setStyle(Paint.Style.FILL);
		}
	}

	// The colour of an attendance code; codes with nothing to mark (0, 1, 8 and above) stay
	// transparent.
	private int getStatusColor(int status) {
		switch (status) {
		case 2:
			return IndexActivity.attence_Reminder2;
		case 3:
		case 4:
			return IndexActivity.attence_Reminder3;
		case 5:
			return IndexActivity.attence_Reminder5;
		case 6:
		case 7:
			return IndexActivity.attence_Reminder7;
		default:
			return IndexActivity.attence_Transparent;
		}
	}
}
