/*
 * Stores the date chosen in a date picker on FundTradePage2 and writes it, as a year-month-day
 * string, into the view tagged tradetty_qukuan_date with code 2.
 */
package com.torvivio.android.simple.trade;

import android.app.DatePickerDialog;
import android.view.View;
import android.widget.DatePicker;

class QukuanDateListener implements DatePickerDialog.OnDateSetListener {
	final FundTradePage2 owner;

	QukuanDateListener(FundTradePage2 page) {
		this.owner = page;
	}

	public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
		owner.year = year;
		owner.month = monthOfYear;
		owner.day = dayOfMonth;
		View directionview = owner.findViewWithTag("tradetty_qukuan_date");
		// DatePicker months start at zero, so the +1 turns month 0 into 1 before formatting. Year,
		// month and day are joined with hyphens.
		owner.updateField(directionview, 2, owner.year + "-" + owner.twoDigits(owner.month +1) + "-"
				+ owner.twoDigits(owner.day));
	}
}
