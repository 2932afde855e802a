/*
 * Click handler for the first of the two toggle buttons at the end of the cycle bar. It forwards
 * the button's tag to the chart, then flips the owner's firstToggled flag. When the flag becomes
 * true the button gets the selected background, and when it becomes false it gets the plain one.
 */
package com.torvivio.android.simple.trade;

import android.graphics.drawable.Drawable;
import android.view.View;

import com.torvivio.android.simple.app.DataUtils;

class TechCycleFirstToggleListener implements View.OnClickListener {
	final TechCycleView owner;

	TechCycleFirstToggleListener(TechCycleView view) {
		this.owner = view;
	}

	@Override
	public void onClick(View v) {
		if(owner.cycleList != null) {
			owner.cycleList.onMenuAction(DataUtils.parseIntSafe(v.getTag().toString()));
		}
		Drawable unSelectedDw=owner.getResources().getDrawable(DataUtils.getDrawableId(owner.getContext(), "tzttechcyclebg"));
		Drawable selectedDw=owner.getResources().getDrawable(DataUtils.getDrawableId(owner.getContext(), "tzttechcyclebg_sel"));
		// The flag lives on TechCycleView, so its state persists across clicks and is shared with
		// the view.
		if(owner.firstToggled){
			v.setBackgroundDrawable(unSelectedDw);
			owner.firstToggled=false;
		}else{
			owner.firstToggled=true;
			v.setBackgroundDrawable(selectedDw);
		}
	}
}// End class
