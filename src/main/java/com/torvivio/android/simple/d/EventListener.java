/*
 * Callback contract that receives two integer codes and one arbitrary object with each event.
 */
package com.torvivio.android.simple.d;

public interface EventListener {
    public void onEvent(int arg0, int arg1, Object arg2);
}
