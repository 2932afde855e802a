/*
 * Flips the owning page's small-screen flag on each tap and swaps the toggle image to match.
 * Unlike the auto-refresh toggle, it also writes the new value to controller.enableFilter at once,
 * before any save.
 */
package com.torvivio.android.simple.trade;

import android.view.View;

import com.torvivio.android.simple.app.DataUtils;

class SmallScreenToggleListener implements View.OnClickListener
{
	SmallScreenToggleListener(DisplaySettingsView view)
	{
		owner = view;
	}
		
    @Override
    public void onClick(View view) {
        owner.smallScreen = !owner.smallScreen;
        if (owner.smallScreen) {
            owner.smallScreenToggle.setImageResource(DataUtils.getDrawableId(owner.getContext(), "tzt_toggle_on"));
            owner.controller.enableFilter = true;
        } else {
            owner.smallScreenToggle.setImageResource(DataUtils.getDrawableId(owner.getContext(), "tzt_toggle_off"));
            owner.controller.enableFilter = false;
        }
        owner.refresh();
    }
	
	final DisplaySettingsView owner;
}
