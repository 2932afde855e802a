/*
 * Opens the order price-type picker, but only when the owner has no refresh in flight. It marks
 * the pick as a price selection, lists the first column of each price-type row under event code
 * 936, and closes the popup. With no price types it shows an empty message instead.
 */
package com.torvivio.android.simple.trade;

import android.view.View;

import com.torvivio.android.simple.app.AppController;
import com.torvivio.android.simple.base.ActionDialog;

class EntrustPickClickListener implements View.OnClickListener {
	final RemarkCallback owner;

	EntrustPickClickListener(RemarkCallback trade) {
		owner = trade;
	}

	@Override
	public void onClick(View view) {
		// 委托选择,直接弹出菜单。
		if (!owner.pendingRefresh) {
			// This is set before the null check, so the flag stays set even when only the message
			// is shown.
			owner.fromPriceSelect = true;
			if (owner.priceTypes != null) {
				String s2[] = new String[owner.priceTypes.length];
				for (int i2 = 0; i2 < owner.priceTypes.length; i2++) {
					s2[i2] = owner.priceTypes[i2][0];
				}

				// the page takes the choice (onEvent 936): its host view group passes no list choice on
				new ActionDialog(AppController.currentActivity, owner, 936,
						"选择委托方式", s2);
				owner.controller.closePopupWindow();
			} else {
				owner.showMessage(941, "", "", 3);
			}
		}
	}
}
