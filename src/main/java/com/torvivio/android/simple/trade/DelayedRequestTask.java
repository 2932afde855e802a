/*
 * Posted 500 ms after code input; runs the lookup through setBusy(true), then removes itself from
 * the handler.
 */
package com.torvivio.android.simple.trade;

/**
 * 延迟发送查询请求
 */
class DelayedRequestTask implements Runnable {
	final StockQueryList owner;

	DelayedRequestTask(StockQueryList stockQueryList) {
		owner = stockQueryList;
	}

	@Override
	public void run() {
		owner.setBusy(true);
		owner.handler.removeCallbacks(this);
	}
}
