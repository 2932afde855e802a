package com.torvivio.android.simple.ui;

/**
 * Three parallel long arrays of equal length, indexed together like the larger series buffer.
 */
class TripleBuffer {

	public long[] bufferA;
	public long[] bufferB;
	public long[] bufferC;

	/**
	 * All three arrays share nSeriesCount as their length and start at zero.
	 */
	public TripleBuffer(int nSeriesCount) {
		bufferA = new long[nSeriesCount];
		bufferB = new long[nSeriesCount];
		bufferC = new long[nSeriesCount];
	}

}
