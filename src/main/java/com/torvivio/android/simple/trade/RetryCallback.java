/*
 * Keyboard callback whose primary action fires event 415 for function id 4003 and 416 for any
 * other id, with 1 as the second argument; the secondary action does nothing.
 */
package com.torvivio.android.simple.trade;

import com.torvivio.android.simple.tool.KeyboardActionCallback;

class RetryCallback implements KeyboardActionCallback {

	final EntrustPanel owner;
	
	RetryCallback(EntrustPanel owner) {
		this.owner = owner;
	}
	
	@Override
	public void onPrimary() {
		int massage = 416;
		
		switch (owner.viewState.columnCount) {
		case 4003:
			massage = 415;
			break;
		case 4004:
			massage = 416;
			break;
		}

		owner.onEvent(massage, 1);
	}

	@Override
	public void onSecondary() {

	}
	
}
