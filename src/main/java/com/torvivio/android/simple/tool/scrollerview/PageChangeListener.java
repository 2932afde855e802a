package com.torvivio.android.simple.tool.scrollerview;

/**
 * Told by TztScrollerLayout which page a scroll has settled on.
 */
public interface PageChangeListener {
    /**
     * Called only when the settled page differs from the last reported one; pages count from 0.
     */
    void onPageChanged(int page);
}
