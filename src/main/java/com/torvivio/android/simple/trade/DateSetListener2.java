/*
 * Takes the date chosen in the picker and stores year, month and day on the owning
 * FundBusinessView, so the next picker opens on that date. It then redraws the field tagged
 * tellermoney_ht_tellermoneydate through showDate.
 */
package com.torvivio.android.simple.trade;

import android.app.DatePickerDialog;
import android.widget.DatePicker;
import android.widget.TextView;

 class DateSetListener2 implements DatePickerDialog.OnDateSetListener {

    DateSetListener2(FundBusinessView fundBusinessView) {
        this.fundBusinessView = fundBusinessView;
    }

    final FundBusinessView fundBusinessView;

    @Override
    public void onDateSet(DatePicker picker, int year, int month, int day) {
        // DatePicker months are zero-based, and the value is stored as given.
        fundBusinessView.dateYear = year;
        fundBusinessView.dateMonth = month;
        fundBusinessView.dateDay = day;
        //设置日期显示在EditText
        fundBusinessView.showDate((TextView) fundBusinessView.findViewWithTag("tellermoney_ht_tellermoneydate"));
    }

}
