/*
 * Same confirmation as the restore button, context 6. The settings page uses it for the footer's
 * second button when no back button is configured.
 */
package com.torvivio.android.simple.trade;

import android.view.View;

class RestoreFallbackClickListener implements View.OnClickListener
{
    final TechSettingsView owner;

    RestoreFallbackClickListener(TechSettingsView view)
    {
        owner = view;
    }

    @Override
    public void onClick(View view)
    {
        owner.showDialog(6, "\u8FD8\u539F\u8BBE\u7F6E", "\u662F\u5426\u8981\u8FD8\u539FK\u7EBF\u8BBE\u7F6E\u521D\u59CB\u5316?", 0);
    }
}
