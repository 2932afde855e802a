/*
 * Click handler for the custom-mode toggle image. Each click flips the page's useCustom flag,
 * swaps the image between on and off, and re-applies enablement to the spinners of every enabled
 * group, so they are editable only in custom mode. Saved settings are untouched until saveSettings
 * reads the flag.
 */
package com.torvivio.android.simple.trade;

import android.view.View;

import com.torvivio.android.simple.app.AppController;
import com.torvivio.android.simple.app.DataUtils;

class ToggleListener
implements View.OnClickListener
{
    ToggleListener(ServerSettingsView settingsView)
    {
        page = settingsView;
    }
    @Override
    public void onClick(View v)
    {
        page.useCustom = !page.useCustom;
        if(page.useCustom)
            page.toggleView.setImageResource(DataUtils.getDrawableId(page.getContext(), "tzt_toggle_on"));
        else
            page.toggleView.setImageResource(DataUtils.getDrawableId(page.getContext(), "tzt_toggle_off"));
        if(AppController.config.isMarketTab())
        {
            page.applyEnabledState(page.jyAddressSpinner);
            page.applyEnabledState(page.jyPortSpinner);
        }
        if(AppController.config.isSupported())
        {
            page.applyEnabledState(page.hqAddressSpinner);
            page.applyEnabledState(page.hqPortSpinner);
        }
        if(AppController.config.isMarketPage())
        {
            page.applyEnabledState(page.zxAddressSpinner);
            page.applyEnabledState(page.zxPortSpinner);
        }
    }

    final ServerSettingsView page;
}
