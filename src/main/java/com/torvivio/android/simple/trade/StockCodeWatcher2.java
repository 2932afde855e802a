/*
 * Watches the code field. Each change stores the field's text in PARAM_ZRT_STOCKCODESETTING and
 * calls the grid's setBusy(true) for a new six-character code or an emptied field, then calls the
 * page's applyFilter.
 */
package com.torvivio.android.simple.trade;

import android.text.Editable;
import android.text.TextWatcher;

import com.torvivio.android.simple.app.DataUtils;
import com.torvivio.android.simple.base.tztEditText;

class StockCodeWatcher2 implements TextWatcher {
    final BottomBarView parent;
    private final tztEditText editText;

    StockCodeWatcher2(BottomBarView parent, tztEditText edit) {
        this.parent = parent;
        this.editText = edit;
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        String stockCode = editText.getText().toString();
        DataUtils.putConfigValue("PARAM_ZRT_STOCKCODESETTING",
                stockCode);
        // Example: typing 12345 makes no setBusy call. The sixth digit makes 123456, which differs
        // from the stored code, so it is remembered and the grid is set busy. Deleting and
        // retyping the last digit gives 123456 again, so nothing is repeated.
        if (stockCode != null && stockCode.length() >= 6
                && !stockCode.equals(parent.stockCode)) {
            parent.stockCode = stockCode;
            parent.quoteGridFarme.setBusy(true);
        } else if (DataUtils.isNullOrEmpty(stockCode)) {
            parent.stockCode = stockCode;
            parent.quoteGridFarme.setBusy(true);
        }
        // Runs on every change, even when no reload was requested.
        parent.applyFilter();
    }
}
