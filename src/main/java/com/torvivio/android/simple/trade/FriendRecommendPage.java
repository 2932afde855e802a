/*
 * Shows a form for recommending the app to a friend by SMS. createViews builds a header, a numeric
 * phone field and a prompt row, and handleMessage sends the recommendation on code 1104 or goes
 * back on 1105. sendRecommendation checks the number, texts the tzt_Message string to it through
 * SmsManager, then starts a NetLinkSession whose action depends on the broker code. buildPacket
 * routes that action to a builder that writes the phone number into the session, and sendPacket
 * only reports an error message.
 */
package com.torvivio.android.simple.trade;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.telephony.SmsManager;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torvivio.android.simple.app.AppController;
import com.torvivio.android.simple.app.DataUtils;
import com.torvivio.android.simple.app.NetLinkSession;
import com.torvivio.android.simple.base.BasePage;
import com.torvivio.android.simple.base.Bounds;
import com.torvivio.android.simple.base.MarkerLabel;
import com.torvivio.android.simple.base.tztEditText;

public class FriendRecommendPage extends BasePage {

	/**
	 * Number last taken from phoneInput; both request builders send it, under different parameter
	 * names.
	 */
	private String friendPhone;
	private tztEditText phoneInput;

	public FriendRecommendPage(Activity activity, View view, int i, Bounds bounds) {
		super(activity, view, bounds, i, false);
		// The page id is also the code of the success dialog, and onEvent matches that code to
		// leave the page.
		this.viewState.columnCount = i;
		initTitle();
	}

	/**
	 * Used for action 41049. Refreshes the session and sets fdMobileCode, then returns null in
	 * every case; an exception is only logged.
	 */
	private byte[] buildMobileCodeRequest(NetLinkSession netlinksession) {
		try {
			netlinksession.refresh();
			netlinksession.setParam("fdMobileCode", friendPhone);
		} catch (Exception exception) {
			Log.e("error", Log.getStackTraceString(exception));
		}
		return null;
	}

	/**
	 * Used for action 48. Sends the friend's number under the StockCode key and likewise always
	 * returns null.
	 */
	private byte[] buildStockCodeRequest(NetLinkSession netlinksession) {
		try {
			netlinksession.refresh();
			netlinksession.setParam("StockCode", friendPhone);
		} catch (Exception exception) {
			Log.e("error", Log.getStackTraceString(exception));
		}
		return null;
	}

	public void refreshTitle() {
		notifyMessage(viewState.title, "", "");
	}

	public void sendRecommendation() {
		// An empty entry gets the wrong-number notice instead of a send. So does a page whose
		// views are not built yet, since phoneInput is null there.
		if (phoneInput != null && !DataUtils.isNullOrEmpty(phoneInput.getText().toString())) {
			friendPhone = phoneInput.getText().toString();
			// A number equal to AppController.ipAddress is refused as a self-recommendation.
			if (friendPhone.equals(AppController.ipAddress))
				showMessage(941, "提示信息", "您不能推荐自己。", 3);
			else {
				NetLinkSession netlinksession = null;
				controller.hideInputMethods();
				try {
					// Any exception from the resource lookup or the SMS send lands in the catch
					// below, which still starts action 48. The follow-up request is therefore made
					// even when no text went out.
					String s = getResources().getString(
							DataUtils.getStringId(
									AppController.currentActivity,
									"tzt_Message"));
					SmsManager smsmanager = SmsManager.getDefault();
					PendingIntent pendingintent = PendingIntent.getBroadcast(
							AppController.currentActivity, 0, new Intent(), 0);
					smsmanager.sendTextMessage(friendPhone, null, s,
							pendingintent, null);
					// Broker 2200 gets no success dialog. For the others the dialog code is the
					// page id, which is the code onEvent uses to go back.
					if (AppController.config.brokerCode != 2200)
						showDialog(viewState.columnCount, "提示信息", "发送成功。", 1);
					// Brokers 2800, 2400, 2200 and 2201 send action 48 (StockCode builder); every
					// other broker sends 41049 (fdMobileCode builder). createViews hides the
					// prompt row for the same four brokers.
					if (AppController.config.brokerCode == 2800
							|| AppController.config.brokerCode == 2400
							|| AppController.config.brokerCode == 2200
							|| AppController.config.brokerCode == 2201)
						netlinksession = new NetLinkSession(48, 0, this);
					else
						netlinksession = new NetLinkSession(41049, 0, this);
				} catch (Exception exception) {
					netlinksession = new NetLinkSession(48, 0, this);
				}
				if (netlinksession != null) {
					netlinksession.cancelled = false;
					netlinksession.onFinish();
				}
			}
		} else {
			showMessage(941, "提示信息", "好友手机号码不正确。", 3);
		}
	}

	@Override
	public void onEvent(int i, int j) {
		if (i == viewState.columnCount)
			goBack();
	}

	@Override
	public void handleMessage(MarkerLabel markerlabel) {
		switch (markerlabel.colorValue) {
		case 1104:
			sendRecommendation();
			break;

		case 1105:
			goBack();
			break;

		default:
			super.handleMessage(markerlabel);
			break;
		}
	}

	@Override
	public byte[] buildPacket(NetLinkSession netlinksession) {
		byte[] data = null;
		switch (netlinksession.action) {
		case 48:
			data = buildStockCodeRequest(netlinksession);
			break;

		case 41049:
			data = buildMobileCodeRequest(netlinksession);
			break;
		}
		return data;
	}

	@Override
	public synchronized void sendPacket(NetLinkSession netlinksession) {
		// Only failures are shown; a reply without errorMessage leaves the page as it is.
		if (!DataUtils.isNullOrEmpty(netlinksession.errorMessage))
			showMessage(937, "", netlinksession.errorMessage, 1);
	}

	public void initTitle() {
		// Outside tab mode the title is left untouched. Inside it, an empty title falls back first
		// to the PARAM_TITLE config value, then to the fixed 推荐好友.
		if (AppController.config.tabMode) {
			if (DataUtils.isNullOrEmpty(pageInfo.title))
				pageInfo.title = DataUtils.takeConfigValue("PARAM_TITLE", true);
			if (DataUtils.isNullOrEmpty(pageInfo.title))
				pageInfo.title = "推荐好友";
			refreshTitle();
		}
	}

	@Override
	public void setBusy(boolean flag) {
		// The flag is ignored. Every call rebuilds all views, which replaces phoneInput and drops
		// any number already typed.
		createViews();
		refreshLayout();
	}

	public void createViews() {
		removeAllViews();
		if (AppController.config.tabMode)
			addView(createTitleText(viewState.title));
		LinearLayout linearlayout = createRow(DataUtils.getDrawableId(getContext(), "tzt_tablegroupcellheader"), 0);
		TextView textview = createLabel("", -1, appSettings.rowHeight, -1, 0);
		textview.setSingleLine(false);
		textview.setText(DataUtils.getStringId(AppController.currentActivity,
				"tzt_Recommend"));
		linearlayout.addView(textview);
		addView(linearlayout);
		LinearLayout linearlayout1 = createRow(DataUtils.getDrawableId(getContext(), "tzt_tablegroupcellcenter"), 1);
		linearlayout1.setOrientation(1);
		linearlayout1.addView(createLabel(getResources().getString(
				DataUtils.getStringId(AppController.currentActivity,
						"tzt_FriendPhone")), -1, appSettings.rowHeight, -1, 0));
		phoneInput = createEditText("", -1, -2);
		phoneInput.setInputType(2);
		phoneInput.setHint(DataUtils.getStringId(AppController.currentActivity,
				"tzt_FriendPhone"));
		linearlayout1.addView(phoneInput);
		addView(linearlayout1);
		LinearLayout linearlayout2 = createRow(DataUtils.getDrawableId(getContext(), "tzt_tablegroupcellcenter"), 1);
		TextView textview2 = createLabel("", -1, appSettings.rowHeight, -1, 0);
		textview2.setSingleLine(false);
		textview2.setText(DataUtils.getStringId(AppController.currentActivity,
				"tzt_Prompt"));
		linearlayout2.addView(textview2);
		addView(linearlayout2);
		if (AppController.config.brokerCode == 2800 || AppController.config.brokerCode == 2400
				|| AppController.config.brokerCode == 2200
				|| AppController.config.brokerCode == 2201)
			linearlayout2.setVisibility(8);
		loadButtons();
		refreshLayout();
	}
}
