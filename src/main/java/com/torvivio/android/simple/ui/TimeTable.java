package com.torvivio.android.simple.ui;

/**
 * Parallel per-slot arrays; holdings, leads and newsFlags stay null until assigned elsewhere.
 */
class TimeTable {
	long[] holdings;
	int[] leads;
	boolean[] newsFlags;
	long[] prices;
	long[] averages;
	long[] volumes;
	long[] totalVolumes;

	public TimeTable(int size){
		prices = new long[size];
		averages = new long[size];
		volumes = new long[size];
		totalVolumes = new long[size];
	}
}
