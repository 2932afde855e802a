/*
 * Handles clicks on the guide page's start button. The first click sets the page's agreed flag and
 * may show a dialog; later clicks fire the page's state change.
 */
package com.torvivio.android.simple.tool;

import android.view.View;

import com.torvivio.android.simple.app.AppController;
import com.torvivio.android.simple.app.DataUtils;

/** 单击跳转 */
class AgreementClickListener implements View.OnClickListener {
	final GuidePageView page;

	AgreementClickListener(GuidePageView page) {
		this.page = page;
	}

	@Override
	public void onClick(View v) {
		if (!page.agreed) {
			page.agreed = true;
			// dutyShownCount is raised before the dialog opens, so the dialog appears only while
			// the count starts at zero or below.
			if (page.settings.dutyShownCount <= 0) {
				page.settings.dutyShownCount++;
				String duty = AppController.readAsset("tzt_duty.html");
				page.showDialog(937, "免责条款", duty, 1);
			}
		} else {

			page.onStateChanged(DataUtils.defaultCode, false);
		}
	}
}
