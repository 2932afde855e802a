/*
 * Receives start, stop and reset notifications through three no-argument callbacks.
 */
package com.torvivio.android.simple.ui;

public interface StateListener {
	void onStart();
	void onStop();
	void onReset();
}
