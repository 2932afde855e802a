/*
 * Watches the code field and, once it holds six or more characters, stores the code, hides the
 * keyboard and starts a mode 1 code query; the panel refreshes after every change.
 */
package com.torvivio.android.simple.trade;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

class TradeCodeWatcher implements TextWatcher
{
	final TradePanel panel;
	private final EditText input;

	TradeCodeWatcher(TradePanel tradePanel, EditText editText)
	{
		this.panel = tradePanel;
		this.input = editText;
	}

        @Override
	public void afterTextChanged(Editable editable)
	{
	}

        @Override
	public void beforeTextChanged(CharSequence text, int start, int count, int after)
	{
	}

        @Override
	public void onTextChanged(CharSequence text, int start, int before, int count)
	{
		String str = this.input.getText().toString();
		// The comparison with stockCode stops refreshFields, which writes stockCode back into this
		// field, from starting another query for the same code.
		if ((str.length() >= 6) && (!str.equals(this.panel.stockCode)))
		{
			this.panel.stockCode = str;
			this.panel.controller.hideInputMethods();
			this.panel.dispatchViewAction(this.input, 1, "");
		}
		this.panel.refresh();
	}
}
