/*
 * Opens a 24-hour time picker set to the dialog's stored end hour and minute, and hands the chosen
 * time to a TimeSetListener built around this listener.
 */
package com.torvivio.android.simple.base;

import android.app.TimePickerDialog;
import android.view.View;

import com.torvivio.android.simple.app.AppController;

class EndTimeClickListener implements View.OnClickListener {
	final ActionDialog owner;

	EndTimeClickListener(ActionDialog cd) {
		owner = cd;
	}

	@Override
	public void onClick(View v) {
		new TimePickerDialog(AppController.currentActivity, new TimeSetListener(
				this), owner.endHour, owner.endMinute, true).show();
	}

}
