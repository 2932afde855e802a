/*
 * Turns each URL parameter except tztcerttype into a signature from the web view's request
 * listener. Each signature is keyed by the upper-cased parameter name in a JSON reply. When a
 * progress listener is set, it is started before the loop and stopped after it, so the start and
 * stop bracket all signature calls.
 */
package com.torvivio.android.simple.webserver;

import httpserver.HttpHandler;
import httpserver.HttpParams;
import httpserver.HttpRequest;
import httpserver.HttpResponse;
import httpserver.HttpStatus;

import android.util.Log;

import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

// 对除tztcerttype外的每个请求参数求签名，以JSON返回
class SignatureHandler implements HttpHandler {

	final LocalWebServer owner;
	
	SignatureHandler(LocalWebServer owner) {
		this.owner = owner;
	}
	
	@Override
	public HttpResponse handle(HttpRequest aRequest, HttpParams aUrlParams,
			HttpParams aPostParams, String aUri) {
		String tztcerttype = aUrlParams.get("tztcerttype");
		Log.e("reqsignature", "tztcerttype=" + tztcerttype);
		JSONObject json = new JSONObject();
		if (owner.webView.getTztWebViewProgressListener() != null) {
			owner.webView.getTztWebViewProgressListener().StartProgress();
		}
		try {
			// getName gives the parameter name that is compared and emitted, and get reads that
			// parameter's value.
			for(String key : (Set<String>) aUrlParams.keys()) {
				String key2 = aUrlParams.getName(key);
				String parms = aUrlParams.get(key);
				// The cert type is passed to every signature call rather than being signed itself.
				if (key2.equals("tztcerttype")) {
					continue;
				}
				String result = owner.webView.getTztWebViewRequestListener().getSignature(parms, tztcerttype);
				// A null signature leaves that parameter out; for example, a=1 and tztcerttype=x
				// give {"A": signature of 1 under x}.
				if (result != null) {
					json.put(key2.toUpperCase(), result.trim());
					Log.e("reqsignature", result);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		if (owner.webView.getTztWebViewProgressListener() != null) {
			owner.webView.getTztWebViewProgressListener().StopProgress();
		}
		
		final HttpResponse httpd = new HttpResponse(HttpStatus.OK, "application/json; charset=utf-8", json.toString());
		httpd.addHeader("Cache-Control", "no-cache");
		return httpd;
	}
}
