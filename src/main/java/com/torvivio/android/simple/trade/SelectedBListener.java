package com.torvivio.android.simple.trade;

import android.view.View;
import android.widget.AdapterView;

/**
 * Stores the info address position that saveSettings reads.
 */
class SelectedBListener implements AdapterView.OnItemSelectedListener {
	final ServerSettingsView page;

	SelectedBListener(ServerSettingsView settingsView) {
		page = settingsView;
	}

	@Override
	public void onItemSelected(AdapterView parent, View view, int position, long id) {
		page.zxAddressIndex = position;
	}

	@Override
	public void onNothingSelected(AdapterView parent) {
	}
}
