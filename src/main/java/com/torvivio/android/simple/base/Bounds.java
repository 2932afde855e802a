/*
 * Holds an integer rectangle as four public edge fields, a matching android.graphics.Rect, two
 * spare integers and a tag. Width, height, emptiness and point tests all read the edge fields.
 * Every constructor zeroes all fields and allocates rect before copying edges in. rect is set only
 * during construction, so later writes to left, top, right or bottom do not change rect.
 */
package com.torvivio.android.simple.base;

import android.graphics.Rect;

public class Bounds {
    public int left;
    public int right;
    public int top;
    public int bottom;
    public int extraFirst;
    public int extraSecond;
    public int tag;
    public Rect rect;

    public Bounds() {
        left = 0;
        right = 0;
        top = 0;
        bottom = 0;
        extraFirst = 0;
        extraSecond = 0;
        tag = 0;
        rect = new Rect(0, 0, 0, 0);
    }

    public Bounds(int nleft, int ntop, int nright, int nbottom) {
        left = 0;
        right = 0;
        top = 0;
        bottom = 0;
        extraFirst = 0;
        extraSecond = 0;
        tag = 0;
        rect = new Rect(0, 0, 0, 0);
        left = nleft;
        right = nright;
        top = ntop;
        bottom = nbottom;
        rect.set(left, top, right, bottom);
    }

    public Bounds(int nleft, int ntop, int nright, int nbottom, int nextraFirst,
            int nextraSecond) {
        this(nleft, ntop, nright, nbottom);
        extraFirst = nextraFirst;
        extraSecond = nextraSecond;
    }

    /**
     * A null Rect gives all-zero bounds, the same result as the no-argument constructor.
     */
    public Bounds(Rect nRect) {
        left = 0;
        right = 0;
        top = 0;
        bottom = 0;
        extraFirst = 0;
        extraSecond = 0;
        tag = 0;
        rect = new Rect(0, 0, 0, 0);
        if (nRect != null) {
            left = nRect.left;
            right = nRect.right;
            top = nRect.top;
            bottom = nRect.bottom;
            rect.set(left, top, right, bottom);
        }
    }

    /**
     * Copies only the four edges, so extraFirst, extraSecond and tag stay zero in the copy; a null
     * source gives zero bounds.
     */
    public Bounds(Bounds nBound) {
        left = 0;
        right = 0;
        top = 0;
        bottom = 0;
        extraFirst = 0;
        extraSecond = 0;
        tag = 0;
        rect = new Rect(0, 0, 0, 0);
        if (nBound != null) {
            left = nBound.left;
            right = nBound.right;
            top = nBound.top;
            bottom = nBound.bottom;
            rect.set(left, top, right, bottom);
        }
    }

    /**
     * Only a zero width or height counts as empty; inverted bounds such as left 10, right 5 give
     * width -5 and are not empty.
     */
    public static boolean isEmpty(Bounds cBound) {
        return cBound == null || cBound.height() == 0 || cBound.width() == 0;
    }

    public int width() {
        return right - left;
    }

    /**
     * Both edges are inclusive, so Bounds(0, 0, 10, 10) contains (10, 10) as well as (0, 0).
     */
    public boolean contains(int tx, int ty) {
        return tx >= left && tx <= right && ty >= top && ty <= bottom;
    }

    public int height() {
        return bottom - top;
    }

    public int getWidth() {
        return width();
    }

    public int getHeight() {
        return height();
    }
}
