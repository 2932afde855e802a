/*
 * Lists every refresh interval from the owning settings page with a 秒 suffix and opens a choice
 * dialog with id 1. The page's onEvent treats id 1 as an interval pick, so a choice of row 1 sets
 * refreshIntervalIndex to 1 and the label shows 10.
 */
package com.torvivio.android.simple.trade;

import android.view.View;

import com.torvivio.android.simple.app.AppController;
import com.torvivio.android.simple.base.ActionDialog;

class RefreshIntervalClickListener implements View.OnClickListener
{
	RefreshIntervalClickListener(DisplaySettingsView view)
	{
		owner = view;
	}
	
    @Override
    public void onClick(View view) {
        String[] actions = new String[owner.refreshIntervalOptions.length];
        for (int i = 0; i < owner.refreshIntervalOptions.length; i++) {
            actions[i] = owner.refreshIntervalOptions[i] + "秒";
        }
        new ActionDialog(AppController.currentActivity, owner, 1, "行情刷新间隔", actions);
        owner.refresh();
    }
	
	final DisplaySettingsView owner;
}
