/*
 * Opens a DatePickerDialog on the current activity, preset to the page's start date with its
 * zero-based month as the dialog expects, and sends the result to the page's startDateListener.
 */
package com.torvivio.android.simple.trade;

import android.app.DatePickerDialog;
import android.view.View;

import com.torvivio.android.simple.app.AppController;

class StartDateClickListener
	implements View.OnClickListener
{
	final DateRangeQuery owner;
	
	StartDateClickListener( DateRangeQuery paramDateRangeQuery )
	{
		owner = paramDateRangeQuery;
	}

	@Override
	public void onClick(View paramView)
	{
		DatePickerDialog localDatePickerDialog = new DatePickerDialog(AppController.currentActivity,
				owner.startDateListener,
				owner.startYear, owner.startMonth,owner.startDay);
		localDatePickerDialog.show();
	}
}
