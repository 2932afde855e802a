/*
 * Spinner selection listener that writes the chosen position into the owning AccountAddView's
 * accountTypeIndex. Clearing the selection leaves the index unchanged.
 */
package com.torvivio.android.simple.trade;

import android.view.View;
import android.widget.AdapterView;

class ItemSelectedListener  implements AdapterView.OnItemSelectedListener {
		final AccountAddView owner;
		ItemSelectedListener(AccountAddView owner){
			this.owner=owner;
		}
		@Override
		public void onItemSelected(AdapterView<?> parent, View v, int position,
				long id) {
			owner.accountTypeIndex=position;
			
		}

		@Override
		public void onNothingSelected(AdapterView<?> arg0) {
		}
		
	}
