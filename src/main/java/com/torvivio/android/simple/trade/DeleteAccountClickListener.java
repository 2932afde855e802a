package com.torvivio.android.simple.trade;

import android.view.View;

/**
 * Starts login step 2 (account deletion), but only when an account is entered.
 */
class DeleteAccountClickListener implements View.OnClickListener {
	final TradeLoginView page;

	DeleteAccountClickListener(TradeLoginView page) {
		this.page = page;
	}
	
	
	@Override
	public void onClick(View arg0) {
		if (!page.busy) {
			if (page.accountInput.getText().toString().equals("")) {
				page.showMessage("没有可删除的交易账号!", 0);
			}
			else {
				page.appSettings.hideKeyboard();
				page.loginStep = 2;
				page.refreshData(false);
			}
		}
	}
}
