/*
 * Reacts to edits of the code input on a BuyEntrustView. It either resets the page or accepts a
 * new stock code and marks the view busy, then refreshes it.
 */
package com.torvivio.android.simple.trade;

import android.text.Editable;
import android.text.TextWatcher;

import com.torvivio.android.simple.base.tztEditText;

class TextInputWatcher implements TextWatcher {
    private final tztEditText editText;
    final BuyEntrustView owner;

    TextInputWatcher(BuyEntrustView owner2, tztEditText editText2) {
        this.owner = owner2;
        this.editText = editText2;
    }

    public void onTextChanged(CharSequence s, int start, int before, int count) {
        String t = this.editText.getText().toString();
        // Edits to any other tztEditText are ignored.
        if (this.editText == this.owner.codeInput) {
            // A new code is only taken once it has at least 6 characters and differs from the current one
            if (t.length() < 6 || t.equals(this.owner.stockCode) || this.editText.hashCode() != this.owner.codeInput.hashCode()) {
                // Input that is too short, or equal to the code already held, resets the page
                // instead.
                this.owner.resetPage();
            } else {
                // The code is stored, reloading is cleared, the keyboard is hidden and the busy
                // state is set, all before the shared refreshView call.
                this.owner.stockCode = t;
                this.owner.reloading = false;
                this.owner.controller.hideInputMethods();
                this.owner.setBusy(true);
            }
            this.owner.refreshView();
        }
    }

    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    public void afterTextChanged(Editable s) {
    }
}
