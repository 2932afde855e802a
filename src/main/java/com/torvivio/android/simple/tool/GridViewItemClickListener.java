/*
 * Routes a tap on a grid item to the root's current page state: when that state is a GridPage it
 * is asked to show the item at the tapped position, and otherwise the tap is ignored.
 */
package com.torvivio.android.simple.tool;

import android.view.View;
import android.widget.AdapterView;

import com.torvivio.android.simple.trade.GridPage;

class GridViewItemClickListener implements AdapterView.OnItemClickListener
{
	final TztGridViewRoot gridRoot;

	GridViewItemClickListener(TztGridViewRoot aGridViewRoot)
	{
		gridRoot = aGridViewRoot;
	}

	@Override
	public void onItemClick(AdapterView aParent, View aView, int aPosition,
	                        long aId)
	{
		if ((gridRoot.pageState != null) && (gridRoot.pageState
				instanceof GridPage))
		{
			((GridPage) (gridRoot.pageState)).showItemAt(aPosition, null);
		}
	}
}
