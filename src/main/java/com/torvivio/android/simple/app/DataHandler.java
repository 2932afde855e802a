/*
 * Receives network results for a NetLinkSession passed in as the session object. On success it
 * logs each returned field and reports progress complete unless the session was cancelled. It then
 * stores the response on the session and lets the session process it. On error it reports progress
 * complete and forwards the error text, but only for sessions not cancelled.
 */
package com.torvivio.android.simple.app;

import com.torvivio.android.simple.tool.LogUtil;
import com.torvivio.android.simple.webserver.TztNetWork;

import java.util.Iterator;
import java.util.Map;

class DataHandler implements TztNetWork.ResponseCallback {
    private final com.torvivio.android.simple.base.PageCallback progressView;

    DataHandler(com.torvivio.android.simple.base.PageCallback callback) {
        progressView = callback;
    }

	@Override
	public void onResponse(Object sessionObj, TztNetWork.NetResponse req,
	                            TztNetWork.NetResponse response) {
	  try {
		Iterator it = response.entries.entrySet().iterator();
		while (it.hasNext()) {
			Map.Entry pairs = (Map.Entry)it.next();
			TztNetWork.ResponseField entry = (TztNetWork.ResponseField)pairs.getValue();
			LogUtil.logError("DealData", "DealData:" + entry.name + "=" + new String(entry.value));
		}
		
      NetLinkSession session = (NetLinkSession)sessionObj;
    // A cancelled session still gets the response and onAnswer; only the progress report is
    // skipped.
    if (!session.cancelled)
      progressView.onFlagsUpdated(true, true, 100);
    session.response = response;
  	session.onAnswer(req);
  	} catch (Exception e) {
  		LogUtil.logError("error", LogUtil.getStackTrace(e));
  	}
	}

	@Override
	public void onError(Object sessionObj, TztNetWork.NetResponse req,
	                        final String errInfo) {
	  
	  try {
      NetLinkSession session = (NetLinkSession)sessionObj;
      if (!session.cancelled) {
       progressView.onFlagsUpdated(true, true, 100);
       progressView.onPacketSent(errInfo, 1, session);
      }
     } catch (Exception e) {
     }
	}
}
