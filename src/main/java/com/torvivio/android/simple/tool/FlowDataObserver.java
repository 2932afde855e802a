/*
 * Reacts to adapter changes in a ViewFlow by finding the adapter item equal to the current child
 * view. It stores that position as selectedIndex, then refreshes the views.
 */
package com.torvivio.android.simple.tool;

import android.database.DataSetObserver;
import android.view.View;

class FlowDataObserver extends DataSetObserver {
	final ViewFlow flow;

	FlowDataObserver(ViewFlow flow) {
		this.flow = flow;

	}

	@Override
	public void onChanged() {
		View view = flow.getChildAt(flow.currentChildIndex);
		// With no child at currentChildIndex, selectedIndex keeps its old value.
		if (view != null) {
			int num = flow.adapter.getCount();
			for (int i = 0; i < num; i++) {
				try {
					if (view.equals(flow.adapter.getItem(i))) {
						flow.selectedIndex = i;
						break;
					}
				} catch (Exception e) {
				}
			}
		}
		flow.refreshViews();
	}

	@Override
	public void onInvalidated() {
	}
}
