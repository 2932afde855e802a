/*
 * Groups many long arrays, each allocated with the same length so that one index addresses every
 * series at once. The fields are public and are read and written directly. The constructor is the
 * only code that allocates them, and every slot starts at zero.
 */
package com.torvivio.android.simple.ui;

class SeriesBuffer {

	public long[] dates;
	public long[] minPrices;
	public long[] maxPrices;
	public long[] ringRed;
	public long[] ringBlue;
	public long[] ringNavy;
	public long[] volumes;
	public long[] upFlags;
	public long[] downFlags;
	public long[] buyAmounts;
	public long[] sellAmounts;
	public long[] hollowStar;
	public long[] solidStar;
	public long[] upText;
	public long[] downText;
	public long[] bidVolumes;
	public long[] askVolumes;
	public long[] arrowUp;
	public long[] arrowDown;
	public long[] spareA;
	public long[] spareB;
	public long[] spareD;
	public long[] spareE;
	public long[] spareF;
	public long[] spareG;
	public long[] spareH;

	/**
	 * The second group is allocated the same way as the first.
	 */
	public long[] spareR;
	public long[] spareS;
	public long[] spareT;
	public long[] spareU;
	public long[] spareV;
	public long[] spareX;
	public long[] spareY;
	public long[] spareZ;

	/**
	 * Allocates every array with nSeriesCount slots. A count of 0 gives empty arrays, and a
	 * negative count throws NegativeArraySizeException on the first allocation.
	 */
	public SeriesBuffer(int nSeriesCount) {
		dates = new long[nSeriesCount];
		minPrices = new long[nSeriesCount];
		maxPrices = new long[nSeriesCount];
		ringRed = new long[nSeriesCount];
		ringBlue = new long[nSeriesCount];
		ringNavy = new long[nSeriesCount];
		volumes = new long[nSeriesCount];
		upFlags = new long[nSeriesCount];
		downFlags = new long[nSeriesCount];
		buyAmounts = new long[nSeriesCount];
		sellAmounts = new long[nSeriesCount];
		hollowStar = new long[nSeriesCount];
		solidStar = new long[nSeriesCount];
		upText = new long[nSeriesCount];
		downText = new long[nSeriesCount];
		bidVolumes = new long[nSeriesCount];
		askVolumes = new long[nSeriesCount];
		arrowUp = new long[nSeriesCount];
		arrowDown = new long[nSeriesCount];
		spareA = new long[nSeriesCount];
		spareB = new long[nSeriesCount];
		spareD = new long[nSeriesCount];
		spareE = new long[nSeriesCount];
		spareF = new long[nSeriesCount];
		spareG = new long[nSeriesCount];
		spareH = new long[nSeriesCount];

		spareR = new long[nSeriesCount];
		spareS = new long[nSeriesCount];
		spareT = new long[nSeriesCount];
		spareU = new long[nSeriesCount];
		spareV = new long[nSeriesCount];
		spareX = new long[nSeriesCount];
		spareY = new long[nSeriesCount];
		spareZ = new long[nSeriesCount];
	}

}
