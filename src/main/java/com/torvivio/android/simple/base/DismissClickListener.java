/*
 * Closes the dialog on click and makes no call to the ActionDialog it was given.
 */
package com.torvivio.android.simple.base;

import android.content.DialogInterface;

class DismissClickListener implements android.content.DialogInterface.OnClickListener {
	final ActionDialog owner;
	DismissClickListener(ActionDialog owner){
		this.owner=owner;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
