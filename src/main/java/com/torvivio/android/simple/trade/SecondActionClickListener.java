/*
 * Asks the host login view to send the activation SMS each time the view is clicked.
 */
package com.torvivio.android.simple.trade;

import android.view.View;

class SecondActionClickListener implements View.OnClickListener {

	final LoginView host;

	SecondActionClickListener(LoginView host) {
		this.host = host;
	}

	@Override
	public void onClick(View view) {
		this.host.sendActivationSms();
	}
}
