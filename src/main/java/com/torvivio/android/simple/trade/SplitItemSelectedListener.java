/*
 * Keeps splitMode in step with the spinner and then sends a type 1 field event. A position outside
 * splitOptions leaves splitMode unchanged.
 */
package com.torvivio.android.simple.trade;

import android.view.View;
import android.widget.AdapterView;

class SplitItemSelectedListener implements AdapterView.OnItemSelectedListener
{
	final LofSplitPage page;
	
	SplitItemSelectedListener(LofSplitPage page){
		this.page = page;
	}

	@Override
	public void onItemSelected(AdapterView parent, View view, int position, long id) {
		if (parent != null){
			if (position >= 0 && page.splitOptions != null &&
					position < page.splitOptions.size()){
				page.splitMode = position;
			}
			// On the gl_lof_caozhuotype spinner, this relabels gl_lof_jinename from the new
			// splitMode.
			page.handleFieldEvent(parent, 1, "");
		}
	}

	@Override
	public void onNothingSelected(AdapterView parent) {
		
	}
}
