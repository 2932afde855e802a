/*
 * Click handler that copies owner.maxAvailable into the order view's quantity field. Nothing
 * changes when that value is empty or the quantity field is missing.
 */
package com.torvivio.android.simple.trade;

import com.torvivio.android.simple.app.DataUtils;
import android.view.View;

class TextSetClickListener implements View.OnClickListener {
	final FuturesOrderView owner;

	TextSetClickListener(FuturesOrderView owner) { this.owner = owner;}

	@Override
	public void onClick(View v) {
		String count = owner.maxAvailable;
		
		if(owner.quantityEdit != null) {
			if(!DataUtils.isNullOrEmpty(count))
				owner.quantityEdit.setText(count);
		}
	}
}
