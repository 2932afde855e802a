/*
 * Shows a two-item dialog, bond conversion or bond put-back, under event code 928 on the owner's
 * root view, then closes the popup.
 */
package com.torvivio.android.simple.trade;

import android.view.View;

import com.torvivio.android.simple.app.AppController;
import com.torvivio.android.simple.base.ActionDialog;

class BondOperationClickListener implements View.OnClickListener {
	final RemarkCallback owner;

	BondOperationClickListener(RemarkCallback p1) {
		owner = p1;
	}

	@Override
	public void onClick(View view) {
		String items[] = { "债券转股", "债券回售" };
		new ActionDialog(AppController.currentActivity, owner.rootView, 928, "选择操作", items);
		owner.controller.closePopupWindow();
	}
}
