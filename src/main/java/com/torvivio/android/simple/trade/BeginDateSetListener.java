/*
 * Stores the date chosen in the begin date picker on the FundDingTou page and redraws the begin
 * date label.
 */
package com.torvivio.android.simple.trade;

import android.app.DatePickerDialog;
import android.widget.DatePicker;
import android.widget.TextView;

class BeginDateSetListener implements DatePickerDialog.OnDateSetListener {
    final FundDingTou owner;

    BeginDateSetListener(FundDingTou owner2) {
        this.owner = owner2;
    }

    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        // All three fields are written before showBeginDate runs, so the label shows the new date.
        // monthOfYear stays zero-based as DatePickerDialog delivers it, so March is stored as 2.
        this.owner.startYear = year;
        this.owner.startMonth = monthOfYear;
        this.owner.startDay = dayOfMonth;
        // The label view is looked up by its tag on every call.
        this.owner.showBeginDate((TextView) this.owner.findViewWithTag("funddtkh_begindate"));
    }
}
