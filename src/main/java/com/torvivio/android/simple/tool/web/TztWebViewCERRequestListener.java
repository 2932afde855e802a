/*
 * Two void callbacks, each given an int, title and parameter map: generate P10, request
 * certificate.
 */
package com.torvivio.android.simple.tool.web;

import java.util.Map;

public interface TztWebViewCERRequestListener{
	// 生成 p10
	public void onCreateP10(int U, String vTitle, Map pParaMap );

	// 请求证书
	public void onRequestCER(int U, String vTitle, Map pParaMap );
}
