/*
 * Keyboard callback whose primary action sets the controller's saveTradeAccount flag, then fires
 * event 408 for function id 4005 or 403 otherwise, with 1 as the second argument; the secondary
 * action does nothing.
 */
package com.torvivio.android.simple.trade;

import com.torvivio.android.simple.tool.KeyboardActionCallback;

class ConfirmCallback implements KeyboardActionCallback {

	final EntrustPanel owner;
	
	ConfirmCallback(EntrustPanel owner) {
		this.owner = owner;
	}
	
	@Override
	public void onPrimary() {
		owner.controller.saveTradeAccount = true;
		int massage = 403;

		switch (owner.viewState.columnCount) {
		case 4005:
			massage = 408;
			break;
		}

		owner.onEvent(massage, 1);
	}

	@Override
	public void onSecondary() {

	}
	
}
