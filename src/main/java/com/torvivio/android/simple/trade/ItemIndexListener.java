/*
 * Spinner listener that passes the selected position to FuturesOrderView.setDirection whenever an
 * item is chosen. A null adapter is ignored, and clearing the selection does nothing.
 */
package com.torvivio.android.simple.trade;

import android.view.View;
import android.widget.AdapterView;

class ItemIndexListener implements AdapterView.OnItemSelectedListener {
	final FuturesOrderView owner;

	ItemIndexListener(FuturesOrderView owner) { this.owner = owner;}

	@Override
	public void onItemSelected(AdapterView adapter, View view,
			int index, long id) {
		if (adapter != null)
			owner.setDirection(index);
	}

	@Override
	public void onNothingSelected(AdapterView adapter) {
	}
}
