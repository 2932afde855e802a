/*
 * Serves local data: every request gets a 200 JSON reply whose body the web server builds from the
 * request parameters.
 */
package com.torvivio.android.simple.webserver;

import httpserver.HttpHandler;
import httpserver.HttpParams;
import httpserver.HttpRequest;
import httpserver.HttpResponse;
import httpserver.HttpStatus;

class LocalDataHandler implements HttpHandler
{
	final LocalWebServer owner;
	
	LocalDataHandler(final LocalWebServer owner)
	{
		this.owner = owner;
	}
	
	@Override
	public HttpResponse handle(final HttpRequest httpRequest, final HttpParams params, 
			final HttpParams files, final String uri)
	{
		final String data = owner.buildJsonResponse(params);
		HttpResponse resp = new HttpResponse(HttpStatus.OK, 
				"application/json; charset=utf-8", data);
		// no-cache makes the web view ask again each time instead of reusing an earlier reply.
		resp.addHeader("Cache-Control", "no-cache");
		return resp;
	}
	
}
