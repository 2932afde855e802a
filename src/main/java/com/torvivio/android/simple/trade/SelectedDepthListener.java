package com.torvivio.android.simple.trade;

import android.view.View;
import android.widget.AdapterView;

/**
 * Mirrors the spinner position into ServerSettingsView.zxPortIndex, keeping the last value when
 * nothing is selected.
 */
class SelectedDepthListener implements AdapterView.OnItemSelectedListener
{
	final ServerSettingsView owner;
	
	SelectedDepthListener(ServerSettingsView serverSettingsView)
	{
		owner = serverSettingsView;
	}
	
	@Override
	public void onItemSelected(AdapterView parent, View view, int position,
			long id)
	{
		owner.zxPortIndex = position;
	}

	@Override
	public void onNothingSelected(AdapterView parent)
	{
	}
}
