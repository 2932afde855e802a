/*
 * Clears the password fields on a BankTransferPage whenever a spinner selection changes. On each
 * selection it looks up twelve tagged views and passes each to refreshFieldView with 1 and an
 * empty string. The twelve are a bankpwd and a zjpwd field for each of the bank2sc, sc2bank and
 * bankbalance forms, under both the trade and traderzrq prefixes. The selected position and id are
 * not read.
 */
package com.torvivio.android.simple.trade;

import android.view.View;
import android.widget.AdapterView;

class BankPasswordSelectListener implements AdapterView.OnItemSelectedListener {
    /**
     * Page whose fields are refreshed; it is set once, in the constructor.
     */
    final BankTransferPage owner;

    BankPasswordSelectListener(BankTransferPage owner2) {
        this.owner = owner2;
    }

    public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
        // The result of each findViewWithTag call is passed straight to refreshFieldView, with no
        // null check here.
        if (adapterView != null) {
            this.owner.refreshFieldView(this.owner.findViewWithTag("trade_bank2sc_bankpwd"), 1, "");
            this.owner.refreshFieldView(this.owner.findViewWithTag("trade_bank2sc_zjpwd"), 1, "");
            this.owner.refreshFieldView(this.owner.findViewWithTag("trade_sc2bank_bankpwd"), 1, "");
            this.owner.refreshFieldView(this.owner.findViewWithTag("trade_sc2bank_zjpwd"), 1, "");
            this.owner.refreshFieldView(this.owner.findViewWithTag("trade_bankbalance_bankpwd"), 1, "");
            this.owner.refreshFieldView(this.owner.findViewWithTag("trade_bankbalance_zjpwd"), 1, "");
            this.owner.refreshFieldView(this.owner.findViewWithTag("traderzrq_bank2sc_bankpwd"), 1, "");
            this.owner.refreshFieldView(this.owner.findViewWithTag("traderzrq_bank2sc_zjpwd"), 1, "");
            this.owner.refreshFieldView(this.owner.findViewWithTag("traderzrq_sc2bank_bankpwd"), 1, "");
            this.owner.refreshFieldView(this.owner.findViewWithTag("traderzrq_sc2bank_zjpwd"), 1, "");
            this.owner.refreshFieldView(this.owner.findViewWithTag("traderzrq_bankbalance_bankpwd"), 1, "");
            this.owner.refreshFieldView(this.owner.findViewWithTag("traderzrq_bankbalance_zjpwd"), 1, "");
        }
    }

    /**
     * Clearing the selection leaves the password fields as they are.
     */
    public void onNothingSelected(AdapterView<?> adapterView) {
    }
}
