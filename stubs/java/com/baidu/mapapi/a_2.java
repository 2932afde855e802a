/*
 * Stand-in for the map manager of the vendor's map SDK, which can't be had here.
 * It only holds state: the key and listener from a(String, h), the listeners added through
 * a().a(h), and whether it is started (b()), stopped (c()) or destroyed (d()).
 */
package com.baidu.mapapi;

import android.app.Application;

import java.util.ArrayList;
import java.util.List;

public class a_2 {
	final Application application;
	final List<h> listeners = new ArrayList<h>();
	String key;
	boolean started;
	boolean destroyed;

	public a_2(Application application) {
		this.application = application;
	}

	public void a(String key, h listener) {
		this.key = key;
		if (listener != null)
			listeners.add(listener);
	}

	/** The object listeners are added to; here the manager itself. */
	public a_2 a() {
		return this;
	}

	public void a(h listener) {
		if (!listeners.contains(listener))
			listeners.add(listener);
	}

	public void b() {
		started = true;
	}

	public void c() {
		started = false;
	}

	public void d() {
		started = false;
		destroyed = true;
		listeners.clear();
	}
}
