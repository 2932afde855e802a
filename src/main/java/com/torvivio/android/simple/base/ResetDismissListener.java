/*
 * When the dialog is dismissed, notifies the owning ActionDialog through onDialogClick with a null
 * dialog and index 0.
 */
package com.torvivio.android.simple.base;

import android.content.DialogInterface;

class ResetDismissListener implements android.content.DialogInterface.OnDismissListener {
	final ActionDialog owner;
	ResetDismissListener(ActionDialog owner){
		this.owner=owner;
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		this.owner.onDialogClick(null, 0);
	}
}
