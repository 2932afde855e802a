/*
 * Stops the web view's progress indicator if a progress listener is set; the web view must be
 * non-null.
 */
package com.torvivio.android.simple.webserver;

class ProgressStopRunnable implements Runnable
{
	final LocalWebServer owner;

	ProgressStopRunnable(LocalWebServer owner)
	{
		this.owner = owner;
	}

	@Override
	public void run()
	{
		if (owner.webView.getTztWebViewProgressListener() != null)
		{
			owner.webView.getTztWebViewProgressListener().StopProgress();
		}
	}
}
