/*
 * Handles the reply to one server probe sent by SpeedTestView.runSpeedTest and writes into the
 * links slot picked by the index given at construction. A reply stamps the end time and stores the
 * server's MaxCount and Volume.
 */
package com.torvivio.android.simple.trade;

import com.torvivio.android.simple.webserver.TztNetWork;

import com.torvivio.android.simple.tool.LogUtil;

class LinkResponseListener implements TztNetWork.LinkThreadCallback {

	final SpeedTestView owner;

	LinkResponseListener(SpeedTestView owner, int i) {
		this.owner = owner;
		this.index = i;
	}

	private final int index;

	@Override
	public void onResponse(Object tag,
			TztNetWork.NetResponse request,
			TztNetWork.NetResponse response) {
		owner.links[index].endTime = System.currentTimeMillis();
		owner.links[index].maxConns = response
				.getInt("MaxCount");
		owner.links[index].currConns = response
				.getInt("Volume");
		LogUtil.logError("CheckLinks", "====tmpJH["
				+ index
				+ "].m_nMaxAllowConns="
				+ owner.links[index].maxConns);
		LogUtil.logError("CheckLinks", "====tmpJH["
				+ index + "].m_nCurrConns="
				+ owner.links[index].currConns);
	}

	@Override
	public void onError(Object tag,
			TztNetWork.NetResponse request, String error) {
		// Charging exactly the timeout lets the polling loop count this link as answered; with
		// maxConns left at 0 its score becomes timeoutMs, which the table shows as failed.
		owner.links[index].endTime = owner.links[index].startTime
				+ owner.timeoutMs;
		LogUtil.logError("CheckLinks",
				"====tmpJH[index].lEndTime="
						+ owner.links[index].endTime);
	}

};
