/*
 * Watches a code input and copies its text into TradeView.stockCode on every change. Once six or
 * more characters are present, it hides the keyboard and passes the input to setupField with mode
 * 1. When DataUtils.isSpecialCode accepts the page's columnCount, the code must also pass
 * isFundCodeAllowed; if it fails, a prompt is shown and nothing else happens. In every other case
 * the view is refreshed.
 */
package com.torvivio.android.simple.trade;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import com.torvivio.android.simple.app.DataUtils;

 class GoldCodeTextWatcher implements TextWatcher {
    GoldCodeTextWatcher(TradeView tradeView, EditText goldCodeInput) {
        this.tradeView = tradeView;
        input = goldCodeInput;
    }

    final TradeView tradeView;
    private final EditText input;

    @Override
    public void afterTextChanged(Editable editable) {

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before,
                              int count) {
        tradeView.stockCode = input.getText().toString();
        // Below six characters only the refresh at the end runs, e.g. typing "12345" stores the
        // text without hiding the keyboard.
        if (tradeView.stockCode.length() >= 6) {
            if (DataUtils.isSpecialCode(tradeView.viewState.columnCount)) {
                if (!DataUtils.isFundCodeAllowed(input
                        .getText().toString(), false)) {
                    tradeView.showMessage(941, "提示信息",
                            "请输入正确的紫金产品代码!", 1);
                    // Returning here skips refresh(), so a rejected code leaves the view as it
                    // was.
                    return;
                } else {
                    tradeView.controller.hideInputMethods();
                    tradeView.setupField(input, 1, "");
                }
            } else {
                tradeView.controller.hideInputMethods();
                tradeView.setupField(input, 1, "");
            }
        }
        tradeView.refresh();
    }

}
