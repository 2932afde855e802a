/*
 * Keeps the owning TradeView's term choices in step with a set of checkboxes. Each checkbox's view
 * id is used as an index into a '|'-separated config list. Checking a box stores that entry in
 * rowList at the same index, and unchecking blanks it. termList is then rebuilt from the non-empty
 * rowList entries in order, and the field tagged tzttraderzrq_zqcj_mrqixian is refreshed through
 * setupField with mode 3.
 */
package com.torvivio.android.simple.trade;

import android.view.View;
import android.widget.CompoundButton;

import com.torvivio.android.simple.app.DataUtils;

import java.util.ArrayList;

 class CheckedChangeListener implements CompoundButton.OnCheckedChangeListener {

    CheckedChangeListener(TradeView tradeView) {
        this.tradeView = tradeView;
    }

    final TradeView tradeView;

    @Override
    public void onCheckedChanged(CompoundButton buttonView,
                                 boolean isChecked) {
        if (buttonView == null)
            return;
        String scall = GridModel.getConfigValue("tzttraderzrq_zqcj_yysqhyqx");
        String[] row = DataUtils.splitToArray(scall, "|");
        int iRow = buttonView.getId();
        if (row == null || iRow > row.length)
            return;
        // rowList is created lazily with one empty slot per config entry so that set() by view id
        // works. It lives on TradeView and keeps its slots across calls.
        if (tradeView.rowList == null) {
            tradeView.rowList = new ArrayList<String>();
            for (int i = 0; i < row.length; i++) {
                tradeView.rowList.add("");
            }
        }
        if (isChecked) {
            tradeView.rowList.set(iRow, row[iRow]);
        } else {
            tradeView.rowList.set(iRow, "");
        }
        if (tradeView.termList == null) {
            tradeView.termList = new ArrayList<String>();
        }
        // Cleared and refilled on each change so termList matches the checked boxes, e.g. rowList
        // ["A", "", "C"] gives termList ["A", "C"].
        tradeView.termList.clear();
        for (int i = 0; i < tradeView.rowList.size(); i++) {
            String _item = (String) tradeView.rowList.get(i);
            if (!_item.equals("")) {
                tradeView.termList.add(_item);
            }
        }
        View rateView = tradeView
                .findViewWithTag("tzttraderzrq_zqcj_mrqixian");
        tradeView.setupField(rateView, 3, "");
    }

}
