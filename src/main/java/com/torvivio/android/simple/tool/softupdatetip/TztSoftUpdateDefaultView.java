/*
 * A LinearLayout subclass with no behavior of its own; its constructor only passes the context and
 * XML attributes up.
 */
package com.torvivio.android.simple.tool.softupdatetip;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class TztSoftUpdateDefaultView extends LinearLayout {

    public TztSoftUpdateDefaultView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
