package com.torvivio.android.simple.webserver;

import android.content.Context;

import com.torvivio.android.simple.tool.LogUtil;

/**
 * Keeps the old WebView's proxy (WebViewProxy) in step with the pages: pages served by the local
 * web server (127.0.0.1) and pages with tracking switched off go without the system proxy.
 * WebViewProxy reaches android.webkit.Network by reflection, which newer systems lack; failures are
 * only logged.
 */
public class NetworkStateHelper {
	/**
	 * This is static state, shared by every caller in the process.
	 */
	private static boolean enabled = false;
	private static boolean localMode = false;

	/** true while the web view shows a page of the local web server. */
	public static void setLocalMode(Context context, boolean local) {
		localMode = local;
		apply(context);
	}

	/** Switches proxy tracking on for link pages and off for the others. */
	public static void setEnabled(Context context, boolean on) {
		enabled = on;
		apply(context);
	}

	public static void update(Context context, boolean online) {
		// The online flag simply becomes the tracking switch.
		setEnabled(context, online);
	}

	/** Logs the page being shown. */
	public static void notifyState(Context context, String pageTag) {
		LogUtil.logInfo("NetworkState", "page=" + pageTag + ";enabled=" + enabled + ";local=" + localMode);
	}

	static void apply(Context context) {
		String host = System.getProperty("http.proxyHost");
		try {
			// The proxy is set only with tracking on, a non-local page and a non-empty
			// http.proxyHost; anything else clears it.
			if (enabled && !localMode && host != null && host.length() > 0)
				WebViewProxy.setProxy(context, host, Integer.parseInt(System.getProperty("http.proxyPort", "80")));
			else
				WebViewProxy.clearProxy(context);
		} catch (Exception e) {
			// Failures are only logged: a non-numeric http.proxyPort ends here too, and no proxy
			// call is made for it.
			LogUtil.logInfo("NetworkState", e.toString());
		}
	}
}
