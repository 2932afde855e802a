/*
 * Asks for confirmation before restoring K-line settings. Dialog code 16 leads onEvent to
 * resetToDefaults when the answer is 23.
 */
package com.torvivio.android.simple.trade;

import android.view.View;

class RestoreKlineClick implements View.OnClickListener {
	final QuoteSettingsView page;

	RestoreKlineClick(QuoteSettingsView page) {
		this.page = page;
	}

	@Override
	public void onClick(View v) {
		page.showDialog(16, "还原K线设置", "是否要还原K线设置初始化?",
				0);
	}
}
