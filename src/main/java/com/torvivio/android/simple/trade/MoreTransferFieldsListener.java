/*
 * Refills the account and amount fields and clears the password fields of a MoreTransferView when
 * a spinner selection changes. Each lookup key is the owner's bank number followed by its currency
 * type. The values therefore follow what the owner reports at callback time, not the position
 * argument. The zjaccount fields take dataSource.getFirstFromList of the key, and the kequjine
 * fields take dataSource.getDescription of it. The six password fields get -1 with an empty
 * string, and the zj2zj banktofundaccount field gets 2 with an empty string.
 */
package com.torvivio.android.simple.trade;

import android.view.View;
import android.widget.AdapterView;

class MoreTransferFieldsListener implements AdapterView.OnItemSelectedListener {
    /**
     * Owner whose fields, dataSource, and bank and currency getters are used on each selection.
     */
    final MoreTransferView owner;

    MoreTransferFieldsListener(MoreTransferView owner2) {
        this.owner = owner2;
    }

    public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
        if (adapterView != null) {
            // The key is built by concatenation, so a bank number of 3 with currency type 1 gives
            // "31". The same key is rebuilt for each value field below.
            MoreTransferView.applyFieldValue(this.owner, this.owner.findViewWithTag("trade_bank2scmore_zjaccount"), 2, this.owner.dataSource.getFirstFromList(new StringBuilder(String.valueOf(this.owner.getBankNo())).append(this.owner.getCurrencyType()).toString()));
            MoreTransferView.applyFieldValue(this.owner, this.owner.findViewWithTag("trade_sc2bankmore_zjaccount"), 2, this.owner.dataSource.getFirstFromList(new StringBuilder(String.valueOf(this.owner.getBankNo())).append(this.owner.getCurrencyType()).toString()));
            MoreTransferView.applyFieldValue(this.owner, this.owner.findViewWithTag("trade_bankbalance_zjaccount"), 2, this.owner.dataSource.getFirstFromList(new StringBuilder(String.valueOf(this.owner.getBankNo())).append(this.owner.getCurrencyType()).toString()));
            MoreTransferView.applyFieldValue(this.owner, this.owner.findViewWithTag("trade_bank2scmore_kequjine"), 2, this.owner.dataSource.getDescription(new StringBuilder(String.valueOf(this.owner.getBankNo())).append(this.owner.getCurrencyType()).toString()));
            MoreTransferView.applyFieldValue(this.owner, this.owner.findViewWithTag("trade_sc2bankmore_kequjine"), 2, this.owner.dataSource.getDescription(new StringBuilder(String.valueOf(this.owner.getBankNo())).append(this.owner.getCurrencyType()).toString()));
            MoreTransferView.applyFieldValue(this.owner, this.owner.findViewWithTag("trade_bankbalance_kequjine"), 2, this.owner.dataSource.getDescription(new StringBuilder(String.valueOf(this.owner.getBankNo())).append(this.owner.getCurrencyType()).toString()));
            // The bankpwd and zjpwd fields of all three forms get -1 instead of the 2 used for the
            // value fields.
            MoreTransferView.applyFieldValue(this.owner, this.owner.findViewWithTag("trade_bank2scmore_bankpwd"), -1, "");
            MoreTransferView.applyFieldValue(this.owner, this.owner.findViewWithTag("trade_sc2bankmore_bankpwd"), -1, "");
            MoreTransferView.applyFieldValue(this.owner, this.owner.findViewWithTag("trade_bankbalance_bankpwd"), -1, "");
            MoreTransferView.applyFieldValue(this.owner, this.owner.findViewWithTag("trade_bank2scmore_zjpwd"), -1, "");
            MoreTransferView.applyFieldValue(this.owner, this.owner.findViewWithTag("trade_sc2bankmore_zjpwd"), -1, "");
            MoreTransferView.applyFieldValue(this.owner, this.owner.findViewWithTag("trade_bankbalance_zjpwd"), -1, "");
            // The zj2zj form uses the same description as the other kequjine fields.
            MoreTransferView.applyFieldValue(this.owner, this.owner.findViewWithTag("trade_zj2zj_kequjine"), 2, this.owner.dataSource.getDescription(new StringBuilder(String.valueOf(this.owner.getBankNo())).append(this.owner.getCurrencyType()).toString()));
            MoreTransferView.applyFieldValue(this.owner, this.owner.findViewWithTag("trade_zj2zj_banktofundaccount"), 2, "");
        }
    }

    /**
     * No fields change when the selection is cleared.
     */
    public void onNothingSelected(AdapterView<?> adapterView) {
    }
}
