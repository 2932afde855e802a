/*
 * Waits 200 ms and then opens tztRestartActivity with "restarttype" set to "padrestart". It then
 * kills the process unless config.keepProcess is set, and exits with status 10.
 */
package com.torvivio.android.simple.trade;

import android.content.Intent;
import android.os.Process;

import com.torvivio.android.simple.app.AppController;
import com.torvivio.android.simple.app.tztRestartActivity;

class RestartRunnable implements Runnable {
	final ClearDataListener owner;

	RestartRunnable(ClearDataListener listener) {
		this.owner = listener;
	}

	@Override
	public void run() {
		try {
			// An interrupted or failed sleep is ignored, and the restart goes ahead anyway.
			Thread.sleep(200L);
		} catch (Exception e) {
		}
		Intent intent = new Intent(AppController.currentActivity,
				tztRestartActivity.class);
		intent.putExtra("restarttype", "padrestart");
		AppController.currentActivity.startActivity(intent);
		if (!AppController.config.keepProcess)
			Process.killProcess(Process.myPid());
		// When keepProcess is true, this exit is the only step that ends the process.
		System.exit(10);
	}
}
