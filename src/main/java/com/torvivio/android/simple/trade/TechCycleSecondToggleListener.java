/*
 * Click handler for the second toggle button at the end of the cycle bar. It forwards the button's
 * tag to the chart and flips the owner's secondToggled flag, showing the selected or plain
 * background to match.
 */
package com.torvivio.android.simple.trade;

import android.graphics.drawable.Drawable;
import android.view.View;

import com.torvivio.android.simple.app.DataUtils;

class TechCycleSecondToggleListener implements View.OnClickListener {
	final TechCycleView owner;

	TechCycleSecondToggleListener(TechCycleView view) {
		this.owner = view;
	}

	@Override
	public void onClick(View v) {
		if(owner.cycleList != null) {
			owner.cycleList.onMenuAction(DataUtils.parseIntSafe(v.getTag().toString()));
		}
		Drawable unSelectedDw=owner.getResources().getDrawable(DataUtils.getDrawableId(owner.getContext(), "tzttechcyclebg"));
		Drawable selectedDw=owner.getResources().getDrawable(DataUtils.getDrawableId(owner.getContext(), "tzttechcyclebg_sel"));
		// updateCycleButtons(true) sets this flag and highlights this button after each build, so
		// the first click after that turns it off.
		if(owner.secondToggled){
			v.setBackgroundDrawable(unSelectedDw);
			owner.secondToggled=false;
		}else{
			owner.secondToggled=true;
			v.setBackgroundDrawable(selectedDw);
		}
	}
}// End class
