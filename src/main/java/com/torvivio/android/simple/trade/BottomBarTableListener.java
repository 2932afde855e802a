/*
 * Forwards each row the quote grid hands to its side listener into the owning page's table through
 * updateTable, and accepts every row whatever the flags.
 */
package com.torvivio.android.simple.trade;

import com.torvivio.android.simple.ui.ItemFilter;

class BottomBarTableListener implements ItemFilter {
    final BottomBarView page;

    BottomBarTableListener(BottomBarView which) {
        this.page = which;
    }

    @Override
    public boolean accept(String[] tag, int[] tableRow, int flags) {
        page.updateTable(tag, tableRow);
        return true;
    }
}
