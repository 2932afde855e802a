package com.torvivio.android.simple.stockpage;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.torvivio.android.simple.app.AppController;
import com.torvivio.android.simple.app.DataUtils;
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
		scrollContainer = (ViewGroupBase) (sv instanceof MyScrollView ? ((MyScrollView) sv).parentGroup
				: sv);
		if(pageLoader == null)
			bindPage(this,Stocks.defaultSize);
		initViews();
		initHeader();

	}
	@Override
	public boolean onKeyBack(int keyCode)
    {
		switch(keyCode)
        {
            case KeyEvent.KEYCODE_BACK:
            {
            	ViewGroupBase group= Stocks.findGroup(scroller);
            	if(group!=null) group.handleBack();
            }
        }
        return false;
    } 
	@Override
	public void setChildVisible(boolean visible) {
		super.setChildVisible(visible);
		View child = viewFlow.a(-1);
		if (child != null) {
			if (child instanceof FormBase) {
				((FormBase) child).setChildVisible(visible);
			} else if (child instanceof BasePage) {
				((BasePage) child).setChildVisible(visible);
			}
		}
	}
	@Override
	public void onShow() {
        super.onShow();
		PageCallback child = ((PageCallback) viewFlow.a(-1));
        if (child!=null) {
            child.onShow();
        }
	}


	@Override
    public void onShowChanged(boolean isVisible) {
    	if(pageLoader == null)
			bindPage(this,Stocks.defaultSize);
		super.onShowChanged(isVisible);
		PageCallback child = (PageCallback) viewFlow.a(-1);
		if (child != null)
			child.onShowChanged(isVisible);
    
	}

	@Override
	public void initHeader() {
		if (!AppController.config.enabled)
			return;
		StockFlowView.code = Stocks.sysName;
		openLink(StockFlowView.code, "", "");

	}

	@Override
	public void setBusy(boolean isBusy) {
		viewFlow.a(isBusy);
	}

	@Override
	public void onHide() {
		PageCallback child = ((PageCallback) viewFlow.a(-1));
		if (child != null) {
			
			child.onHide();
		}
	}

	@Override
	public void initViews() {
		int indicatorHeight = FormBase.getCachedDensity() + 1;
		if (indicatorHeight < Stocks
				.heightOf(Stocks.minHeight))
			indicatorHeight = Stocks
					.heightOf(Stocks.minHeight);
		this.removeAllViews();
		this.setOrientation(LinearLayout.VERTICAL);
		String sSelPage = DataUtils
				.takeConfigValue("PARAM_INFO_SELEETED", true);
		int curIndex = DataUtils.parseIntSafe(sSelPage);
		if (curIndex < 0) {
			curIndex = 0;
		}

		viewFlow = new ViewFlow(getContext());
		LinearLayout.LayoutParams lp = new LayoutParams(bounds.width(),
				bounds.height()-indicatorHeight );
		viewFlow.setLayoutParams(lp);

		viewFlow.a(new PanelAdapter(AppController.currentActivity,
				scrollContainer, pageIds, bounds, false, Stocks
						.findGroup(scroller).quoteViewHolder
						.getCount(), curIndex), this, curIndex);
		viewFlow.setBackgroundColor(0xFFF0F0F0);
		this.addView(viewFlow);

		// the negative top margin lays the indicator over the bottom of the flow
		CircleFlowIndicator indic = new CircleFlowIndicator(getContext());
		lp = new LayoutParams(bounds.width(), indicatorHeight);
		indic.setLayoutParams(lp);
		lp.setMargins(0, -indicatorHeight, 0, 0);
		viewFlow.a(indic);
		this.addView(indic);
		
	}
}
