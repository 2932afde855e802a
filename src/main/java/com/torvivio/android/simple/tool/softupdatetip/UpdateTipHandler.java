package com.torvivio.android.simple.tool.softupdatetip;

/**
 * Optional hook of a config class: fills in an update tip before it is shown.
 */
public interface UpdateTipHandler {
	public void prepareTipView(TztSoftUpdateTipView view, int index);
}
