/*
 * A dialog click listener that wipes saved data and restarts the app. It resets four cache files
 * and clears the page size and login flags in AppController, shows a notice through the owning
 * GridPage, and then starts RestartRunnable.
 */
package com.torvivio.android.simple.trade;

import android.content.DialogInterface;

import com.torvivio.android.simple.app.AppController;
import com.torvivio.android.simple.base.CacheFile;

class ClearDataListener implements DialogInterface.OnClickListener {
	ClearDataListener(GridPage page) {
		this.owner = page;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		new CacheFile(18, false).resetFile();
		new CacheFile(31, false).resetFile();
		new CacheFile(8, false).resetFile();
		new CacheFile(33, false).resetFile();
		AppController.pageSize = 0;
		AppController.loginPending = false;
		AppController.accountLoggedIn = false;
		AppController.amLoggedIn = false;
		this.owner.showMessage(937, "提示信息", "清除数据成功", 1);
		// The restart runs on a new thread because RestartRunnable sleeps and then ends the
		// process, which would otherwise block this callback.
		new Thread(new RestartRunnable(this)).start();
	}

	final GridPage owner;
}
