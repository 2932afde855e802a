/*
 * Handles the login button unless the page is still refreshing. It first checks that the trade
 * password is filled in, and so is the second field when the page has one. It then stores both
 * values on the shared account and sets login step 1, or, for client types 2100 and 2101 with the
 * initial communication password, asks the user to change that password.
 */
package com.torvivio.android.simple.trade;

import android.view.View;

import com.torvivio.android.simple.app.AppController;

class LoginButtonListener implements View.OnClickListener {
	final LoginPage owner;

	LoginButtonListener(LoginPage loginPage) {
		this.owner = loginPage;
	}

	@Override
	public void onClick(View view) {
		if (!owner.pendingRefresh) {
			String password = owner.tradePwdInput.getText().toString();
			// A page without the second field yields an empty string, so the second emptiness
			// check is skipped.
			String secondPassword = owner.commPwdInput == null ? ""
					: owner.commPwdInput.getText().toString();
			if (password.equals("")) {
				owner
						.showMessage(941, "", "交易密码不能为空",
								1);
			} else if (owner.commPwdInput != null && secondPassword.equals("")) {
				owner
						.showMessage(941, "",
								(owner.useDynPwd ? "动态口令"
										: "通讯密码")
										+ "不能为空",
								1);
			} else if (((AppController.config.clientType != 2100) && (AppController.config.clientType != 2101))
					|| ((owner.commPwdInput == null) || (!secondPassword
							.equals("888888")))
					|| owner.useDynPwd) {
				// For client types other than 2100/2101, or without the six-eight password, or in
				// dynamic-token mode, login proceeds.
				AppController.account = AppController.thirdTabPanel;
				AppController.account.accountNo = AppController.thirdTabPanel.accountNo;
				AppController.account.password = password;
				AppController.account.region = secondPassword;
				// The mode is recorded only when a second field exists: hidden is set for the
				// communication password, and badge holds the token.
				if (owner.commPwdInput != null) {
					if (!owner.useDynPwd)
						AppController.account.hidden = true;
					else
						AppController.account.badge = secondPassword;
				}
				owner.controller.hideInputMethods();
				owner.loginStep = 1;
				owner.setBusy(false);
			} else {
				// the initial communication password has to be changed first
				owner
						.showMessage(947, "提示信息", "您使用初始通讯密码登录,为了您的交易安全,请修改通讯密码后再进入委托界面.",
								0);
			}
		}
	}
}
