/*
 * Refreshes the bank-type-related fields of a MoreTransferView when a spinner selection changes.
 */
package com.torvivio.android.simple.trade;

import android.view.View;
import android.widget.AdapterView;

class MoreBankTypeSelectListener implements AdapterView.OnItemSelectedListener {
    final MoreTransferView owner;

    MoreBankTypeSelectListener(MoreTransferView owner2) {
        this.owner = owner2;
    }

    public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
        if (adapterView != null) {
            // Five tagged views go to the static applyFieldValue, each with the owner, 2 and an
            // empty string. They are the banktype field of the bank2scmore, sc2bankmore,
            // bankbalance and zj2zj forms, plus the zj2zj zhuanrubank field. The selected position
            // is not read.
            MoreTransferView.applyFieldValue(this.owner, this.owner.findViewWithTag("trade_bank2scmore_banktype"), 2, "");
            MoreTransferView.applyFieldValue(this.owner, this.owner.findViewWithTag("trade_sc2bankmore_banktype"), 2, "");
            MoreTransferView.applyFieldValue(this.owner, this.owner.findViewWithTag("trade_bankbalance_banktype"), 2, "");
            MoreTransferView.applyFieldValue(this.owner, this.owner.findViewWithTag("trade_zj2zj_banktype"), 2, "");
            MoreTransferView.applyFieldValue(this.owner, this.owner.findViewWithTag("trade_zj2zj_zhuanrubank"), 2, "");
        }
    }

    /**
     * Clearing the selection changes nothing.
     */
    public void onNothingSelected(AdapterView<?> adapterView) {
    }
}
