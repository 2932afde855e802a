/*
 * Opens a date picker for the begin date of a FundDingTou page. The picker starts at the page's
 * stored start year, month and day and reports back through beginDateSetListener.
 */
package com.torvivio.android.simple.trade;

import android.app.DatePickerDialog;
import android.view.View;

import com.torvivio.android.simple.app.AppController;

class BeginDateClickListener implements View.OnClickListener {
    final FundDingTou owner;

    BeginDateClickListener(FundDingTou owner2) {
        this.owner = owner2;
    }

    public void onClick(View view) {
        // While pendingRefresh is set the click is ignored, so no picker opens during a pending
        // refresh.
        if (!this.owner.pendingRefresh) {
            new DatePickerDialog(AppController.currentActivity, this.owner.beginDateSetListener, this.owner.startYear, this.owner.startMonth, this.owner.startDay).show();
        }
    }
}
