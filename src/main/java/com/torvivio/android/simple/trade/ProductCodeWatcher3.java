/*
 * Reacts to edits of a FundTradePage code field. Once the text has six or more characters and
 * differs from the stored fundCode, it records the code, validates it, syncs the list selection
 * and asks the page to act on it; otherwise it resets the input. The page is refreshed after every
 * edit except when the validation dialog is shown.
 */
package com.torvivio.android.simple.trade;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import com.torvivio.android.simple.app.DataUtils;

class ProductCodeWatcher3 implements TextWatcher {
	private final EditText input;
	final FundTradePage owner;

	ProductCodeWatcher3(FundTradePage page, EditText code) {
		this.owner = page;
		this.input = code;
	}

	public void afterTextChanged(Editable editable) {
	}

	public void beforeTextChanged(CharSequence charsequence, int i, int j, int k) {
	}

	public void onTextChanged(CharSequence charsequence, int i, int j, int k) {
		String code = input.getText().toString();
		if (code != null && code.length() >= 6
				&& (!code.equals(owner.fundCode) || DataUtils.isNullOrEmpty(owner.fundCode))) {
			// dataLoaded and fundCode are set before validation, so a rejected code is still
			// stored. Entering that same code again then takes the else branch and resets the
			// input.
			owner.dataLoaded = false;
			owner.fundCode = code;

			// The code is checked only for page types where isSpecialCode(columnCount) holds. A
			// rejection shows dialog 941 and returns before refresh runs.
			if (DataUtils.isSpecialCode(owner.viewState.columnCount) && !DataUtils.isFundCodeAllowed(input.getText().toString(), false)) {
				owner.showDialog(941, "提示信息", "请输入正确的蓝海理财产品代码!", 1);
				return;
			}

			// If the code appears in displayItems, its index becomes the selection, and
			// updateSelection(0) fills the page from it before the field action runs.
			if (owner.displayItems != null && owner.displayItems.size() > 0) {
				int index = owner.displayItems.indexOf(owner.fundCode);
				if (index >= 0) {
					owner.selectedIndex = index;
					owner.updateSelection(0);
				}
			}

			owner.controller.hideInputMethods();
			owner.applyFieldAction(input, 1, owner.fundCode);
		} else {
			owner.resetInput();
		}
        owner.refresh();
	}
}
