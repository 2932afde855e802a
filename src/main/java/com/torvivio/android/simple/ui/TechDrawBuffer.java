package com.torvivio.android.simple.ui;

/**
 * Pixel positions of the visible bars: x of each bar and the y of the lines drawn over it.
 */
class TechDrawBuffer {
	public int[] xPositions;
	public int[] lineAY;
	public int[] lineBY;
	public int[] lineCY;
	public int[] lineDY;
	public int[] subLineAY;
	public int[] subLineBY;
	public int[] barY;

	/**
	 * All arrays share the length len, and index i of each refers to the same visible bar.
	 */
	public TechDrawBuffer(int len) {
		xPositions = new int[len];
		lineAY = new int[len];
		lineBY = new int[len];
		lineCY = new int[len];
		lineDY = new int[len];
		subLineAY = new int[len];
		subLineBY = new int[len];
		barY = new int[len];
	}
}
