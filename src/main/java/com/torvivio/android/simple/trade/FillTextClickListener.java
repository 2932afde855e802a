/*
 * On a tap, copies the text of the given label into the page's price input, then calls
 * setFocusState on the price input with false.
 */
package com.torvivio.android.simple.trade;

import android.view.View;
import android.widget.TextView;

import com.torvivio.android.simple.app.DataUtils;

class FillTextClickListener implements View.OnClickListener {

	private final TextView textView;
	final RemarkCallback page;

	FillTextClickListener(RemarkCallback page, TextView textView) {
		this.page = page;
		this.textView = textView;
	}

	@Override
	public void onClick(View v) {
		String s = textView.getText().toString();
		// Skips empty text, any text containing a minus sign, a missing price input, and a
		// disabled one.
		if (page.priceInput != null && !DataUtils.isNullOrEmpty(s) && s.indexOf("-") < 0
				&& page.priceInput.isEnabled()) {
			page.priceInput.setText(s);
			page.setFocusState(page.priceInput, false);
		}
	}
}
