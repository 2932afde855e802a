/*
 * Upload button click handler: clears the owner's merging flag, then asks SelfStockView to confirm
 * an upload with code 1519.
 */
package com.torvivio.android.simple.trade;

import android.view.View;

class EditUploadClickListener implements View.OnClickListener
{
	final SelfStockView owner;
	
	EditUploadClickListener(SelfStockView selfStockView)
	{
		owner = selfStockView;
	}
	
	@Override
	public void onClick(View v)
	{
		owner.merging = false;
		owner.confirmUpload(1519); 
	}

}
