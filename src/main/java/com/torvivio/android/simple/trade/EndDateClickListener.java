/*
 * Opens a DatePickerDialog on the current activity, preset to the page's end date with its
 * zero-based month as the dialog expects, and sends the result to the page's endDateListener.
 */
package com.torvivio.android.simple.trade;

import android.app.DatePickerDialog;
import android.view.View;

import com.torvivio.android.simple.app.AppController;

class EndDateClickListener
	implements View.OnClickListener
{
	final DateRangeQuery owner;

	EndDateClickListener(DateRangeQuery paramDateRangeQuery)
	{
		owner = paramDateRangeQuery;
	}

	@Override
	public void onClick(View paramView)
	{
		DatePickerDialog localDatePickerDialog = new DatePickerDialog(AppController.currentActivity,
				owner.endDateListener,
				owner.endYear, owner.endMonth,owner.endDay);
		localDatePickerDialog.show();
	}

}
