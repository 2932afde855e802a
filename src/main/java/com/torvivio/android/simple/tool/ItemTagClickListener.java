/*
 * Handles clicks on views tagged with a ListItem. An expandable item in a named group toggles
 * expanded and redraws the list; otherwise an item with an actionId goes to the host.
 */
package com.torvivio.android.simple.tool;

import android.view.View;
import android.widget.LinearLayout;

import com.torvivio.android.simple.app.DataUtils;
import com.torvivio.android.simple.base.ListItem;

/** 标签跳转页面以及跳转 */
class ItemTagClickListener implements View.OnClickListener {
	final DragListAdapter outer;

	ItemTagClickListener(DragListAdapter outer) {
		this.outer = outer;
	}

	@Override
	public void onClick(View v) {
		if (v != null) {
			ListItem tagInfo = (ListItem) v.getTag();
			String tag;
			if (v.getParent() instanceof LinearLayout
					&& !DataUtils.isNullOrEmpty(tag = tagInfo.groupTag)) {
				// The toggle needs a view tagged with groupTag in the same parent; without one the
				// click falls through to the action branch.
				View lastTag = ((LinearLayout) v.getParent()).findViewWithTag(tag);
				if (lastTag != null) {
					if (tagInfo.expandable) {

						if (tagInfo.expanded)
							tagInfo.expanded = false;
						else
							tagInfo.expanded = true;
						((DragListAdapter) outer.dragListView
								.getAdapter()).notifyDataSetChanged();
						// Returning here keeps an expand toggle from also firing the action.
						return;
					}
				}

			}
			if (tagInfo != null && outer.dragListView != null
					&& !DataUtils.isNullOrEmpty(tagInfo.actionId)) {
				// Clicks are dropped while the host has no rootView.
				if (outer.dragListView.host.rootView != null)
					outer.dragListView.host.onItemClick(tagInfo);
			}
		}
	}
}
