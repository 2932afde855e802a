/*
 * Handles the reply to a download request built by FileDownloadHandler. On success it
 * Base64-decodes the returned grid and passes it to the app config's sendRequest, together with
 * the target path, file name and type. On failure it shows the error message in an alert. In every
 * case it then reports the finished request back to the web server.
 */
package com.torvivio.android.simple.webserver;

import android.util.Base64;

import com.torvivio.android.simple.app.AppController;
import com.torvivio.android.simple.webserver.TztNetWork.NetRequest;
import com.torvivio.android.simple.webserver.TztNetWork.NetResponse;
import com.torvivio.android.simple.webserver.TztNetWork.ResponseCallback;

class DownloadCallback implements ResponseCallback
{
	private final String url;
	private final String fileName;
	private final String fileType;
	final FileDownloadHandler owner;
	
	DownloadCallback(final FileDownloadHandler owner, final String url, final String fileName, final String fileType)
	{
		this.owner = owner;
		this.url = url;
		this.fileName = fileName;
		this.fileType = fileType;
	}
	
	@Override
	public void onResponse(final Object cookie, final NetResponse netReq, final NetResponse netRes)
	{
		// A negative ErrorNo marks failure; zero and above continue the download.
		if (netRes.getInt("ErrorNo") >= 0)
		{
			final String grid = netRes.getString("grid");
			AppController.config.sendRequest(owner.bridge, 
					Base64.decode(grid, 0), url, fileName, 
					fileType);
		}
		else
		{
			owner.showAlert(owner.bridge, netRes.getString("ErrorMessage"));
		}
		// The cookie is the NetRequest that FileDownloadHandler registered and sent.
		owner.owner.onRequestDone((NetRequest)cookie, netRes);
	}
	
	@Override
	public void onError(final Object cookie, final NetResponse netReq, final String error)
	{
		owner.showAlert(owner.bridge, error);
		// A null response tells the server that the request ended without data.
		owner.owner.onRequestDone((NetRequest)cookie, null);
	}
}
