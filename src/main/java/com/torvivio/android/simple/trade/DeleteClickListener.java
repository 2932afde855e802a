/*
 * Deletes the row whose delete button was tapped. It reads the kind letter and the value from the
 * row's tag, asks the page whether that entry may go, and if so has the page remove it.
 */
package com.torvivio.android.simple.trade;

import android.view.View;
import android.widget.LinearLayout;

/**
 * Handles click events for deleting server and port entries.
 */
class DeleteClickListener implements View.OnClickListener
{
   final ServerListView page;
   String value;
   int type;

   DeleteClickListener(ServerListView serverListView)
   {
      page = serverListView;
      value = "";
      type = 0;
   }

   @Override
   public void onClick(View view)
   {
      View toDelete = (View) view.getTag();
      if(toDelete != null && toDelete instanceof LinearLayout)
      {
         Object tagObject = toDelete.getTag();
         if(tagObject != null && (tagObject instanceof String))
         {
            String tag = (String) tagObject;
            if(tag.length() <= 1)
               return;
            if(tag.startsWith("H"))
               type = 0;
            else
               if(tag.startsWith("P"))
                  type = 1;
               else
                  return;
            // The first character is the kind letter and the rest is the value, so a tag P8080
            // gives type 1 and value 8080.
            value = toDelete.getTag().toString().substring(1);
         }
         if(page.isDeletable(value, type))
            page.removeEntry(value, type, toDelete);
      }
   }
}
