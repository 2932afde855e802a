/*
 * Keeps the order view in step with its stock-code field. Each edit is copied to stockCodeDisplay,
 * then the text is handled as one of four cases: a new code of six or more digits, a repeat of the
 * current code, a shorter numeric entry, or a non-numeric entry.
 */
package com.torvivio.android.simple.trade;

import com.torvivio.android.simple.app.DataUtils;
import android.text.Editable;
import android.text.TextWatcher;

import com.torvivio.android.simple.base.tztEditText;

class CodeTextWatcher2 implements TextWatcher {
	final FuturesOrderView owner;
	private final tztEditText editText;

	CodeTextWatcher2(FuturesOrderView owner, tztEditText editText) {
		this.owner = owner;
		this.editText = editText;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start,
			int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start,
			int before, int count) {
		String value = editText.getText().toString();

		// Only the owner's own stock-code field is handled; a watcher attached to any other field
		// does nothing.
		if (editText == owner.stockCodeEdit) {
			if (owner.stockCodeDisplay != null) owner.stockCodeDisplay.setText(value);

			if (DataUtils.isAllDigits(value)) {
				// A new code is stored, clears confirmed and busy state and hides the keyboard; a
				// repeated code returns early, so unchanged input causes no relayout.
				if (value.length() >= 6 && !value.equals(owner.stockCode)) {
					owner.stockCode = value;
					owner.confirmed = false;
					owner.setBusy(false);
					owner.settings.hideInputMethods();
					owner.refreshLayout();
				} else if (value.length() >= 6) {
					return;
				} else {
					owner.resetFields();
					owner.resetPage();
				}
			} else {
				// Non-digit text of six or more characters shows a dialog and returns before
				// relayout; shorter text only resets the page.
				if (value.length() >= 6) {
					owner.showDialog(941, "提示信息", "请输入正确的代码!", 1);
					return;
				}
				owner.resetPage();
			}
			owner.refreshLayout();
		}
	}

	@Override
	public void afterTextChanged(Editable s) {
	}
}
