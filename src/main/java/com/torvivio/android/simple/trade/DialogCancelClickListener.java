/*
 * Handles the cancel button of the detail dialog that GreenSoftItemClickListener builds, by
 * cancelling that dialog and doing nothing else.
 */
package com.torvivio.android.simple.trade;

import android.content.DialogInterface;

class DialogCancelClickListener implements DialogInterface.OnClickListener {
   final GreenSoftItemClickListener owner;

   DialogCancelClickListener(GreenSoftItemClickListener owner) {
      this.owner = owner;
   }

   @Override
   public void onClick(DialogInterface dialog, int which) {
      dialog.cancel();
   }
}
