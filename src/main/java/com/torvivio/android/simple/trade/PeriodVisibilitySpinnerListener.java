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
      owner.selectedIndex = position;
      if(owner.selectedIndex == 1) {
         owner.optionalRow.setVisibility(0);
      } else {
         owner.optionalRow.setVisibility(8);
      }

      owner.requestRedraw();
   }

   @Override
   public void onNothingSelected(AdapterView<?> parent) {
   }
}
