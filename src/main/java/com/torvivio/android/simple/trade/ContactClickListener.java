/*
 * Dials the host message's phone number through the controller's view group on click, and does
 * nothing when no view group is found.
 */
package com.torvivio.android.simple.trade;

import android.view.View;

class ContactClickListener implements View.OnClickListener {

	final Message2 host;

	ContactClickListener(Message2 host) {
		this.host = host;
	}

	@Override
	public void onClick(View view) {
		if (this.host.controller.asViewGroupBase(this.host.rootView) != null) {
			this.host.controller.asViewGroupBase(this.host.rootView).dialPhone(this.host.phoneNumber);
		}
	}
}
