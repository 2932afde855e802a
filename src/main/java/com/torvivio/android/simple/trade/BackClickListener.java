/*
 * Forwards a click to the owning settings page's goBack and does nothing else.
 */
package com.torvivio.android.simple.trade;

import android.view.View;

class BackClickListener implements View.OnClickListener
{
    final TechSettingsView owner;

    BackClickListener(TechSettingsView view)
    {
        owner = view;
    }

    @Override
    public void onClick(View view)
    {
        owner.goBack();
    }
}
