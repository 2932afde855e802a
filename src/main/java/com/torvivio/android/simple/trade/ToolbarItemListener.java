package com.torvivio.android.simple.trade;

import android.view.View;

/**
 * Lets the toolbar's owner step in around item selection; id is the item's parsed column 1 value.
 */
public interface ToolbarItemListener {

    /** Called after the toolbar has updated its selection; returning true skips the default action. */
    boolean onAfterSelect(View itemview, int id);

    /** Called before the toolbar changes its selection; returning true stops the click. */
    boolean onBeforeSelect(View itemview, int id);
}
