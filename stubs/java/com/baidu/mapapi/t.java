/*
 * Stand-in for a class of the vendor's map SDK, which can't be had here.
 * A marker item: its point, a title and a text; b() gives the text (the third ctor argument).
 */
package com.baidu.mapapi;

public class t {
	final c point;
	final String title;
	final String text;

	public t(c point, String title, String text) {
		this.point = point;
		this.title = title;
		this.text = text;
	}

	public String b() {
		return text;
	}
}
