/*
 * Watches one edit field and, only for client types 2700 and 2702, keeps the trade and comm
 * password inputs digit-only. It remembers the last accepted text and restores it when a change
 * brings in any other character. Accepted values are stored in savedAccountCode and
 * savedAccountType respectively, and the page is refreshed after each change for those client
 * types.
 */
package com.torvivio.android.simple.trade;

import android.text.Editable;
import android.text.TextWatcher;

import com.torvivio.android.simple.app.AppController;
import com.torvivio.android.simple.app.DataUtils;
import com.torvivio.android.simple.base.tztEditText;

class PriceTextWatcher implements TextWatcher {

	private final tztEditText editText;
	final TradeBasePage page;

	PriceTextWatcher(TradeBasePage page, tztEditText editText) {
		this.page = page;
		this.editText = editText;
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// For any other client type the watcher neither filters nor refreshes.
		if (AppController.config.clientType == 2700
				|| AppController.config.clientType == 2702) {
			String strTmp = editText.getText().toString();
			// only empty or digit-only input is kept, otherwise the last valid text is restored
			if (editText == page.tradePwdInput) {
				// For example, with "12" saved, typing "12a" puts "12" back into the field, while
				// clearing the field saves the empty text.
				if (DataUtils.isNullOrEmpty(strTmp)
						|| DataUtils.isAllDigits(strTmp))
					page.savedAccountCode = strTmp;
				else
					page.tradePwdInput.setText(page.savedAccountCode);
			} else if (editText == page.commPwdInput) {
				if (DataUtils.isNullOrEmpty(strTmp)
						|| DataUtils.isAllDigits(strTmp))
					page.savedAccountType = strTmp;
				else
					page.commPwdInput.setText(page.savedAccountType);
			}
			page.refresh();
		}
	}

	@Override
	public void afterTextChanged(Editable s) {
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}
}
