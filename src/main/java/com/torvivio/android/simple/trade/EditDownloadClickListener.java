/*
 * Download button click handler: clears the owner's merging flag, then asks SelfStockView to
 * confirm a download with code 1520.
 */
package com.torvivio.android.simple.trade;

import android.view.View;

class EditDownloadClickListener implements View.OnClickListener
{
	final SelfStockView owner;
	
	EditDownloadClickListener(SelfStockView selfStockView)
	{
		owner = selfStockView;
	}
	
	@Override
	public void onClick(View v)
	{
		owner.merging = false;
		owner.confirmDownload(1520); 
	}

}
