/*
 * A form page for editing a URL on the local web server: it saves the URL to configuration and
 * stores the part after the server prefix in the controller's cookieName. The constructor sets a
 * title on queryState and posts a notice through loadDefaults. handleMessage sends code 1104 to
 * saveUrl and code 1105 to setBusy, which rebuilds the form. buildViews fills the edit box with
 * the prefix plus cookieName, so saveUrl can only run after buildViews has created urlInput.
 */
package com.torvivio.android.simple.trade;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torvivio.android.simple.app.AppController;
import com.torvivio.android.simple.app.DataUtils;
import com.torvivio.android.simple.base.Bounds;
import com.torvivio.android.simple.base.BasePage;
import com.torvivio.android.simple.base.MarkerLabel;
import com.torvivio.android.simple.webserver.LocalWebServer;

public class AjaxTestView extends BasePage {
	EditText urlInput;
	String urlPrefix;

	public AjaxTestView(Activity context, View root, int pageType,
			Bounds bounds) {
		super(context, root, bounds, pageType, false);
		// The prefix is the local server URL plus a trailing slash; saveUrl strips exactly this
		// many leading characters from whatever the user typed.
		this.urlPrefix = LocalWebServer.getLocalUrl() + "/";
		this.viewState.columnCount = pageType;
		this.initTitle();
	}

	public void loadDefaults() {
		this.notifyMessage(this.viewState.title, "", "");
	}

	public void saveUrl() {
		this.viewState.pageUrl = this.urlInput.getText().toString();
		DataUtils.putConfigValue("PARAM_HTTPServer", this.viewState.pageUrl);
		if (this.viewState.pageUrl.length() > this.urlPrefix.length()) {
			controller.cookieName = this.viewState.pageUrl.substring(
					this.urlPrefix.length(), this.viewState.pageUrl.length());
		}
		// Runs after the config write and the cookieName update, so the dispatched page sees both.
		this.dispatchPage(1608, this.viewState.pageUrl, true);
	}

	@Override
	public void handleMessage(MarkerLabel label) {
		switch (label.colorValue) {
		case 1104:
			this.saveUrl();
			break;
		case 1105:
			this.setBusy(false);
			break;
		default:
			super.handleMessage(label);
		}// End switch.
	}

	public void initTitle() {
		this.queryState.title = "测试Ajax";
		this.loadDefaults();
	}

	@Override
	public void setBusy(boolean busy) {
		// The busy flag is ignored; every call rebuilds the whole form and refreshes it.
		this.buildViews();
		this.refresh();
	}

	public void buildViews() {
		// Clearing first keeps repeated rebuilds from stacking copies of the form.
		this.removeAllViews();
		TextView titleLabel = this.createTextView("测试Ajax");
		LinearLayout optionsGroup = this.createPanel(
				DataUtils.getDrawableId(this.getContext(), "tzt_tablegroupcellheader"),
				1);
		optionsGroup.setOrientation(LinearLayout.VERTICAL);
		// Url options.
		TextView hintLabel = this.createLabel("Ajax网址", -1,
				controller.fontSize, -1, 0);
		this.urlInput = this.createEditText("请输入网址", -1, -2);
		// urlInput is replaced on each rebuild, so saveUrl always reads the most recently built
		// edit box.
		this.urlInput.setText(this.urlPrefix + controller.cookieName);
		optionsGroup.addView(hintLabel);
		optionsGroup.addView(this.urlInput);
		// The title label is built on every rebuild but only attached when the config's showTitle
		// is set.
		if (AppController.config.showTitle) {
			this.addView(titleLabel);
		}// End if.
		this.addView(optionsGroup);
		this.loadButtons();
	}
}// End class
