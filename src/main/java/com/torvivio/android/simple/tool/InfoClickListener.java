/*
 * Click handler that passes its fixed ListItem to the drag list host's onItemClick. A null view
 * does nothing.
 */
package com.torvivio.android.simple.tool;

import android.view.View;

import com.torvivio.android.simple.base.ListItem;

/** select Info的单击跳转 */
class InfoClickListener implements View.OnClickListener {
	final DragListAdapter outer;
	private final ListItem info;

	InfoClickListener(DragListAdapter outer, ListItem info) {
		this.outer = outer;
		this.info = info;
	}

	@Override
	public void onClick(View view) {
		if (view != null)
			outer.dragListView.host.onItemClick(info);
	}
}
