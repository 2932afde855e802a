/*
 * Highlights a tapped result row after resetting every row's background. It then selects that
 * row's stock and opens its function page.
 */
package com.torvivio.android.simple.trade;

import android.view.View;
import android.widget.TableRow;

import com.torvivio.android.simple.app.DataUtils;

class RowClickListener implements View.OnClickListener {
    final StockQueryList owner;

    RowClickListener(StockQueryList stockQueryList) {
        owner = stockQueryList;
    }

    @Override
    public void onClick(View view) {
        TableRow tmpRow = (TableRow) view;
        if (owner.tableLayout != null) {
            for (int i = 0; i < owner.tableLayout.getChildCount(); i++) {
                TableRow row = (TableRow) owner.tableLayout.getChildAt(i);
                if (row != null && owner.rows != null) {
                    row.setBackgroundResource(DataUtils.getDrawableId(owner.getContext(), "tzt_padquerylist_xk"));
                }
            }
        }
        // The first cell carries the same row index tag as the row, and selectRow parses that tag.
        View firstCell = tmpRow.getChildAt(0);
        tmpRow.setBackgroundResource(DataUtils.getDrawableId(owner.getContext(), "tzt_padquerylist_xkz"));
        // With no tag on the row nothing is selected or opened, though the highlight has already
        // changed.
        if (firstCell != null && view.getTag() != null) {
            owner.selectRow(firstCell);
            owner.openSelectedFunction();
            return;
        }
    }
}
