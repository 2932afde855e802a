/*
 * Holds parallel series arrays that all get the constructor's length, so one index addresses the
 * same point in each; unlike QuoteBuffer it sets no fill values, so every entry starts at 0.
 */
package com.torvivio.android.simple.ui;

class TrendBuffer {
	public TrendBuffer(int len)
	{
		this.dates = new long[len];
		this.closes = new long[len];
		this.highs = new long[len];
		this.lows = new long[len];
		this.valueA = new long[len];
		this.opens = new long[len];
		this.ratios= new long[len];
		this.valueB = new long[len];
		this.valueC = new long[len];
		this.maLineA = new long[len];
		this.maLineB = new long[len];
		this.maLineC = new long[len];
		this.maLineD = new long[len];
	}
	
	long [] dates;
	long [] closes;
	long [] highs;
	long [] lows;
	long [] valueA;
	long [] opens;
	long [] ratios;
	long [] valueB;
	long [] valueC;
	long [] maLineA;
	long [] maLineB;
	long [] maLineC;
	long [] maLineD;

}
