package com.torvivio.android.simple.trade;

import android.view.View;

import com.torvivio.android.simple.app.AppController;
import com.torvivio.android.simple.app.DataUtils;

/**
 * Opens the company link. If it matches the configured home page, the internal page 1011 opens
 * instead of a browser.
 */
class HomepageClickListener implements View.OnClickListener {
	final CompanyInfoPage page;

	HomepageClickListener(CompanyInfoPage page) {
		this.page = page;
	}

	public void onClick(View arg0) {
		String str = this.page.getResources().getString(
				DataUtils.getStringId(AppController.currentActivity,
						"tzt_CompanyInfo_Href"));
		str.toLowerCase();
		if (!str.startsWith("http")) {
			str = "http://" + str;
		}

		String tztHomepageString = AppController.getIniConfig()
				.readValue("tzthomepage", 1);
		if (!tztHomepageString.startsWith("http")) {
			tztHomepageString = "http://" + tztHomepageString;
		}

		if (str.equals(tztHomepageString)) {
			this.page.changePage(1011, true);
		} else {
			this.page.appSettings.openUrl(AppController.currentActivity, str, false,
					this.page.appSettings.createCallback(this.page.pageCallback));
		}
	}
}
