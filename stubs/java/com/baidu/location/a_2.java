/*
 * Stand-in for a class of the vendor's location SDK, which can't be had here.
 * A location fix: a() gives the latitude and b() the longitude, in degrees.
 */
package com.baidu.location;

public class a_2 {
	private final double latitude;
	private final double longitude;

	public a_2(double latitude, double longitude) {
		this.latitude = latitude;
		this.longitude = longitude;
	}

	public double a() {
		return latitude;
	}

	public double b() {
		return longitude;
	}
}
