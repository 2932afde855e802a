/*
 * On a click, opens an action dialog over the settings page's resetOptions with the page as its
 * target. The pick returns as onEvent context 1, which sets selectedOption.
 */
package com.torvivio.android.simple.trade;

import android.view.View;

import com.torvivio.android.simple.app.AppController;
import com.torvivio.android.simple.base.ActionDialog;

class ResetClickListener implements View.OnClickListener
{
    final TechSettingsView owner;

    ResetClickListener(TechSettingsView view)
    {
        owner = view;
    }

    @Override
    public void onClick(View view)
    {
        new ActionDialog(AppController.currentActivity, owner, 1, "\u9664\u590D\u6743\u8BBE\u7F6E", owner.resetOptions);
        owner.refresh();
    }
}
