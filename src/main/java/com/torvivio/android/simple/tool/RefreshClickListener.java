/*
 * Click handler that makes the drag list save its current item; a null view does nothing.
 */
package com.torvivio.android.simple.tool;

import android.view.View;

class RefreshClickListener implements View.OnClickListener {
	final DragListAdapter outer;

	RefreshClickListener(DragListAdapter outer) {
		this.outer = outer;
	}

	@Override
	public void onClick(View v) {
		if (v != null) {
			outer.dragListView.saveCurrentItem();
		}
	}
}
