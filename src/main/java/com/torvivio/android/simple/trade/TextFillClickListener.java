/*
 * Copies the text of the label it was built with into the owner panel's price field, then calls
 * setFocusState with false on that field; a missing price field or empty label does nothing.
 */
package com.torvivio.android.simple.trade;

import android.view.View;
import android.widget.TextView;

import com.torvivio.android.simple.app.DataUtils;

class TextFillClickListener implements View.OnClickListener {

	final EntrustPanel owner;
	private final TextView labelView;
	
	TextFillClickListener(EntrustPanel owner, TextView view) {
		this.owner = owner;
		this.labelView = view;
	}
	
	@Override
	public void onClick(View v) {
		
		String text = labelView.getText().toString();

		if (owner.priceEdit != null) {

			if (!DataUtils.isNullOrEmpty(text)) {
				owner.priceEdit.setText(text);
				owner.setFocusState(owner.priceEdit, false);
			}
		}
		
	}
	
}
