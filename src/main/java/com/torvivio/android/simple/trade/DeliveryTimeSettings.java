/*
 * A settings page for receiving pushed messages. The constructor copies the stored push
 * configuration from the controller into page fields, filling gaps with defaults of 8:00 to 20:00
 * and a repeat count of 3. buildView then lays out one toggle row plus a detail block, and the
 * listener classes flip those fields. save writes the fields back. If the time range changed, save
 * sends request 41034 through setBusy; responses come back through sendPacket, which dispatches on
 * the session action. Request 41037 loads the times, and onLoadingDone copies the current values
 * into the visible labels.
 */
package com.torvivio.android.simple.trade;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torvivio.android.simple.app.AppController;
import com.torvivio.android.simple.app.DataUtils;
import com.torvivio.android.simple.app.NetLinkSession;
import com.torvivio.android.simple.app.tztMsgService;
import com.torvivio.android.simple.base.BasePage;
import com.torvivio.android.simple.base.Bounds;
import com.torvivio.android.simple.base.MarkerLabel;
import com.torvivio.android.simple.tool.LogUtil;

public class DeliveryTimeSettings extends BasePage {

	TextView timeText;
	TextView countText;
	ImageView receiveToggle;
	ImageView wifiToggle;
	ImageView soundToggle;
	ImageView vibrateToggle;
	LinearLayout detailLayout;
	/**
	 * Kept between 1 and 10 by setRepeatCount; the constructor replaces zero or negative stored
	 * values with 3.
	 */
	private int repeatCount;
	boolean receiveEnabled;
	boolean wifiOnly;
	boolean soundEnabled;
	boolean vibrateEnabled;
	/**
	 * Times are held as the hour followed by two-digit minutes, with no separator: "800" is 8:00
	 * and "2000" is 20:00. getTimeRange inserts the colon for display.
	 */
	private String beginDate;
	private String endDate;
	/**
	 * True only while save calls setBusy, so that setBusy builds the save request 41034 instead of
	 * the load request 41037.
	 */
	private boolean saving = false;
	boolean saved;

	public DeliveryTimeSettings(Activity activity, View parent, int id,
			Bounds bounds) {
		super(activity, parent, bounds, id, false);

		// The page id is kept in columnCount because setBusy only builds a request when it equals
		// 1140.
		viewState.columnCount = id;
		if (AppController.config.clientType == 1602) {
			this.bounds = adjustBounds(true, this.bounds);
		}

		// 获取快递设置数据。
		this.controller.loadPushConfig();
		// The controller fields are paired by position, not by name: isFrozen holds wifi-only,
		// isHighlighted holds vibrate, highlightRow holds the repeat count, and headerText and
		// footerText hold the begin and end times. save writes them back in the same pairing.
		receiveEnabled = this.controller.autoPushMsg;
		wifiOnly = this.controller.isFrozen;
		soundEnabled = this.controller.noticeWithSound;
		vibrateEnabled = this.controller.isHighlighted;

		repeatCount = this.controller.highlightRow;
		beginDate = this.controller.headerText;
		endDate = this.controller.footerText;

		// Defaults are written back to the controller as well, so save's comparison of the page
		// times against the controller starts out equal.
		if (DataUtils.isNullOrEmpty(beginDate)) {
			beginDate = "800";
			this.controller.headerText = beginDate;
		}
		if (DataUtils.isNullOrEmpty(endDate)) {
			endDate = "2000";
			this.controller.footerText = endDate;
		}

		if (repeatCount <= 0) {
			repeatCount = 3;
			this.controller.highlightRow = repeatCount;
		}

		this.initTitle();
	}

	/**
	 * Refreshes the session and adds nothing to it. Exceptions are only logged, and null is
	 * returned either way.
	 */
	private byte[] sendDefault(NetLinkSession session) {
		try {
			session.refresh();
		} catch (Exception e) {
			LogUtil.logError("error", LogUtil.getStackTrace(e));
		}
		return null;
	}

	/**
	 * Used for action 41034. The current begin and end times are set as parameters after the
	 * refresh, and any exception is logged.
	 */
	private byte[] sendWithDates(NetLinkSession session) {
		try {
			session.refresh();
			session.setParam("BeginDate", beginDate);
			session.setParam("EndDate", endDate);
		} catch (Exception e) {
			LogUtil.logError("error", LogUtil.getStackTrace(e));
		}
		return null;
	}

	/**
	 * Inserts a colon before the last two digits of each time, so "800" and "2000" give
	 * "8:00-20:00". Strings shorter than three characters are shown unchanged.
	 */
	public String getTimeRange() {
		String sBeginDate = beginDate;
		String sEndDate = endDate;
		if (beginDate.length() >= 3) {
			sBeginDate = beginDate.substring(0, beginDate.length() - 2) + ":"
					+ beginDate.substring(beginDate.length() - 2, beginDate.length());
		}
		if (endDate.length() >= 3) {
			sEndDate = endDate.substring(0, endDate.length() - 2) + ":"
					+ endDate.substring(endDate.length() - 2, endDate.length());
		}
		return sBeginDate + "-" + sEndDate;
	}

	public void refreshTitle() {
		String userId = "";

		notifyMessage(viewState.title, "", userId);
	}

	/**
	 * Toggle values are persisted at once. The times are compared with the controller's copy: if
	 * they match, the 937 success dialog is shown directly; otherwise the save request is sent.
	 * The controller's copy of the times is written only in applyResult.
	 */
	public void save() {
		this.controller.autoPushMsg = receiveEnabled;
		this.controller.isFrozen = wifiOnly;
		this.controller.noticeWithSound = soundEnabled;
		this.controller.isHighlighted = vibrateEnabled;
		this.controller.highlightRow = repeatCount;
		this.controller.savePushConfig();
		// the system settings keep "autopushmsg" too (loadConfig reads it back when the first message is counted)
		this.controller.saveConfig();

		if (beginDate.equals(this.controller.headerText) && endDate.equals(this.controller.footerText)) {
			showDialog(937, "", "设置成功", 1);
		} else {
			// The flag must be set before setBusy and cleared after it, or setBusy would rebuild
			// the view and reload instead of saving.
			saving = true;
			setBusy(true);
			saving = false;
		}
	}

	/**
	 * Dialog 937 follows a save. Closing it starts or stops the message service according to the
	 * autoPushMsg value just saved.
	 */
	@Override
	public void onEvent(int requestCode, int result) {
		switch (requestCode) {
		case 937:
			if (this.controller.autoPushMsg) {
				this.appSettings
						.startMsgService(controller.asViewGroupBase(rootView));
			} else {
				this.controller.stopMessageService();
			}
			break;
		}
	}

	/**
	 * Puts the earlier time into beginDate and pads minutes to two digits. For example, 9:05 to
	 * 18:30 gives "905" and "1830". From 22:00 to 7:00 is swapped to begin "700" and end "2200".
	 * Equal times take the swapping branch. Exceptions from parseResponse are ignored.
	 */
	public void setTimeRange(int type, int fromHour, int fromMinute, int toHour, int toMinute) {
		if (fromHour * 60 + fromMinute < toHour * 60 + toMinute) {
			beginDate = new StringBuilder().append(fromHour)
					.append((fromMinute < 10 ? "0" : "")).append(fromMinute).toString();

			endDate = new StringBuilder().append(toHour).append((toMinute < 10 ? "0" : ""))
					.append(toMinute).toString();
		} else {
			endDate = new StringBuilder().append(fromHour)
					.append((fromMinute < 10 ? "0" : "")).append(fromMinute).toString();

			beginDate = new StringBuilder().append(toHour).append((toMinute < 10 ? "0" : ""))
					.append(toMinute).toString();

		}
		try {
			parseResponse(new NetLinkSession(type, 0, null));
		} catch (Exception e) {

		}
	}

	/**
	 * Values outside 1 to 10, including unparsable input, keep the previous count. parseResponse
	 * still runs with the given request id.
	 */
	public void setRepeatCount(int requestId, String result) {
		int count = DataUtils.parseIntSafe(result);
		if (count > 0 && count <= 10) {
			repeatCount = count;
		}
		try {
			parseResponse(new NetLinkSession(requestId, 0, null));
		} catch (Exception e) {

		}
	}

	/**
	 * Gives the view weight 1 so that the label and the control split the row. Alignment 0 means
	 * left, 1 means right, and anything else means centered; left and right are also vertically
	 * centered. The view must already carry LinearLayout.LayoutParams.
	 */
	public void setLayoutWeight(View view, int alignment) {
		if (view != null) {
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) view
					.getLayoutParams();
			params.weight = 1.0f;
			params.gravity = (alignment == 0 ? Gravity.CENTER_VERTICAL | Gravity.LEFT
					: (alignment == 1 ? Gravity.CENTER_VERTICAL | Gravity.RIGHT : Gravity.CENTER));
			view.setLayoutParams(params);
		}

	}

	/**
	 * Footer button 1104 saves and 1105 goes back; every other message goes to the base page.
	 */
	@Override
	public void handleMessage(MarkerLabel message) {
		switch (message.colorValue) {

		case 1104:
			this.save();
			break;

		case 1105:
			this.goBack();
			break;
		default:
			super.handleMessage(message);
			break;
		}
	}

	/**
	 * Only the save action 41034 puts the time range into the request.
	 */
	@Override
	public byte[] buildPacket(NetLinkSession session) {
		switch (session.action) {
		case 41034:
			return sendWithDates(session);
		default:
			return sendDefault(session);
		}
	}

	/**
	 * Action-specific handling runs before parseResponse, so fields such as the loaded times are
	 * already updated when the response is processed. Every action then stops the refresh
	 * indicator and calls onTick.
	 */
	@Override
	public synchronized void sendPacket(NetLinkSession session) {

		switch (session.action) {
		case 41034:
			applyResult(session);
			break;
		case 41037:
			parseDates(session);
			break;
		default:
			break;
		}

		parseResponse(session);
		setRefreshing(false);
		onTick();
	}

	/**
	 * Codes 931 and 41037 redraw the time range and 942 redraws the repeat count. The layout is
	 * refreshed for any code.
	 */
	@Override
	public void onLoadingDone(int dataField) {
		switch (dataField) {
		case 931:
			timeText.setText(this.getTimeRange());
			break;
		case 942:
			countText.setText(new StringBuilder().append(repeatCount).toString());
			break;
		case 41037:
			timeText.setText(this.getTimeRange());
			break;
		}
		refreshLayout();
	}

	public void initTitle() {
		viewState.title = "快递设置";
		this.refreshTitle();
	}

	/**
	 * The busy argument is stored in the session's cancelled field before onFinish. The load path
	 * rebuilds the whole view and shows the refresh indicator before creating the 41037 session.
	 * Pages with any other id create no session.
	 */
	@Override
	public void setBusy(boolean busy) {
		pendingRefresh = true;
		NetLinkSession session = null;
		switch (viewState.columnCount) {
		case 1140:
			if (saving) {
				session = new NetLinkSession(41034, 2, this);
			} else {
				this.buildView();
				setRefreshing(true);
				session = new NetLinkSession(41037, 2, this);
			}
			break;
		}

		if (session != null) {
			session.cancelled = busy;
			session.onFinish();
		}
	}

	/**
	 * The response keys are read exactly as written here. An empty or missing value keeps the
	 * current time. The method returns true in every case.
	 */
	public boolean parseDates(NetLinkSession session) {

		String value = session.response.getString("begindate");

		if (!DataUtils.isNullOrEmpty(value)) {
			beginDate = value;
		}
		value = session.response.getString("Enddate");
		if (!DataUtils.isNullOrEmpty(value)) {
			endDate = value;
		}
		return true;
	}

	/**
	 * With a non-empty error message, shows it in dialog 937 and stores the page times into the
	 * controller before persisting them. Without one, nothing changes.
	 */
	public boolean applyResult(NetLinkSession session) {
		String errorMessage = session.errorMessage;
		if (!DataUtils.isNullOrEmpty(errorMessage)) {
			showDialog(937, "", errorMessage, 1);
			this.controller.headerText = beginDate;
			this.controller.footerText = endDate;
			this.controller.savePushConfig();
		}
		return true;
	}

	/**
	 * Rebuilds the page from scratch. The receive row comes first, followed by a vertical block
	 * with the wifi, time, sound, vibrate and server address rows. Toggle images reflect the field
	 * values at build time.
	 */
	public void buildView() {

		// 重写，不加载布局，直接添加控件。
		removeAllViews();

		TextView title = createTitleText("快递设置");

		// One params object is shared by all four toggle images.
		LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(
				controller.isFeatureBlocked(70), controller.isFeatureBlocked(24));

		LinearLayout receiveCell = createRow(
				DataUtils.getDrawableId(getContext(),
						"tzt_tablegroupcelloneline"), 0);

		receiveCell.setPadding(padding * 3, 0, 0, 0);
		receiveCell.setOrientation(LinearLayout.HORIZONTAL);

		TextView label = createLabel("是否接受快递", -1,
				appSettings.fontSize,
				getPageWidth() / 2, 0);

		receiveToggle = new ImageView(getContext());
		if (receiveEnabled) {
			receiveToggle.setImageResource(DataUtils.getDrawableId(
					getContext(), "tzt_toggle_on"));
		} else {
			receiveToggle.setImageResource(DataUtils.getDrawableId(getContext(),
					"tzt_toggle_off"));
		}
		receiveToggle.setLayoutParams(textParams);
		receiveToggle.setScaleType(ScaleType.CENTER_INSIDE);

		// This listener also gets the row, because it changes the row's background when toggled.
		receiveToggle.setOnClickListener(new ReceiveToggleListener(this,
				receiveCell));

		this.setLayoutWeight(label, 0);
		this.setLayoutWeight(this.receiveToggle, 1);

		receiveCell.addView(label);
		receiveCell.addView(receiveToggle);

		detailLayout = new LinearLayout(getContext());
		detailLayout.setLayoutParams(new LinearLayout.LayoutParams(getPageWidth(),
				ViewGroup.LayoutParams.WRAP_CONTENT));
		detailLayout.setGravity(Gravity.CENTER);
		detailLayout.setOrientation(LinearLayout.VERTICAL);
		detailLayout.setPadding(0, 0, 0, 0);

		LinearLayout wifiCell = createRow(DataUtils.getDrawableId(getContext(),
				"tzt_tablegroupcellheader"), 1);
		wifiCell.setPadding(padding * 3, padding * 2, 0, padding * 2);
		wifiCell.setOrientation(LinearLayout.HORIZONTAL);

		label = createLabel("只在Wifi下接受快递", -1,
				appSettings.fontSize, getPageWidth() / 2, 0);

		wifiToggle = new ImageView(getContext());
		if (wifiOnly) {
			wifiToggle.setImageResource(DataUtils.getDrawableId(getContext(),
					"tzt_toggle_on"));
		} else {
			wifiToggle.setImageResource(DataUtils.getDrawableId(getContext(),
					"tzt_toggle_off"));
		}
		wifiToggle.setScaleType(ScaleType.CENTER_INSIDE);
		wifiToggle.setLayoutParams(textParams);
		wifiToggle.setOnClickListener(new WifiToggleListener(this));

		this.setLayoutWeight(label, 0);
		this.setLayoutWeight(this.wifiToggle, 1);

		wifiCell.addView(label);
		wifiCell.addView(wifiToggle);

		LinearLayout timeCell = createRow(DataUtils.getDrawableId(getContext(),
				"tzt_tablegroupcellcenter"), 0);

		timeCell.setPadding(padding * 3, padding * 2, padding * 3, padding * 2);
		timeCell.setOrientation(LinearLayout.HORIZONTAL);

		label = createLabel("接收快递时间", -1,
				appSettings.fontSize,
				getPageWidth() / 2, 0);

		// Fixed width 150. Tapping it opens the time range dialog.
		timeText = createLabel(getTimeRange(), -1,
				appSettings.fontSize, 150, 0);

		timeText.setGravity(Gravity.RIGHT);
		timeText.setPadding(0, 0, controller.isFeatureBlocked(20), 0);

		timeText.setOnClickListener(new TimeClickListener(this));

		this.setLayoutWeight(label, 0);
		this.setLayoutWeight(this.timeText, 1);

		timeCell.addView(label);
		timeCell.addView(timeText);

		LinearLayout soundCell = createRow(DataUtils.getDrawableId(getContext(),
				"tzt_tablegroupcellcenter"), 0);
		soundCell.setPadding(padding * 3, 0, 0, 0);
		soundCell.setOrientation(LinearLayout.HORIZONTAL);

		label = createLabel("声音提示", -1,
				appSettings.fontSize,
				getPageWidth() / 2, 0);

		soundToggle = new ImageView(getContext());
		if (soundEnabled) {
			soundToggle.setImageResource(DataUtils.getDrawableId(getContext(),
					"tzt_toggle_on"));
		} else {
			soundToggle.setImageResource(DataUtils.getDrawableId(getContext(),
					"tzt_toggle_off"));
		}
		soundToggle.setLayoutParams(textParams);
		soundToggle.setScaleType(ScaleType.CENTER_INSIDE);
		soundToggle.setOnClickListener(new SoundToggleListener(this));

		this.setLayoutWeight(label, 0);
		this.setLayoutWeight(this.soundToggle, 1);

		soundCell.addView(label);
		soundCell.addView(soundToggle);

		LinearLayout vibrateCell = createRow(DataUtils.getDrawableId(getContext(),
				"tzt_tablegroupcellcenter"), 0);
		vibrateCell.setPadding(padding * 3, 0, 0, 0);
		vibrateCell.setOrientation(LinearLayout.HORIZONTAL);

		label = createLabel("震动提示", -1,
				appSettings.fontSize,
				getPageWidth() / 2, 0);

		vibrateToggle = new ImageView(getContext());
		if (vibrateEnabled) {
			vibrateToggle.setImageResource(DataUtils.getDrawableId(getContext(),
					"tzt_toggle_on"));
		} else {
			vibrateToggle.setImageResource(DataUtils.getDrawableId(getContext(),
					"tzt_toggle_off"));
		}
		vibrateToggle.setLayoutParams(textParams);
		vibrateToggle.setScaleType(ScaleType.CENTER_INSIDE);
		vibrateToggle.setOnClickListener(new VibrateToggleListener(this));

		this.setLayoutWeight(label, 0);
		this.setLayoutWeight(this.vibrateToggle, 1);

		vibrateCell.addView(label);
		vibrateCell.addView(vibrateToggle);

		LinearLayout hostCell = createRow(DataUtils.getDrawableId(getContext(),
				"tzt_tablegroupcellcenter"), 0);
		hostCell.setPadding(padding * 3, 0, 0, 0);
		hostCell.setOrientation(LinearLayout.HORIZONTAL);

		label = createLabel("快递服务器地址", -1,
				appSettings.fontSize,
				getPageWidth() / 2 - 15, 0);

		// Shows an empty address when no message service instance exists.
		TextView address = createLabel(tztMsgService.getInstance() == null ? "" : tztMsgService.getInstance().getServerIp(), -1,
				appSettings.fontSize, getPageWidth() / 2 - 15, 0);

		address.setGravity(Gravity.RIGHT);
		address.setPadding(0, 0, controller.isFeatureBlocked(20), 0);

		this.setLayoutWeight(label, 0);
		this.setLayoutWeight(address, 1);

		hostCell.addView(label);
		hostCell.addView(address);

		detailLayout.addView(wifiCell);
		detailLayout.addView(timeCell);
		detailLayout.addView(soundCell);
		detailLayout.addView(vibrateCell);
		detailLayout.addView(hostCell);

		if (AppController.config.showTitle) {
			addView(title);
		}

		this.addView(receiveCell);
		this.addView(detailLayout);

		// The detail block starts hidden when receiving is off; ReceiveToggleListener shows and
		// hides it afterwards.
		if (!receiveEnabled) {
			detailLayout.setVisibility(View.GONE);
		}

		// the footer's 确定 (1104) saves, as on the other settings pages
		loadButtons();
		this.refreshLayout();
	}
}
