/*
 * Watches the owner panel's product code field; once the text reaches six characters and differs
 * from the stored code, it stores it, resets the quote, passes the field to handleViewAction and
 * sets autoFillGrid. Every change, including shorter text, ends with refreshView.
 */
package com.torvivio.android.simple.trade;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * 内置控件的文字监听器
 */
class CodeTextWatcher3 implements TextWatcher {
	private final EditText inputField;
	final NewShareOrderPanel owner;
	
	CodeTextWatcher3(NewShareOrderPanel owner,EditText editText) {
		this.owner = owner;
		inputField = editText;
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
		String text = inputField.getText().toString();

		if (text.length() >= 6) {
			// Comparing with productCode keeps a repeated code, e.g. the same six digits typed
			// again, from starting a new lookup.
			if (!text.equals(owner.productCode)) {
				owner.productCode = text;
				owner.appSettings.resetQuote();
				
				owner.handleViewAction(inputField, 1, "");
				owner.autoFillGrid = true;
			}
		}
		owner.refreshView();
	}
	
}
