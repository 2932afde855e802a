/*
 * Stores the expired-contract checkbox state in PARAM_ZRT_ZANQIHEYUESETTING, "1" when checked and
 * "0" otherwise, then calls setBusy(true) on the page's grid.
 */
package com.torvivio.android.simple.trade;

import android.widget.CompoundButton;

import com.torvivio.android.simple.app.DataUtils;

class ExpiredContractListener implements CompoundButton.OnCheckedChangeListener {
    final BottomBarView parent;

    ExpiredContractListener(BottomBarView parent) {
        this.parent = parent;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        DataUtils.putConfigValue("PARAM_ZRT_ZANQIHEYUESETTING",
                isChecked ? "1" : "0");
        parent.quoteGridFarme.setBusy(true);
    }
}
