/*
 * Builds one text entry per font size from the owning settings page and opens a choice dialog with
 * id 2. The page's onEvent treats id 2 as the common font pick and updates commonFontIndex and its
 * label.
 */
package com.torvivio.android.simple.trade;

import android.view.View;

import com.torvivio.android.simple.app.AppController;
import com.torvivio.android.simple.base.ActionDialog;

class CommonFontClickListener implements View.OnClickListener
{
	CommonFontClickListener(DisplaySettingsView view)
	{
		owner = view;
	}
	
	@Override
	public void onClick(View view)
	{
		String[] actions = new String[owner.fontSizeOptions.length];
		for (int i = 0; i < owner.fontSizeOptions.length; i++)
		{
			actions[i] = owner.fontSizeOptions[i] + "";
		}
		new ActionDialog(AppController.currentActivity, owner, 2, "通用字体", actions);
		owner.refresh();
	}
	
	final DisplaySettingsView owner;
}
