/*
 * Tracks edits to the page's stock code input. When at least six characters are entered and they
 * differ from the stored code, the new code is stored and several page flags and the account index
 * are reset. Fewer than six characters reset the page's fields instead. Input refresh runs after
 * every change, whichever field is being watched.
 */
package com.torvivio.android.simple.trade;

import android.text.Editable;
import android.text.TextWatcher;

import com.torvivio.android.simple.base.tztEditText;
import com.torvivio.android.simple.tool.LogUtil;

class StockCodeWatcher implements TextWatcher {

	private final tztEditText editText;
	final RemarkCallback page;

	StockCodeWatcher(RemarkCallback page, tztEditText editText) {
		this.page = page;
		this.editText = editText;
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		if (editText == page.stockCodeInput) {
			String stock = editText.getText().toString();
			LogUtil.logError("SetTextChanged", "STOCK.str=" + stock + ";m_sStockCode=" + page.stockCode);
			// a full code was entered and differs from the current one: query it
			if (stock.length() >= 6 && !stock.equals(page.stockCode) && editText.hashCode() == page.stockCodeInput.hashCode()) {
				page.stockCode = stock;
				page.suspended = false;
				page.setRefreshing(false);
				page.controller.hideInputMethods();
				page.accountIndex = 0;
				page.setBusy(false);
			} else if (stock.length() < 6) {
				page.resetFields();
			}
		}
		page.refreshInput();
	}

	@Override
	public void afterTextChanged(Editable s) {
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}
}
