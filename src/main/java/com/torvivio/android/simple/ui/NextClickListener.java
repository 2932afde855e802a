/*
 * Steps the dialog to the next entry, wrapping from the last entry back to 1. It then clears the
 * private mShowing flag by reflection, so the framework's dismiss after the click returns early
 * and the dialog stays open. refreshDialog then shows the new entry; a reflection failure is only
 * logged.
 */
package com.torvivio.android.simple.ui;

import android.content.DialogInterface;

import com.torvivio.android.simple.tool.LogUtil;

import java.lang.reflect.Field;

class NextClickListener implements android.content.DialogInterface.OnClickListener {
	final BroadcastView owner;

	NextClickListener(BroadcastView owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(DialogInterface paramDialogInterface, int paramInt) {
		this.owner.dialogIndex += 1;
		if (this.owner.dialogIndex > BroadcastView.broadcasts.size()) {
			this.owner.dialogIndex = 1;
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
