/*
 * Stores the date picked in the end dialog on the page, re-encodes endDate as yyyymmdd and
 * redisplays it. When limitEnabled is set, it also moves the start date to exactly maxDays before
 * the new end, so the range keeps a fixed length.
 */
package com.torvivio.android.simple.trade;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

import java.util.Calendar;

class EndDateSetListener implements DatePickerDialog.OnDateSetListener
{
	final DateRangeQuery owner;

	EndDateSetListener(DateRangeQuery paramDateRangeQuery)
	{
		owner = paramDateRangeQuery;
	}

	@Override
	public void onDateSet(DatePicker paramDatePicker, int paramInt1,
			int paramInt2, int paramInt3)
	{
		owner.endYear = paramInt1;
		owner.endMonth = paramInt2;
		owner.endDay = paramInt3;

		owner.endDate = (owner.endYear * 10000 + (1 + owner.endMonth) * 100 + owner.endDay);

		owner.showEndDate(owner.endDateView);
		// keep the range at maxDays by moving the start date along
		if (owner.limitEnabled)
		{
			Calendar localEndCalendar = Calendar.getInstance();
			localEndCalendar.set(owner.endYear, owner.endMonth, owner.endDay);
			// Calendar carries across month and year ends: with maxDays 30, an end on the 31st of
			// a 31-day month gives a start on the 1st.
			localEndCalendar.add(Calendar.DATE, -owner.maxDays);

			owner.startYear = localEndCalendar.get(Calendar.YEAR);
			owner.startMonth = localEndCalendar.get(Calendar.MONTH);
			owner.startDay = localEndCalendar.get(Calendar.DAY_OF_MONTH);

			owner.startDate = (owner.startYear * 10000
					+ (1 + owner.startMonth) * 100 + owner.startDay);

			owner.showStartDate(owner.startDateView);
		}
	}
}
