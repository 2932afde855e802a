/*
 * On each timer run, calls setBusy(true) once more than hqRefreshTime seconds have passed since
 * the last such call, and always wakes the RefreshThread.
 */
package com.torvivio.android.simple.ui;

import java.util.TimerTask;

class RefreshTask extends TimerTask {
	final BroadcastView owner;

	RefreshTask(BroadcastView owner) {
		this.owner = owner;

	}

	@Override
	public void run() {
		if (System.currentTimeMillis() - this.owner.lastRefreshTime > this.owner.appState.hqRefreshTime * 1000) {
			this.owner.lastRefreshTime = System.currentTimeMillis();
			this.owner.setBusy(true);
		}
		this.owner.refreshThread.wakeUp();
	}
}
