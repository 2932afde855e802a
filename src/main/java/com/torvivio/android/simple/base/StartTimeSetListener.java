/*
 * Takes the time chosen in the start time picker and shows it in the dialog's start time view
 * through formatTime. It also stores the hour and minute, so the next picker opens at that time.
 */
package com.torvivio.android.simple.base;

import android.app.TimePickerDialog;
import android.widget.TimePicker;

class StartTimeSetListener implements TimePickerDialog.OnTimeSetListener {
	final StartTimeClickListener parent;

	StartTimeSetListener(StartTimeClickListener p) {
		parent = p;
	}

	@Override
	public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
		parent.owner.startTimeView.setText(parent.owner.formatTime(hourOfDay,
				minute));
		parent.owner.startHour = hourOfDay;
		parent.owner.startMinute = minute;
	}
}
