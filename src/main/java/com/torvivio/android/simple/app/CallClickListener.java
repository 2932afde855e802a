/*
 * Dialog button listener that starts a phone call to the number it was built with.
 */
package com.torvivio.android.simple.app;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

/**
 * 确认通话提示框的事件监听
 */
class CallClickListener implements DialogInterface.OnClickListener {
	final ViewGroupBase owner;
	private final String phoneNumber;
	
	
	
	CallClickListener(ViewGroupBase activity, String number) {
		super();
		this.owner = activity;
		phoneNumber = number;
	}



	@Override
	public void onClick(DialogInterface dialog, int which) {
        // Starts the call from AppController.currentActivity, not from owner.
        Intent callIntent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phoneNumber));
        AppController.currentActivity.startActivity(callIntent);
	}
}
