/*
 * Stand-in for a class of the vendor's map SDK, which can't be had here.
 * A map point held as integer microdegrees (degrees times 1E6) of latitude and longitude.
 */
package com.baidu.mapapi;

public class c {
	final int latitudeE6;
	final int longitudeE6;

	public c(int latitudeE6, int longitudeE6) {
		this.latitudeE6 = latitudeE6;
		this.longitudeE6 = longitudeE6;
	}
}
