/*
 * Copies the text of the given label into the order view's price field when clicked, then calls
 * setFocusState on that field with false. An empty label or a missing price field leaves
 * everything unchanged.
 */
package com.torvivio.android.simple.trade;

import com.torvivio.android.simple.app.DataUtils;
import android.view.View;
import android.widget.TextView;

class CopyClickListener implements View.OnClickListener {
	final FuturesOrderView owner;
	private final TextView label;

	CopyClickListener(FuturesOrderView owner, TextView label) {
		this.owner = owner;
		this.label = label;
	}

	@Override
	public void onClick(View v) {
		String value = label.getText().toString();
		if(owner.priceEdit != null) {
			if(!DataUtils.isNullOrEmpty(value))	{
				owner.priceEdit.setText(value);
				owner.setFocusState(owner.priceEdit,false);				
			}
		}
	}
}
