/*
 * Starts the web view's progress indicator when a download request arrives, and skips this if no
 * progress listener is set.
 */
package com.torvivio.android.simple.webserver;

class DownloadStartRunnable implements Runnable
{
	final FileDownloadHandler owner;
	
	DownloadStartRunnable(final FileDownloadHandler owner)
	{
		this.owner = owner;
	}
	
	@Override
	public void run()
	{
		if (owner.owner.webView.getTztWebViewProgressListener() != null)
		{
			owner.owner.webView.getTztWebViewProgressListener().StartProgress();
		}
	}
}
