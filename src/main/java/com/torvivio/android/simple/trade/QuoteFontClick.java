/*
 * Opens a font-size picker for the quote font row. Each fontSizes entry becomes a text item, and
 * action code 3 matches the onEvent case that stores the pick as quoteFontIndex.
 */
package com.torvivio.android.simple.trade;

import android.view.View;

import com.torvivio.android.simple.app.AppController;
import com.torvivio.android.simple.base.ActionDialog;

class QuoteFontClick implements View.OnClickListener {
	final QuoteSettingsView page;

	QuoteFontClick(QuoteSettingsView page) {
		this.page = page;
	}

	@Override
	public void onClick(View v) {
		String[] items = new String[page.fontSizes.length];
		for (int i = 0; i < page.fontSizes.length; i++) {
			items[i] = page.fontSizes[i] + "";
		}
		new ActionDialog(AppController.currentActivity, page, 3,
				"行情字体", items);
		page.refresh();
	}
}
