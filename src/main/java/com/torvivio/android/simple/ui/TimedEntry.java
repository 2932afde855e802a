package com.torvivio.android.simple.ui;

import com.torvivio.android.simple.base.Bounds;

/**
 * Pairs a tap region with a key, stored as its decimal string, for the owning view.
 */
class TimedEntry {
	public TimedEntry(TechCanvasView parent, long key, Bounds bounds)
	{
		this.owner = parent;
		this.bounds = bounds;
		this.key = key+"";
	}

	final TechCanvasView owner;
	protected Bounds bounds;
	protected String key;

}
