/*
 * Opens a 24-hour time picker set to the dialog's stored start hour and minute;
 * StartTimeSetListener gets the result and writes it back through this listener's owner.
 */
package com.torvivio.android.simple.base;

import android.app.TimePickerDialog;
import android.view.View;

import com.torvivio.android.simple.app.AppController;

class StartTimeClickListener implements View.OnClickListener {
	final ActionDialog owner;

	StartTimeClickListener(ActionDialog cd) {
		owner = cd;
	}

	@Override
	public void onClick(View v) {
		new TimePickerDialog(AppController.currentActivity,
				new StartTimeSetListener(this), owner.startHour,
				owner.startMinute, true).show();
	}

}
