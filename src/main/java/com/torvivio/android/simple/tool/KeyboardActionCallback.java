/*
 * Declares two no-argument callbacks, one for a primary action and one for a secondary action.
 */
package com.torvivio.android.simple.tool;

public interface KeyboardActionCallback {
    void onPrimary();

    void onSecondary();
}
