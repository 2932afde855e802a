package com.torvivio.android.simple.tool.web;

import org.json.JSONObject;

public interface TztWebViewCheckUpdateListener{
	/**检查完成
	 */
	public void OnCheckUpdateFinish(TztNetWork.CheckUpdateResult netCode, TztNetWork.UpdateInfo updateInfo, JSONObject moreInfoObj);

}
