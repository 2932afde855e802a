/*
 * Hooks the URL dispatcher offers the host before doing its own handling; where the dispatcher
 * checks the result, a true return stops that handling.
 */
package com.torvivio.android.simple.tool.web;

import java.util.Map;

/**处理html中事件
 * 
 *
 */

public interface TztWebViewClientUrlDealListener {
	public boolean OnLoadingUrl(String url,Map param);
	public boolean OnActionCall(String url,Map param);
	public boolean OnActionPageType(int iActionUrl,String url,Map param);
	public boolean OnActionStock(String url,String param);
	public boolean OnReturenBack();
	public boolean OnFinishCurrentView();
}
