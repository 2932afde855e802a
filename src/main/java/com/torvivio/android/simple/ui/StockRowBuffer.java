package com.torvivio.android.simple.ui;

/**
 * Column-wise storage: each array holds one field for up to arraySize rows, and index i in every
 * array refers to the same row.
 */
class StockRowBuffer {
	public long[] timestamp;
	public int[] type;
	public int[] category;
	public long[] openPrice;
	public long[] highPrice;
	public long[] lowPrice;
	public long[] closePrice;
	public long[] volume;
	public long[] amount;
	public long[] turnover;
	public long[] bidPrice;
	public long[] askPrice;
	public long[] bidVolume;
	public long[] askVolume;
	public long[] prevClose;
	public long[] high52;
	public long[] low52;
	public long[] limitUp;
	public long[] limitDown;
	public long[] ratio;
	public long[] weight;

	/**
	 * All arrays share the same length so that one index is valid across all of them; a negative
	 * arraySize throws.
	 */
	public StockRowBuffer(int arraySize) {
		timestamp = new long[arraySize];
		type = new int[arraySize];
		category = new int[arraySize];
		openPrice = new long[arraySize];
		highPrice = new long[arraySize];
		lowPrice = new long[arraySize];
		closePrice = new long[arraySize];
		volume = new long[arraySize];
		amount = new long[arraySize];
		turnover = new long[arraySize];
		bidPrice = new long[arraySize];
		askPrice = new long[arraySize];
		bidVolume = new long[arraySize];
		askVolume = new long[arraySize];
		prevClose = new long[arraySize];
		high52 = new long[arraySize];
		low52 = new long[arraySize];
		limitUp = new long[arraySize];
		limitDown = new long[arraySize];
		ratio = new long[arraySize];
		weight = new long[arraySize];
	}
}
