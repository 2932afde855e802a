/*
 * Handles link actions from the web view inside PopupWebPanel. Page-type actions and URL loads
 * first close the popup, then go to the parent view when it is a BasePage. The other callbacks
 * report the action as not handled.
 */
package com.torvivio.android.simple.trade;

import com.torvivio.android.simple.app.AppController;
import com.torvivio.android.simple.app.DataUtils;
import com.torvivio.android.simple.base.BasePage;
import com.torvivio.android.simple.tool.web.TztWebViewClientUrlDealListener;

import java.util.Map;

class PopupUrlListener implements TztWebViewClientUrlDealListener {
	PopupUrlListener(PopupWebPanel panel)
	{
		popuPtr = panel;
	}
	@Override
	public boolean OnActionCall(String action, Map params)
	{
		return false;
	}

	@Override
	public boolean OnActionPageType(int pageType, String param, Map params)
	{
		if ((popuPtr.popupWindow != null) && (popuPtr.popupWindow.isShowing())) {
			popuPtr.popupWindow.dismiss();
		}
		// A page-type action goes through the parent page's view-group handler, and its result
		// becomes the return value. Without a BasePage parent, the action is reported unhandled.
		if (popuPtr.parentView instanceof BasePage)
			return ((BasePage) popuPtr.parentView).controller.asViewGroupBase(
					((BasePage) popuPtr.parentView).rootView).handleUrlAction(
					(BasePage) popuPtr.parentView, pageType, param);
		return false;
	}

	@Override
	public boolean OnActionStock(String stockCode, String extra)
	{
		return false;
	}
	@Override
	public boolean OnFinishCurrentView()
	{
		return false;
	}
	@Override
	public boolean OnLoadingUrl(String url, Map params)
	{
		if ((popuPtr.popupWindow != null) && (popuPtr.popupWindow.isShowing())) {
			popuPtr.popupWindow.dismiss();
		}
		if ((popuPtr.parentView instanceof BasePage))
		{
			// 通过 PARAM_HTTPSERVER_PARAM 把地址交给页面 10061 加载
			DataUtils.putConfigValue("PARAM_HTTPSERVER_PARAM", url);
			((BasePage)popuPtr.parentView).onStateChanged(10061, true);
			// True tells the web view that the URL was taken over here.
			return true;
		}
		return false;
	}

	@Override
	public boolean OnReturenBack() {
		return false;
	}

	private final PopupWebPanel popuPtr;
}
