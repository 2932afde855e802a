/*
 * Only afterTextChanged acts, so the page hears about each edit once, after the text is final. It
 * is handed the field rather than the Editable, so it can tell which field changed.
 */
package com.torvivio.android.simple.base;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Tells the page about every change of one of its text fields.
 */
class EditTextWatcher implements TextWatcher {
	private final tztEditText editText;
	final BasePage host;

	EditTextWatcher(BasePage page, tztEditText editText) {
		host = page;
		this.editText = editText;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		// The page reads the new text from the field itself.
		host.onTextClick(editText);
	}
}
