/*
 * Row view holder with icon, badge, title and subtitle views, plus the DragListAdapter passed in.
 */
package com.torvivio.android.simple.tool;

import android.widget.ImageView;
import android.widget.TextView;

public class CardViewHolder {
	public ImageView icon, badge;
	public TextView title, subtitle;
	final DragListAdapter outer;

	public CardViewHolder(DragListAdapter outer) {
		this.outer = outer;
	}
}
