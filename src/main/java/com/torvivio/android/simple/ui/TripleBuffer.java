/*
 * Three parallel long arrays: main flow, retail flow and dates, all of one shared length.
 */
package com.torvivio.android.simple.ui;

class TripleBuffer {

	public long[] mainFlow;
	public long[] retailFlow;
	public long[] dates;

	public TripleBuffer(int nSeriesCount) {
		mainFlow = new long[nSeriesCount];
		retailFlow = new long[nSeriesCount];
		dates = new long[nSeriesCount];
	}

}
