/*
 * Watches a code field on the settings page. A six-character code that differs from owner.lastCode
 * calls applyValue on the field in mode 1. An entry of one to five characters calls resetPage.
 */
package com.torvivio.android.simple.trade;

import android.text.Editable;
import android.text.TextWatcher;

import com.torvivio.android.simple.base.tztEditText;

class CodeInputWatcher implements TextWatcher {
	final FuturesSettingsView owner;
	private final tztEditText editText;
	
	CodeInputWatcher(FuturesSettingsView owner, tztEditText editText) {
		this.owner = owner;
		this.editText = editText;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		if(editText == null) return;
		
		String tempCode = editText.getText().toString();
		
		// Example: typing the sixth character of "123456" triggers applyValue once; an empty field
		// matches neither branch.
		if (tempCode != null && (tempCode.length() == 6) && !(tempCode.equals(owner.lastCode))) {
			owner.applyValue(editText, 1, "");
		}else if((tempCode.length()>0) && (tempCode.length()<6))
			owner.resetPage();
	}

	@Override
	public void afterTextChanged(Editable s) {
		
	}

}
