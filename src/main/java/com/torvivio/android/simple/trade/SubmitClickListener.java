/*
 * Hands a click to FundDingTou.applyTagValue with the clicked view, 1 and an empty string.
 */
package com.torvivio.android.simple.trade;

import android.view.View;

class SubmitClickListener implements View.OnClickListener {
    final FundDingTou owner;

    SubmitClickListener(FundDingTou owner2) {
        this.owner = owner2;
    }

    public void onClick(View view) {
        // A null view is ignored.
        if (view != null) {
            this.owner.applyTagValue(view, 1, "");
        }
    }
}
