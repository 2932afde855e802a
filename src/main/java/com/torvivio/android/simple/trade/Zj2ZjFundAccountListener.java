/*
 * Refreshes the zj2zj zhuanrufundaccount field of a MoreTransferView when a spinner selection
 * changes.
 */
package com.torvivio.android.simple.trade;

import android.view.View;
import android.widget.AdapterView;

class Zj2ZjFundAccountListener implements AdapterView.OnItemSelectedListener {
    final MoreTransferView owner;

    Zj2ZjFundAccountListener(MoreTransferView owner2) {
        this.owner = owner2;
    }

    public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
        if (adapterView != null) {
            // The field goes to the static applyFieldValue with the owner, 2 and an empty string;
            // the chosen position is not used.
            MoreTransferView.applyFieldValue(this.owner, this.owner.findViewWithTag("trade_zj2zj_zhuanrufundaccount"), 2, "");
        }
    }

    /**
     * A cleared selection leaves the field as it is.
     */
    public void onNothingSelected(AdapterView<?> adapterView) {
    }
}
