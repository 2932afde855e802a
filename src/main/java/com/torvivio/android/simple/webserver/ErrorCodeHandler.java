/*
 * Handles a request by passing its URL parameters to the owning LocalWebServer's applyTztSettings.
 * It then answers with a fixed JSON body whose ERRORNO is "0", marked no-cache.
 */
package com.torvivio.android.simple.webserver;

import httpserver.HttpHandler;
import httpserver.HttpParams;
import httpserver.HttpRequest;
import httpserver.HttpResponse;
import httpserver.HttpStatus;

// 应用请求参数中的设置，并返回ERRORNO为0
class ErrorCodeHandler implements HttpHandler {

	final LocalWebServer owner;
	
	ErrorCodeHandler(LocalWebServer owner) {
		this.owner = owner;
	}
	
	@Override
	public HttpResponse handle(HttpRequest aRequest, HttpParams aUrlParams,
			HttpParams aPostParams, String aUri) {
		// The settings are applied before the reply is built, so the success body is sent only
		// after applyTztSettings returns.
		owner.applyTztSettings(aUrlParams);
		final HttpResponse httpd = new HttpResponse(HttpStatus.OK, "application/json; charset=utf-8", "{\"ERRORNO\":\"0\"}");
		httpd.addHeader("Cache-Control", "no-cache");
		return httpd;
	}
}
