/*
 * Forwards a click to the settings page's save, which validates the inputs before storing
 * anything.
 */
package com.torvivio.android.simple.trade;

import android.view.View;

class SaveClickListener implements View.OnClickListener
{
    final TechSettingsView owner;

    SaveClickListener(TechSettingsView view)
    {
        owner = view;
    }

    @Override
    public void onClick(View view)
    {
        owner.save();
    }
}
