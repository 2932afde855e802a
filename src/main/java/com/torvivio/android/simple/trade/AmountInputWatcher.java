/*
 * Watches an OtcFundView text field and reacts to each edit. When the field holds a six-character
 * code that differs from owner.fundCode, it asks the page to act on the field. While a partial
 * code of one to five characters is typed, it resets the page.
 */
package com.torvivio.android.simple.trade;

import android.text.Editable;
import android.text.TextWatcher;

import com.torvivio.android.simple.base.tztEditText;

class AmountInputWatcher implements TextWatcher {
	final OtcFundView owner;
	private final tztEditText input;

	AmountInputWatcher(OtcFundView page, tztEditText fundcodeinput) {
        owner = page;
        input = fundcodeinput;
    }
	@Override
	public void afterTextChanged(Editable s) {
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		if (input != null) {
			String tmpCode = input.getText().toString();
			// The comparison with owner.fundCode stops a repeat action when the same six
			// characters are entered again. An empty field or one with more than six characters
			// changes nothing.
			if (tmpCode != null && tmpCode.length() == 6 && !tmpCode.equals(owner.fundCode)) {
				owner.applyFieldAction(input, 1, "");
			} else if (tmpCode.length() > 0 && tmpCode.length() < 6) {
				owner.resetState();
			}
		}
	}
}
