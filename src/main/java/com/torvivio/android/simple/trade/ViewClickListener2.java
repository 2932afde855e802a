/*
 * Routes clicks on the owner panel's controls by comparing an id from the clicked view with each
 * control's id. The account and entrust type fields open a choice dialog listing column 0 of their
 * grid, the account arrow cycles the selected account, and the price and volume buttons step their
 * values.
 */
package com.torvivio.android.simple.trade;

import android.view.View;

import com.torvivio.android.simple.app.AppController;
import com.torvivio.android.simple.base.ActionDialog;

class ViewClickListener2 implements View.OnClickListener {

	final EntrustPanel owner;
	
	ViewClickListener2(EntrustPanel owner) {
		this.owner = owner;
	}
	
	@Override
	public void onClick(View v) {
		if (v == null)
			return;

		int id = v.hashCode();
		
		if (id == owner.accountText.getId()) 
		{

			if (owner.accountGrid != null && owner.accountGrid.length > 0) 
			{
				// Builds the dialog choices from column 0 of each account row, then closes any
				// open popup; this list uses dialog id 936, and the entrust type list below uses
				// 950.
				String[] freightList = new String[owner.accountGrid.length];
				for (int i = 0; i < owner.accountGrid.length; i++) {
					freightList[i] = owner.accountGrid[i][0];
				}

				new ActionDialog(AppController.currentActivity, owner, 936, "\u9009\u62e9\u8d26\u53f7", freightList);

				owner.controller.closePopupWindow();
			} else {
				// With no account rows, a message is shown instead of a dialog.
				owner.showMessage(941, "", "\u65e0\u80a1\u4e1c\u8d26\u6237!", 3);
			}
		} 
		else if (owner.entrustTypeText != null && id == owner.entrustTypeText.getId()) 
		{
			
			// A null or empty entrustTypes list opens nothing and shows no message.
			if (owner.entrustTypes != null && owner.entrustTypes.length > 0) 
			{
				String[] freightList = new String[owner.entrustTypes.length];
				for (int i = 0; i < owner.entrustTypes.length; i++) {
					freightList[i] = owner.entrustTypes[i][0];
				}
				
				new ActionDialog(AppController.currentActivity, owner, 950, "\u59d4\u6258\u7c7b\u578b", freightList);
				
				owner.controller.closePopupWindow();
			}
			
		} 
		else if (id == owner.accountArrow.getId()) 
		{

			if (owner.accountGrid != null) 
			{
				// Wraps around, e.g. with three accounts index 2 steps back to 0, and
				// selectAccount then applies the new index.
				owner.selectedIndex++;

				if (owner.selectedIndex >= owner.accountGrid.length) {
					owner.selectedIndex = 0;
				}

				owner.selectAccount(owner.selectedIndex);
			}
		} 
		else if (id == owner.priceUpButton.getId()) 
		{
			owner.increaseAmount();
		} 
		else if (id == owner.priceDownButton.getId()) 
		{
			owner.decreaseAmount();
		} 
		else if (id == owner.volumeDownButton.getId()) 
		{
			owner.decreaseVolume();
		} 
		else if (id == owner.volumeUpButton.getId()) 
		{
			owner.increaseVolume();
		} 
		else if (owner.firstButton != null && id == owner.firstButton.getId()) 
		{
			if (owner.pendingRefresh) {
				return;
			}
		} 
		else if (owner.firstButton != null	&& id == owner.secondButton.getId()) 
		{
			if (owner.pendingRefresh) {
				return;
			}
		}
	}
	
}
