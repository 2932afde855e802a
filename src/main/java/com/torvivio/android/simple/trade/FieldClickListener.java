/*
 * Forwards clicks on any non-null view to LofSplitPage as a type 1 field event.
 */
package com.torvivio.android.simple.trade;

import android.view.View;

class FieldClickListener implements View.OnClickListener{
	
	final LofSplitPage page;
	
	FieldClickListener(LofSplitPage page){
		this.page = page;
	}
	
	@Override
	public void onClick(View v) {
		if (v != null){
			page.handleFieldEvent(v, 1, "");
		}
	}
	
}
