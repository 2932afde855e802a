package com.torvivio.android.simple.ui;

/**
 * Fixed-size int holder; all positions start at zero.
 */
class IndexTable {
	int[] positions;

	public IndexTable(int size){
		positions = new int[size];
	}
}
