/*
 * Lists every font size from the owning settings page as text and opens a choice dialog with id 3.
 * The page's onEvent treats id 3 as the quote font pick and updates quoteFontIndex and its label.
 */
package com.torvivio.android.simple.trade;

import android.view.View;

import com.torvivio.android.simple.app.AppController;
import com.torvivio.android.simple.base.ActionDialog;

class QuoteFontClickListener implements View.OnClickListener
{
		QuoteFontClickListener(DisplaySettingsView view)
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
			new ActionDialog(AppController.currentActivity, owner, 3, "行情字体", actions);
			owner.refresh();
		}

		final DisplaySettingsView owner;
}
