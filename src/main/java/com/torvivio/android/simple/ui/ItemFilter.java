/*
 * Decides from head titles, column indexes and a type whether to accept.
 */
package com.torvivio.android.simple.ui;

public interface ItemFilter{
	public boolean accept(String[] headTitles, int[] columns, int type);
}
