/*
 * On a click, opens an action dialog over the settings page's item names with the page as its
 * target, then refreshes the page. The chosen row comes back to the page as onEvent context 2.
 */
package com.torvivio.android.simple.trade;

import android.view.View;

import com.torvivio.android.simple.app.AppController;
import com.torvivio.android.simple.base.ActionDialog;

class ParamClickListener implements View.OnClickListener
{
    final TechSettingsView owner;

    ParamClickListener(TechSettingsView view)
    {
        owner = view;
    }

    @Override
    public void onClick(View view)
    {
        new ActionDialog(AppController.currentActivity, owner, 2, "\u9009\u62E9\u8BBE\u7F6E\u9879", owner.itemNames);
        owner.refresh();
    }
}
