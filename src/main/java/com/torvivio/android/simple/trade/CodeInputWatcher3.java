/*
 * Reacts to each edit of the page's code field. The text is mirrored into codeEcho, and an
 * alphanumeric code of six or more characters is stored, clears the selection and calls
 * setBusy(false). Shorter codes reset the page, and non-alphanumeric text resets it or, at six
 * characters or more, shows an error.
 */
package com.torvivio.android.simple.trade;

import com.torvivio.android.simple.app.DataUtils;
import android.text.Editable;
import android.text.TextWatcher;

import com.torvivio.android.simple.base.tztEditText;

class CodeInputWatcher3 implements TextWatcher {
	final EntrustView page;
	private final tztEditText input;

	CodeInputWatcher3(EntrustView page, tztEditText codeInput3) {
		super();
		this.page = page;
		this.input = codeInput3;
	}

	@Override
	public void afterTextChanged(Editable arg0) {
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		String code = input.getText().toString();
		// Only the field that is currently the page's codeEdit drives the page; edits in any other
		// field are ignored.
		if (input != page.codeEdit)
			return;
		if (page.codeEcho != null)
			page.codeEcho.setText(code);
		if (DataUtils.isAlphanumeric(code)) {
			page.stockCode = code;

			if (code.length() >= 6) {
				page.queryEnabled = false;
				page.setBusy(false);
				page.controller.hideInputMethods();
				page.selectedName = "";
				page.selectedCode = "";

				page.refreshLayout();
			} else {
				if (code.length() >= 6) // length < 6 before
					return;
				page.resetFields();
				page.resetPage();
			}
		} else {
			// Invalid text of six or more characters only shows message 941 and returns before
			// loadButtons.
			if (code.length() >= 6) {
				page.showMessage(941, "提示信息", "请输入正确的代码!", 1);
				return;
			}
			page.resetPage();
		}
		page.loadButtons();
	}
}
