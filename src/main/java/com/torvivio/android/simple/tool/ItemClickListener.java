/*
 * Callback for a click on a view at a given list position.
 */
package com.torvivio.android.simple.tool;

import android.view.View;

public interface ItemClickListener {
	/** 单击事件 */
	void onItemClick(View view, int position);
}
