/*
 * Clears the fund code of a FundDingTou page on click, then passes the clicked view to
 * applyTagValue with 1 and an empty string.
 */
package com.torvivio.android.simple.trade;

import android.view.View;

class ResetClickListener3 implements View.OnClickListener {
    final FundDingTou owner;

    ResetClickListener3(FundDingTou owner2) {
        this.owner = owner2;
    }

    public void onClick(View view) {
        if (view != null) {
            // fundCode is emptied before applyTagValue runs, so that call sees the cleared code.
            this.owner.fundCode = "";
            this.owner.applyTagValue(view, 1, "");
        }
    }
}
