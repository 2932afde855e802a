/*
 * Copies the date picked for the end date into the FundDingTou page and redraws the end date
 * label.
 */
package com.torvivio.android.simple.trade;

import android.app.DatePickerDialog;
import android.widget.DatePicker;
import android.widget.TextView;

class EndDateSetListener2 implements DatePickerDialog.OnDateSetListener {
    final FundDingTou owner;

    EndDateSetListener2(FundDingTou owner2) {
        this.owner = owner2;
    }

    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        // The fields are set before showEndDate so the label shows the new value. The month stays
        // zero-based as delivered, so December is stored as 11.
        this.owner.endYear = year;
        this.owner.endMonth = monthOfYear;
        this.owner.endDay = dayOfMonth;
        this.owner.showEndDate((TextView) this.owner.findViewWithTag("funddtkh_enddate"));
    }
}
