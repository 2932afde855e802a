/*
 * Lists every row height from the owning settings page as text and opens a choice dialog with id
 * 5. The page's onEvent treats id 5 as the row height pick and updates rowHeightIndex and its
 * label.
 */
package com.torvivio.android.simple.trade;

import android.view.View;

import com.torvivio.android.simple.app.AppController;
import com.torvivio.android.simple.base.ActionDialog;

class RowHeightClickListener implements View.OnClickListener
{
	RowHeightClickListener(DisplaySettingsView view)
	{
		owner = view;
	}
	
    @Override
    public void onClick(View view)
	{
		String[] actions = new String[owner.rowHeightOptions.length];
		for (int i = 0; i < owner.rowHeightOptions.length; i++)
		{
			actions[i] = owner.rowHeightOptions[i] + "";
		}
		new ActionDialog(AppController.currentActivity, owner, 5, "行高设置", actions);
		owner.refresh();
	}
	
	final DisplaySettingsView owner;
}
