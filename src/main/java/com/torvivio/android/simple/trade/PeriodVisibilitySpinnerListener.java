/*
 * Stores the selected spinner position in the owner's selectedOption. It shows the new-account row
 * only for position 1 and makes it gone for every other position, then refreshes the owner.
 */
package com.torvivio.android.simple.trade;

import android.view.View;
import android.widget.AdapterView;

class PeriodVisibilitySpinnerListener implements AdapterView.OnItemSelectedListener {
   final FundOperationView owner;

   PeriodVisibilitySpinnerListener(FundOperationView owner) {
      this.owner = owner;
   }

   @Override
   public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
      owner.selectedOption = position;
      if(owner.selectedOption == 1) {
         owner.newAccountRow.setVisibility(0);
      } else {
         owner.newAccountRow.setVisibility(8);
      }

      owner.refresh();
   }

   @Override
   public void onNothingSelected(AdapterView<?> parent) {
   }
}
