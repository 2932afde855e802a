package com.torvivio.android.simple.trade;

import android.view.View;

import com.torvivio.android.simple.app.AppController;
import com.torvivio.android.simple.app.DataUtils;

class HomepageClickListener implements View.OnClickListener {
	/** Title of the version page; Message2 sets it before showing it. */
	static String title;
	final Message2 page;

	HomepageClickListener(Message2 page) {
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
				.getString("tzthomepage", 1);
		if (!tztHomepageString.startsWith("http")) {
			tztHomepageString = "http://" + tztHomepageString;
		}

		// Comparison is exact and case-sensitive, so a difference in letter case sends the link to
		// openUrl.
		if (str.equals(tztHomepageString)) {
			this.page.onStateChanged(1011, true);
		} else {
			this.page.appSettings.openUrl(AppController.currentActivity, str, false,
					this.page.controller.asViewGroupBase(this.page.rootView));
		}
	}
}
