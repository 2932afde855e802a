package com.torvivio.android.simple.base;

import android.text.Editable;
import android.text.TextWatcher;

class QuantityWatcher implements TextWatcher {
	final ActionDialog owner;

	QuantityWatcher(ActionDialog cd) {
		owner = cd;
	}

	@Override
	public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
	}

	@Override
	public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
	}

	@Override
	public void afterTextChanged(Editable edit) {
		// A priority number has at most 6 digits (the page refuses longer ones), so typing stops
		// there.
		if (edit.length() > 6) {
			// This delete fires the watcher again; the second call sees six characters and stops.
			edit.delete(6, edit.length());
		}
	}
}
