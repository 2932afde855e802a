/*
 * Records the chosen branchIndex on AccountAddView and shows dynPasswordRow only when that
 * branch's third column is "1"; when branchList is null, or the column holds any other value, the
 * row is hidden.
 */
package com.torvivio.android.simple.trade;

import android.view.View;
import android.widget.AdapterView;

class SpinnerVisibilityListener implements AdapterView.OnItemSelectedListener
{
	final AccountAddView owner;
	
	SpinnerVisibilityListener(AccountAddView accountAdd)
	{
		owner = accountAdd;
	}
	
	@Override
	public void onItemSelected(AdapterView parent, View view, int position,
			long id)
	{
		owner.branchIndex = position;
		if(owner.branchList != null && owner.branchList[owner.branchIndex][2].equals("1"))
		{
			owner.dynPasswordRow.setVisibility(View.VISIBLE);
			
		}
		else
		{
			owner.dynPasswordRow.setVisibility(View.GONE);
		}

	}

	@Override
	public void onNothingSelected(AdapterView parent)
	{
	}
}
