/*
 * Merge button click handler: passes code 1521 to SelfStockView.confirmSync and leaves merging
 * alone, since onEvent sets it later.
 */
package com.torvivio.android.simple.trade;

import android.view.View;

class EditMergeClickListener implements View.OnClickListener
{
	final SelfStockView owner;
	
	EditMergeClickListener(SelfStockView selfStockView)
	{
		owner = selfStockView;
	}
	
	@Override
	public void onClick(View v)
	{
		owner.confirmSync(1521); 
	}

}
