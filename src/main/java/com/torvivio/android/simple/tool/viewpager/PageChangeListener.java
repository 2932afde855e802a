/*
 * Receives the page selections and scroll-state changes that TztViewPager relays.
 */
package com.torvivio.android.simple.tool.viewpager;

public interface PageChangeListener {
    void onScrollStateChanged(int state);

    void onPageSelected(int position);
}
