/*
 * Watches the product code input on a FundTradeView and stores the text as stockCode on every
 * edit. Once the input holds six or more characters, it validates the code when config.code is
 * empty and moves the selection to the matching item. It then hides the keyboard and passes the
 * input to applyFieldValue before refreshing the view.
 */
package com.torvivio.android.simple.trade;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import com.torvivio.android.simple.app.AppController;
import com.torvivio.android.simple.app.DataUtils;

class ProductCodeWatcher2 implements TextWatcher {
    private final EditText editText;
    final FundTradeView owner;

    ProductCodeWatcher2(FundTradeView owner2, EditText editText2) {
        this.owner = owner2;
        this.editText = editText2;
    }

    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // stockCode follows every edit, even partial ones shorter than six characters.
        this.owner.stockCode = this.editText.getText().toString();
        if (this.owner.stockCode.length() >= 6) {
            // Validation applies only when config.code is null or empty. A failed check shows
            // alert 941 and returns early, so neither the selection change nor refreshView runs.
            if (DataUtils.isNullOrEmpty(AppController.config.code) && !DataUtils.isFundCodeAllowed(this.editText.getText().toString(), false)) {
                this.owner.showAlert(941, "提示信息", "请输入正确的青石产品代码!", 1);
                return;
            }
            if (this.owner.items != null && this.owner.items.size() > 0) {
                // If the typed code is at index 4 of items, selectedIndex becomes 4 and
                // updateSelection(0) is called. A code not in items keeps the old selection.
                int idx = this.owner.items.indexOf(this.owner.stockCode);
                if (idx >= 0) {
                    this.owner.selectedIndex = idx;
                    this.owner.updateSelection(0);
                }
            }
            this.owner.controller.hideInputMethods();
            this.owner.applyFieldValue(this.editText, 1, "");
        }
        // This also runs for input shorter than six characters.
        this.owner.refreshView();
    }

    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    public void afterTextChanged(Editable s) {
    }
}
