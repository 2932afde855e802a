/*
 * Click listener that leaves the quote settings page by calling its goBack.
 */
package com.torvivio.android.simple.trade;

import android.view.View;

class BackClick implements View.OnClickListener {
	final QuoteSettingsView page;

	BackClick(QuoteSettingsView page) {
		this.page = page;
	}

	@Override
	public void onClick(View v) {
		page.goBack();
	}
}
