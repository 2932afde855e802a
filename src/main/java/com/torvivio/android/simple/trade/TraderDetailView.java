/*
 * Builds a page with a title row, added only when config.enabled is false, then a table group from
 * the "tzttraderzrq_qzxq" layout for this function id, then footer buttons from "commonyes". The
 * function id is stored before initTitle and buildView because the table group reads it.
 */
package com.torvivio.android.simple.trade;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.torvivio.android.simple.app.AppController;
import com.torvivio.android.simple.base.Bounds;
import com.torvivio.android.simple.base.BasePage;

public class TraderDetailView extends BasePage {

	private TextView titleView;

	public TraderDetailView(Activity context, View contaniner, int functionId, Bounds bounds) {
		super(context, contaniner, bounds, functionId, true);
		this.setGravity(Gravity.LEFT);
		this.viewState.columnCount = functionId;
		initTitle();
		buildView();
	}

	@Override
 	public void buildView() {
 
 		this.removeAllViews();
 
 		if (!AppController.config.enabled) {
			titleView = this.createTitleText(viewState.caption);
		}
		
 		if (titleView != null) {
 			this.addView(titleView);
		}
 		
 		GridModel.addTableGroup(this, "tzttraderzrq_qzxq", this.viewState.columnCount, this.appSettings);
		
 		GridModel.addFooterButtons(this, "commonyes", 3);
	}
	
}
