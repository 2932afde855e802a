/*
 * Opens the refresh-interval picker. Each refreshIntervals entry becomes an item with a seconds
 * suffix, and action code 1 matches the onEvent case that stores the pick as refreshIndex and
 * updates the label.
 */
package com.torvivio.android.simple.trade;

import android.view.View;

import com.torvivio.android.simple.app.AppController;
import com.torvivio.android.simple.base.ActionDialog;

class RefreshIntervalClick implements View.OnClickListener {
	final QuoteSettingsView page;

	RefreshIntervalClick(QuoteSettingsView page) {
		this.page = page;
	}

	@Override
	public void onClick(View v) {
		String[] items = new String[page.refreshIntervals.length];
		for (int i = 0; i < page.refreshIntervals.length; i++) {
			items[i] = page.refreshIntervals[i] + "秒";
		}
		new ActionDialog(AppController.currentActivity, page, 1,
				"行情刷新间隔", items);
		page.refresh();
	}
}
