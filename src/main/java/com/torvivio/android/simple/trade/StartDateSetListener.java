/*
 * Stores the date picked in the start dialog on the page, re-encodes startDate as yyyymmdd and
 * redisplays it. When limitEnabled is set, it also moves the end date to exactly maxDays after the
 * new start, so the range keeps a fixed length.
 */
package com.torvivio.android.simple.trade;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

import java.util.Calendar;

class StartDateSetListener implements DatePickerDialog.OnDateSetListener
{
	final DateRangeQuery owner;

	StartDateSetListener(DateRangeQuery paramDateRangeQuery)
	{
		owner = paramDateRangeQuery;
	}

	@Override
	public void onDateSet(DatePicker paramDatePicker, int paramInt1,
			int paramInt2, int paramInt3)
	{
		owner.startYear = paramInt1;
		owner.startMonth = paramInt2;
		owner.startDay = paramInt3;

		owner.startDate = (owner.startYear * 10000
				+ (1 + owner.startMonth) * 100 + owner.startDay);

		owner.showStartDate(owner.startDateView);

		// keep the range at maxDays by moving the end date along
		if (owner.limitEnabled)
		{
			Calendar localEndCalendar = Calendar.getInstance();
			localEndCalendar.set(owner.startYear, owner.startMonth,
					owner.startDay);
			// With maxDays 30, a start on the 1st of a 31-day month gives an end on the 31st;
			// later starts roll the end into the next month or year.
			localEndCalendar.add(Calendar.DATE, owner.maxDays);

			owner.endYear = localEndCalendar.get(Calendar.YEAR);
			owner.endMonth = localEndCalendar.get(Calendar.MONTH);
			owner.endDay = localEndCalendar.get(Calendar.DAY_OF_MONTH);

			owner.endDate = (owner.endYear * 10000
					+ (1 + owner.endMonth) * 100 + owner.endDay);

			owner.showEndDate(owner.endDateView);
		}
	}
}
