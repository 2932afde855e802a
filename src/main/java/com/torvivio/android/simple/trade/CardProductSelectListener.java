/*
 * Records the chosen spinner position in CardActivationView.selectedOption, which buildPacket
 * sends as the product parameter for type 1212.
 */
package com.torvivio.android.simple.trade;

import android.view.View;
import android.widget.AdapterView;

class CardProductSelectListener implements AdapterView.OnItemSelectedListener {
   final CardActivationView page;

   CardProductSelectListener(CardActivationView page) {
      this.page = page;
   }

   public void onItemSelected(AdapterView parent, View view, int position, long id) {
      this.page.selectedOption = position;
   }

   /**
    * Leaves the previous selection in place when nothing is selected.
    */
   public void onNothingSelected(AdapterView parent) {
   }
}
