/*
 * Holds one buffer of parallel per-row arrays: index i of every array belongs to the same row, so
 * a row is read or written by using one index across all of them. The constructor allocates all 21
 * arrays at once with one shared length. Only upperY and lowerY are int arrays; the rest are long.
 */
package com.torvivio.android.simple.ui;

class StockRowBuffer {
	public long[] dates;
	public int[] upperY;
	public int[] lowerY;
	public long[] ringRed;
	public long[] ringBlue;
	public long[] ringNavy;
	public long[] hollowStar;
	public long[] volumes;
	public long[] buyAmounts;
	public long[] sellAmounts;
	public long[] solidStar;
	public long[] upText;
	public long[] bidVolumes;
	public long[] askVolumes;
	public long[] downText;
	public long[] maxValues;
	public long[] minValues;
	public long[] upFlags;
	public long[] downFlags;
	public long[] arrowUp;
	public long[] arrowDown;

	/**
	 * arraySize becomes the length of every array, so any index below it is valid in all of them,
	 * and every slot starts at zero. A negative size throws NegativeArraySizeException on the
	 * first allocation.
	 */
	public StockRowBuffer(int arraySize) {
		dates = new long[arraySize];
		upperY = new int[arraySize];
		lowerY = new int[arraySize];
		ringRed = new long[arraySize];
		ringBlue = new long[arraySize];
		ringNavy = new long[arraySize];
		hollowStar = new long[arraySize];
		volumes = new long[arraySize];
		buyAmounts = new long[arraySize];
		sellAmounts = new long[arraySize];
		solidStar = new long[arraySize];
		upText = new long[arraySize];
		bidVolumes = new long[arraySize];
		askVolumes = new long[arraySize];
		downText = new long[arraySize];
		maxValues = new long[arraySize];
		minValues = new long[arraySize];
		upFlags = new long[arraySize];
		downFlags = new long[arraySize];
		arrowUp = new long[arraySize];
		arrowDown = new long[arraySize];
	}
}
