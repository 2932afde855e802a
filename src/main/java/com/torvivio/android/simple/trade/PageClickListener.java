/*
 * Forwards clicks on a non-null view to FundTradePage as a type 1 applyFieldAction call.
 */
package com.torvivio.android.simple.trade;

import android.view.View;

class PageClickListener implements View.OnClickListener{
	final FundTradePage page;
	
	PageClickListener(FundTradePage page){
		this.page = page;
	}
	
	@Override
	public void onClick(View v) {
		if (v != null){
			page.applyFieldAction(v, 1, "");
		}
	}
}
