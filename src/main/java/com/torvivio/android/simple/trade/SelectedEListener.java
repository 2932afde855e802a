package com.torvivio.android.simple.trade;

import android.view.View;
import android.widget.AdapterView;

/**
 * Stores the info port position that saveSettings reads.
 */
class SelectedEListener implements AdapterView.OnItemSelectedListener {
	final ServerSettingsView page;

	SelectedEListener(ServerSettingsView settingsView) {
		page = settingsView;
	}

	@Override
	public void onItemSelected(AdapterView parent, View view, int position, long id) {
		page.zxPortIndex = position;
	}

	@Override
	public void onNothingSelected(AdapterView parent) {
	}
}
