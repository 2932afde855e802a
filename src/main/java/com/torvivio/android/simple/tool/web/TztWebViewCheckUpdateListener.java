/*
 * One callback receives the network request, its response and an extra JSON object when an update
 * check finishes.
 */
package com.torvivio.android.simple.tool.web;

import com.torvivio.android.simple.webserver.TztNetWork;

import org.json.JSONObject;

public interface TztWebViewCheckUpdateListener{
	/**检查完成
	 */
	public void OnCheckUpdateFinish(TztNetWork.NetRequest netCode, TztNetWork.NetResponse updateInfo, JSONObject moreInfoObj);

}
