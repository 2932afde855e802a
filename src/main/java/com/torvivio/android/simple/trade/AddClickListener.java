package com.torvivio.android.simple.trade;

import android.view.View;

/**
 * Handles click events for adding servers and ports.
 * Responds to button taps to add new server or port entries.
 */
class AddClickListener implements View.OnClickListener
{
   final ServerListView page;

   AddClickListener(ServerListView serverListView)
   {
      page = serverListView;
   }

   @Override
   public void onClick(View view)
   {
      // The field the button belongs to is passed along, so addEntry can tell which list to add
      // to.
      if(view != null)
      {
         if(view == page.addAddressButton)
            page.addEntry(page.addressInput, page.addressInput.getText().toString());
         if(view == page.addPortButton)
            page.addEntry(page.portInput, page.portInput.getText().toString());
      }
   }
}
