package com.torvivio.android.simple.ui;

/**
 * Parallel per-slot arrays; flags, counts and enabled stay null until assigned elsewhere.
 */
class TimeTable {
	long[] flags;
	int[] counts;
	boolean[] enabled;
	long[] startTimes;
	long[] endTimes;
	long[] minTimes;
	long[] maxTimes;

	public TimeTable(int size){
		startTimes = new long[size];
		endTimes = new long[size];
		minTimes = new long[size];
		maxTimes = new long[size];
	}
}
