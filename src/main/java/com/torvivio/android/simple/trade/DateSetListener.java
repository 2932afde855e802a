package com.torvivio.android.simple.trade;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

/**
 * Listener for date set in picker dialog.
 */
class DateSetListener
   implements DatePickerDialog.OnDateSetListener
{

   DateSetListener(BuyEntrustView view)
   {
      owner = view;
   }

   @Override
   public void onDateSet(DatePicker picker, int year, int month, int day)
   {
      owner.dateYear = year;
      owner.dateMonth = month;
      owner.dateDay = day;
      // Stored as yyyyMMdd; the picker's month is zero-based
      owner.endDate = owner.dateYear * 10000 + (owner.dateMonth + 1) * 100 + owner.dateDay;
      owner.updateDateText(owner.endDateField);
   }

   final BuyEntrustView owner;
}
