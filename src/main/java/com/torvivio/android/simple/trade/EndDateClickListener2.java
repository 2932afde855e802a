/*
 * Opens a date picker for the end date of a FundDingTou page. The picker starts at the stored end
 * year, month and day and reports back through the page's endDateSetListener.
 */
package com.torvivio.android.simple.trade;

import android.app.DatePickerDialog;
import android.view.View;

import com.torvivio.android.simple.app.AppController;

class EndDateClickListener2 implements View.OnClickListener {
    final FundDingTou owner;

    EndDateClickListener2(FundDingTou owner2) {
        this.owner = owner2;
    }

    public void onClick(View view) {
        // Clicks are dropped while pendingRefresh is set, so no picker opens during a pending
        // refresh.
        if (!this.owner.pendingRefresh) {
            new DatePickerDialog(AppController.currentActivity, this.owner.endDateSetListener, this.owner.endYear, this.owner.endMonth, this.owner.endDay).show();
        }
    }
}
