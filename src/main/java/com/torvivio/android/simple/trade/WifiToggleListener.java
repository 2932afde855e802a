/*
 * Flips the page's wifi-only flag and swaps the toggle image to match. The value is persisted only
 * when the page's save copies it to the controller.
 */
package com.torvivio.android.simple.trade;

import android.view.View;

import com.torvivio.android.simple.app.DataUtils;

class WifiToggleListener implements View.OnClickListener {
	final DeliveryTimeSettings page;

	WifiToggleListener(DeliveryTimeSettings page) {
		this.page = page;
	}

	public void onClick(View v) {
		this.page.wifiOnly = (!this.page.wifiOnly);

		if (this.page.wifiOnly) {
			this.page.wifiToggle.setImageResource(DataUtils
					.getDrawableId(this.page.getContext(), "tzt_toggle_on"));
		} else {
			this.page.wifiToggle.setImageResource(DataUtils
					.getDrawableId(this.page.getContext(), "tzt_toggle_off"));
		}
	}
}
