/*
 * Restricts the transfer view's bank and fund password fields to digits, and refreshes the view
 * after every change to a watched field.
 */
package com.torvivio.android.simple.trade;

import android.text.Editable;
import android.text.TextWatcher;

import com.torvivio.android.simple.app.DataUtils;
import com.torvivio.android.simple.base.tztEditText;

class InputTextWatcher implements TextWatcher {
	final TransferView page;
	private final tztEditText textField;

	InputTextWatcher(TransferView page, tztEditText textField) {
		this.page = page;
		this.textField = textField;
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
		final String sValue = textField.getText().toString();

		if (textField == page.bankPasswordEdit) {
			// Non-digit input reverts to the last accepted value: typing a after 12 restores 12.
			// That setText fires this watcher again with digit-only or empty text, which is
			// accepted, so the recursion stops.
			if (!DataUtils.isNullOrEmpty(sValue)
					&& !DataUtils.isAllDigits(sValue)) {
				page.bankPasswordEdit.setText(page.lastBankPassword);
			} else {
				page.lastBankPassword = sValue;
			}
		} else if (textField == page.fundPasswordEdit) {
			if (!DataUtils.isNullOrEmpty(sValue)
					&& !DataUtils.isAllDigits(sValue)) {
				page.fundPasswordEdit.setText(page.lastNote);
			} else {
				page.lastNote = sValue;
			}
		}
		page.refresh();
	}

}
