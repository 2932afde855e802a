package com.torvivio.android.simple.tool;

import android.view.View;
import android.widget.AdapterView;

import com.torvivio.android.simple.base.ListItem;

/** 删除自选股：删除所在行的股票 */
class DeleteClickListener implements View.OnClickListener {
	final DragListAdapter outer;

	DeleteClickListener(DragListAdapter outer) {
		this.outer = outer;
	}

	@Override
	public void onClick(View v) {
		// The icon belongs to a recycled row, so the row is looked up from the view itself.
		int position = outer.dragListView.getPositionForView(v);
		// INVALID_POSITION comes when the view is no longer a visible row; the tap is then
		// dropped.
		if (position != AdapterView.INVALID_POSITION)
			outer.removeItem((ListItem) outer.getItem(position), position);
	}
}
