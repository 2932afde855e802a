package com.torvivio.android.simple.ui;

import com.torvivio.android.simple.base.Bounds;

/**
 * Pairs a tap region with a date, stored as its decimal string, for the owning view.
 */
class TimedEntry {
	public TimedEntry(TechCanvasView parent, long date, Bounds bounds)
	{
		this.owner = parent;
		this.bounds = bounds;
		this.date = date+"";
	}

	final TechCanvasView owner;
	protected Bounds bounds;
	protected String date;

}
