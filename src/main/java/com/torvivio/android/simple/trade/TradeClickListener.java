/*
 * Forwards clicks on a panel's views to dispatchViewAction with mode 3, which opens the selector
 * for that view's tag.
 */
package com.torvivio.android.simple.trade;

import android.view.View;

class TradeClickListener implements View.OnClickListener
{
	final TradePanel panel;

	TradeClickListener(TradePanel tradePanel)
	{
		this.panel = tradePanel;
	}

        @Override
	public void onClick(View view)
	{
		if (view != null)
			this.panel.dispatchViewAction(view, 3, "");
	}
}
