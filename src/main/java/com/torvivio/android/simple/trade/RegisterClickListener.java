/*
 * Routes a click on the register control by the global config, but only while the host has no
 * refresh pending. With config enabled, left codes 1400, 1401 and 1500 submit the mobile number;
 * other codes hide the keyboard and open page 1947. With config disabled, 1003 launches a VIEW
 * intent, 1401 submits the number, and other codes do nothing.
 */
package com.torvivio.android.simple.trade;

import com.torvivio.android.simple.app.AppController;
import android.content.Intent;
import android.net.Uri;
import android.view.View;


class RegisterClickListener implements View.OnClickListener {

	final LoginView host;

	RegisterClickListener(LoginView host) {
		this.host = host;
	}

	@Override
	public void onClick(View view) {
		if (!this.host.pendingRefresh) {
			if (AppController.config.enabled) {
				switch (AppController.config.left) {
				case 1400:
				case 1401:
				case 1500: {
					this.host.submitMobileNumber();
					break;
				}
				default: {
					this.host.appSettings.hideInputMethods();
					this.host.openPage(1947, false);
					break;
				}
				}
			} else {
				switch (AppController.config.left) {
				case 1003: {
					// open the registration page in the browser
					Uri uri = Uri.parse("http://203.0.113.10/manager/register.aspx");
					Intent intent_zs = new Intent("android.intent.action.VIEW", uri);
					AppController.currentActivity.startActivity(intent_zs);
					break;
				}

				case 1401: {
					this.host.submitMobileNumber();
					break;
				}
				default: {
					break;
				}
				}
			}
		}

	}
}
