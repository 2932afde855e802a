/*
 * Applies a picked time to the dialog reached through EndTimeClickListener.owner: it shows the
 * time via formatTime in endTimeView and stores the hour (0–23) and minute.
 */
package com.torvivio.android.simple.base;

import android.app.TimePickerDialog;
import android.widget.TimePicker;

class TimeSetListener implements TimePickerDialog.OnTimeSetListener {
	final EndTimeClickListener owner;
	TimeSetListener(EndTimeClickListener owner){
		this.owner=owner;
	}

	@Override
	public void onTimeSet(TimePicker view, int hourOfDay, int minuteOfHour) {
		this.owner.owner.endTimeView.setText(this.owner.owner.formatTime(hourOfDay, minuteOfHour));
		this.owner.owner.endHour = hourOfDay;
		this.owner.owner.endMinute = minuteOfHour;
	}
}
