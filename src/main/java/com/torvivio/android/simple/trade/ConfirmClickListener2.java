/*
 * Forwards a click to FundTradeView.applyFieldValue, passing the clicked view itself with 1 and an
 * empty string.
 */
package com.torvivio.android.simple.trade;

import android.view.View;

class ConfirmClickListener2 implements View.OnClickListener {
    final FundTradeView owner;

    ConfirmClickListener2(FundTradeView owner2) {
        this.owner = owner2;
    }

    public void onClick(View view) {
        // Nothing happens for a null view.
        if (view != null) {
            this.owner.applyFieldValue(view, 1, "");
        }
    }
}
