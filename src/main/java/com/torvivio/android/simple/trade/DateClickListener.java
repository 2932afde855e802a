/*
 * Opens a date picker on click, seeded with the date stored on the owning FundBusinessView and
 * reporting back to its dateSetListener. Clicks are ignored while pendingRefresh is set.
 */
package com.torvivio.android.simple.trade;

import android.app.DatePickerDialog;
import android.view.View;

import com.torvivio.android.simple.app.AppController;

 class DateClickListener implements View.OnClickListener {
    DateClickListener(FundBusinessView fundBusinessView) {
        this.fundBusinessView = fundBusinessView;
    }

    final FundBusinessView fundBusinessView;

    @Override
    public void onClick(View v) {
        if (fundBusinessView.pendingRefresh)
            return;
        new DatePickerDialog(AppController.currentActivity, fundBusinessView.dateSetListener,
                fundBusinessView.dateYear, fundBusinessView.dateMonth, fundBusinessView.dateDay).show();

    }
}
