/*
 * Maps the spinner position to a queryType code on the page, in adapter order: 0 all, 1 OB, 2 OS,
 * 3 HB, 4 HS. Any other position leaves the current value, as does clearing the selection.
 */
package com.torvivio.android.simple.trade;

import android.view.View;
import android.widget.AdapterView;

class ThreeBoardTypeListener
	implements AdapterView.OnItemSelectedListener
{
	final ThreeBoardQuery owner;
	
	ThreeBoardTypeListener(ThreeBoardQuery paramThreeBoardQuery)
	{
		owner = paramThreeBoardQuery;
	}

	@Override
	public void onItemSelected(AdapterView paramAdapterView, View paramView,
			int paramInt, long paramLong)
	{
		switch (paramInt)
		{
			default:
				break;
			case 0:
				owner.queryType = "all";
				return;
			case 1:
				owner.queryType = "OB";
				return;
			case 2:
				owner.queryType = "OS";
				return;
			case 3:
				owner.queryType = "HB";
				return;
			case 4:
				owner.queryType = "HS";
				return;
			}
	}

	@Override
	public void onNothingSelected(AdapterView paramAdapterView)
	{

	}

}
