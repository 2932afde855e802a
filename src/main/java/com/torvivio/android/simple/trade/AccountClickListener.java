/*
 * Forwards clicks on a non-null view to LofSplitPage as a type 3 field event, which opens the
 * account picker.
 */
package com.torvivio.android.simple.trade;

import android.view.View;

class AccountClickListener implements View.OnClickListener{
	final LofSplitPage page;
	
	AccountClickListener(LofSplitPage page){
		this.page = page;
	}
	
	@Override
	public void onClick(View v){
		if (v != null){
			page.handleFieldEvent(v, 3, "");
		}
	}
}
