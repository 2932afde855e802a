/*
 * Stand-in for the location client of the vendor's location SDK, which can't be had here.
 * It has no positioning: c() (start) reports one fix, read from the system property
 * "tzt.location" as "lat,lng" (default DEFAULT_LOCATION, also used when the property does not
 * parse), to every listener registered with b(c). b() tells whether it is started, a(l) keeps
 * the options, d() stops it.
 */
package com.baidu.location;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class g {
	public static final String DEFAULT_LOCATION = "31.2304,121.4737";

	private final Context context;
	private final List<c> listeners = new ArrayList<c>();
	private l option;
	private boolean started;

	public g(Context context) {
		this.context = context;
	}

	public void b(c listener) {
		listeners.add(listener);
	}

	public boolean b() {
		return started;
	}

	public void a(l option) {
		this.option = option;
	}

	public void c() {
		started = true;
		a_2 location = parse(System.getProperty("tzt.location", DEFAULT_LOCATION));
		if (location == null)
			location = parse(DEFAULT_LOCATION);
		for (c listener : new ArrayList<c>(listeners))
			listener.a(location);
	}

	public void d() {
		started = false;
	}

	private static a_2 parse(String text) {
		String[] parts = text.split(",");
		try {
			return new a_2(Double.parseDouble(parts[0].trim()), Double.parseDouble(parts[1].trim()));
		} catch (RuntimeException e) {
			return null;
		}
	}
}
