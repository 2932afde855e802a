/*
 * Watches a FundTradePage2 text field. Whenever its text is exactly six characters, it passes that
 * text to updateField with code 1, targeting a separate view supplied at construction rather than
 * the edited field.
 */
package com.torvivio.android.simple.trade;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

class SixDigitWatcher implements TextWatcher {
	private final EditText input;
	final FundTradePage2 owner;
	private final View view;

	SixDigitWatcher(FundTradePage2 page, EditText code, View tzttradetty_jiaoyimima_view) {
		this.owner = page;
		this.input = code;
		this.view = tzttradetty_jiaoyimima_view;
	}

	public void afterTextChanged(Editable editable) {
	}

	public void beforeTextChanged(CharSequence charsequence, int i, int j, int k) {
	}

	public void onTextChanged(CharSequence s, int start, int before, int count) {

		String pwd = input.getText().toString();
		// Text of any other length is ignored. A six-character text is passed on again with every
		// change that leaves the length at six.
		if (pwd != null && pwd.length() == 6) {
			owner.updateField(view, 1, pwd);
		}
	}
}
