/*
 * Click handler for the startup-test switch: it flips marketData.autoStart, sets the switch image
 * to on or off to match, then saves the configuration and refreshes the owning page.
 */
package com.torvivio.android.simple.trade;

import android.view.View;

import com.torvivio.android.simple.app.DataUtils;

class StartupToggleListener implements View.OnClickListener {

	final SpeedTestView owner;
	StartupToggleListener(SpeedTestView owner){
		this.owner = owner;
	}
	@Override
	public void onClick(View v) {
		owner.marketData.autoStart = !owner.marketData.autoStart;
		if (owner.marketData.autoStart) {
			owner.startupToggle.setImageResource(DataUtils.getDrawableId(owner.getContext(),
					"tzt_toggle_on"));
		} else {
			owner.startupToggle.setImageResource(DataUtils.getDrawableId(owner.getContext(),
					"tzt_toggle_off"));
		}
		owner.controller.saveConfig();
		owner.refresh();
	}

}
