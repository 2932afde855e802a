/*
 * On a click, asks the settings page for a confirmation dialog with context 6. onEvent reloads
 * defaults only when that dialog answers 23.
 */
package com.torvivio.android.simple.trade;

import android.view.View;

class RestoreClickListener implements View.OnClickListener
{
    final TechSettingsView owner;

    RestoreClickListener(TechSettingsView view)
    {
        owner = view;
    }

    @Override
    public void onClick(View view)
    {
        owner.showDialog(6, "\u8FD8\u539F\u8BBE\u7F6E", "\u662F\u5426\u8981\u8FD8\u539FK\u7EBF\u8BBE\u7F6E\u521D\u59CB\u5316?", 0);
    }
}
