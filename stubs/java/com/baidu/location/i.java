/*
 * Stand-in for an internal class of the vendor's location SDK, which can't be had here.
 * It gives src/main/java/com/baidu/location/ak.java the one member it calls: access$100 keeps
 * the location handed over as the owner's last location.
 */
package com.baidu.location;

public class i {
	a_2 last;

	static void access$100(i owner, a_2 location) {
		owner.last = location;
	}
}
