package com.torvivio.android.simple.tool.web;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.DownloadListener;

/**
 * Hands a download link of the web view to the system browser, which downloads it.
 */
public class TztWebViewDownLoadListener implements DownloadListener {
	private final Context context;

	public TztWebViewDownLoadListener(Context context) {
		this.context = context;
	}

	@Override
	public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype,
			long contentLength) {
		// Only the URL goes on; the user agent, disposition, MIME type and length are dropped.
		context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
	}
}
