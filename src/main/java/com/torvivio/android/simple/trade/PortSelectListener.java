/*
 * Listener for the quote port spinner. It stores the picked position in hqPortIndex, which
 * saveSettings uses to read portList. An empty selection leaves the index as it was.
 */
package com.torvivio.android.simple.trade;

import android.view.View;
import android.widget.AdapterView;

class PortSelectListener
implements android.widget.AdapterView.OnItemSelectedListener {
	PortSelectListener(ServerSettingsView settingsView) {
		page = settingsView;
	}

	@Override
	public void onItemSelected(AdapterView parent, View view,
			int position, long id) {
		page.hqPortIndex = position;
	}

	@Override
	public void onNothingSelected(AdapterView parent) {
	}

	final ServerSettingsView page;
}
