/*
 * Host-supplied hooks for local data, signing info with a key, per-exchange certificate SN and DN
 * strings, and extra signature parameters.
 */
package com.torvivio.android.simple.tool.web;

import java.util.Map;

public interface TztWebViewRequestListener {
	public String getLocalData(String params);

	public String getSignature(String info, String private_key);

	public String getCertSN(String exchange);
	
	public String getCertDN(String exchange);
	
	public Map getSignatureAddParam();
}
