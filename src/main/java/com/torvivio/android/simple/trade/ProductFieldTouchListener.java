/*
 * On any touch, scrolls the owner to its transfer-in input and refreshes it. Returning false lets
 * the touched view still handle the event.
 */
package com.torvivio.android.simple.trade;

import android.view.MotionEvent;
import android.view.View;

class ProductFieldTouchListener implements View.OnTouchListener {
   final FundOperationView owner;

   ProductFieldTouchListener(FundOperationView owner) {
      this.owner = owner;
   }

   @Override
   public boolean onTouch(View view, MotionEvent event) {
      owner.scrollToInput(owner.transferInInput);
      owner.refresh();
      return false;
   }
}
