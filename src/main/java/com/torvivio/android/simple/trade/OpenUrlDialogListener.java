/*
 * Dialog button listener that opens its stored URL through a view intent started from the current
 * activity; which button was pressed is ignored.
 */
package com.torvivio.android.simple.trade;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.torvivio.android.simple.app.AppController;

class OpenUrlDialogListener implements DialogInterface.OnClickListener {
	private final String url;

	OpenUrlDialogListener(String url) {
		this.url = url;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		Uri uri = Uri.parse(url);
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		AppController.currentActivity.startActivity(intent);
	}

}
