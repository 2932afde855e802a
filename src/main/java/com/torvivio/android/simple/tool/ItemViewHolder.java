/*
 * Row view holder with name and intro texts, icon and selection images, and its DragListAdapter.
 */
package com.torvivio.android.simple.tool;

import android.widget.ImageView;
import android.widget.TextView;

public class ItemViewHolder {
	final DragListAdapter outer;

	public ItemViewHolder(DragListAdapter outer) {
		this.outer = outer;
	}

	public TextView nameText, introText;
	public ImageView iconView, selectView;
}
