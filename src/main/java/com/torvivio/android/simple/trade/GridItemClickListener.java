/*
 * Handles a tap on one grid cell. It parses the cell's target as a page code, clears the settings
 * error for that code, and stores an empty info string and the cell's label as the title. It then
 * dials the service number (1549), opens page 1012 (1527), or passes the code to the owner's state
 * handler.
 */
package com.torvivio.android.simple.trade;

import android.view.View;
import com.torvivio.android.simple.app.DataUtils;
import com.torvivio.android.simple.app.AppController;


class GridItemClickListener implements View.OnClickListener {

	final GridItemView item;

	GridItemClickListener(GridItemView item) {
		this.item = item;
	}

	@Override
	public void onClick(View view) {
		try {
			int targetId = DataUtils.parseIntSafe(this.item.target);
			this.item.owner.appSettings.clearOnErrorCode(targetId);

			DataUtils.putConfigValue("PARAM_INFOSTRING", "");

			DataUtils.putConfigValue("PARAM_TITLE", this.item.label.getText().toString());

			switch (targetId) {
			case 1549: {
				// dial the company's service number
				String phone = AppController.currentActivity.getResources().getString(
						DataUtils.getStringId(AppController.currentActivity, "tzt_CompanyInfo_Phone"));
				// An empty phone string skips the call.
				if (!phone.equals("")) {

					this.item.owner.controller.asViewGroupBase(this.item.owner.rootView)
							.dialPhone(phone);
				}

				break;
			}
			case 1527: {
				this.item.owner.openPage(1012, true);
				break;
			}

			default: {
				this.item.owner.onStateChanged(DataUtils.parseIntSafe(this.item.target), true);
				break;
			}
			}
		} catch (Exception e) {
			// Any exception from the steps above is printed, and the click is otherwise ignored.
			e.printStackTrace();
		}

	}
}
