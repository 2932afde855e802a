/*
 * Static slot holding the shared current ViewGroupBase, set and read from anywhere.
 */
package com.torvivio.android.simple.app;

public class CurrentView {
	public static ViewGroupBase current;

	public static ViewGroupBase getCurrent() {
		return current;
	}

	public static void setCurrent(ViewGroupBase current) {
		CurrentView.current = current;
	}
}
