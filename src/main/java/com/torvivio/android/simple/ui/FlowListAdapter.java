/*
 * Exposes the owner view's items as list rows. The count follows owner.items, and each row is
 * built by owner.createItemView from the owner's date and price indexes, with mode 44332 or 44333
 * passing 2 or 3 as the sixth argument.
 */
package com.torvivio.android.simple.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

class FlowListAdapter extends BaseAdapter {
	final FundFlowView owner;
	
	FlowListAdapter(FundFlowView owner, int horizontal) {
		this.owner = owner;
		this.mode = horizontal;	
	}

	public int getCount() {
		return owner.items.size();
	}

	public Object getItem(int position) {
		return null;
	}

	public long getItemId(int position) {
		return 0;
	}

	private final int mode;

	/**
	 * Builds a new row on every call without reusing convertView; any other mode returns
	 * convertView as it was passed.
	 */
	public View getView(int position, View convertView, ViewGroup parent) {
		if (mode == 44332)
			convertView = (LinearLayout) owner.createItemView("tzt_gtja_zhijinliuxiang", owner.items, owner.dateIndex, owner.priceIndex, 0, 2, position, owner.items.size(), 0);
		else if (mode == 44333)
			convertView = (LinearLayout) owner.createItemView("tzt_gtja_zhijinliuxiang", owner.items, owner.dateIndex, owner.priceIndex, 0, 3, position, owner.items.size(), 0);
		return convertView;
	}
}
