/*
 * Flips whether pushed messages are received. It also swaps the toggle image and the row
 * background, and shows or hides the page's detail rows to match. The new value stays on the page
 * until save copies it to the controller.
 */
package com.torvivio.android.simple.trade;

import android.view.View;
import android.widget.LinearLayout;

import com.torvivio.android.simple.app.DataUtils;

class ReceiveToggleListener implements View.OnClickListener {
	final DeliveryTimeSettings page;
	private final LinearLayout row;

	ReceiveToggleListener(DeliveryTimeSettings page, LinearLayout row) {
		this.page = page;
		this.row = row;
	}

	public void onClick(View v) {
		this.page.receiveEnabled = (!this.page.receiveEnabled);
		// Marks the page as changed since the last save.
		this.page.saved = false;

		if (this.page.receiveEnabled) {
			this.page.receiveToggle.setImageResource(DataUtils
					.getDrawableId(this.page.getContext(), "tzt_toggle_on"));

			// With receiving on, the row uses the single-line cell background; with it off, it
			// uses the header cell background.
			this.row.setBackgroundResource(DataUtils.getDrawableId(
					this.page.getContext(), "tzt_tablegroupcelloneline"));

			this.page.detailLayout.setVisibility(View.VISIBLE);

		} else {
			this.page.receiveToggle.setImageResource(DataUtils
					.getDrawableId(this.page.getContext(), "tzt_toggle_off"));

			this.row.setBackgroundResource(DataUtils.getDrawableId(
					this.page.getContext(), "tzt_tablegroupcellheader"));

			this.page.detailLayout.setVisibility(View.GONE);
		}
	}
}
