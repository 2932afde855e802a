/*
 * A Paint whose text size is one static value shared by all instances, and whose setColor ORs in
 * the alpha byte last given to setAlpha, starting opaque.
 */
package com.torvivio.android.simple.tool;

import android.graphics.Paint;

public class AlphaTextPaint extends Paint {
    public static float textSize = 32;
    int alphaMask = 0xFF000000;

    public AlphaTextPaint() {
        super();
        super.setTextSize(textSize);
    }

    public void updateTextSize(int size) {
        this.setTextSize(size);
        this.textSize = size;
    }

    @Override
    public float getTextSize() {
        return this.textSize;
    }


    @Override
    public void setAlpha(int alpha) {
        // Example: alpha 0x80 gives mask 0x80000000, so setColor(0x00FF0000) stores 0x80FF0000.
        alphaMask = ((alpha & 0xFF) << 24) & 0xFF000000;
        super.setAlpha(alpha);
        super.setTextSize(textSize);
    }

    @Override
    public void setColor(int color) {
        super.setColor(alphaMask | color);
    }
}
