/*
 * Opens a date picker on the current activity when the owner's end-date field is tapped. The
 * picker starts at the owner's calYear, calMonth and calDay and reports the chosen date to the
 * owner's dateListener.
 */
package com.torvivio.android.simple.trade;

import android.app.DatePickerDialog;
import android.view.View;

import com.torvivio.android.simple.app.AppController;

/**
 * Click listener for date picker dialog.
 */
class DatePickerClickListener
   implements View.OnClickListener
{

   DatePickerClickListener(BuyEntrustView view)
   {
      owner = view;
   }

   @Override
   public void onClick(View view)
   {
      if(view != null && view == owner.endDateField)
      {
         DatePickerDialog dialog = new DatePickerDialog(AppController.currentActivity, owner.dateListener, owner.calYear, owner.calMonth, owner.calDay);
         dialog.show();
      }
   }

   final BuyEntrustView owner;
}
