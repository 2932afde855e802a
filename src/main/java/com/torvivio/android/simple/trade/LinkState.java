/*
 * Holds one address's probe state: time stamps, connection, reported load, and the score
 * runSpeedTest sorts by.
 */
package com.torvivio.android.simple.trade;

import com.torvivio.android.simple.webserver.TztNetWork;

class LinkState {

	final SpeedTestView owner;

	LinkState(SpeedTestView owner) {
		this.owner = owner;
	}

	long startTime;
	long endTime;
	TztNetWork.NetCallback conn;

	long score;
	long connDelta;
	int maxConns;
	int currConns;
	String address;
}
