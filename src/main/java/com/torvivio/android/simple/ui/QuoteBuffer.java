package com.torvivio.android.simple.ui;

import java.util.Arrays;

/**
 * Column store of quote values indexed by the same position; colours start at -986896 and the four
 * bid/ask arrays start at -781.
 */
class QuoteBuffer {
	public QuoteBuffer(int len)
	{
		this.timestamps = new long[len];
		this.prices = new long[len];
		this.highs = new long[len];
		this.lows = new long[len];
		this.volumes = new long[len];
		this.amounts = new long[len];
		this.lastPrices= new long[len];
		this.colors = new int[len];
		Arrays.fill(colors, -986896);
		this.buyVolumes = new long[len];
		this.sellVolumes = new long[len];
		this.buyPrices = new long[len];
		this.sellPrices = new long[len];
		this.openInterests = new long[len];
		this.counts = new long[len];
		this.bidVolumes = new long[len];
		this.askVolumes = new long[len];
		this.bidLevels = new long[len];
		this.askLevels = new long[len];
		Arrays.fill(this.bidVolumes, -781L);
		Arrays.fill(this.askVolumes, -781L);
		Arrays.fill(this.bidLevels, -781L);
		Arrays.fill(this.askLevels, -781L);
	}
	
	public long [] buyVolumes;
	public long [] sellVolumes;

	public long [] timestamps;
	public long [] prices;
	public long [] highs;
	public long [] lows;
	public long [] volumes;
	public long [] amounts;
	public long [] lastPrices;
	
	public long[] buyPrices;
	public long[] sellPrices;
	public long[] openInterests;
	public long[] counts;
	public long[] bidVolumes;
	public long[] askVolumes;
	public long[] bidLevels;
	public long[] askLevels;
	
	/**
	 * names is not allocated by the constructor and stays null until set.
	 */
	public String [] names;
	public int [] colors;
}
