package com.torvivio.android.simple.trade;

import android.view.View;
import android.widget.AdapterView;

/**
 * Stores the trade address position that saveSettings reads.
 */
class JyAddressSelectListener implements AdapterView.OnItemSelectedListener {
	final ServerSettingsView page;

	JyAddressSelectListener(ServerSettingsView settingsView) {
		page = settingsView;
	}

	@Override
	public void onItemSelected(AdapterView parent, View view, int position, long id) {
		page.jyAddressIndex = position;
	}

	@Override
	public void onNothingSelected(AdapterView parent) {
	}
}
