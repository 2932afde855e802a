/*
 * Stand-in for a class of the vendor's location SDK, which can't be had here.
 * Base of a listener told a location and a distance; nothing in this stand-in calls it.
 */
package com.baidu.location;

public abstract class d {
	public abstract void a(a_2 location, float distance);
}
