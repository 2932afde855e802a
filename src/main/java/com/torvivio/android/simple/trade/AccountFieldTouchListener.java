/*
 * On any touch, scrolls the owner to its stock code input and refreshes it. Returning false lets
 * the touched view still handle the event.
 */
package com.torvivio.android.simple.trade;

import android.view.MotionEvent;
import android.view.View;

class AccountFieldTouchListener implements View.OnTouchListener {
   final FundOperationView owner;

   AccountFieldTouchListener(FundOperationView owner) {
      this.owner = owner;
   }

   @Override
   public boolean onTouch(View view, MotionEvent event) {
      owner.scrollToInput(owner.stockCodeInput);
      owner.refresh();
      return false;
   }
}
