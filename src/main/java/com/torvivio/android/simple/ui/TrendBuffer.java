package com.torvivio.android.simple.ui;

/**
 * Column store of trend values with one slot per index; every array has the same length and starts
 * at zero.
 */
class TrendBuffer {
	public TrendBuffer(int len)
	{
		this.timestamps = new long[len];
		this.prices = new long[len];
		this.highs = new long[len];
		this.lows = new long[len];
		this.volumes = new long[len];
		this.amounts = new long[len];
		this.lastPrices= new long[len];
		this.buyVolumes = new long[len];
		this.sellVolumes = new long[len];
		this.buyPrices = new long[len];
		this.sellPrices = new long[len];
		this.openInterests = new long[len];
		this.counts = new long[len];
	}
	
	long [] timestamps;
	long [] prices;
	long [] highs;
	long [] lows;
	long [] volumes;
	long [] amounts;
	long [] lastPrices;
	long [] buyVolumes;
	long [] sellVolumes;
	long [] buyPrices;
	long [] sellPrices;
	long [] openInterests;
	long [] counts;

}
