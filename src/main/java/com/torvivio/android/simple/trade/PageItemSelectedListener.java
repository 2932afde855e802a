/*
 * Tracks a spinner on FundTradePage: a position inside dividendTypes becomes dividendIndex, and
 * anything else resets it to 0. It then calls applyFieldAction with type 1.
 */
package com.torvivio.android.simple.trade;

import android.view.View;
import android.widget.AdapterView;

class PageItemSelectedListener implements AdapterView.OnItemSelectedListener
{
	final FundTradePage page;
	
	PageItemSelectedListener(FundTradePage page){
		this.page = page;
	}

	@Override
	public void onItemSelected(AdapterView parent, View view, int position, long id) {
		if (parent != null){
			if (position >= 0 && page.dividendTypes != null &&
					position < page.dividendTypes.size()){
				page.dividendIndex = position;
			}else {
				page.dividendIndex = 0;
			}
			page.applyFieldAction(parent, 1, "");
		}
	}

	@Override
	public void onNothingSelected(AdapterView parent) {
		
	}
}
