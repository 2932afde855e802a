/*
 * Stores the selected spinner position in the owner's selectedOption and does nothing else.
 * Clearing the selection keeps the last stored position.
 */
package com.torvivio.android.simple.trade;

import android.view.View;
import android.widget.AdapterView;

class SortSpinnerListener implements AdapterView.OnItemSelectedListener {
   final FundOperationView owner;

   SortSpinnerListener(FundOperationView owner) {
      this.owner = owner;
   }

   @Override
   public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
      owner.selectedOption = position;
   }

   @Override
   public void onNothingSelected(AdapterView<?> parent) {
   }
}
