/*
 * Shows an alert over the current activity with a fixed title, the given message and one confirm
 * button. It must run on the UI thread, which FileDownloadHandler.showAlert ensures through
 * runOnUiThread.
 */
package com.torvivio.android.simple.webserver;

import android.app.AlertDialog;

import com.torvivio.android.simple.app.AppController;

class ErrorDialogRunnable implements Runnable
{
	final FileDownloadHandler owner;
	private final String message;
	
	ErrorDialogRunnable(final FileDownloadHandler owner, final String message)
	{
		this.owner = owner;
		this.message = message;
	}
	
	@Override
	public void run()
	{
		AlertDialog.Builder buider = new AlertDialog.Builder(AppController.currentActivity);
		buider.setTitle("提示信息");
		buider.setMessage(message);
		buider.setPositiveButton("确定", new DialogOkListener(this));
		buider.create();
		buider.show();
	}
}
