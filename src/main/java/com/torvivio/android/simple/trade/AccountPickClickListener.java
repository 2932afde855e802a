/*
 * Opens an account picker dialog listing the first cell of each of the owner's grid rows, with
 * action id 936 and the owner as receiver, then hides the keyboard.
 */
package com.torvivio.android.simple.trade;

import android.view.View;

import com.torvivio.android.simple.app.AppController;
import com.torvivio.android.simple.base.ActionDialog;

class AccountPickClickListener implements View.OnClickListener {
   final FundOperationView owner;

   AccountPickClickListener(FundOperationView owner) {
      this.owner = owner;
   }

   @Override
   public void onClick(View view) {
      // Nothing happens while a refresh is pending or before any rows have been loaded.
      if(!owner.pendingRefresh && owner.gridRows != null) {
         String[] accounts = new String[owner.gridRows.length];

         for(int i = 0; i < owner.gridRows.length; ++i) {
            accounts[i] = owner.gridRows[i][0];
         }

         new ActionDialog(AppController.currentActivity, owner, 936, "选择账号", accounts);
         owner.controller.hideInputMethods();
         return;
      }

   }
}
