/*
 * The constructor keeps the page id in viewState.columnCount, and buildView reads it to build the
 * GridModel form with its footer buttons. buildView first removes all children, so calling it
 * again rebuilds the form rather than duplicating it.
 */
package com.torvivio.android.simple.trade;

import android.app.Activity;
import android.view.View;
import android.widget.Spinner;

import com.torvivio.android.simple.base.BasePage;
import com.torvivio.android.simple.base.Bounds;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Page 2148: the trade user-info form (GridModel form "tzttrade_userinfo_modify"). A province
 * choice refills the city spinner from cityMap (CategorySpinnerListener).
 */
public class UserInfoView extends BasePage {
	Spinner provinceSpinner;
	Spinner citySpinner;
	HashMap cityMap = new HashMap();
	ArrayList<String> cities = new ArrayList<String>();

	public UserInfoView(Activity context, View container, int pageId, Bounds bounds) {
		super(context, container, bounds, pageId, true);
		// Must be set before buildView, which reads it as the form id.
		this.viewState.columnCount = pageId;
		buildView();
	}

	@Override
	public void buildView() {
		this.removeAllViews();
		GridModel.addTableGroup(this, "", viewState.columnCount, controller);
		GridModel.addFooterButtons(this, "commonyes", 9);
	}
}
