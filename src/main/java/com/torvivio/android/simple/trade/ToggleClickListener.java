/*
 * Flips the owner's remember-account flag on each click and saves it through saveRememberFlag. It
 * then swaps the toggle image between the on and off drawables to match and re-lays out the page.
 */
package com.torvivio.android.simple.trade;

import android.view.View;

import com.torvivio.android.simple.app.DataUtils;

class ToggleClickListener implements View.OnClickListener {
	final TradeBasePage owner;

	ToggleClickListener(TradeBasePage owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		owner.rememberAccount = !owner.rememberAccount;
		owner.saveRememberFlag();
		if (owner.rememberAccount)
			owner.rememberToggle.setImageResource(DataUtils.getDrawableId(owner.getContext(), "tzt_toggle_on"));
		else
			owner.rememberToggle.setImageResource(DataUtils.getDrawableId(owner.getContext(), "tzt_toggle_off"));
		owner.refreshLayout();
	}
}
