/*
 * Lets the dialog close on this click: it sets the superclass's mShowing flag back to true by
 * reflection, clears the owner's items, then cancels the dialog.
 */
package com.torvivio.android.simple.base;

import android.content.DialogInterface;

import com.torvivio.android.simple.tool.LogUtil;

import java.lang.reflect.Field;

class ReopenDialogClickListener implements android.content.DialogInterface.OnClickListener {
	final ActionDialog owner;
	ReopenDialogClickListener(ActionDialog owner){
		this.owner=owner;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		try {
			Class superClass = dialog.getClass().getSuperclass();
			Field field = superClass.getDeclaredField("mShowing");
			field.setAccessible(true);
			// cancel() dismisses only while mShowing is true. If reflection throws, clearItems is
			// skipped but cancel still runs.
			field.set(dialog, true);
			this.owner.clearItems();
		} catch (Exception exception) {
			LogUtil.logError("error", LogUtil.getStackTrace(exception));
		}
		dialog.cancel();
	}
}
