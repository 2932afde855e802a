/*
 * Scrolls each ticker line into view. On a pass where 5 s have gone since lastSwitchTime, it takes
 * the next pending line, or, with none left, clears the message and flips pageIndex. It then
 * slides the text up and sleeps in waitForWake until RefreshTask calls wakeUp.
 */
package com.torvivio.android.simple.ui;

public class RefreshThread extends Thread {
	final BroadcastView owner;

	boolean running = true;

	public RefreshThread(BroadcastView owner) {
		this.owner = owner;
	}

	public synchronized void wakeUp() {
		notify();
	}

	public synchronized void waitForWake() {
		try {
			wait();
		} catch (Exception localException) {
		}
	}

	@Override
	public void run() {
		while (this.running) {
			this.owner.now = System.currentTimeMillis();
			if (((!this.owner.pending.isEmpty()) || ((this.owner.rows != null) && (this.owner.rows.length > 0)))
					&& (this.owner.now - this.owner.lastSwitchTime >= 5000L)) {
				this.owner.queueEmpty = this.owner.pending.isEmpty();
				if (!this.owner.queueEmpty) {
					String str = (String) this.owner.pending.elementAt(0);
					this.owner.pending.removeElementAt(0);
					this.owner.message = str;
				} else {
					this.owner.message = "";
					this.owner.pageIndex = (this.owner.pageIndex + 1) % 2;
				}
			}

			// Starts the text below the view and moves it up 2 px every 50 ms, taking half the
			// height in steps. Example: height 40 gives 20 steps, about 1 s, and the text ends 40
			// px higher.
			this.owner.textY = (this.owner.getBoundsHeight() + (this.owner.getBoundsHeight() - this.owner.appState
					.getScaledSizeY()) / 2);

			int i = this.owner.getBoundsHeight();
			while (i > 0) {
				try {
					Thread.sleep(50L);
				} catch (Exception localException) {
				}
				this.owner.refreshView();
				i -= 2;
				this.owner.textY -= 2.0F;
			}
			waitForWake();
		}
	}
}
