/*
 * Click handler for the footer button that only product code 1602 builds: any click on a non-null
 * view makes the settings page save its server settings.
 */
package com.torvivio.android.simple.trade;

import android.view.View;

class ApplyListener
implements View.OnClickListener
{
    ApplyListener(ServerSettingsView settingsView)
    {
        page = settingsView;
    }
    @Override
    public void onClick(View view)
    {
        if(view != null)
            page.saveSettings();
    }

    final ServerSettingsView page;
}
