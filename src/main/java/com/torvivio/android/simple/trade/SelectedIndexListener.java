package com.torvivio.android.simple.trade;

import android.view.View;
import android.widget.AdapterView;

/**
 * Mirrors the spinner position into ServerSettingsView.zxAddressIndex so the settings view can read
 * the current choice.
 */
class SelectedIndexListener implements AdapterView.OnItemSelectedListener
{
	final ServerSettingsView owner;
	
	SelectedIndexListener(ServerSettingsView serverSettingsView)
	{
		owner = serverSettingsView;
	}
	
	@Override
	public void onItemSelected(AdapterView parent, View view, int position,
			long id)
	{
		owner.zxAddressIndex = position;
	}

	@Override
	public void onNothingSelected(AdapterView parent)
	{
	}
}
