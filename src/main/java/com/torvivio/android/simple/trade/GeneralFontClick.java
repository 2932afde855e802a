/*
 * Opens a font-size picker for the general font row. Each fontSizes entry becomes a text item, and
 * action code 2 matches the onEvent case that stores the pick as fontIndex.
 */
package com.torvivio.android.simple.trade;

import android.view.View;

import com.torvivio.android.simple.app.AppController;
import com.torvivio.android.simple.base.ActionDialog;

class GeneralFontClick implements View.OnClickListener {
	final QuoteSettingsView page;

	GeneralFontClick(QuoteSettingsView page) {
		this.page = page;
	}

	@Override
	public void onClick(View v) {
		String[] items = new String[page.fontSizes.length];
		for (int i = 0; i < page.fontSizes.length; i++) {
			items[i] = page.fontSizes[i] + "";
		}
		new ActionDialog(AppController.currentActivity, page, 2,
				"通用字体", items);
		page.refresh();
	}
}
