/*
 * Handles a tap on one DutyToolbar item. It clears the background of every other item in
 * owner.itemViews, highlights the tapped one, stores its 1-based position in
 * owner.viewState.selected and reads its command code from column 2 of owner.buttonTable. A
 * positive code is then routed by a switch to the PadViewGroup obtained from the owner's root
 * view. Several codes open their target directly only when AppController login flags allow it;
 * otherwise they show a page and hand the owner to controller.handleLoginRequest. The listener
 * relies on buildViews having tagged each item layout with its row index.
 */
package com.torvivio.android.simple.trade;

import android.view.View;
import android.widget.LinearLayout;

import com.torvivio.android.simple.app.AppController;
import com.torvivio.android.simple.app.DataUtils;
import com.torvivio.android.simple.app.PadViewGroup;
import com.torvivio.android.simple.d.CallbackHolder;

class DutyToolbarClickListener implements View.OnClickListener{
	
	/**
	 * Toolbar whose itemViews, buttonTable, viewState and controller are read and updated on every
	 * click.
	 */
	final DutyToolbar owner;

	/**
	 * The item layout this listener was attached to; its tag is its row index in
	 * owner.buttonTable.
	 */
	private final LinearLayout layout;
	
	DutyToolbarClickListener(DutyToolbar owner,LinearLayout layout){
		
		this.owner = owner;
		this.layout = layout;
	}
	
	@Override
	public void onClick(View arg0){
		
		// Stays -1 when no index matches the tag, so nothing is opened.
		int selectedCode = -1;
		
		/* Update all the label  */
		for(int i=0;i<owner.itemViews.size();i++)
		{
			
			// Tag and index are compared as strings because the tag holds a boxed Integer; e.g.
			// tag 2 matches only i = 2.
			if (!layout.getTag().toString().equals(String.valueOf(i)))
			{
				((LinearLayout)owner.itemViews.elementAt(i)).setBackgroundDrawable(null);
			}else{
				
				selectedCode = DataUtils.parseIntSafe(owner.buttonTable[i][2]);
				
				// Stored 1-based; every setTitle call below uses selected-1 to read the label in
				// column 0 of the same row.
				owner.viewState.selected = i+1;
				
				((LinearLayout)owner.itemViews.elementAt(i)).setBackgroundResource(DataUtils.getDrawableId(owner.getContext(), "tzt_footbarselectbg"));
			
				}
			}
		if(selectedCode > 0){
			PadViewGroup t = (PadViewGroup)owner.controller.asViewGroupBase(owner.rootView);
			
			// Codes not listed here reach default and go through openCommand, as do 1009 and 1516
			// after setting PARAM_SORT.
			switch(selectedCode){
				case 1006:
					String menuA = AppController.getIniConfig().getString("tztLeftMenuLevel1006",2);
					if(DataUtils.isNullOrEmpty(menuA) || menuA.indexOf("|")<0){
						break;
					}
					String menuB = menuA.substring(0, menuA.indexOf("|"));
					// menuB is the text before the first '|'. The id is parsed from the four
					// characters ending two before its end, and the name runs from index 4 up to
					// seven before its end; e.g. for a 20-character menuB the id is characters 14
					// to 17 and the name is characters 4 to 12.
					int menuID = DataUtils.parseIntSafe(menuB.substring(menuB.length()-6,menuB.length()-2));
					String menuC = menuB.substring(4, menuB.length() - 7);
					// The pending URL is cleared before the service URL is opened for this menu id
					// and name.
					t.pendingUrl = null;
					owner.marketData.openServiceUrl(t, menuID, menuC, true);
					break;
				case 1544:
					t.openPageByName("tztsdyj", selectedCode);
					t.setTitle(owner.buttonTable[owner.viewState.selected-1][0]);
					break;
				case 1009:
				case 1516:
					// No break: after storing the sort parameter these codes fall through to the
					// default branch.
					DataUtils.putConfigValue("PARAM_SORT", "19");
				default:
					t.openCommand(selectedCode,false);
					if(selectedCode>0){
						t.setTitle(owner.buttonTable[owner.viewState.selected-1][0]);
					}
					break;
				// For 1630, 1061 and 1962, a set loginPending opens the target at once; otherwise
				// the page is shown and the owner is passed to handleLoginRequest.
				case 1630:
					if(com.torvivio.android.simple.app.AppController.loginPending){
						t.showMenuItem(selectedCode);
						t.setTitle(owner.buttonTable[owner.viewState.selected-1][0]);
						break;
					}
					t.showPage(selectedCode);
					owner.controller.handleLoginRequest(owner);
					break;
				case 1072:
					// Three-way gate: an account login opens the page, a clear loginPending starts
					// a login request, and otherwise popup 2050 is shown over the page.
					if(com.torvivio.android.simple.app.AppController.accountLoggedIn){
						t.openPageByName("tztdgzqcfthudongurl", selectedCode);
						t.setTitle(owner.buttonTable[owner.viewState.selected-1][0]);
						break;
					}
					if(!com.torvivio.android.simple.app.AppController.loginPending){
						t.showPage(selectedCode);
						owner.controller.handleLoginRequest(owner);
						break;
					}
					t.showPage(selectedCode);
					owner.controller.showPopup(2050,null, null, owner.controller.asViewGroupBase(owner.rootView));
					break;
				case 1061:
					if(com.torvivio.android.simple.app.AppController.loginPending){
						t.openPageByName("tztdgzqcftrooturl", selectedCode);
						t.setTitle(owner.buttonTable[owner.viewState.selected-1][0]);
						break;
					}
					t.showPage(selectedCode);
					owner.controller.handleLoginRequest(owner);
					break;
				case 1962:
					if(com.torvivio.android.simple.app.AppController.loginPending){
						t.showMenuItem(selectedCode);
						t.setTitle(owner.buttonTable[owner.viewState.selected-1][0]);
						break;
					}
					t.showPage(selectedCode);
					owner.controller.handleLoginRequest(owner);
					break;
					
				case 1012:
					// With the exit flag set, the activity is finished and a registered
					// CallbackHolder listener receives event 2007; return skips everything else.
					if(AppController.tzt_ExitFlag){
						AppController.currentActivity.finish();
						if(CallbackHolder.listener!=null){
							CallbackHolder.listener.onEvent(2007, 0, "FromHostApp");
						}
						return;
					}
					// A non-empty tztinfohsstring entry opens the menu item; otherwise the named
					// home page opens with code 1012.
					if(!DataUtils.isNullOrEmpty(AppController.getIniConfig().getString("tztinfohsstring",0))){
						t.openMenuItem(selectedCode, false);
						t.setTitle(owner.buttonTable[owner.viewState.selected-1][0]);
					}else{
						t.openPageByName("tzthomepage", 1012);
						t.setTitle(owner.buttonTable[owner.viewState.selected-1][0]);
					}
					break;
					
				case 2101:
					// Every branch targets page 2103 rather than the tapped code 2101.
					if(!AppController.loginPending){
						t.showPage(2103);
						owner.controller.handleLoginRequest(owner);
					}else{
						if(AppController.accountLoggedIn){
							t.pendingTab = null;
							t.showLogin(2103);
						}else{
							t.pendingTab = null;
							t.showPage(2103);
							owner.controller.showPopup(2050,null, null, owner.controller.asViewGroupBase(owner.rootView));
						}
					}
					break;
				
				case 4000:
					if(!AppController.loginPending){
						t.showPage(4001);
						// Layouts 2100 and 2101 mark the trade login type before the login
						// request.
						if(AppController.config.left==2100 || AppController.config.left==2101 ){
							DataUtils.putConfigValue("PARAM_TRADE_LOGINTYPE", "1");
							}
						owner.controller.handleLoginRequest(owner);
					}else{
						// Uses amLoggedIn instead of accountLoggedIn, and popup 4020 instead of
						// 2050.
						if(AppController.amLoggedIn){
							t.pendingTab = null;
							t.openModal(4001);
						}else{
							t.pendingTab = null;
							t.showPage(4001);
							owner.controller.showPopup(4020,null, null, owner.controller.asViewGroupBase(owner.rootView));
						}
					}
					break;
					
				case 1533:
					// Only layouts 2100 and 2101 gate this code on login; when loginPending is set
					// they open detail 1534 rather than 1533.
					if(com.torvivio.android.simple.app.AppController.config.left==2101 || com.torvivio.android.simple.app.AppController.config.left==2100){
						if(com.torvivio.android.simple.app.AppController.loginPending){
							t.openDetail(1534);
							t.setTitle(owner.buttonTable[owner.viewState.selected-1][0]);
							break;
						}
						t.showPage(1533);
						owner.controller.handleLoginRequest(owner);
						
						break;
					}else{
						t.showMenuItem(selectedCode);
						t.setTitle(owner.buttonTable[owner.viewState.selected-1][0]);
					}
					break;
					
				case 1960:
					t.openPageByName("tzttzzbhurl", selectedCode);
					t.setTitle(owner.buttonTable[owner.viewState.selected-1][0]);
					break;	
			}
		}
	}
		
}
