/*
 * Click handler that maps the item's actionId to a new value for the drag list's item at its
 * index. An actionId of 1155 gives 1156 and 1154 gives 1157.
 */
package com.torvivio.android.simple.tool;

import android.view.View;

import com.torvivio.android.simple.app.DataUtils;
import com.torvivio.android.simple.base.ListItem;

class OptionClickListener implements View.OnClickListener {
	final DragListAdapter outer;
	private final ListItem info;
	private final int index;

	OptionClickListener(DragListAdapter outer, ListItem info, int index) {
		this.outer = outer;
		this.info = info;
		this.index = index;
	}

	@Override
	public void onClick(View view) {

		if (view != null) {
			// Any other parsed value leaves the item unchanged, and a null view does nothing.
			if (DataUtils.parseIntSafe(info.actionId) == 1155)
				outer.dragListView.updateItemValue(index, 1156);
			else if (DataUtils.parseIntSafe(info.actionId) == 1154) {
				outer.dragListView.updateItemValue(index, 1157);
			}
		}
	}
}
