/*
 * A text key listener that reports input type 2, InputType.TYPE_CLASS_NUMBER, so soft keyboards
 * offer number entry.
 */
package com.torvivio.android.simple.base;

import android.text.method.TextKeyListener;

class NumberKeyListener extends TextKeyListener {
    final BasePage host;

    NumberKeyListener(BasePage page, Capitalize cap, boolean autotext) {
        super(cap, autotext);
        host = page;
    }

    @Override
    public int getInputType() {
        return 2;
    }
}
