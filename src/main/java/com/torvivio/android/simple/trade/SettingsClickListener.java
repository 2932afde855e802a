/*
 * Click handler that runs the settings page's applyValue in mode 1 on the clicked view, refilling
 * it when it is a tagged spinner.
 */
package com.torvivio.android.simple.trade;

import android.view.View;

class SettingsClickListener implements View.OnClickListener {
	final FuturesSettingsView owner;

	SettingsClickListener(FuturesSettingsView owner) { this.owner = owner;}

	@Override
	public void onClick(View v) {
		if( v == null) return;
		
		owner.applyValue(v, 1,"");
	}
}
