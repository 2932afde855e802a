/*
 * Controls whether the owner's end-date field accepts taps when the toggle changes. Unchecking
 * always disables it; checking enables it unless AppController.config.left is 2200 or 2201.
 */
package com.torvivio.android.simple.trade;

import android.widget.CompoundButton;

import com.torvivio.android.simple.app.AppController;

/**
 * Listener for clickable toggle state changes.
 */
class ClickableToggleListener
   implements android.widget.CompoundButton.OnCheckedChangeListener
{

   /**
    * Keeps the view whose endDateField this listener switches.
    */
   ClickableToggleListener(BuyEntrustView view)
   {
      owner = view;
   }

   @Override
   public void onCheckedChanged(CompoundButton button, boolean isChecked)
   {
      if(isChecked)
      {
         switch(AppController.config.left)
         {
         case 2200: 
         case 2201: 
            owner.endDateField.setClickable(false);
            break;

         default:
            owner.endDateField.setClickable(true);
            break;
         }
         return;
      } else
      {
         owner.endDateField.setClickable(false);
         return;
      }
   }

   final BuyEntrustView owner;
}
