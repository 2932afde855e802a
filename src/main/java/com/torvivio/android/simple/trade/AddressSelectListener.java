/*
 * Listener for the quote address spinner. It stores the picked position in the page's
 * hqAddressIndex, which saveSettings later uses to read addressList. Clearing the selection
 * changes nothing.
 */
package com.torvivio.android.simple.trade;

import android.view.View;
import android.widget.AdapterView;

class AddressSelectListener
implements android.widget.AdapterView.OnItemSelectedListener
{
    AddressSelectListener(ServerSettingsView settingsView)
    {
        page = settingsView;
    }
    @Override
    public void onItemSelected(AdapterView parent, View view, int position, long id)
    {
        page.hqAddressIndex = position;
    }

    @Override
    public void onNothingSelected(AdapterView parent)
    {
    }

    final ServerSettingsView page;
}
