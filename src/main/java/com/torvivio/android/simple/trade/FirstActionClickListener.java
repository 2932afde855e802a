/*
 * Starts the login on the host login view whenever the attached view is clicked.
 */
package com.torvivio.android.simple.trade;

import android.view.View;

class FirstActionClickListener implements View.OnClickListener {

	final LoginView host;

	FirstActionClickListener(LoginView host) {
		this.host = host;
	}

	@Override
	public void onClick(View view) {
		this.host.login();
	}
}
