/*
 * Checks that the trade account and trade password inputs are non-empty before asking the page for
 * a dynamic password. The first empty field stops the check and shows a message with code 941 that
 * prompts for that field.
 */
package com.torvivio.android.simple.trade;

import android.view.View;

import com.torvivio.android.simple.app.DataUtils;

class SubmitOrderClickListener implements View.OnClickListener {

	final TradeBasePage page;

	SubmitOrderClickListener(TradeBasePage page) {
		this.page = page;
	}

	@Override
	public void onClick(View v) {
		String strTmp = page.tradeAccountInput.getText().toString();
		if (DataUtils.isNullOrEmpty(strTmp)) {
			page.showMessage(941, "", "请输入交易账号", 3);
		} else {
			strTmp = page.tradePwdInput.getText().toString();
			if (DataUtils.isNullOrEmpty(strTmp)) {
				page.showMessage(941, "", "请输入交易密码", 3);
			} else {
				page.requestDynPassword();
			}
		}
	}
}
