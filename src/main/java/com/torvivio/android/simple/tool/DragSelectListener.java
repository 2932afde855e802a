/*
 * Item-selection listener for a DragListView whose two callbacks are empty, so selecting an item
 * or clearing the selection has no effect here.
 */
package com.torvivio.android.simple.tool;

import android.view.View;
import android.widget.AdapterView;

class DragSelectListener implements AdapterView.OnItemSelectedListener {
	final DragListView list;

	DragSelectListener(DragListView list) {
		this.list = list;
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View v, int position,
			long id) {
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}
}
