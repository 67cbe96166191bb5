/*
 * Builds a year and month picker from two NumberPickers laid side by side and shows it as soon as
 * it is constructed, so callers never call show() themselves. The positive button's listener
 * captures both pickers and formats their current values for the callback when it is pressed; the
 * negative button only dismisses.
 */
package com.evnevo.teacher.util.datePicker;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.util.Calendar;
import java.util.Locale;

/**
 * A year-month picker. It shows itself when it is created; "确定" hands the listener the choice
 * as "yyyy-MM" with a 1-based month (e.g. "2016-03").
 */
public class DateDialog extends AlertDialog {

	public interface DateDialogListener {
		void onClick(String time);
	}

	public DateDialog(Context context, final DateDialogListener listener) {
		super(context);
		Calendar now = Calendar.getInstance();
		int year = now.get(Calendar.YEAR);

		final NumberPicker yearPicker = new NumberPicker(context);
		// The year wheel covers year - 20 through year + 5, which is 26 choices, and has wrapping
		// off, so scrolling stops at both ends.
		yearPicker.setMinValue(year - 20);
		yearPicker.setMaxValue(year + 5);
		yearPicker.setValue(year);
		yearPicker.setWrapSelectorWheel(false);
		// Blocking descendant focus keeps the picker's inner text field from taking focus and
		// raising the keyboard, so the value changes only by scrolling.
		yearPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);

		final NumberPicker monthPicker = new NumberPicker(context);
		monthPicker.setMinValue(1);
		monthPicker.setMaxValue(12);
		// Calendar months are 0-based, so adding 1 lines them up with the picker's 1..12 range.
		monthPicker.setValue(now.get(Calendar.MONTH) + 1);
		monthPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);

		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.HORIZONTAL);
		layout.setGravity(Gravity.CENTER);
		layout.addView(yearPicker);
		layout.addView(monthPicker);

		setTitle("选择年月");
		setView(layout);
		setButton(BUTTON_POSITIVE, "确定", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (listener != null) {
					// Locale.US keeps the digits ASCII whatever the device locale is. A null
					// listener drops the choice silently.
					listener.onClick(String.format(Locale.US, "%04d-%02d",
							yearPicker.getValue(), monthPicker.getValue()));
				}
			}
		});
		// A null listener makes 取消 only dismiss the dialog.
		setButton(BUTTON_NEGATIVE, "取消", (DialogInterface.OnClickListener) null);
		// The dialog shows during construction, so it must be built where a window can be shown.
		show();
	}
}
