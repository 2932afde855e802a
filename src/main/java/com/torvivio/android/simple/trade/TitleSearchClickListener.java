/*
 * One click handler shared by the title bar's buttons. It compares the clicked view with each of
 * the owner's button fields and runs the matching action. Several branches do nothing while an
 * overlay is visible on the root view. The open-account branch parses the button's tag as
 * "&&"-separated entries and acts on ANDROIDPAGETYPE.
 */
package com.torvivio.android.simple.trade;

import android.view.View;

import com.torvivio.android.simple.app.AppController;
import com.torvivio.android.simple.app.DataUtils;
import com.torvivio.android.simple.app.MyScrollView;
import com.torvivio.android.simple.app.PhoneViewGroup;
import com.torvivio.android.simple.base.PageCallback;

import java.util.HashMap;
import java.util.Map;

class TitleSearchClickListener implements View.OnClickListener {
	final TitleBar owner;

	TitleSearchClickListener(TitleBar titleBar) {
		this.owner = titleBar;
	}

	@Override
	public void onClick(View v) {
		if (v != null) {
			// Both searchButton and editStockButton navigate back, but only this branch checks for
			// a visible overlay.
			if (v == owner.searchButton) {
				if (!AppController.getInstance().isOverlayVisible(owner.rootView)) {
					owner.navigateBack();
				}
			} 
			else if (v == owner.centerLayout) {
				if (!AppController.getInstance().isOverlayVisible(owner.rootView)) {
					// needsRefresh was set by NavTouchListener on the preceding touch, so a click
					// on the right half of the centre area passes true.
					owner.handleButtonClick(owner.rightArrowButton,
							owner.needsRefresh);
				}
			} 
			else if (v == owner.rightArrowButton) {
				// Both arrows call handleButtonClick with leftArrowButton. The right arrow passes
				// true and the left arrow passes false.
				this.owner
						.handleButtonClick(owner.leftArrowButton, true);
			} 
			else if (v == owner.leftArrowButton) {
				this.owner.handleButtonClick(owner.leftArrowButton, false);
			} 
			else if (v == owner.editStockButton) {
				owner.navigateBack();
			} 
			else if (v == owner.logoView) {
				// Product 2700 opens a popup, products 1600 and 1602 send state 1017 to the page
				// callback, and other products do nothing.
				if (AppController.config.productType == 2700) {
					owner.showPopup();
				} else if (AppController.config.productType == 1600
						|| AppController.config.productType == 1602) {
					AppController.getInstance().asViewGroupBase(owner.rootView).getPageCallback((View) null)
							.onStateChanged(1017, true);
				}

			} 
			else if(v==owner.editStockIcon){
				AppController.getInstance().asViewGroupBase(owner.rootView).getPageCallback((View) null)
						.onStateChanged(1518, true);
			}
			else if (v == this.owner.backButton) {
				if (!AppController.getInstance().isOverlayVisible(owner.rootView)) {
					owner.openCurrentPage();
				}
			} 
			else if (v == owner.openAccountButton) {
				String param = (String) v.getTag();
				// A null or empty tag makes the button do nothing.
				if (!DataUtils.isNullOrEmpty(param)) {
					
					Map<String, String> dictionary = new HashMap<String, String>();
					dictionary.clear();
					DataUtils.parseGridSections(param, null, dictionary, "&&",
							true);
					int win = DataUtils.parseIntSafe(dictionary
							.get("ANDROIDPAGETYPE"));
					
					// Only page types 1522 and 10061 have an action; any other value does nothing.
					switch (win) {
						case 1522:
							AppController.getInstance().showPopup(1522, owner.rootView,
									null, AppController.getInstance().asViewGroupBase(owner.rootView));
							break;
						case 10061:
						
							// Strips a fixed 23-character prefix by length. Example: tag
							// "androidpagetype=10061&&url=x" stores "url=x". The tag must begin
							// with exactly that prefix.
							DataUtils.putConfigValue("PARAM_HTTPSERVER_PARAM",
									param.substring("androidpagetype=10061&&".length()));
							
							// The content view is unwrapped from a MyScrollView when wrapped and
							// must implement PageCallback to receive the new state.
							View view = ((PhoneViewGroup) owner.rootView).contentView;
							if(view instanceof MyScrollView){
								view = ((MyScrollView)view).content;
							}

							if (view != null) {
								((PageCallback) view)
										.onStateChanged(win, true);
							}
							break;
							default:
						}// End switch.
					}
			} 
		}// End if.
	}// End onClick().
}// End class.
