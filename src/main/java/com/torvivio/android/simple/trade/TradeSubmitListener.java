/*
 * Handles the login submit button on trade pages. It reads the account, the password and,
 * depending on config.left and page flags, a captcha, a communication password or a dynamic
 * password, and alerts and returns on empty or wrong input. It then writes the credentials into
 * one shared ToolSettings holder (AppController.account, backupConfig or pendingSession), chosen
 * by page code and margin-trading state. Finally it sets loginStep 1 and calls page.setBusy.
 */
package com.torvivio.android.simple.trade;

import android.view.View;

import com.torvivio.android.simple.app.AppController;
import com.torvivio.android.simple.app.DataUtils;
import com.torvivio.android.simple.tool.ToolSettings;

class TradeSubmitListener implements View.OnClickListener {
	final TradeBasePage page;

	TradeSubmitListener(TradeBasePage page) {
		this.page = page;
	}

	
	@Override
	public void onClick(View v) {
		if (!page.pendingRefresh) {
			String account = "", pwd = "", region = "", dynPwd = "", captcha = "";
			
			// Layout mode 2 reads the account from a separate field.
			if (AppController.config.layoutMode == 2) {
				account = page.tradeAccountInput.getText().toString();
			}
			else {
				account = page.accountInput.getText().toString();
			}
			pwd = page.tradePwdInput.getText().toString();
			
			// Only these four config.left values read the captcha field. Everywhere else it is
			// empty, which also skips the match check below.
			if (AppController.config.left == 2700
					|| AppController.config.left == 2702
					|| AppController.config.left == 1200
					|| AppController.config.left == 1201) {
				captcha = page.captchaInput.getText().toString();
			}
			else {
				captcha = "";
			}
			
			// Without a dynamic password these layouts require a captcha, and any non-empty
			// captcha must equal page.captchaCode.
			if (!page.useDynPwd && (AppController.config.left == 2700
					|| AppController.config.left == 2702
					|| AppController.config.left == 1200
					|| AppController.config.left == 1201)
					&& DataUtils.isNullOrEmpty(captcha)) {
				page.showAlert(941, "提示信息", "验证码不正确!", 3);
				return;
			}
			
			if (!page.useDynPwd && !DataUtils.isNullOrEmpty(captcha) && !captcha.equals(page.captchaCode)) {
				page.showAlert(941, "提示信息", "验证码不正确!", 3);
				return;
			}
			
			if (account.equals("")) {
				page.showAlert(941, "提示信息", "交易账号不能为空!", 3);
				return;
			}
			if (pwd.equals("")) {
				page.showAlert(941, "提示信息", "交易密码不能为空!", 3);
				return;
			}

			// A communication password is required when the checked holder is hidden: account on
			// page 2050, pendingSession on page 4020. Otherwise, with bufferSize 1 and a dynamic
			// password, the dynamic password is required.
			if ((page.viewState.columnCount == 2050 && AppController.account != null && AppController.account.hidden) || (page.viewState.columnCount == 4020
					&& AppController.pendingSession != null && AppController.pendingSession.hidden)) {
				region = page.commPwdInput.getText().toString();
				if (region.equals("")) {
					page.showAlert(941, "提示信息", "通讯密码不能为空!", 3);
					return;
				}
			}
			else if (page.controller.bufferSize == 1 && page.useDynPwd) {
				dynPwd = page.dynPwdInput.getText().toString();
				if (dynPwd.equals("")) {
					page.showAlert(941, "提示信息", "动态口令不能为空!", 3);
					return;
				}
			}
			
			// Recomputed on each submit: true only when the branchNames entry after
			// rzrqBranchIndex mentions margin trading. For example, index 0 reads branchNames[1],
			// and past the end the text is "" and the flag stays false.
			page.tabAccountEnabled = false;
			
			if (page.rzrqBranchIndex >= 0 && page.branchNames != null && page.branchNames.size() > 0 && page.rzrqBranchIndex < page.branchNames.size()) {
				String rzrqType = page.branchNames.size() > page.rzrqBranchIndex + 1 ? (String) page.branchNames.get(page.rzrqBranchIndex + 1) : "";
				if (rzrqType.toLowerCase().indexOf("融资融券") >= 0) {
					page.tabAccountEnabled = true;
				}
			}

			// The regular path applies unless the page is 4020, layout mode 2 has a margin branch,
			// or config.left 1500/1501 has a tab code starting with "rzrq".
			if (page.viewState.columnCount != 4020
							&& (!(AppController.config.layoutMode == 2 && page.tabAccountEnabled) && (!(AppController.config.left == 1500 || AppController.config.left == 1501) || !((String[]) page.tabButtons[page.selectedTabIndex].getTag())[1]
											.startsWith("rzrq")))) {
				if (page.viewState.columnCount == 2050) {
					if (AppController.account == null) {
						AppController.account = new ToolSettings();
					}
					AppController.account.accountNo = account;
					AppController.account.password = pwd;
					// region is still empty here unless the communication password was read above.
					if (AppController.account.hidden) {
						AppController.account.region = region;
					}
					// With bufferSize 1 and a dynamic password, layouts 2700/2702 store region and
					// the others store dynPwd as badge. debugMode alone stores dynPwd as badge,
					// and it is empty when it was never read.
					if (page.controller.bufferSize == 1 && page.useDynPwd) {
                        if (AppController.config.left == 2700 || AppController.config.left == 2702) {
                            AppController.account.region = region;
                        }
                        else {
                            AppController.account.badge = dynPwd;
                        }
					}
					else if (AppController.account.debugMode) {
						AppController.account.badge = dynPwd;
					}
					
					if (AppController.config.layoutMode == 2) {
						// A missing or out-of-range account-type selection returns before setBusy,
						// but the account and password already written stay in
						// AppController.account.
						if (page.selectedBranchIndex < 0 || page.accountTypeCodes == null || page.accountTypeCodes.size() <= 0
								|| page.selectedBranchIndex >= page.accountTypeCodes.size()) {
							page.showAlert(941, "提示信息", "选择账号类型!", 3);
							return;
						}
						else {
							AppController.account.accountType = (String) page.accountTypeCodes.get(page.selectedBranchIndex);
						}
						
						// For config.left 1200 to 1299 and type khbh, the account number is
						// left-padded with zeros to 12 characters; for example "12345" becomes
						// "000000012345".
						if (AppController.config.left >= 1200 && AppController.config.left < 1300) {
							if (AppController.account.accountType.toLowerCase().equals("khbh")
									&& AppController.account.accountNo.length() < 12) {
								int fillZeroCount = 12 - AppController.account.accountNo.length();
								for (int zi=0; zi<fillZeroCount; zi++) {
									AppController.account.accountNo = "0" + AppController.account.accountNo;
								}
							}
						}

                        // The branch code is read at rzrqBranchIndex itself, while the margin
                        // check above looked one entry further in branchNames.
                        if (page.rzrqBranchIndex >= 0 && page.branchCodes != null && page.branchCodes.size() > 0 && page.rzrqBranchIndex < page.branchCodes.size()) {
                            AppController.account.code = (String) page.branchCodes.get(page.rzrqBranchIndex);
                        }
					}
				}
				// the futures login (4691) sends backupConfig (buildAccountQuery): the typed account and password go there
				else if (page.viewState.columnCount == 4691) {
					if (AppController.backupConfig == null) {
						AppController.backupConfig = new ToolSettings();
					}
					AppController.backupConfig.accountNo = account;
					AppController.backupConfig.password = pwd;
				}
			}
			// Margin-trading logins on page 2050 use the same session as page 4020
			else if (page.viewState.columnCount == 4020 || page.viewState.columnCount == 2050) {
				if (AppController.pendingSession == null) {
					AppController.pendingSession = new ToolSettings();
				}
				AppController.pendingSession.accountNo = account;
				AppController.pendingSession.password = pwd;
				if (AppController.pendingSession.hidden) {
					AppController.pendingSession.region = region;
				}
				if (page.controller.bufferSize == 1 && page.useDynPwd) {
					if (AppController.config.left == 2700 || AppController.config.left == 2702) {
						AppController.pendingSession.region = region;
					}
					else {
						AppController.pendingSession.badge = dynPwd;
					}
				}
				else if (AppController.pendingSession.debugMode) {
					AppController.pendingSession.badge = dynPwd;
				}
				// Same account-type rule as the regular path, applied to pendingSession and
				// without zero padding.
				if (AppController.config.layoutMode == 2) {
					if (page.selectedBranchIndex < 0 || page.accountTypeCodes == null || page.accountTypeCodes.size() <= 0
							|| page.selectedBranchIndex >= page.accountTypeCodes.size()) {
						page.showAlert(941, "提示信息", "选择账号类型!", 3);
						return;
					}
					else {
						AppController.pendingSession.accountType = (String) page.accountTypeCodes.get(page.selectedBranchIndex);
					}

					if (page.rzrqBranchIndex >= 0 && page.branchCodes != null && page.branchCodes.size() > 0 && page.rzrqBranchIndex < page.branchCodes.size()) {
						AppController.pendingSession.code = (String) page.branchCodes.get(page.rzrqBranchIndex);
					}
				}
			}

			// Reached only after every check passes. loginStep 1 is set before setBusy, where
			// DeleteAccountClickListener sets 2.
			page.controller.hideInputMethods();
			page.loginStep = 1;
			page.setBusy(false);
		}
	}
}
