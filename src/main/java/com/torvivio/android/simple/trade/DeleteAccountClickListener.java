/*
 * Handles the delete-account click: it warns when the account field is empty, otherwise hides the
 * keyboard and calls setBusy with loginStep 2.
 */
package com.torvivio.android.simple.trade;

import android.view.View;

class DeleteAccountClickListener implements View.OnClickListener {
	final TradeBasePage page;

	DeleteAccountClickListener(TradeBasePage page) {
		this.page = page;
	}
	
	
	@Override
	public void onClick(View arg0) {
		if (!page.pendingRefresh) {
			if (page.accountInput.getText().toString().equals("")) {
				page.postText("没有可删除的交易账号!", 0);
			}
			else {
				page.controller.hideInputMethods();
				page.loginStep = 2;
				page.setBusy(false);
			}
		}
	}
}
