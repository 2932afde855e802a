/*
 * Callbacks around a network request: one before it is sent, and one with the response afterwards.
 */
package com.torvivio.android.simple.webserver;

import com.torvivio.android.simple.webserver.TztNetWork.NetRequest;
import com.torvivio.android.simple.webserver.TztNetWork.NetResponse;

public interface RequestListener {
	public void beforeRequest(NetRequest netReq);

	public void afterResponse(NetRequest netReq, NetResponse netRes);
}
