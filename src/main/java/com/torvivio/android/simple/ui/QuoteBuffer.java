package com.torvivio.android.simple.ui;

import java.util.Arrays;

/**
 * Column store of quote values indexed by the same position; colours start at -986896 and the four
 * colour arrays colorA-D start at -781 (no value).
 */
class QuoteBuffer {
	public QuoteBuffer(int len)
	{
		this.dates = new long[len];
		this.closes = new long[len];
		this.highs = new long[len];
		this.lows = new long[len];
		this.volumes = new long[len];
		this.opens = new long[len];
		this.ratios= new long[len];
		this.colors = new int[len];
		Arrays.fill(colors, -986896);
		this.percents = new long[len];
		this.levelSums = new long[len];
		this.levelA = new long[len];
		this.levelB = new long[len];
		this.levelC = new long[len];
		this.levelD = new long[len];
		this.colorA = new long[len];
		this.colorB = new long[len];
		this.colorC = new long[len];
		this.colorD = new long[len];
		Arrays.fill(this.colorA, -781L);
		Arrays.fill(this.colorB, -781L);
		Arrays.fill(this.colorC, -781L);
		Arrays.fill(this.colorD, -781L);
	}
	
	public long [] percents;
	public long [] levelSums;

	public long [] dates;
	public long [] closes;
	public long [] highs;
	public long [] lows;
	public long [] volumes;
	public long [] opens;
	public long [] ratios;
	
	public long[] levelA;
	public long[] levelB;
	public long[] levelC;
	public long[] levelD;
	public long[] colorA;
	public long[] colorB;
	public long[] colorC;
	public long[] colorD;
	
	/**
	 * notes is not allocated by the constructor and stays null until set.
	 */
	public String [] notes;
	public int [] colors;
}
