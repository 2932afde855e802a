package com.torvivio.android.simple.ui;

/**
 * Fixed-size int holder; all values start at zero.
 */
class IndexTable {
	int[] values;

	public IndexTable(int size){
		values = new int[size];
	}
}
