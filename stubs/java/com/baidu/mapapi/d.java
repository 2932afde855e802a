/*
 * Stand-in for a class of the vendor's map SDK, which can't be had here.
 * A layer of markers drawn with one drawable. Subclasses give the count a() and the items a(int);
 * b() copies them into the layer; e(int) is the tap hook (false here). The static a(Drawable)
 * hands the marker to the constructor unchanged. Nothing is drawn: the map view is a placeholder.
 */
package com.baidu.mapapi;

import android.graphics.drawable.Drawable;

import java.util.ArrayList;
import java.util.List;

public abstract class d {
	final Drawable marker;
	final List<t> items = new ArrayList<t>();

	public d(Drawable marker) {
		this.marker = marker;
	}

	public static Drawable a(Drawable marker) {
		return marker;
	}

	public abstract int a();

	protected abstract t a(int index);

	protected boolean e(int index) {
		return false;
	}

	protected void b() {
		items.clear();
		for (int i = 0; i < a(); i++)
			items.add(a(i));
	}
}
