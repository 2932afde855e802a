/*
 * Handles a tap on a MainToolbar item. It restyles the items according to the layout in
 * AppController.config.left, takes the tapped row's code from column 1 of buttonTable and
 * navigates to it. In layout 1602, navigation goes through the owner's highlightItem and a pop
 * back to page 1035. In other layouts, codes 1130, 1131 and 1132 act as tabs whose back stacks are
 * reset, 1514 opens the trade menu, and other codes either go to the current PageCallback or
 * unwind the stack.
 */
package com.torvivio.android.simple.trade;

import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torvivio.android.simple.app.AppController;
import com.torvivio.android.simple.app.DataUtils;
import com.torvivio.android.simple.app.PageNavigator;
import com.torvivio.android.simple.base.PageCallback;

class MainToolbarClickListener implements View.OnClickListener{
	
	final MainToolbar owner;
	private final LinearLayout layout;
	MainToolbarClickListener(MainToolbar owner,LinearLayout layout){
		this.owner = owner;
		this.layout = layout;
	}
	
	@Override
	public void onClick(View arg0){
		int selectedCode = -1;
		for(int i=0;i<owner.itemViews.size();i++){
			// The tag is compared as a string with each index to tell the tapped item from the
			// others.
			if (!layout.getTag().toString().equals(String.valueOf(i)))
			{
				((LinearLayout)owner.itemViews.elementAt(i)).setBackgroundDrawable(null);
				// Layouts 1602 and 2701 restore the normal icon and a grey label on the items that
				// were not tapped.
				if(AppController.config.left==1602 || AppController.config.left == 2701){
					((ImageView)((LinearLayout)owner.itemViews.elementAt(i)).getChildAt(0)).setImageResource(DataUtils.getDrawableId(owner.getContext(),"tzt_toolbar_"+owner.buttonTable[i][1]));
					((TextView)((LinearLayout)owner.itemViews.elementAt(i)).getChildAt(1)).setText(owner.buttonTable[i][0]);
					((TextView)((LinearLayout)owner.itemViews.elementAt(i)).getChildAt(1)).setTextColor(Color.rgb(179, 179, 179));
				}
				if(AppController.config.left == 2800){
					int code = DataUtils.parseIntSafe(owner.buttonTable[i][1]);
					owner.setItemImage(code, i);
				}
			}else
			{
				selectedCode = DataUtils.parseIntSafe(owner.buttonTable[i][1]);
				// Every code except 50521 calls releaseLocation before navigating.
				if(selectedCode!=50521){
					owner.controller.releaseLocation();
				}
				((LinearLayout)owner.itemViews.elementAt(i)).setBackgroundResource(DataUtils.getDrawableId(owner.getContext(), "tzt_footbarselectbg"));
				if(AppController.config.left==1602){
					((ImageView)((LinearLayout)owner.itemViews.elementAt(i)).getChildAt(0)).setImageResource(DataUtils.getDrawableId(owner.getContext(),"tzt_toolbar_on_"+owner.buttonTable[i][1]));
					((TextView)((LinearLayout)owner.itemViews.elementAt(i)).getChildAt(1)).setText(owner.buttonTable[i][0]);
					((TextView)((LinearLayout)owner.itemViews.elementAt(i)).getChildAt(1)).setTextColor(Color.rgb(221, 60, 66));
				}
				if(AppController.config.left == 2800){
					owner.setItemImageSelected(selectedCode, i);
				}
			}
		}
		
		/* Open the page that belongs to the selected code. */
		if(selectedCode>0){
			
			if(AppController.config.isSwipeEnabled(selectedCode)){
				DataUtils.takeConfigValue("PARAM_HTTPServer", true);
			}
			
			// The callback and navigator come from the root view group; the tab branches act on
			// the callback only when it is non-null.
			PageCallback callback = owner.controller.asViewGroupBase(owner.rootView).getPageCallback((View) null);
			PageNavigator navi = owner.controller.asViewGroupBase(owner.rootView).actionHandler;
			if(AppController.config.left==1602){
				// A tap on the code that highlightItem last stored does nothing, so the current
				// item is not reopened.
				if(owner.selectedCode != selectedCode){
					owner.highlightItem(selectedCode);
					DataUtils.putConfigValue("PARAM_ACTIONPAGETYPE_PARAM", String.valueOf(selectedCode));
					/* Pop the back stack to page 1035 and open it. */
					navi.popStackUntil(navi.getBackStack(), "1035", false);
					owner.onStateChanged(1035, false);
				}
			}else{
				// If the current page already belongs to the tapped tab, the popup is closed, the
				// tab's stack is reset and the method returns before the second switch.
				switch(selectedCode){
					case 1130:
						if(callback != null && AppController.isMenuAllowed(callback.getPageId(), 1)){
							owner.controller.closePopupWindow();
							navi.resetBackStack(selectedCode);
							return;
						}
						break;
					case 1131:
						if(callback != null && AppController.isStockToHuGuDbCode(callback.getPageId())){
							owner.controller.closePopupWindow();
							navi.resetBackStack(selectedCode);
							return;
						}
						break;
					case 1132:
						if(callback != null && AppController.isListPageCode(callback.getPageId())){
							owner.controller.closePopupWindow();
							navi.resetBackStack(selectedCode);
							return;
						}
						break;
				}
				
				switch(selectedCode){
					case 1130:
					case 1131:
					case 1132:
						
						/* Reset the pages and the back stack of the selected tab. */
						owner.controller.closePopupWindow();
						navi.resetBackStack(selectedCode);
						if(callback!=null){
						int loginPageId = 0;
						// Checked after resetBackStack. An empty stack, or layout 1500, opens the
						// tab's start page: the default page for 1130, 1206 for 1131 and 1012 for
						// 1132.
						if(navi.isStackEmpty(selectedCode) || AppController.config.left==1500)
						{
						switch(selectedCode){
						case 1130: 
							loginPageId = PageNavigator.getDefaultPageId();break;
						case 1131: loginPageId = 1206;break;
						case 1132: 
							owner.controller.setCurrentAction(selectedCode);
							loginPageId = 1012;
							break;
						}
						callback.onStateChanged(loginPageId, true);
						}else{
						// For tab 1130 without an account login, the popped trade page id is saved
						// as the pending page and page 2050 is shown; all other cases go back one
						// step.
						if(selectedCode == 1130 && !AppController.accountLoggedIn){
							int accountNo = navi.popTradePageId();
							AppController.setPendingPage(accountNo);
							callback.onStateChanged(2050, false);
							return;
						}else{	
							navi.goBack(-1, "");
						}
						}
						}
						break;
					case 1514:
						owner.controller.showTradeMenuAt(owner.rootView, -1);
						break;
					default:
						owner.controller.setCurrentAction(selectedCode);
					// The code equal to DataUtils.defaultCode unwinds the back stack to its own
					// entry; any other code is passed to the callback.
					if(selectedCode == DataUtils.defaultCode){
						owner.controller.closePopupWindow();
						navi.popStackUntil(navi.getBackStack(), String.valueOf(selectedCode), true);
					}else{
					  callback.onStateChanged(selectedCode, true);
					}
					break;
				}
			}
		}
	}
}
