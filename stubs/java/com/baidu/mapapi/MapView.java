/*
 * Stand-in for the map view of the vendor's map SDK, which can't be had here.
 * A real View that shows no map, only a solid placeholder colour. It keeps the flag set by
 * a(boolean), the zoom level set through c().a(int), and the overlay list e().
 */
package com.baidu.mapapi;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class MapView extends View {
	/** What c() returns: holds the zoom level. */
	public static class Controller {
		int zoom;

		public void a(int zoom) {
			this.zoom = zoom;
		}
	}

	final Controller controller = new Controller();
	final List<d> overlays = new ArrayList<d>();
	boolean flag;

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setBackgroundColor(Color.rgb(0xE8, 0xE4, 0xD8));
	}

	public void a(boolean flag) {
		this.flag = flag;
	}

	public Controller c() {
		return controller;
	}

	public List<d> e() {
		return overlays;
	}
}
