/*
 * Refreshes the banktype field of each transfer form on a BankTransferPage whenever a spinner
 * selection changes. It covers nine tags: the bank2sc, sc2bank and bankbalance forms under the
 * trade, traderzrq and tradefutures prefixes. Each view found is passed to refreshFieldView with 2
 * and an empty string, and the selected position is not used.
 */
package com.torvivio.android.simple.trade;

import android.view.View;
import android.widget.AdapterView;

class BankTypeSelectListener implements AdapterView.OnItemSelectedListener {
    final BankTransferPage owner;

    BankTypeSelectListener(BankTransferPage owner2) {
        this.owner = owner2;
    }

    public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
        // A null adapter view skips the whole refresh.
        if (adapterView != null) {
            this.owner.refreshFieldView(this.owner.findViewWithTag("trade_bank2sc_banktype"), 2, "");
            this.owner.refreshFieldView(this.owner.findViewWithTag("trade_sc2bank_banktype"), 2, "");
            this.owner.refreshFieldView(this.owner.findViewWithTag("trade_bankbalance_banktype"), 2, "");
            this.owner.refreshFieldView(this.owner.findViewWithTag("traderzrq_bank2sc_banktype"), 2, "");
            this.owner.refreshFieldView(this.owner.findViewWithTag("traderzrq_sc2bank_banktype"), 2, "");
            this.owner.refreshFieldView(this.owner.findViewWithTag("traderzrq_bankbalance_banktype"), 2, "");
            this.owner.refreshFieldView(this.owner.findViewWithTag("tradefutures_bank2sc_banktype"), 2, "");
            this.owner.refreshFieldView(this.owner.findViewWithTag("tradefutures_sc2bank_banktype"), 2, "");
            this.owner.refreshFieldView(this.owner.findViewWithTag("tradefutures_bankbalance_banktype"), 2, "");
        }
    }

    /**
     * Nothing is refreshed when the selection is cleared.
     */
    public void onNothingSelected(AdapterView<?> adapterView) {
    }
}
