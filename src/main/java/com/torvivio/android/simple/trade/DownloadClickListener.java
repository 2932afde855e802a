package com.torvivio.android.simple.trade;

import android.content.DialogInterface;

import com.torvivio.android.simple.app.AppController;

/**
 * Opens the download link from column 6 of the grid row; if the grid is reloaded before the click,
 * the row may be a different one.
 */
class DownloadClickListener implements DialogInterface.OnClickListener {
   final GreenSoftItemClickListener owner;
   private final int position;

   DownloadClickListener(GreenSoftItemClickListener owner, int position) {
      this.owner = owner;
      this.position = position;
   }

   @Override
   public void onClick(DialogInterface dialog, int which) {
      AppController.getInstance().openUrl(AppController.currentActivity, owner.owner.viewState.cells[this.position][6], false, owner.owner.controller.asViewGroupBase(owner.owner.rootView));
   }
}
