/*
 * Handles a click on the account-type control. It saves the selected tab's account-type code and
 * name into config, then opens page 2051, as a full page when config is enabled or otherwise as a
 * popup over the root view. Clicks are ignored while a refresh is pending.
 */
package com.torvivio.android.simple.trade;

import android.view.View;

import com.torvivio.android.simple.app.AppController;
import com.torvivio.android.simple.app.DataUtils;

class AccountTypeClickListener implements View.OnClickListener {
	final TradeBasePage page;

	AccountTypeClickListener(TradeBasePage page) {
		this.page = page;
	}
	
	
	@Override
	public void onClick(View view) {
		if (!page.pendingRefresh) {
			page.controller.hideInputMethods();
			if (page.tabButtons != null && page.tabButtons.length > 0) {
				// Tab 0 means every type: the code is stored as "all" and the name key goes
				// through takeConfigValue instead of being written. Other tabs carry a String[]
				// tag whose second element is the code.
				if (page.selectedTabIndex > 0) {
					DataUtils.putConfigValue("PARAM_TRADE_ACCOUNTTYPE", ((String[]) page.tabButtons[page.selectedTabIndex].getTag())[1]);
					DataUtils.putConfigValue("PARAM_TRADE_ACCOUNTTYPENAME", page.tabButtons[page.selectedTabIndex].getText().toString());
				}
				else {
					DataUtils.putConfigValue("PARAM_TRADE_ACCOUNTTYPE", "all");
					DataUtils.takeConfigValue("PARAM_TRADE_ACCOUNTTYPENAME", true);
				}
			}
            
			if (AppController.config.enabled) {
				page.openPage(2051, true);
            }
            else {
				page.controller.showPopup(2051, null, null, page.controller.asViewGroupBase(page.rootView));
            }
		}
	}
}
