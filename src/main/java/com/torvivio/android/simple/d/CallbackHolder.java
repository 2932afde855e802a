/*
 * Holds one EventListener in a static field that any code in the process can reach.
 */
package com.torvivio.android.simple.d;

public class CallbackHolder {

    public static EventListener listener;
}
