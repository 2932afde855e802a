/*
 * Builds an account picker from the first column of each row of the owner's account table and
 * shows it under event code 936, then closes the popup. With no table it shows a "no shareholder
 * account" message.
 */
package com.torvivio.android.simple.trade;

import android.view.View;

import com.torvivio.android.simple.app.AppController;
import com.torvivio.android.simple.base.ActionDialog;

class AccountPickClickListener2 implements View.OnClickListener {
	final RemarkCallback owner;

	AccountPickClickListener2(RemarkCallback p1) {
		owner = p1;
	}

	@Override
	public void onClick(View view) {
		// 股东选择
		if (owner.accountList != null) {
			String s2[] = new String[owner.accountList.length];
			for (int i2 = 0; i2 < owner.accountList.length; i2++) {
				s2[i2] = owner.accountList[i2][0];
			}

			// The dialog hangs off the owner's root view, so the root view receives the choice,
			// not the owner page.
			new ActionDialog(AppController.currentActivity, owner.rootView, 936,
					"选择账号", s2);
			owner.controller.closePopupWindow();
		} else {
			String message = "无股东账户!";
			owner.showMessage(941, "", message, 3);
		}
	}
}
