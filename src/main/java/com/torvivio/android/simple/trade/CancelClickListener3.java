/*
 * Forwards a cancel click to FundTradeView.applyFieldValue with the clicked view, 3 and an empty
 * string.
 */
package com.torvivio.android.simple.trade;

import android.view.View;

class CancelClickListener3 implements View.OnClickListener {
    final FundTradeView owner;

    CancelClickListener3(FundTradeView owner2) {
        this.owner = owner2;
    }

    public void onClick(View view) {
        // A null view is ignored.
        if (view != null) {
            this.owner.applyFieldValue(view, 3, "");
        }
    }
}
