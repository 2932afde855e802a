/*
 * Handles the dialog's close button. By reflection it sets the private mShowing flag, found on the
 * dialog's superclass, back to true and then cancels. The dismissal therefore runs even after a
 * previous or next click cleared the flag; a reflection failure is only logged.
 */
package com.torvivio.android.simple.ui;

import android.content.DialogInterface;

import com.torvivio.android.simple.tool.LogUtil;

import java.lang.reflect.Field;

class CloseClickListener implements android.content.DialogInterface.OnClickListener {
	final BroadcastView owner;

	CloseClickListener(BroadcastView owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(DialogInterface paramDialogInterface, int paramInt) {
		try {
			Object localObject = paramDialogInterface.getClass().getSuperclass().getDeclaredField("mShowing");

			((Field) localObject).setAccessible(true);
			((Field) localObject).set(paramDialogInterface, Boolean.valueOf(true));
		} catch (Exception localException) {
			LogUtil.logError("error", LogUtil.getStackTrace(localException));
		}

		paramDialogInterface.cancel();
	}
}
