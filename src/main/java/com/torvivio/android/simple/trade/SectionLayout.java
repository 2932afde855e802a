/*
 * Lays out an information page as side-by-side columns whose widths depend on a layout mode read
 * from the ini config for the current view type. rebuild clears the children, recomputes column
 * bounds and adds the list view for the mode. dispatch then adds or resizes a detail view in the
 * remaining column. Any busy-state change triggers a full rebuild.
 */
package com.torvivio.android.simple.trade;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.torvivio.android.simple.app.AppController;
import com.torvivio.android.simple.app.DataUtils;
import com.torvivio.android.simple.app.PageNavigator;
import com.torvivio.android.simple.base.BasePage;
import com.torvivio.android.simple.base.Bounds;

public class SectionLayout extends BasePage{
	public NewsDetailView detailView;
	public InfoListView sectionView;
	public Bounds firstBounds;
	public Bounds secondBounds;
	public Bounds thirdBounds;
	public Bounds fourthBounds;
	/**
	 * Field initializers run after the BasePage constructor, so this sees the controller and
	 * rootView as that constructor left them.
	 */
	PageNavigator pageNavigator = controller.asViewGroupBase(rootView).actionHandler;
	public WebPageView2 listView;
	/**
	 * 布局方式
	 * 1.两栏 (1/3, 2/3)
	 * 2.三栏 (1/4, 1/4, 1/2)
	 * 3.三栏 (1/4, 1/4, 1/2)
	 * 小于0.不分栏 (全显示)
	 */
	public int layoutMode = -1;
	public SectionLayout(Activity mainCanvas, View rootView,int pageNumber,
			Bounds paramBounds) {
		super(mainCanvas, rootView, paramBounds, pageNumber, false);
		// The config key is "tztinfohsstring" followed by the current view type, so each type can
		// choose its own layout.
		layoutMode = DataUtils.parseIntSafe(AppController.getIniConfig().getString("tztinfohsstring"+viewState.currentType,0));
		setOrientation(LinearLayout.HORIZONTAL);
		setGravity(Gravity.LEFT);
		rebuild();
	}
	
	public void computeBounds(){
		if(layoutMode == 1){
			// All bounds start at the origin, since the horizontal LinearLayout places the
			// children in order. For width 900, mode 1 gives 300 and 600, and mode 2 gives 225,
			// 225 and 450.
			firstBounds = new Bounds(0, 0, bounds.width() / 3, bounds.height());
			fourthBounds = new Bounds(0, 0, bounds.width() * 2 / 3, bounds.height());
		}else if(layoutMode == 2){
			firstBounds = new Bounds(0, 0, bounds.width() / 4, bounds.height());
			secondBounds = new Bounds(0, 0, bounds.width() / 4, bounds.height());
			fourthBounds = new Bounds(0, 0, bounds.width() / 2, bounds.height());
		}else if(layoutMode == 3){
			firstBounds = new Bounds(0, 0, bounds.width() / 4, bounds.height());
			secondBounds = new Bounds(0, 0, bounds.width() / 4, bounds.height());
			thirdBounds = new Bounds(0, 0, bounds.width() / 2, bounds.height());
		}
	}
	
	@Override
	public void onShow(boolean needFastRefresh) {
		super.onShow(needFastRefresh);
	}
	
	@Override
	public void setBusy(boolean busy) {
		// Every busy change rebuilds the page and discards any open detail view.
		rebuild();
	}
	public void dispatch(int action,int cmdTag){
		switch (action) {
		// The first call creates the detail page and appends it after the list column. Later calls
		// only pass it the new fourthBounds.
		case 1513:
			if(detailView!=null){
				detailView.onBoundsChanged(fourthBounds,"");
			}else{
				detailView = (NewsDetailView) pageNavigator.createPage(
	    							AppController.currentActivity, rootView, action, fourthBounds,
	    									false, true);
				addView(detailView);
			}
			break;

		default:
			break;
		}
	}
	
	public void rebuild() {
		removeAllViews();
		// Clearing detailView makes the next dispatch create a new detail page instead of resizing
		// one that was removed.
		detailView = null;
		computeBounds();
		// A negative mode shows one full-width web page. Mode 1 fills the first third with a list,
		// and mode 2 adds no views.
		if(layoutMode < 0){
			listView = new WebPageView2(AppController.currentActivity, rootView, viewState.currentType, bounds);
			listView.setBusy(false);
			listView.setBackgroundColor(0xfff0f0f0);
			addView(listView);
		}else if(layoutMode == 1){
			sectionView = new InfoListView(AppController.currentActivity, rootView, viewState.currentType, firstBounds);
			sectionView.setBusy(false);
			addView(sectionView);
		}else if(layoutMode == 2){
			
		}
	}
}
