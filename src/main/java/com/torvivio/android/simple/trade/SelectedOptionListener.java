package com.torvivio.android.simple.trade;

import android.view.View;
import android.widget.AdapterView;

/**
 * Mirrors the spinner position into ServerSettingsView.jyPortIndex, keeping the last value when
 * nothing is selected.
 */
class SelectedOptionListener implements AdapterView.OnItemSelectedListener
{
	final ServerSettingsView owner;
	
	SelectedOptionListener(ServerSettingsView serverSettingsView)
	{
		owner = serverSettingsView;
	}
	
	@Override
	public void onItemSelected(AdapterView parent, View view, int position,
			long id)
	{
		owner.jyPortIndex = position;
	}

	@Override
	public void onNothingSelected(AdapterView parent)
	{
	}
}
