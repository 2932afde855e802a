/*
 * Shared item-selection handler for spinners on a TradeView, branching on the page's columnCount.
 * For any non-null parent it records the position in selectedIndex, and also in selectedItem
 * unless the spinner is tagged tzttradezrt_zrq_flcx_ywlb. For 4082 and 4086 it reads two rate
 * columns from the marketRows row after the selected one and writes them into two tagged fields
 * with setupField mode 2. For 4083 it saves the chosen term code or business type name into config
 * values.
 */
package com.torvivio.android.simple.trade;

import android.view.View;
import android.widget.AdapterView;

import com.torvivio.android.simple.app.DataUtils;

 class ZrtSpinnerListener implements AdapterView.OnItemSelectedListener {

    ZrtSpinnerListener(TradeView tradeView) {
        this.tradeView = tradeView;
    }

    final TradeView tradeView;

    @Override
    public void onItemSelected(AdapterView<?> parent, View view,
                               int position, long id) {
        if (parent == null)
            return;
        tradeView.selectedIndex = position;
        // the term the request builders read; 4083's business-type spinner keeps its own selection
        if (!"tzttradezrt_zrq_flcx_ywlb".equals(parent.getTag()))
            tradeView.selectedItem = position;
        View rateView;
        switch (tradeView.viewState.columnCount) {
            case 4082:
                if (tradeView.marketRows == null || tradeView.marketRows.length <= 0)
                    return;
                // marketRows[0] is used as the header row, so position p reads marketRows[p + 1];
                // e.g. with 3 rows, positions 0 and 1 fill the fields and position 2 returns
                // early.
                if (tradeView.selectedIndex + 1 >= tradeView.marketRows.length)
                    return;
                // Each column index is checked against the header row's width; a negative or
                // out-of-range index skips only that field.
                if (tradeView.stdRateIndex > -1
                        && tradeView.stdRateIndex < tradeView.marketRows[0].length) {
                    rateView = tradeView
                            .findViewWithTag("tzttradezrt_zrq_yysq_zhanyong");
                    tradeView.setupField(rateView, 2,
                            tradeView.marketRows[tradeView.selectedIndex + 1][tradeView.stdRateIndex]);
                }

                if (tradeView.rateIndex > -1
                        && tradeView.rateIndex < tradeView.marketRows[0].length) {
                    rateView = tradeView
                            .findViewWithTag("tzttradezrt_zrq_yysq_shiyong");
                    tradeView.setupField(rateView, 2,
                            tradeView.marketRows[tradeView.selectedIndex + 1][tradeView.rateIndex]);
                }
                break;
            case 4083:
                // The term and business-type spinners share this handler; the tag decides which
                // config value is written, and each write is skipped when the position is outside
                // its array.
                boolean businessSpinner = "tzttradezrt_zrq_flcx_ywlb".equals(parent.getTag());
                if (!businessSpinner && tradeView.termCodes != null
                        && tradeView.selectedIndex < tradeView.termCodes.length) {
                    DataUtils.putConfigValue("PARAM_ZRT_QIXIANSETTING",
                            tradeView.termCodes[tradeView.selectedIndex]);
                }
                if (businessSpinner && tradeView.typeNames != null
                        && tradeView.selectedIndex < tradeView.typeNames.length) {
                    DataUtils.putConfigValue("PARAM_ZRT_YEWUSETTING",
                            tradeView.typeNames[tradeView.selectedIndex]);
                }
                break;
            case 4086:
                // Same steps as 4082, but the rates go to the fields tagged with zxtcsb.
                if (tradeView.marketRows == null || tradeView.marketRows.length <= 0)
                    return;
                if (tradeView.selectedIndex + 1 >= tradeView.marketRows.length)
                    return;
                if (tradeView.stdRateIndex > -1
                        && tradeView.stdRateIndex < tradeView.marketRows[0].length) {
                    rateView = tradeView
                            .findViewWithTag("tzttraderzrq_zxtcsb_zhanyong");
                    tradeView.setupField(rateView, 2,
                            tradeView.marketRows[tradeView.selectedIndex + 1][tradeView.stdRateIndex]);
                }

                if (tradeView.rateIndex > -1
                        && tradeView.rateIndex < tradeView.marketRows[0].length) {
                    rateView = tradeView
                            .findViewWithTag("tzttraderzrq_zxtcsb_shiyong");
                    tradeView.setupField(rateView, 2,
                            tradeView.marketRows[tradeView.selectedIndex + 1][tradeView.rateIndex]);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }
}
