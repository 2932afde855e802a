/*
 * Handles clicks on the quick-trade buttons, whose tag is the menu ID. For a positive ID outside
 * code group B, the current code is stored as PARAM_STOCKCODE for the listed item ids and cleared
 * for any other. When AppController.checkFeatureAccess returns false, PARAM_TITLE is cleared and
 * the panel's page callback receives onStateChanged with the ID.
 */
package com.torvivio.android.simple.trade;

import android.view.View;

import com.torvivio.android.simple.app.AppController;
import com.torvivio.android.simple.app.DataUtils;
import com.torvivio.android.simple.base.FormBase;

class TabClickListener2 implements View.OnClickListener {
	final QuoteTabView owner;

	TabClickListener2(QuoteTabView quoteTabView) {
		this.owner = quoteTabView;
	}

	@Override
	public void onClick(View v) {
		if (v == null) {
			return;
		}

		int menuID = (Integer) v.getTag();

		if (menuID > 0) {
			boolean isOption = owner.settings
					.isCodeGroupB(FormBase.itemId);

			if ((!isOption)
					&& (FormBase.itemId == 4353
							|| FormBase.itemId == 4354 || (FormBase.itemId & 0xf000) == 4096)) {
				DataUtils.putConfigValue("PARAM_STOCKCODE", FormBase.titleText);
			} else {
				DataUtils.putConfigValue("PARAM_STOCKCODE", "");
			}

			if (!AppController.checkFeatureAccess(
					menuID, owner)) {
				DataUtils.putConfigValue(
						"PARAM_TITLE", "");
				owner.controller.asViewGroupBase(
						owner.rootView).getPageCallback((View) null).onStateChanged(menuID, true);
			}
		}

	}
}
