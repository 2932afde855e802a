/*
 * On any touch, scrolls the owner to its amount input without refreshing. It returns false so the
 * touched view still handles the event.
 */
package com.torvivio.android.simple.trade;

import android.view.MotionEvent;
import android.view.View;

class ExtraFieldFocusListener implements View.OnTouchListener {
   final FundOperationView owner;

   ExtraFieldFocusListener(FundOperationView owner) {
      this.owner = owner;
   }

   @Override
   public boolean onTouch(View view, MotionEvent event) {
      owner.scrollToInput(owner.amountInput);
      return false;
   }
}
