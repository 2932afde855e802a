/*
 * Handles taps on a result row's two icon cells. It selects that row's stock and adds it with a
 * flag chosen by the column. It then refreshes the row's icons and sends an action-55 request
 * through the owning list.
 */
package com.torvivio.android.simple.trade;

import android.view.View;
import android.widget.ImageView;

import com.torvivio.android.simple.app.AppController;
import com.torvivio.android.simple.app.DataUtils;
import com.torvivio.android.simple.app.NetLinkSession;
import com.torvivio.android.simple.app.StockKey;

class CellClickListener implements View.OnClickListener {
    final StockQueryList owner;

    CellClickListener(StockQueryList stockQueryList) {
        owner = stockQueryList;
    }

    @Override
    public void onClick(View view) {
        // Tags hold the row index set in fillTable, so untagged views are ignored.
        if (view != null && view.getTag() != null) {
            owner.selectRow(view);
            int index = DataUtils.parseIntSafe(view.getTag().toString());
            StockKey stockKey = new StockKey(owner.stockName, owner.stockCode, owner.marketType);
            if (view.getId() == DataUtils.getViewId(AppController.currentActivity, "tzt_querystock_list_col3")) {
                // mode is read back by buildPacket when it builds the action-55 request.
                owner.mode = 1;
                owner.controller.addItem(false, stockKey);
                // Cells are stored four per row, so row index 2 owns its icons at cells[10] and
                // cells[11].
                owner.updateCheckIcons((ImageView) owner.cells[(index * 4) + 2], (ImageView) owner.cells[(index * 4) + 3], stockKey);
            } else if (view.getId() == DataUtils.getViewId(AppController.currentActivity, "tzt_querystock_list_col4")) {
                owner.mode = 0;
                owner.controller.addItem(true, stockKey);
                owner.updateCheckIcons((ImageView) owner.cells[(index * 4) + 2], (ImageView) owner.cells[(index * 4) + 3], stockKey);
            }

            // Sent after either branch, so a tagged view from neither column still sends the
            // request with the previous mode.
            NetLinkSession session = new NetLinkSession(55, 0, owner);
            if (session != null) {
                session.cancelled = true;
                session.send();
                return;
            }
        }
    }
}
