/*
 * Flips the owning settings page's auto-refresh flag on each tap and swaps the toggle image to
 * match. It also shows the refresh-interval row while auto refresh is on and hides it while off.
 * The new flag only reaches shared market data when the page's saveSettings runs.
 */
package com.torvivio.android.simple.trade;

import android.view.View;

import com.torvivio.android.simple.app.DataUtils;

class AutoRefreshToggleListener implements View.OnClickListener
{
	AutoRefreshToggleListener(DisplaySettingsView view)
	{
		owner = view;
	}
		
    @Override
    public void onClick(View view) {
        owner.autoRefresh = !owner.autoRefresh;
        if (owner.autoRefresh) {
            owner.autoRefreshToggle.setImageResource(DataUtils.getDrawableId(owner.getContext(), "tzt_toggle_on"));
            owner.refreshIntervalRow.setVisibility(View.VISIBLE);
        } else {
            owner.autoRefreshToggle.setImageResource(DataUtils.getDrawableId(owner.getContext(), "tzt_toggle_off"));
            owner.refreshIntervalRow.setVisibility(View.GONE);
        }
        owner.refresh();
    }
	
	final DisplaySettingsView owner;
}
