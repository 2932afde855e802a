/*
 * Receives values that page JavaScript sends back through the bridge's getContent.
 */
package com.torvivio.android.simple.tool.web;

public interface TztWebViewJavaScriptCallBack {
	/**js回调函数
	 * @param val:回调函数的参数值
	 */
	public void OnCallBack(Object val);
}
