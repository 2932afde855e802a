/*
 * Stand-in for the map activity base of the vendor's map SDK, which can't be had here.
 * A plain Activity that keeps the map manager handed to a(a_2).
 */
package com.baidu.mapapi;

import android.app.Activity;

public class MapActivity extends Activity {
	a_2 manager;

	public void a(a_2 manager) {
		this.manager = manager;
	}
}
