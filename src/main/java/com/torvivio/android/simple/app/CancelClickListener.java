/*
 * Dialog button listener whose click does nothing; it only keeps a reference to its owner.
 */
package com.torvivio.android.simple.app;

import android.content.DialogInterface;

class CancelClickListener implements DialogInterface.OnClickListener {
	final ViewGroupBase owner;

	CancelClickListener(ViewGroupBase activity) {
		super();
		this.owner = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
	}
}
