/*
 * Stand-in for a class of the vendor's location SDK, which can't be had here.
 * Listener that the client g calls: a(location) with each fix it reports; b(location) is the
 * second callback the app implements, which this stand-in never calls.
 */
package com.baidu.location;

public interface c {
	void a(a_2 location);

	void b(a_2 location);
}
