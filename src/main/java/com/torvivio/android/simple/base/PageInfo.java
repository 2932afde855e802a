package com.torvivio.android.simple.base;

/**
 * Page style of a config class (ConfigProvider.getPage()).
 */
public class PageInfo {
	/**
	 * Plain fields: false and 0 until the provider sets them.
	 */
	public boolean enabled;
	public int type;
	public int leftMargin;
	public int lineCount;
	public int topMargin;
	public int bottomMargin;
}
