/*
 * Click handler for the best-site switch: it flips marketData.autoSelect, sets the switch image to
 * on or off to match the new value, then saves the configuration and refreshes the owning page.
 */
package com.torvivio.android.simple.trade;

import android.view.View;

import com.torvivio.android.simple.app.DataUtils;

class AutoSiteToggleListener implements View.OnClickListener {

	final SpeedTestView owner;
	AutoSiteToggleListener(SpeedTestView owner){
		this.owner = owner;
	}
	@Override
	public void onClick(View v) {
		owner.marketData.autoSelect = !owner.marketData.autoSelect;
		if (owner.marketData.autoSelect) {
			owner.autoSiteToggle.setImageResource(DataUtils.getDrawableId(owner.getContext(),
					"tzt_toggle_on"));
		} else {
			owner.autoSiteToggle.setImageResource(DataUtils.getDrawableId(owner.getContext(),
					"tzt_toggle_off"));
		}
		owner.controller.saveConfig();
		owner.refresh();
	}

};
