/*
 * Flips the page's sound-prompt flag and swaps the toggle image to match. The change is only
 * persisted when the page's save copies it to the controller.
 */
package com.torvivio.android.simple.trade;

import android.view.View;

import com.torvivio.android.simple.app.DataUtils;

class SoundToggleListener implements View.OnClickListener {

	final DeliveryTimeSettings page;

	SoundToggleListener(DeliveryTimeSettings page) {
		this.page = page;
	}

	public void onClick(View v) {
		this.page.soundEnabled = (!this.page.soundEnabled);

		if (this.page.soundEnabled) {
			this.page.soundToggle.setImageResource(DataUtils
					.getDrawableId(this.page.getContext(), "tzt_toggle_on"));
		} else {
			this.page.soundToggle.setImageResource(DataUtils
					.getDrawableId(this.page.getContext(), "tzt_toggle_off"));
		}
	}
}
