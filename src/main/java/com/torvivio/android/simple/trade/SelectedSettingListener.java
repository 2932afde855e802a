package com.torvivio.android.simple.trade;

import android.view.View;
import android.widget.AdapterView;

/**
 * Mirrors the spinner position into ServerSettingsView.jyAddressIndex, keeping the last value
 * when nothing is selected.
 */
class SelectedSettingListener implements AdapterView.OnItemSelectedListener
{
	final ServerSettingsView owner;
	
	SelectedSettingListener(ServerSettingsView serverSettingsView)
	{
		owner = serverSettingsView;
	}
	
	@Override
	public void onItemSelected(AdapterView parent, View view, int position,
			long id)
	{
		owner.jyAddressIndex = position;
	}

	@Override
	public void onNothingSelected(AdapterView parent)
	{
	}
}
