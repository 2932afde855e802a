package com.torvivio.android.simple.trade;

import android.app.Activity;
import android.view.View;

import com.torvivio.android.simple.base.BasePage;
import com.torvivio.android.simple.base.Bounds;

/**
 * Page 1283: PageNavigator builds it and uses only what every BasePage does; no code says what it shows.
 */
public class Page1283View extends BasePage {
	public Page1283View(Activity activity, View container, int pageId, Bounds bounds) {
		// Adds no views of its own after the BasePage constructor.
		super(activity, container, bounds, pageId, false);
	}
}
