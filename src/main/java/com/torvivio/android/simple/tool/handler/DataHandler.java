package com.torvivio.android.simple.tool.handler;

import android.view.View;

/**
 * Optional hooks of a config class for the back key (MainActivity asks them first).
 */
public interface DataHandler {
	public boolean isHandled(View view);

	public View resolveView(View view);

	public View resolveBackView(View view);
}
