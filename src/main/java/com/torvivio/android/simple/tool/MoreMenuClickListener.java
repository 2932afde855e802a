/*
 * Click handler that asks the drag list to update the item at its index with 41033. It skips this
 * when the item's icon is the tzt_infomenulist_more drawable or the view is null.
 */
package com.torvivio.android.simple.tool;

import android.view.View;

import com.torvivio.android.simple.app.DataUtils;
import com.torvivio.android.simple.base.ListItem;

class MoreMenuClickListener implements View.OnClickListener {
	final DragListAdapter outer;
	private final ListItem info;
	private final int index;

	MoreMenuClickListener(DragListAdapter outer, ListItem info, int index) {
		this.outer = outer;
		this.info = info;
		this.index = index;
	}

	@Override
	public void onClick(View v) {
		if (v != null
				&& info.iconRes != DataUtils.getDrawableId(v.getContext(),
						"tzt_infomenulist_more"))
			outer.dragListView.updateItemValue(index, 41033);
	}
}
