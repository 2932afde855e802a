/*
 * Flips the page's vibrate-prompt flag and swaps the toggle image to match. The change is only
 * persisted when the page's save copies it to the controller.
 */
package com.torvivio.android.simple.trade;

import android.view.View;

import com.torvivio.android.simple.app.DataUtils;

class VibrateToggleListener implements View.OnClickListener {

	final DeliveryTimeSettings page;

	VibrateToggleListener(DeliveryTimeSettings page) {
		this.page = page;
	}

	public void onClick(View v) {
		this.page.vibrateEnabled = (!this.page.vibrateEnabled);

		if (this.page.vibrateEnabled) {
			this.page.vibrateToggle.setImageResource(DataUtils
					.getDrawableId(this.page.getContext(), "tzt_toggle_on"));
		} else {
			this.page.vibrateToggle.setImageResource(DataUtils
					.getDrawableId(this.page.getContext(), "tzt_toggle_off"));
		}
	}
}
