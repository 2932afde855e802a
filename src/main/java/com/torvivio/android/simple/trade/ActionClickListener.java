/*
 * Maps the owner panel's function id to an event code and passes it to owner.onEvent, with 1 as
 * the second argument unless the click needs no confirmation.
 */
package com.torvivio.android.simple.trade;

import android.view.View;

class ActionClickListener implements View.OnClickListener {

	final EntrustPanel owner;
	
	ActionClickListener(EntrustPanel owner) {
		this.owner = owner;
	}
	
	@Override
	public void onClick(View v) {
		int massage = 403;
		boolean isConfirm = true;
		// Ids 4025 and 4026 also set entrustFlag; for 4026 on page 0 the code becomes 117 with 0
		// as the flag, and other ids send 403.
		switch (owner.viewState.columnCount) {
		case 4003:
			massage = 415;
			break;
		case 4004:
			massage = 416;
			break;
		case 4025:
			owner.entrustFlag = true;
			massage = 408;
			break;
		case 4026:
			if (owner.viewState.pageIndex == 0) {
				massage = 117;
				isConfirm = false;
			}
			owner.entrustFlag = true;
			break;
		}
		owner.onEvent(massage, isConfirm ? 1 : 0);

	}
	
}
