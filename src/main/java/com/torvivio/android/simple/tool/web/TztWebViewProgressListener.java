/*
 * Progress hooks; the client and the URL dispatcher call the page-level start and stop pair.
 */
package com.torvivio.android.simple.tool.web;

public interface TztWebViewProgressListener {
	public void StartPageProgress();
	public void StopPageProgress();
	public void StartProgress();
	public void StopProgress();
}
