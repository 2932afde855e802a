/*
 * One-shot layout listener that removes the flow's layoutListener after a global layout and then
 * applies the stored selectedIndex.
 */
package com.torvivio.android.simple.tool;

import android.view.ViewTreeObserver;

class FlowLayoutListener implements
		ViewTreeObserver.OnGlobalLayoutListener {
	final ViewFlow flow;

	FlowLayoutListener(ViewFlow flow) {
		this.flow = flow;
	}

	@Override
	public void onGlobalLayout() {
		flow.getViewTreeObserver().removeGlobalOnLayoutListener(flow.layoutListener);
		flow.setSelection(flow.selectedIndex);
	}
}
