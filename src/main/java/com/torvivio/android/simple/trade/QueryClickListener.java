/*
 * Click handler that asks the order view to send a request with arguments 0 and 1, whatever view
 * was clicked.
 */
package com.torvivio.android.simple.trade;

import android.view.View;

class QueryClickListener implements View.OnClickListener {
	final FuturesOrderView owner;

	QueryClickListener(FuturesOrderView owner) { this.owner = owner;}

	@Override
	public void onClick(View v) {
		int code = owner.viewState.columnCount;
		owner.sendRequest(0, 1);
	}
}
