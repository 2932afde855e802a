/*
 * Builds the same kind of two-panel ViewFlow page as HomePageFlow, with other page ids, a light
 * grey flow shortened by the indicator height, and a controller.pageLoader created whenever it is
 * missing. The constructor sets shared StockFlowView state, the container and the loader before
 * initViews, then publishes the header. Lifecycle calls reach the child from getViewAt(-1), and
 * busy state goes to the flow.
 */
package com.torvivio.android.simple.stockpage;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.torvivio.android.simple.app.AppController;
import com.torvivio.android.simple.app.DataUtils;
import com.torvivio.android.simple.app.FeatureFlags;
import com.torvivio.android.simple.app.MyScrollView;
import com.torvivio.android.simple.app.ViewGroupBase;
import com.torvivio.android.simple.base.BasePage;
import com.torvivio.android.simple.base.Bounds;
import com.torvivio.android.simple.base.FormBase;
import com.torvivio.android.simple.base.PageCallback;
import com.torvivio.android.simple.tool.CircleFlowIndicator;
import com.torvivio.android.simple.tool.PanelAdapter;
import com.torvivio.android.simple.tool.ViewFlow;

public class SecondPageFlow extends BasePage {
	/**
	 * Static, so every instance shares these ids and each construction rewrites them.
	 */
	public static int[] pageIds = null;
	public ViewFlow viewFlow;
	public ViewGroupBase scrollContainer;
	protected int mode;

	
	public SecondPageFlow(Activity parent,View sv, int mode,Bounds size) {
		super(parent, sv,  size, mode, false);
		
        pageIds=new int[]{1000,
				1220};
		StockFlowView.pageMode =mode;
		this.mode = mode;
		StockFlowView.dirty=false;
		// A MyScrollView host gives its parentGroup; any other host must be a ViewGroupBase, or
		// the cast throws.
		scrollContainer = (ViewGroupBase) (sv instanceof MyScrollView ? ((MyScrollView) sv).parentGroup
				: sv);
		// The loader is created before initViews builds the panels, with an empty string argument.
		if(controller.pageLoader == null)
			controller.pageLoader = new FeatureFlags("");
		initViews();
		initHeader();

	}
	@Override
	public boolean onAction(int keyCode)
    {
		switch(keyCode)
        {
            case KeyEvent.KEYCODE_BACK:
            {
            	ViewGroupBase group= controller.asViewGroupBase(rootView);
            	// goBack runs only when rootView resolves to a group, and false is returned either
            	// way.
            	if(group!=null) goBack();
            }
        }
        return false;
    } 
	@Override
	public void setChildVisible(boolean visible) {
		super.setChildVisible(visible);
		View child = viewFlow.getViewAt(-1);
		if (child != null) {
			if (child instanceof FormBase) {
				((FormBase) child).setChildVisible(visible);
			} else if (child instanceof BasePage) {
				((BasePage) child).setChildVisible(visible);
			}
		}
	}
	@Override
	public void onAttach() {
        super.onAttach();
		PageCallback child = ((PageCallback) viewFlow.getViewAt(-1));
        if (child!=null) {
            child.onAttach();
        }
	}


	@Override
    public void onShow(boolean isVisible) {
    	// Rechecked before showing, so a loader cleared since construction is created again.
    	if(controller.pageLoader == null)
			controller.pageLoader = new FeatureFlags("");
		super.onShow(isVisible);
		PageCallback child = (PageCallback) viewFlow.getViewAt(-1);
		if (child != null)
			child.onShow(isVisible);
    
	}

	public void initHeader() {
		// Only with config.enabled is the system name stored as StockFlowView.code and sent with
		// empty extras.
		if (!AppController.config.enabled)
			return;
		StockFlowView.code = controller.sysName;
		notifyMessage(StockFlowView.code, "", "");

	}

	@Override
	public void setBusy(boolean isBusy) {
		viewFlow.updateCurrentPage(isBusy);
	}

	@Override
	public void onPause() {
		PageCallback child = ((PageCallback) viewFlow.getViewAt(-1));
		if (child != null) {
			
			child.onPause();
		}
	}

	public void initViews() {
		// Cached density plus one, raised to the minimum from isFeatureBlocked when that is
		// larger.
		int indicatorHeight = FormBase.getCachedDensity() + 1;
		if (indicatorHeight < controller.isFeatureBlocked(AppController.indicatorMinHeight))
			indicatorHeight = controller.isFeatureBlocked(AppController.indicatorMinHeight);
		this.removeAllViews();
		this.setOrientation(LinearLayout.VERTICAL);
		String sSelPage = DataUtils
				.takeConfigValue("PARAM_INFO_SELEETED", true);
		int curIndex = DataUtils.parseIntSafe(sSelPage);
		// A negative stored index falls back to panel 0.
		if (curIndex < 0) {
			curIndex = 0;
		}

		viewFlow = new ViewFlow(getContext());
		// The flow loses the indicator height: bounds of 800 with an indicator of 10 give a flow
		// of 790.
		LinearLayout.LayoutParams lp = new LayoutParams(bounds.width(),
				bounds.height()-indicatorHeight );
		viewFlow.setLayoutParams(lp);

		viewFlow.setAdapter(new PanelAdapter(AppController.currentActivity,
				scrollContainer, pageIds, bounds, false, 0, curIndex), this, curIndex);
		// Opaque light grey, in ARGB.
		viewFlow.setBackgroundColor(0xFFF0F0F0);
		this.addView(viewFlow);

		// the negative top margin lays the indicator over the bottom of the flow
		CircleFlowIndicator indic = new CircleFlowIndicator(getContext());
		lp = new LayoutParams(bounds.width(), indicatorHeight);
		indic.setLayoutParams(lp);
		// Setting margins after setLayoutParams still takes effect, since the indicator holds this
		// same lp object.
		lp.setMargins(0, -indicatorHeight, 0, 0);
		viewFlow.setIndicator(indic);
		this.addView(indic);
		
	}
}
