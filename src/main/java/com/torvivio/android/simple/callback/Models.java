package com.torvivio.android.simple.callback;

/**
 * Hook for a host app that embeds this one (config.fullScreen): it sets callbackInterface to
 * hear events such as 3802 (trade account logged out).
 */
public class Models {
	/**
	 * Null until a host app sets it; the field is shared process-wide.
	 */
	public static EventCallback callbackInterface;

	public interface EventCallback {
		void onEvent(int code, int type, String text);
	}
}
