/*
 * Copies a FundTradePanel code field into stockCode on every edit. At six or more characters it
 * validates the code, selects the matching entry in fundNameList, hides the keyboard and triggers
 * the field update. The panel refreshes after each edit unless the validation dialog is shown.
 */
package com.torvivio.android.simple.trade;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import com.torvivio.android.simple.app.DataUtils;

class ProductInputWatcher implements TextWatcher {
	private final EditText input;
	final FundTradePanel owner;

	ProductInputWatcher(FundTradePanel page, EditText fundcodeinput) {
        owner = page;
        input = fundcodeinput;
    }
	@Override
	public void afterTextChanged(Editable s) {
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// stockCode is overwritten on every edit, including short or rejected codes, so it tracks
		// the field's current text.
		owner.stockCode = input.getText().toString();
		// There is no check against a previous code, so each edit that leaves six or more
		// characters repeats the update; shorter text only refreshes.
		if (owner.stockCode.length() >= 6) {

			if (DataUtils.isSpecialCode(owner.viewState.columnCount) && !DataUtils.isFundCodeAllowed(input.getText().toString(), false)) {
				owner.showDialog(941, "提示信息", "请输入正确的蓝海理财产品代码!", 1);
				return;
			}

			if (owner.fundNameList != null && owner.fundNameList.size() > 0) {
				int itemIndex = owner.fundNameList.indexOf(owner.stockCode);
				if (itemIndex >= 0) {
					owner.selectedIndex = itemIndex;
					owner.fillFieldsFromSelection(0);
				}
			}
			owner.controller.hideInputMethods();
			owner.updateFieldValue(input, 1, "");
		}
        owner.refresh();
	}
}
