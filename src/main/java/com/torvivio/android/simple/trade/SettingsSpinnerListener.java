/*
 * Spinner listener for the settings page. On each selection it looks up a view by an empty tag and
 * passes it to applyValue in mode 1, which returns at once when the view is null or its tag is
 * empty.
 */
package com.torvivio.android.simple.trade;

import android.view.View;
import android.widget.AdapterView;

class SettingsSpinnerListener implements AdapterView.OnItemSelectedListener {
	final FuturesSettingsView owner;

	SettingsSpinnerListener(FuturesSettingsView owner) { this.owner = owner;}

	@Override
	public void onItemSelected(AdapterView adapter, View view, int pos, long id) {
		if(adapter == null) return;
		
		View t = owner.findViewWithTag("");
		owner.applyValue(t, 1,"");
		
	}
	
	@Override
	public void onNothingSelected(AdapterView adapter) {
	}
}
