/*
 * Answers local HTTP download requests. It starts the progress indicator, builds a network request
 * from the query parameters with a DownloadCallback for the reply, then registers the request with
 * the server and sends it. It returns an immediate JSON acknowledgement. The real result arrives
 * later through the callback, which either continues the download or shows an error alert.
 */
package com.torvivio.android.simple.webserver;

import httpserver.HttpHandler;
import httpserver.HttpParams;
import httpserver.HttpRequest;
import httpserver.HttpResponse;
import httpserver.HttpStatus;

import com.torvivio.android.simple.app.AppController;
import com.torvivio.android.simple.app.DataUtils;
import com.torvivio.android.simple.webserver.TztNetWork.NetCallback;
import com.torvivio.android.simple.webserver.TztNetWork.NetRequest;

import java.util.Set;

class FileDownloadHandler implements HttpHandler
{
	final LocalWebServer owner;
	LocalWebServer bridge = null;
	
	public FileDownloadHandler(final LocalWebServer owner, final LocalWebServer bridge)
	{
		this.owner = owner;
		this.bridge = bridge;
	}
	
	@Override
	public HttpResponse handle(final HttpRequest httpRequest, final HttpParams params, 
			final HttpParams files, final String uri)
	{
		if (owner.webView != null)
		{
			owner.webView.post(new DownloadStartRunnable(this));
		}
		final NetCallback netCallback = LocalWebServer.selectNetwork(2);
		String fileName = params.get("filename");
		// Without a filename nothing is sent and null is returned.
		if (!DataUtils.isNullOrEmpty(fileName))
		{
			int index = fileName.lastIndexOf(".");
			// Only the extension is kept, prefixed by 0: "report.pdf" becomes "0.pdf", giving the
			// path "/download/templefiles/0.pdf". A name without a dot stays unchanged.
			if (index >= 0)
				fileName = 0 + fileName.substring(index, 
						fileName.length());
			String fileType = params.get("filetype");
			String path = "/download/templefiles/" + fileName;
			int action = params.getInt("action", -1);
			NetRequest request = new NetRequest(netCallback, action, 
					new DownloadCallback(this, path, fileName, fileType));
			for (final String key : (Set<String>) params.keys())
			{
				final String value = params.get(key);
				if (value.length() >= 0)
				{
					request.putParam(params.getName(key), value);
				}
			}
			// The server is told of the request before it is sent, so it can track the request
			// until onRequestDone.
			owner.onRequestSend(request);
			request.send();
			HttpResponse resp = new HttpResponse(HttpStatus.OK, 
					"application/json; charset=utf-8", "{\"ERRORNO\":\"0\"}");
			resp.addHeader("Cache-Control", "no-cache");
			return resp;
		}
		return null;
	}
	
	public void showAlert(final LocalWebServer owner, final String msg)
	{
		AppController.currentActivity.runOnUiThread(new ErrorDialogRunnable(this, msg));
	}
}
