/*
 * Keeps the password fields of PasswordModifyPage digits-only for certain broker codes. It stores
 * each accepted value back on the page and writes the stored value back when a non-digit appears.
 */
package com.torvivio.android.simple.trade;

import android.text.Editable;
import android.text.TextWatcher;

import com.torvivio.android.simple.app.AppController;
import com.torvivio.android.simple.app.DataUtils;
import com.torvivio.android.simple.base.tztEditText;

class InputWatcher implements TextWatcher {

	final PasswordModifyPage page;
	private final tztEditText editText;

	InputWatcher(PasswordModifyPage passwordmodifypage, tztEditText tzteditext) {
		page = passwordmodifypage;
		editText = tzteditext;
	}

	@Override
	public void afterTextChanged(Editable editable) {
	}

	@Override
	public void beforeTextChanged(CharSequence charsequence, int i, int j,
			int k) {
	}

	// non-digit input is reverted to the last accepted value
	@Override
	public void onTextChanged(CharSequence charsequence, int i, int j, int k) {
		// Only some fields are checked: the original field for 2700 and 2702, and the new and
		// confirm fields for 2700, 2702, 2100 and 2101. For example, typing 12a into the new field
		// while newPassword is 12 writes 12 back.
		String s = editText.getText().toString();
		if ((AppController.config.brokerCode == 2700 || AppController.config.brokerCode == 2702)
				&& editText == page.originalInput)
			if (!DataUtils.isNullOrEmpty(s) && !DataUtils.isAllDigits(s))
				page.originalInput.setText(page.originalPassword);
			else
				page.originalPassword = s;
		if (AppController.config.brokerCode == 2700 || AppController.config.brokerCode == 2702
				|| AppController.config.brokerCode == 2100
				|| AppController.config.brokerCode == 2101) {
			if (editText == page.newInput) {
				if (!DataUtils.isNullOrEmpty(s) && !DataUtils.isAllDigits(s))
					page.newInput.setText(page.newPassword);
				else
					page.newPassword = s;
			} else if (editText == page.confirmInput)
				if (!DataUtils.isNullOrEmpty(s) && !DataUtils.isAllDigits(s))
					page.confirmInput.setText(page.confirmPassword);
				else
					page.confirmPassword = s;
			// On those four brokers the layout is refreshed after every text change, whichever
			// watched field changed.
			page.refreshLayout();
		}
	}
}
