/*
 * Click handler that hands the clicked view to the owning TradeView's setupField with mode 1 and
 * an empty value, ignoring null views.
 */
package com.torvivio.android.simple.trade;

import android.view.View;

/**
 * 填充输入框里面的内容
 */
 class ButtonClickListener3 implements View.OnClickListener {
    ButtonClickListener3(TradeView tradeView) {
        this.tradeView = tradeView;
    }

    final TradeView tradeView;

    @Override
    public void onClick(View v) {
        if (v != null) {
            tradeView.setupField(v, 1, "");
        }
    }
}
