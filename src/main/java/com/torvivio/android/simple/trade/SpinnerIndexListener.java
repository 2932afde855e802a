/*
 * Stores the position chosen in a spinner as statesOptionIndex on the owning FundBusinessView. No
 * refresh is triggered, and clearing the selection leaves the last index in place.
 */
package com.torvivio.android.simple.trade;

import android.view.View;
import android.widget.AdapterView;

 class SpinnerIndexListener implements AdapterView.OnItemSelectedListener {
    SpinnerIndexListener(FundBusinessView fundBusinessView) {
        this.fundBusinessView = fundBusinessView;
    }

    final FundBusinessView fundBusinessView;

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position,
                               long id) {
        fundBusinessView.statesOptionIndex = position;
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }

}
