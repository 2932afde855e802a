package com.torvivio.android.simple.ui;

/**
 * Holds thirty-four parallel long arrays of one shared length, so index i in every buffer refers
 * to the same series entry and a single loop bound covers them all.
 */
class SeriesBuffer {

	public long[] bufferA;
	public long[] bufferB;
	public long[] bufferC;
	public long[] bufferD;
	public long[] bufferE;
	public long[] bufferF;
	public long[] bufferG;
	public long[] bufferH;
	public long[] bufferI;
	public long[] bufferJ;
	public long[] bufferK;
	public long[] bufferL;
	public long[] bufferM;
	public long[] bufferN;
	public long[] bufferO;
	public long[] bufferP;
	public long[] bufferQ;
	public long[] bufferR;
	public long[] bufferS;
	public long[] bufferT;
	public long[] bufferU;
	public long[] bufferV;
	public long[] bufferW;
	public long[] bufferX;
	public long[] bufferY;
	public long[] bufferZ;

	public long[] bufferUpperA;
	public long[] bufferUpperB;
	public long[] bufferUpperC;
	public long[] bufferUpperD;
	public long[] bufferUpperE;
	public long[] bufferUpperF;
	public long[] bufferUpperG;
	public long[] bufferUpperH;

	/**
	 * Every buffer is allocated to exactly nSeriesCount elements and starts zero-filled; a count
	 * of zero gives empty arrays and a negative count throws NegativeArraySizeException.
	 */
	public SeriesBuffer(int nSeriesCount) {
		bufferA = new long[nSeriesCount];
		bufferB = new long[nSeriesCount];
		bufferC = new long[nSeriesCount];
		bufferD = new long[nSeriesCount];
		bufferE = new long[nSeriesCount];
		bufferF = new long[nSeriesCount];
		bufferG = new long[nSeriesCount];
		bufferH = new long[nSeriesCount];
		bufferI = new long[nSeriesCount];
		bufferJ = new long[nSeriesCount];
		bufferK = new long[nSeriesCount];
		bufferL = new long[nSeriesCount];
		bufferM = new long[nSeriesCount];
		bufferN = new long[nSeriesCount];
		bufferO = new long[nSeriesCount];
		bufferP = new long[nSeriesCount];
		bufferQ = new long[nSeriesCount];
		bufferR = new long[nSeriesCount];
		bufferS = new long[nSeriesCount];
		bufferT = new long[nSeriesCount];
		bufferU = new long[nSeriesCount];
		bufferV = new long[nSeriesCount];
		bufferW = new long[nSeriesCount];
		bufferX = new long[nSeriesCount];
		bufferY = new long[nSeriesCount];
		bufferZ = new long[nSeriesCount];

		bufferUpperA = new long[nSeriesCount];
		bufferUpperB = new long[nSeriesCount];
		bufferUpperC = new long[nSeriesCount];
		bufferUpperD = new long[nSeriesCount];
		bufferUpperE = new long[nSeriesCount];
		bufferUpperF = new long[nSeriesCount];
		bufferUpperG = new long[nSeriesCount];
		bufferUpperH = new long[nSeriesCount];
	}

}
