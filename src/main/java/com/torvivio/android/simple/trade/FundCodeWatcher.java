/*
 * Watches the fund code input on a FundDingTou page and acts once six or more characters are
 * present. At that point it checks the code when config.code is empty and selects the matching
 * entry in fundCodes. It then hides the keyboard and passes the input to applyTagValue, and
 * refreshView runs after every edit.
 */
package com.torvivio.android.simple.trade;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import com.torvivio.android.simple.app.AppController;
import com.torvivio.android.simple.app.DataUtils;

class FundCodeWatcher implements TextWatcher {
    private final EditText editText;
    final FundDingTou owner;

    FundCodeWatcher(FundDingTou owner2, EditText editText2) {
        this.owner = owner2;
        this.editText = editText2;
    }

    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // fundCode is updated on every edit, including shorter partial input.
        this.owner.fundCode = this.editText.getText().toString();
        if (this.owner.fundCode.length() >= 6) {
            // The check runs only when the configured code is null or empty. A rejected code shows
            // alert 941 and returns before refreshView.
            if (DataUtils.isNullOrEmpty(AppController.config.code) && !DataUtils.isFundCodeAllowed(this.editText.getText().toString(), false)) {
                this.owner.showAlert(941, "提示信息", "请输入正确的青石基金代码!", 1);
                return;
            }
            if (this.owner.fundCodes != null && this.owner.fundCodes.size() > 0) {
                // An exact match at position 3 of fundCodes sets selectIndex to 3; no match leaves
                // the selection unchanged.
                int idx = this.owner.fundCodes.indexOf(this.owner.fundCode);
                if (idx >= 0) {
                    this.owner.selectIndex = idx;
                    this.owner.refreshSelectView(0, 0);
                }
            }
            this.owner.controller.hideInputMethods();
            this.owner.applyTagValue(this.editText, 1, "");
        }
        // This is reached for input shorter than six characters too.
        this.owner.refreshView();
    }

    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    public void afterTextChanged(Editable s) {
    }
}
