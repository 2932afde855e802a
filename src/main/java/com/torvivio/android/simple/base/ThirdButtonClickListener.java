/*
 * Reports a click to the owner's onDialogClick as index 2, whatever which value the platform
 * passed.
 */
package com.torvivio.android.simple.base;

import android.content.DialogInterface;

class ThirdButtonClickListener implements android.content.DialogInterface.OnClickListener {
	final ActionDialog owner;
	ThirdButtonClickListener(ActionDialog owner){
		this.owner=owner;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		this.owner.onDialogClick(dialog, 2);
	}
}
