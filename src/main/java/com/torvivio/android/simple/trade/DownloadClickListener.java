package com.torvivio.android.simple.trade;

import android.content.DialogInterface;

import com.torvivio.android.simple.app.AppController;
import com.torvivio.android.simple.base.ListItem;

/**
 * Opens the download link that the tapped row's item took from column 6 of its grid row.
 */
class DownloadClickListener implements DialogInterface.OnClickListener {
   final GreenSoftItemClickListener owner;
   private final ListItem item;

   DownloadClickListener(GreenSoftItemClickListener owner, ListItem item) {
      this.owner = owner;
      this.item = item;
   }

   @Override
   public void onClick(DialogInterface dialog, int which) {
      AppController.getInstance().openUrl(AppController.currentActivity, this.item.sortText, false, owner.owner.controller.asViewGroupBase(owner.owner.rootView));
   }
}
