/*
 * Opens an account chooser when clicked, unless the owner page is busy or the global stockList is
 * empty. The labels come from the owner's filtered accounts or from every account in stockList,
 * depending on the page. The chooser dialog reports the pick under id 936.
 */
package com.torvivio.android.simple.trade;

import android.view.View;

import com.torvivio.android.simple.app.AppController;
import com.torvivio.android.simple.app.DataUtils;
import com.torvivio.android.simple.base.ActionDialog;
import com.torvivio.android.simple.tool.ToolSettings;

class AccountPickClickListener3 implements View.OnClickListener {
	final TradeBasePage owner;

	AccountPickClickListener3(TradeBasePage owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		if (!owner.pendingRefresh) {
			if (!DataUtils.isEmptyVector(AppController.stockList)) {
				String[] choices = null;
				// With more than one tab button, the choices are the filtered account numbers
				// alone, and an empty filtered list shows nothing.
				if (owner.tabButtons != null && owner.tabButtons.length > 1) {
					// 支持按钮分页模式;如果账号数量为0,直接返回
					if (owner.filteredAccounts.size() == 0) {
						return;
					}
					choices = new String[owner.filteredAccounts.size()];
					for (int i = 0; i < owner.filteredAccounts.size(); i++) {
						choices[i] = ((ToolSettings) owner.filteredAccounts.elementAt(i)).accountNo;
					}
				} else if (owner.viewState.columnCount == 4020 && owner.filteredAccounts != null
						&& owner.filteredAccounts.size() > 0) { // 持仓查询
					// On the position query (4020) and trade (2050) pages a non-empty filtered
					// list is shown as accountNo-label; for example, account 123 with label A
					// gives "123-A".
					choices = new String[owner.filteredAccounts.size()];
					for (int i = 0; i < owner.filteredAccounts.size(); i++) {
						choices[i] = ((ToolSettings) owner.filteredAccounts.elementAt(i)).accountNo + "-"
								+ ((ToolSettings) owner.filteredAccounts.elementAt(i)).label;
					}
				} else if (owner.viewState.columnCount == 2050 && owner.filteredAccounts != null
						&& owner.filteredAccounts.size() > 0) { // 交易界面
					choices = new String[owner.filteredAccounts.size()];
					for (int i = 0; i < owner.filteredAccounts.size(); i++) {
						choices[i] = ((ToolSettings) owner.filteredAccounts.elementAt(i)).accountNo + "-"
								+ ((ToolSettings) owner.filteredAccounts.elementAt(i)).label;
					}
				} else {
					// Otherwise every account in stockList is offered in the same accountNo-label
					// form.
					choices = new String[AppController.stockList.size()];
					for (int i = 0; i < AppController.stockList.size(); i++) {
						choices[i] = ((ToolSettings) AppController.stockList.elementAt(i)).accountNo + "-"
								+ ((ToolSettings) AppController.stockList.elementAt(i)).label;
					}
				}
				if (choices != null && choices.length > 0) {
					// The popup window is closed right after the chooser dialog is opened.
					new ActionDialog(AppController.currentActivity, owner.rootView, 936, "选择账号", choices);
					owner.controller.closePopupWindow();
				}
			}
		}
	}
}
