/*
 * Steps the dialog to the previous entry, wrapping from 1 to the last entry, so at 1 of 3 it goes
 * to 3. It then clears the private mShowing flag by reflection, so the dismiss after the click
 * returns early and the dialog stays open. refreshDialog then shows the new entry.
 */
package com.torvivio.android.simple.ui;

import android.content.DialogInterface;

import com.torvivio.android.simple.tool.LogUtil;

import java.lang.reflect.Field;

class PreviousClickListener implements android.content.DialogInterface.OnClickListener {
	final BroadcastView owner;

	PreviousClickListener(BroadcastView owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(DialogInterface paramDialogInterface, int paramInt) {
		this.owner.dialogIndex -= 1;
		if (this.owner.dialogIndex < 1) {
			this.owner.dialogIndex = BroadcastView.broadcasts.size();
		}

		try {
			Object localObject = paramDialogInterface.getClass().getSuperclass().getDeclaredField("mShowing");

			((Field) localObject).setAccessible(true);
			((Field) localObject).set(paramDialogInterface, Boolean.valueOf(false));
		} catch (Exception localException) {
			LogUtil.logError("error", LogUtil.getStackTrace(localException));
		}

		this.owner.refreshDialog();
	}
}
