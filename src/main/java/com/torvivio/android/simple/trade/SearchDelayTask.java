/*
 * Timer task that, when run, may start a stock query (session action 32) for its owning search
 * view, with its force flag copied into the session's cancelled field.
 */
package com.torvivio.android.simple.trade;

import com.torvivio.android.simple.app.NetLinkSession;

import java.util.TimerTask;

/**
 * 延迟查询个股
 * 
 */
class SearchDelayTask extends TimerTask {
	private final boolean force;
	final StockSearchView owner;

	SearchDelayTask(StockSearchView view, boolean forceSearch) {
		super();
		owner = view;
		force = forceSearch;
	}

	@Override
	public void run() {
		// Goes ahead only if the last touch came 500 ms or more after the last click, or 500 ms
		// have passed since the last touch.
		if (this.owner.searchInput.lastTouchTime
				- this.owner.searchInput.lastClickTime >= 500L
				|| System.currentTimeMillis()
						- this.owner.searchInput.lastTouchTime >= 500L) {
			NetLinkSession pSession = new NetLinkSession(32, 0, this.owner);
			if (pSession != null) {
				pSession.cancelled = force;
				pSession.onFinish();// the page fills StockCode (buildPacket), then the query goes out
			}
		}
	}
}
