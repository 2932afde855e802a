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

/**
 * Page for editing the local web server address and remembering the path after its prefix.
 */
public class AjaxTestView extends BasePage {
	EditText urlInput;
	String urlPrefix;

	public AjaxTestView(Activity context, View root, int pageType,
			Bounds bounds) {
		super(context, root, bounds, pageType, false);
		// The prefix is the local server base URL plus a slash and is removed when saving.
		this.urlPrefix = LocalWebServer.getLocalUrl() + "/";
		this.queryState.pageType = pageType;
		this.initTitle();
	}

	public void loadDefaults() {
		this.openLink(this.queryState.title, "", "");
	}

	/**
	 * Saves the typed URL, keeps any text after the prefix as cookieName, then opens page 1608.
	 */
	public void saveUrl() {
		this.queryState.url = this.urlInput.getText().toString();
		DataUtils.putConfigValue("PARAM_HTTPServer", this.queryState.url);
		// A URL no longer than the prefix leaves cookieName as it was.
		if (this.queryState.url.length() > this.urlPrefix.length()) {
			MarketData.cookieName = this.queryState.url.substring(
					this.urlPrefix.length(), this.queryState.url.length());
		}
		this.openPage(1608, this.queryState.url, true);
	}

	@Override
	public void onUserAction(MarkerLabel label) {
		switch (label.colorValue) {
		case 1104:
			this.saveUrl();
			break;
		case 1105:
			this.reload();
			break;
		default:
			super.onUserAction(label);
		}// End switch.
	}

	@Override
	public void initTitle() {
		// Sets the title, then loads defaults with it.
		this.queryState.title = "测试Ajax";
		this.loadDefaults();
	}

	/**
	 * Rebuilds all views on every busy change; the flag is ignored.
	 */
	@Override
	public void setBusy(boolean busy) {
		this.buildViews();
		this.updateState();
	}

	@Override
	public void buildViews() {
		this.removeAllViews();
		TextView titleLabel = this.createLabel("测试Ajax");
		LinearLayout optionsGroup = this.createGroup(
				DataUtils.getDrawableId(this.getContext(), "tzt_tablegroupcellheader"),
				1);
		optionsGroup.setOrientation(LinearLayout.VERTICAL);
		// Url options.
		TextView hintLabel = this.createLabel("Ajax网址", -1,
				MarketData.textSize, -1, 0);
		this.urlInput = this.createInput("请输入网址", -1, -2);
		// Pre-fills the input so saving with no edits keeps the same cookieName.
		this.urlInput.setText(this.urlPrefix + MarketData.cookieName);
		optionsGroup.addView(hintLabel);
		optionsGroup.addView(this.urlInput);
		if (!AppController.config.hideTitle) {
			this.addView(titleLabel);
		}// End if.
		this.addView(optionsGroup);
		this.finishLayout();
	}
}// End class
