package com.torvivio.android.simple.trade;

import android.view.View;
import android.widget.AdapterView;

/**
 * Stores the trade port position that saveSettings reads.
 */
class JyPortSelectListener implements AdapterView.OnItemSelectedListener {
	final ServerSettingsView page;

	JyPortSelectListener(ServerSettingsView settingsView) {
		page = settingsView;
	}

	@Override
	public void onItemSelected(AdapterView parent, View view, int position, long id) {
		page.jyPortIndex = position;
	}

	@Override
	public void onNothingSelected(AdapterView parent) {
	}
}
