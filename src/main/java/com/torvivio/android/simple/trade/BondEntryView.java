/*
 * Page that, for code 4452 or 4453, picks a caption and passes it to notifyMessage. It then builds
 * its layout in three parts: an optional title, a table group keyed by the code, and a footer row
 * of buttons. The constructor stores the code in viewState.columnCount before calling initTitle
 * and buildView, because both switch on that value.
 */
package com.torvivio.android.simple.trade;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.torvivio.android.simple.base.BasePage;
import com.torvivio.android.simple.base.Bounds;

public class BondEntryView extends BasePage {
	private TextView titleView;
	
	public BondEntryView(Activity at, View packetView, int code , Bounds bs) {
		super(at, packetView,bs, code,true);
		
		this.setGravity(Gravity.LEFT);
		
		this.viewState.columnCount = code;
		initTitle();
		buildView();
	}
	
	private void resetState() {
		
	}

	public void refresh()
	{
		notifyMessage(viewState.caption, "", "");
	}
	
	@Override
	public void initTitle() {
		switch (viewState.columnCount) {
		case 4452:
			viewState.caption = "债券入库";
			break;
		case 4453:
			viewState.caption = "债券出库";
			break;
		// Any other code leaves the caption as it was, and refresh still runs.
		default:
			break;
		}
		
		refresh();
	}

	@Override
	public void buildView() {
		this.removeAllViews();
		
		// The title is created only when AppController.config.enabled is false; otherwise
		// titleView keeps its earlier value, which is null until a title has been made.
		if( ! com.torvivio.android.simple.app.AppController.config.enabled)
			titleView = createTitleText(viewState.caption);
		
		if(titleView!=null)
			addView(titleView);
		
		GridModel.addTableGroup(this, "", viewState.columnCount, settings);
		
		resetState();
		
		GridModel.addFooterButtons(this, "commonyes", 3);
	}

}
