/*
 * Login and mobile-activation page: it builds one of several form layouts chosen by
 * AppController.config.left, validates the typed user name or mobile number, and drives
 * NetLinkSession requests. Each request's action code picks both the packet builder in buildPacket
 * and the success handler in sendPacket, while onPacketSent handles the error path. login and
 * activation store the input in static AppController fields and then call setBusy, which chooses
 * the action from viewState.columnCount and config.loginMode and starts the session with onFinish.
 * Replies update AppController.isLoggedIn, cachedToken, the server address sets and
 * controller.pendingKey. Errors become dialogs whose ids come back through onEvent, and after
 * login refreshPageState and processPendingResult open the saved page or the default one. Order
 * matters because state is shared: buildLoginParams sends the cachedToken that loginByUsername
 * writes just before setBusy.
 */
package com.torvivio.android.simple.trade;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.telephony.TelephonyManager;
import android.text.InputFilter;
import android.text.InputType;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.torvivio.android.simple.app.AppController;
import com.torvivio.android.simple.app.DataUtils;
import com.torvivio.android.simple.app.FeatureFlags;
import com.torvivio.android.simple.app.MyScrollView;
import com.torvivio.android.simple.app.NetLinkSession;
import com.torvivio.android.simple.app.PadViewGroup;
import com.torvivio.android.simple.app.ViewGroupBase;
import com.torvivio.android.simple.base.BasePage;
import com.torvivio.android.simple.base.Bounds;
import com.torvivio.android.simple.base.PageCallback;
import com.torvivio.android.simple.base.PageInfo;
import com.torvivio.android.simple.base.tztEditText;
import com.torvivio.android.simple.tool.LogUtil;

/**
 * Page whose viewState.columnCount holds the menu id given to the constructor; ids 2000 and 2001
 * decide which request setBusy sends, and 2001 and 2005 decide how goBack behaves.
 */
public class LoginView extends BasePage {
	/** 是否记住密码 */
	boolean rememberPassword = true;
	/** 用来获取一些SIM card相关信息，如IMSI、手机号码等 */
	protected TelephonyManager telephonyManager;
	/** 记录更新地址 */
	protected String updateUrl = null;
	/** 记录是否重新登录 */
	protected String resetLogin = null;
	/* 以下为关联到的控制Android组件 */
	protected Button loginButton;
	protected Button registerButton;
	protected Button activateButton;
	protected TextView smsFeeView;
	protected TextView descriptionView;
	protected tztEditText mobileInput;
	/** 输入密码框 */
	protected tztEditText passwordInput;
	protected TextView titleView;
	protected LinearLayout phoneRow;
	protected TextView usernameLabel;
	protected LinearLayout buttonRow;
	protected TextView passwordLabel;
	protected LinearLayout passwordRow;
	/* 界面按钮监听 */
	protected LinearLayout rememberRow;
	protected OnClickListener registerListener = new RegisterClickListener(this);
	/** 一键登录事件监听 */
	protected OnClickListener loginListener = new FirstActionClickListener(this);
	/** 激活 */
	protected OnClickListener activateListener = new SecondActionClickListener(
			this);
	private LinearLayout smsRow; // 在线激活行
	private LinearLayout headerRow; // 手机号激活标题行
	private CheckBox rememberCheckBox;// 记住密码复选框
	/**
	 * Own ScrollView and its vertical content layout, built by initViews only when rootView is not
	 * a MyScrollView; otherwise both are null, hostIsScroll is true and rows are added straight to
	 * this page.
	 */
	ScrollView scrollContainer;
	LinearLayout scrollContent;
	boolean hostIsScroll;
	/**
	 * Split line created only outside trade mode (config.enabled false); the layouts add it only
	 * when it is non-null.
	 */
	View footerView;
	/**
	 * Hidden spinner row, built only outside trade mode when rootView resolves to a view group,
	 * and sized from that group's loadingSize.
	 */
	LinearLayout progressRow;
	Button backButton;
	
	public LoginView(Activity context, View container, int menuid, Bounds bounds) {
		super(context, container, bounds, menuid, false);
		// The menu id is kept here; setBusy, processPendingResult, onPacketSent and goBack compare
		// it with page ids such as 2000, 2001 and 2005.
		viewState.columnCount = menuid;
		// Runs only while ipAddress is null or empty, and before initViews, which copies
		// AppController.ipAddress into mobileInput.
		if (DataUtils.isNullOrEmpty(AppController.ipAddress))
			AppController.loadMobilePass(getContext());
		resetLogin = DataUtils.takeConfigValue("PARAM_RESET_LOGIN", true);
		initViews();
		// 49 is Gravity.TOP (48) combined with Gravity.CENTER_HORIZONTAL (1).
		setGravity(49);
		// 获取一些SIM card相关信息,如IMSI、手机号码等
		if (telephonyManager == null)
			try {
				telephonyManager = (TelephonyManager) AppController.currentActivity
						.getSystemService(Context.TELEPHONY_SERVICE);
			} catch (Exception e) {
				e.printStackTrace();
			}
		controller.buildImeiImsi();
	}

	/**
	 * Validates mobileInput; a valid number is stored in AppController.ipAddress and a
	 * non-cancelable action-206 session is started, which buildPacket routes to buildVersionParams
	 * and sendPacket answers by showing its errorMessage in dialog 941.
	 */
	final void submitMobileNumber() {
		String mobile = mobileInput.getText().toString();
		boolean valid = DataUtils.isMobileNumber(mobile);
		if (!valid) {
			showDialog(941, "", "请先输入正确的手机号码！", 3);
		} else if (valid) {
			AppController.ipAddress = mobile;
			NetLinkSession reqj = new NetLinkSession(206, 0, this);
			if (reqj != null) {
				reqj.cancelled = false;
				reqj.onFinish();
			}
		} else {
			clearDialog();
		}
	}

	/**
	 * Maps telephonyManager.getSimOperator() to the operator type used as the first column of the
	 * SMS channel grid: the listed codes give 2, 3 or 1, and any other code gives 0.
	 * telephonyManager must be non-null here.
	 */
	private int getOperatorType() {
		int operatorType = 0; // 0=未知 1=中国电信 2=中国移动 3=中国联通
		String SubscriberId = telephonyManager.getSimOperator();
		if (SubscriberId.equals("46000") || SubscriberId.equals("46002")
				|| SubscriberId.equals("46007"))
			operatorType = 2;
		else if (SubscriberId.equals("46001"))
			operatorType = 3;
		else if (SubscriberId.equals("46003"))
			operatorType = 1;
		return operatorType;
	}

	/**
	 * 刷新激活页面
	 */
	public void refreshPageState() {
		// In trade mode this page sits in the main group, which the pending page then takes over:
		// only a popup's group is closed (closing the main group ends the app).
		controller.reloadAll(AppController.config.enabled ? null : controller.asViewGroupBase(rootView));
		controller.saveConfig();
		// Does nothing more until logged in. In trade mode (config.enabled) it hands off to
		// processPendingResult; otherwise startPage decides: 2100 refreshes the pad group, and for
		// other ids menuid/10 picks 2103 (refresh) or 2104 (next page).
		if (AppController.isLoggedIn) {
			if (AppController.config.enabled) {
				processPendingResult();
				return;
			}
			int menuid = controller.startPage;
			PadViewGroup padview;
			if (menuid == 2100) {
				padview = (PadViewGroup) controller.asViewGroupBase(rootView);
				if (padview != null)
					padview.refreshPage();
			} else {
				// Integer division drops the last digit, e.g. startPage 21041 gives 2104 and leads
				// to showNextPage.
				int pid = menuid / 10;
				if (pid == 2104 || pid == 2103) {
					padview = (PadViewGroup) controller.asViewGroupBase(rootView);
					if (padview != null) {
						if (pid == 2103)
							padview.refreshPage();
						else if (pid == 2104)
							padview.showNextPage();
					}
				}
			}

		}
	}
	
	/**
	 * Reads the page id of the group's current content, unwrapping a MyScrollView first; any
	 * failure, such as a missing group or content that is not a PageCallback, leaves pid at 0.
	 */
	public void processPendingResult() {
		int pid = 0;
		try {
			View current = controller.asViewGroupBase(rootView).contentView;
			pid = ((PageCallback) (current instanceof MyScrollView ? ((MyScrollView) current).content
					: current)).getPageId();
		} catch (Exception e) {

		}
		if (AppController.hasSavedState()) {
			int pendingPageId = AppController.getSavedStateOrDefault();
			// A saved value of -80 means go back instead of opening a page; the saved state is not
			// reset on this path.
			if (pendingPageId == -80) {
				goBack();
				return;
			}
			AppController.resetSavedState();
			// A positive saved id is opened. A non-positive one is still opened when another page
			// is showing, and only when this login page is current does the default code replace
			// it.
			if (pendingPageId > 0 || pid != viewState.columnCount)
				openPage(pendingPageId, false);
			else {
				AppController.resetSavedState();
				openPage(DataUtils.defaultCode, false);
			}
		} else if (pid == viewState.columnCount) {
			AppController.resetSavedState();
			openPage(DataUtils.defaultCode, false);
		}
	}
	
	/**
	 * Ignored while pendingRefresh is set, which setBusy turns on. Types 1002, 1003, 1500 and 1501
	 * log in with user name and password; every other type activates by mobile number.
	 */
	protected void login() {
		if (!pendingRefresh) {
			controller.hideInputMethods();
			switch (AppController.config.left) {
			case 1002:
			case 1003:
			case 1500:
			case 1501:
				loginByUsername(0);
				break;
			default:
				activateByMobile(0);
				break;
			}
		}
	}

	/**
	 * Needs pendingRefresh off and a telephony manager. Type 2800 opens the SMS composer with a
	 * fixed recipient and body; other types request the SMS channel list (action 20290), whose
	 * result onLoadingDone turns into an SMS.
	 */
	protected void sendActivationSms() {
		if (!pendingRefresh && telephonyManager != null) {
			controller.hideInputMethods();
			if (AppController.config.left == 2800)
				sendSmsMessage("90000", "8");
			else
				requestServerList();
			// Passes the action of a new session built with 10000 to onLoadingDone, which outside
			// trade mode closes the popup and in either mode disables activateButton and stops
			// refreshing; exceptions are swallowed.
			try {
				NetLinkSession reqj = new NetLinkSession(10000, 0, this);
				onLoadingDone(reqj.action);
			} catch (Exception e) {
			}
		}
	}
	
	/**
	 * 发送手机激活
	 */
	public void requestServerList() {
		// Starts a non-cancelable 20290 session; buildPacket routes it to buildBasicParams and
		// sendPacket to parseGridResponse, and on an error onPacketSent falls back to the cached
		// controller.activeSmsInfo.
		NetLinkSession reqj = new NetLinkSession(20290, 0, this);
		if (reqj != null) {
			reqj.cancelled = false;
			reqj.onFinish();
		}
	}

	public void resetStatus() {
		// Pushes viewState.title with empty extra fields; setLoginStatus calls it right after
		// setting the title.
		notifyMessage(viewState.title, "", "");
	}

	@Override
	public void onEvent(int code, int rc) {
		// The codes handled here match the dialog ids this page passes to showDialog (930, 934,
		// 935, 947). The popup closes once logged in, or for 934 in any case.
		if (AppController.isLoggedIn || code == 934)
			controller.closePopupWindow();
		// Only rc 23 and rc 4 lead to further work; any other rc at most closes the popup above.
		if (rc == 23) {
			switch (code) {
			case 930: {
				// Answer to dialog 930: starts a cancelable 41040 session owned by a new
				// VersionUploadPage rather than by this page.
				NetLinkSession jp = new NetLinkSession(41040,
						0, new VersionUploadPage(AppController.currentActivity,
								rootView, 1523, new Bounds()));
				if (jp != null) {
					jp.cancelled = true;
					jp.onFinish();
				}
			}
				break;
			case 934:
			case 935:
				// Falls back to the ini value tztupdateurl when neither setUpdateUrl nor
				// handleServerResponse stored an update address.
				if (DataUtils.isEmpty(controller.pendingKey)) {
					controller.pendingKey = AppController.getIniConfig()
							.getString("tztupdateurl", 1);
				}
				controller.openUrl(AppController.currentActivity,
						controller.pendingKey, false, controller.asViewGroupBase(rootView));
				break;
			case 947:
				// Answer to dialog 947: turns autoLogin off before dispatching page 2001, so
				// setBusy on that page will not send a login request by itself.
				controller.autoLogin = false;
				this.dispatchPage(2001, "", false);
				break;
			default:

				// Other codes refresh the page; type 1003 then opens the default page in the pad
				// group once logged in, while other types reopen startPage outside trade mode.
				refreshPageState();
				if (AppController.config.left == 1003) {
					if (AppController.isLoggedIn)
						((PadViewGroup) controller.asViewGroupBase(rootView))
								.openPage(DataUtils.defaultCode, false);
				} else if (AppController.isLoggedIn
						&& !AppController.config.enabled)
					onStateChanged(controller.startPage, false);
				break;
			}
		} else if (rc == 4) {
			switch (code) {
			case 934:
				// For 934 this branch saves the group's state instead of opening the update
				// address; every other code follows the same path as the rc 23 default.
				controller.saveAllState(controller.asViewGroupBase(rootView));
				break;
			default:
				refreshPageState();
				if (AppController.config.left == 1003) {
					if (AppController.isLoggedIn)
						((PadViewGroup) controller.asViewGroupBase(rootView))
								.openPage(DataUtils.defaultCode, false);
				} else if (AppController.isLoggedIn
						&& !AppController.config.enabled)
					onStateChanged(controller.startPage, false);
				break;
			}
		}
	}
	
	/**
	 * 处理请求返回的错误信息
	 * 
	 * @param info
	 *            错误信息
	 * @param model
	 *            样式
	 * @param currentJce
	 */
	@Override
	public void onPacketSent(String info, int model, NetLinkSession currentJce) {
		// Error path for a finished session. A failed channel-list request (20290) is answered
		// from controller.activeSmsInfo when it is cached, so the SMS can still be sent.
		if (currentJce.action == 20290) {
			// 已缓存短信通道信息时直接使用
			try {
				if (!DataUtils.isEmpty(controller.activeSmsInfo)) {
					if (pendingRefresh)
						onFlagsUpdated(false, true, 100);
					String tempString = controller.activeSmsInfo + "\r\n";
					// A CRLF is appended to the cached row before countChar with 13 gives the line
					// count passed to splitLines; the cells are then read by onLoadingDone.
					viewState.lineCount = NetLinkSession.countChar(tempString, 13);
					viewState.cells = NetLinkSession.splitLines(tempString,
							viewState.lineCount);
					onLoadingDone(currentJce.action);
					return;
				}
			} catch (Exception e) {
			}
		} else if (currentJce.action == 128) {
			// A failed action 128 closes dialogs of kind 3 before the common handling below.
			controller.closeDialogs(3);
		}
		AppController.appendLog("j.errorNo=" + currentJce.errorNo
				+ ";j.errorMsg=" + info + ";nModel=" + model + "\r\n");
		// Trade mode: a model of -1 or an empty message shows nothing. A negative errorNo shows
		// dialog 947 when the group's current view is not this page and the action is not 2,
		// otherwise dialog 930; a non-negative errorNo is posted as text.
		if (AppController.config.enabled) {
			if (pendingRefresh) {
				this.onFlagsUpdated(false, true, 100);
			}
			if (model == -1 || DataUtils.isEmpty(info))
				return;
			if (currentJce.errorNo < 0) {
				if (controller.getViewIndex(rootView) != viewState.columnCount
						&& currentJce.action != 2) {
					showDialog(947, "", info, 1);
				} else
					showDialog(930, "", info, 1);
			} else
				postText(info, model);
		} else {
			// Outside trade mode only a negative errorNo is shown, as dialog 930, and this login
			// page is shown as a popup if no popup is open.
			if (pendingRefresh)
				onFlagsUpdated(false, true, 100);
			if (currentJce.errorNo < 0) {
				showDialog(930, "", info, 1);
				if (!controller.isPopupShowing())
					controller.showPopup(viewState.columnCount,
							null, null, controller.asViewGroupBase(rootView));
			}
		}
	}

	/**
	 * Merges the server list into each address set whose config check passes (hqAddress for
	 * isSupported, jyAddress for isMarketTab, infoAddress for isMarketPage), rebuilds its config
	 * and pushes the new address to the matching DataUtils callback. handleServerResponse passes
	 * true for isGetBanlanced and parseLoginResponse passes false.
	 */
	public void changeServerAddress(String server, boolean isGetBanlanced) {
		if (AppController.config.isSupported()) {
			controller.hqAddress.mergeAddresses(server, isGetBanlanced);
			controller.hqAddress.buildConfig();
			DataUtils.netCallbackFirst.updateAddress(controller.hqAddress.getAddress("changeAddress()"));
		}
		if (AppController.config.isMarketTab()) {
			controller.jyAddress.mergeAddresses(server, isGetBanlanced);
			controller.jyAddress.buildConfig();
			DataUtils.netCallbackFourth.updateAddress(controller.jyAddress.getAddress("changeAddress()"));
		}
		if (AppController.config.isMarketPage()) {
			controller.infoAddress.mergeAddresses(server, isGetBanlanced);
			controller.infoAddress.buildConfig();
			DataUtils.netCallbackThird.updateAddress(controller.infoAddress.getAddress("changeAddress()"));
		}

	}

	@Override
	public byte[] buildPacket(NetLinkSession currentCallback) {
		byte packet[] = null;
		// The action code picks the builder: 2 and 206 go to version, 44800 to account, 20290 to
		// basic, and every other action, such as 204, 223 or 10000, to login. Each builder fills
		// the session through putParam and returns null.
		switch (currentCallback.action) {
		case 2:
		case 206:
			packet = buildVersionParams(currentCallback);
			break;
		case 44800:
			packet = buildAccountParams(currentCallback);
			break;
		case 20290:
			packet = buildBasicParams(currentCallback);
			break;
		default:
			packet = buildLoginParams(currentCallback);
			break;
		}
		return packet;
	}

	@Override
	public synchronized void sendPacket(NetLinkSession currentCallback) {
		// Success handler chosen by action. 2 applies the server and update replies and returns;
		// 206 shows its message and then falls through to the login check below; 20290 caches the
		// grid, sends the SMS and returns; any other action parses the login reply and resets the
		// buttons.
		switch (currentCallback.action) {
		case 2:
			handleServerResponse(currentCallback);
			controller.closeDialogs(3);
			return;
		case 206:
			showDialog(941, "提示信息",
					currentCallback.errorMessage, 1);
			break;
		case 20290:
			// 返回的结果是通道列表，执行parseGridResponse后通道列表缓存在Grid中
			parseGridResponse(currentCallback);
			onLoadingDone(currentCallback.action);
			return;
		default:
			handleLoginResponse(currentCallback);
			onLoadingDone(currentCallback.action);
			break;
		}
		// Logged in, and either not in SMS login or already balanced by an action-2 reply, and not
		// action 40100. Trade mode opens the saved page, with a saved value of 0 or less replaced
		// by DataUtils.defaultCode (e.g. -1 gives defaultCode); outside trade mode it closes the
		// popup and refreshes.
		if (AppController.isLoggedIn
				&& ((!AppController.config.smsLogin) || (AppController.config.smsLogin && controller.balanced))
				&& currentCallback.action != 40100) {
			// 交易模式下打开保存的页面
			if (AppController.config.enabled) {
				// 读取错误信息编号
				int errno = AppController.getSavedStateOrDefault();
				AppController.resetSavedState();
				if (errno <= 0)
					errno = DataUtils.defaultCode;
				openPage(errno, false);
			} else {
				controller.closePopupWindow();
				refreshPageState();
			}
		} else {
			try {
				// Not logged in yet: reinitialises the page data and lays it out again; errors
				// from onInit are logged and do not stop refreshLayout.
				onInit();
			} catch (Exception e) {
				LogUtil.logInfo("", "initData Error");
				LogUtil.logError("error",
						LogUtil.getStackTrace(e));
			}
			refreshLayout();
		}
	}

	/**
	 * 发送短信
	 */
	public void sendSmsMessage(String phone, String message) {
		// ACTION_SENDTO with an smsto: URI opens a messaging app with recipient and body
		// prefilled; the message is sent from that app, not from here.
		Intent sendIntent = new Intent();
		sendIntent.setAction(Intent.ACTION_SENDTO);
		sendIntent.setData(Uri.parse("smsto:" + phone));
		sendIntent.putExtra("sms_body", message);
		AppController.currentActivity.startActivity(sendIntent);
	}

	@Override
	public void onLoadingDone(int requestCode) {
		// 204, 223, 10000 and 40100 are the login actions: outside trade mode they close the
		// popup, and in both modes they disable activateButton and stop refreshing.
		switch (requestCode) {
		case 204:
		case 223:
		case 10000:
		case 40100:
			if (!AppController.config.enabled)
				controller.closePopupWindow();
			if (activateButton != null)
				activateButton.setEnabled(false);
			this.setRefreshing(false);
			break;
		case 20290:
			if (viewState.cells == null) {
				postText("获取短信通道失败", 0);
			} else {
				int type = getOperatorType();
				String phone = "";
				String smsmsg = "";
				// Takes the first row whose column 0 equals the operator type as text; column 2 is
				// the recipient and column 1 the body, e.g. a row ["2", body, number] matches type
				// 2.
				for (int i = 0; i < viewState.cells.length; i++) {
					if (viewState.cells[i][0].equals(new StringBuilder().append(type).toString())) {
						phone = viewState.cells[i][2];
						smsmsg = viewState.cells[i][1];
						break;
					}
				}
				// No matching row leaves both strings empty, so the same failure text is shown as
				// when there are no cells.
				if (phone.length() <= 0 || smsmsg.length() <= 0) {
					postText("获取短信通道失败", 0);
				} else {
					sendSmsMessage(phone, smsmsg);
				}
			}
			break;
		default:
			break;
		}
	}

	public void setLoginStatus() {
		// Only trade mode retitles the page; outside it the title is unchanged.
		if (AppController.config.enabled) {
			viewState.title = "行情登录";
			resetStatus();
		}
	}

	@Override
	public void setBusy(boolean cancelable) {
		// Non-cancelable calls also retitle the page in trade mode before the request.
		if (!cancelable)
			setLoginStatus();
		// Set before the request is chosen; login and sendActivationSms ignore clicks while it is
		// on.
		pendingRefresh = true;
		NetLinkSession currentCallback = null;
		switch (viewState.columnCount) {
		case 2000: // 获得连接服务器地址
			// Page 2000 fetches the server addresses with action 2, which sendPacket hands to
			// handleServerResponse.
			currentCallback = new NetLinkSession(2, 3, this);
			break;
		case 2001: // 校验用户输入的登陆信息的合法性
			boolean validate = false;
			// Page 2001 checks AppController.ipAddress: non-empty for types 1002 and 1003, mobile
			// format for every other type.
			switch (AppController.config.left) {
			case 1002:
			case 1003:
				validate = isNotEmpty(AppController.ipAddress);
				break;
			default:
				validate = DataUtils.isMobileNumber(AppController.ipAddress);
				break;
			}
			// Sends only when autoLogin is on: loginMode 2 uses 223, loginMode 3 uses 204 and any
			// other mode uses 10000. Invalid input or autoLogin off clears the dialog and sends
			// nothing, and other menu ids also send nothing.
			if (validate && controller.autoLogin) {
				if (AppController.config.loginMode == 2) {
					currentCallback = new NetLinkSession(223, 0, this);
				} else if (AppController.config.loginMode == 3) {
					currentCallback = new NetLinkSession(204, 0, this);
				} else {
					currentCallback = new NetLinkSession(10000, 0, this);
				}
				clearDialog();
			} else {
				clearDialog();
				return;
			}
			break;
		}
		if (currentCallback != null) {
			// The cancelable flag is stored on the session before onFinish starts it.
			currentCallback.cancelled = cancelable;
			currentCallback.onFinish();
		}
	}

	public byte[] buildAccountParams(NetLinkSession currentCallback) {
		try {
			currentCallback.refresh();
			// Adds nothing when AppController.account is null; account falls back to keyword when
			// accountNo is null or empty. Exceptions are only logged.
			if (AppController.account != null) {
				currentCallback.putParam("account",
						DataUtils.isNullOrEmpty(AppController.account.accountNo) ? AppController.account.keyword
								: AppController.account.accountNo);
				currentCallback.putParam("khbranch", AppController.account.customerBranch);
				currentCallback.putParam("uniqueid", AppController.remoteNotice);
				currentCallback.putParam("version", controller.cFrom);
			}
		} catch (Exception e) {
			LogUtil.logError("error",
					LogUtil.getStackTrace(e));

		}
		return null;
	}

	public byte[] buildBasicParams(NetLinkSession currentCallback) {
		try {
			// Only refreshes the session; the channel-list request carries no extra parameters.
			currentCallback.refresh();
		} catch (Exception e) {
			LogUtil.logError("error",
					LogUtil.getStackTrace(e));

		}
		return null;

	}

	@Override
	public void goBack() {
		// Types 1002 and 2102: on page 2001 back asks the group to confirm exit, on page 2005 it
		// goes back normally, and any other page ignores it. Every other type uses the default
		// back.
		if (AppController.config.left == 1002 || AppController.config.left == 2102) {
			switch (viewState.columnCount) {
			case 2001:
				ViewGroupBase viewGroup = controller.asViewGroupBase(rootView);
				if (viewGroup != null)
					viewGroup.confirmExit();
				break;
			case 2005:
				super.goBack();
				break;
			}

		} else
			super.goBack();
	}

	public void setUpdateUrl(String updateUrl) {
		// An empty URL keeps the previous pendingKey, so onEvent 934/935 can still use that
		// address or fall back to the ini value.
		if (!DataUtils.isEmpty(updateUrl)) {
			controller.pendingKey = updateUrl;
		}
	}

	public byte[] buildVersionParams(NetLinkSession currentCallback) {
		try {
			currentCallback.refresh();
			// Sends controller.cFrom as Version, the same value the login and account packets
			// carry.
			currentCallback.putParam("Version", controller.cFrom);
		} catch (Exception e) {
			LogUtil.logError("error",
					LogUtil.getStackTrace(e));

		}
		return null;

	}

	public boolean isNotEmpty(String value) {
		return value != null && value.length() > 0;
	}

	// 组织登录包
	public byte[] buildLoginParams(NetLinkSession currentCallback) {
		try {

			currentCallback.refresh();
			String temp;
			LogUtil.logError("SetLogin - Rc.CHECKKEY:", "******");
			LogUtil.logError("SetLogin - Rc.MOBILECODE:",
					AppController.ipAddress);
			// CheckKEY carries cachedToken, which loginByUsername sets from the password box and
			// parseLoginResponse replaces with an all-digit password from the server.
			currentCallback.putParam("CheckKEY", AppController.cachedToken);
			currentCallback.putParam("Version", controller.cFrom);
			// 除 40100 请求外，登录包加上硬件信息
			if (currentCallback.action != 40100)
				currentCallback.putParam("Hardno", controller.buildDeviceInfo());
			// When AppController.initialized is set, op_type and Direction go as separate params.
			// Otherwise they are folded into one Hsstring of CRLF-separated key=value lines, e.g.
			// kind 3 on action 10000 gives "\r\nop_type=3\r\nDirection=1\r\n".
			if (AppController.initialized) {
				currentCallback.putParam("op_type", AppController.kind);
				if (currentCallback.action == 10000)
					currentCallback.putParam("Direction", "1");
			} else {
				temp = "\r\n" + "op_type" + "=" + AppController.kind + "\r\n";
				if (currentCallback.action == 10000)
					temp += "Direction=1\r\n";
				currentCallback.putParam("Hsstring", temp);
			}
		} catch (Exception e) {
			LogUtil.logError("error",
					LogUtil.getStackTrace(e));
		}
		return null;
	}

	/**
	 * Takes the Grid text, or the cached activeSmsInfo plus CRLF when Grid is empty, and splits it
	 * into viewState.cells. When both are empty, cells keep their old value. The result stays true
	 * on every path.
	 */
	public boolean parseGridResponse(NetLinkSession currentCallback) {
		boolean result = true;
		String content = currentCallback.response.getString("Grid");
		// 未取到通道列表时使用已缓存的短信通道信息
		if (DataUtils.isEmpty(content) && !DataUtils.isEmpty(controller.activeSmsInfo)) {
			content = controller.activeSmsInfo + "\r\n";
		}
		if (!DataUtils.isEmpty(content)) {
			viewState.lineCount = NetLinkSession.countChar(content, 13);
			viewState.cells = NetLinkSession.splitLines(content, viewState.lineCount);
			// 取当前运营商的激活短信相关信息
			int type = getOperatorType();
			// Caches the current operator's row as each field followed by '|', e.g. ["2","A","B"]
			// becomes "2|A|B|", which onPacketSent and a later empty Grid reuse.
			for (int i = 0; i < viewState.cells.length; i++) {
				if (viewState.cells[i][0].equals(new StringBuilder().append(type).toString())) {
					controller.activeSmsInfo = "";
					for (int j = 0; j < viewState.cells[i].length; j++)
						controller.activeSmsInfo += viewState.cells[i][j] + "|";
					return result;
				}
			}
		}
		return result;
	}

	/**
	 * 手机号激活
	 * 
	 * @param action
	 */
	public void activateByMobile(int action) {
		// A valid number is stored and autoLogin is turned on before setBusy, because the 2001
		// branch there reads AppController.ipAddress and sends only while autoLogin is true.
		String mobile = mobileInput.getText().toString();
		if (DataUtils.isMobileNumber(mobile)) {
			AppController.ipAddress = mobile;
			controller.autoLogin = true;
			setBusy(false);
		} else {
			showDialog(941, "", "请输入正确的手机号码！", 2);
		}
	}

	/**
	 * Handles action 2. When errorNo is at least 0, Server is merged with balancing and ServerMR
	 * becomes hqAddress.qzAddress. Addresses and credentials (without remember) are then saved,
	 * and autoLogin and balanced are set, which lets sendPacket accept a later SMS-login reply.
	 */
	public boolean handleServerResponse(NetLinkSession j) {
		boolean result = false;
		String tempString = j.response.getString("Server");
		if ((j.errorNo >= 0) && (tempString != null) && (tempString.length() > 0)) {
			if (!DataUtils.isEmpty(tempString)) {
				changeServerAddress(tempString, true);
			}
			Log.e("RefreshAddress", "GetBalanced:Server=" + tempString);
		}
		tempString = j.response.getString("ServerMR");
		if ((j.errorNo >= 0) && (tempString != null) && (tempString.length() > 0)) {
			controller.hqAddress.qzAddress = tempString;
			controller.hqAddress.qzAddress = tempString;
			controller.hqAddress.buildConfig();
			Log.e("RefreshAddress", "GetBalanced:ServerMR=" + tempString);
		}
		controller.saveAddressConfig();
		controller.autoLogin = true;
		controller.balanced = true;
		controller.saveLoginCredentials(AppController.currentActivity,
				false);
		// 版本更新提示
		String updateSign = j.response.getString("UpdateSign");
		// Unless config.ignoreUpdate is set, UpdateSign "1" shows dialog 935 and "2" logs out and
		// shows dialog 934, the same pair handleLoginResponse uses for 203007 and -203009. Both
		// return false; every other case returns true.
		if ((updateSign != null) && (updateSign.length() > 0)) {
			if (!AppController.config.ignoreUpdate) {
				String tip = j.errorMessage;
				String updateUrl = j.response.getString("UpdateAddr");
				if (updateUrl != null && updateUrl.length() > 0)
					controller.pendingKey = updateUrl;
				if (updateSign.equals("1")) {
					showDialog(935, this.getUpgradeTitle(), tip, 0);
					return result;
				}
				if (updateSign.equals("2")) {
					AppController.isLoggedIn = false;
					showDialog(934, this.getUpgradeTitle(), tip, 0);
					return result;
				}
			}
		}
		return true;

	}

	public void loginByUsername(int action) {
		String username = mobileInput.getText().toString();
		// Types 1002 and 1003 need a non-empty username. Other types must pass the mobile-number
		// check.
		boolean valid = (AppController.config.left == 1002 || AppController.config.left == 1003)
				? isNotEmpty(username) : DataUtils.isMobileNumber(username);
		if (valid) {
			// Both values must be in AppController before setBusy, because its 2001 branch
			// validates ipAddress and buildLoginParams sends cachedToken as CheckKEY.
			AppController.ipAddress = username;
			AppController.cachedToken = passwordInput
					.getText().toString();
			controller.autoLogin = true;
			setBusy(false);
		} else {
			showDialog(941, "", "请输用户名！", 2);
		}
	}

	// 处理登录
	public void handleLoginResponse(NetLinkSession currentCallback) {
		controller.autoLogin = true;
		try {
			// Parse failures are swallowed so the error checks below still run.
			parseLoginResponse(currentCallback);
		} catch (Exception e) {
		}
		// An empty errorMessage means success: the user is logged in, loginPending is set and the
		// page is refreshed, skipping the upgrade and error handling.
		if (DataUtils.isEmpty(currentCallback.errorMessage)) {
			AppController.isLoggedIn = true;
			// the quote-server login the page gates (PageNavigator.createPage, resolveRequiredFeature) read
			AppController.loginPending = true;
			refreshPageState();
			return;
		}
		String url = "";
		try {
			url = currentCallback.response.getString("updateurl");
		} catch (Exception e) {
		}
		// 需要更新版本（强制升级）
		if (currentCallback.errorNo == -203009) {
			AppController.isLoggedIn = false;
			this.setUpdateUrl(url);
			showDialog(934, this.getUpgradeTitle(),
					currentCallback.errorMessage, 0);
		} else if (currentCallback.errorNo == 203007) {
			// 需要更新版本
			this.setUpdateUrl(url);
			showDialog(935, this.getUpgradeTitle(),
					currentCallback.errorMessage, 0);
		} else {
			// Type 2600 refreshes instead of showing the error; other types show it in dialog 941
			// only while not logged in.
			if (!DataUtils.isEmpty(currentCallback.errorMessage)) {
				if (AppController.config.left == 2600)
					refreshPageState();
				else {
					if (!AppController.isLoggedIn)
						showDialog(941, "", currentCallback.errorMessage, 1);
				}
			}else {
					if (controller.showNotice)
						controller.showPopup(1961, null, null,
								controller.asViewGroupBase(rootView));
			}
		}
		// Any non-negative errorNo counts as logged in even after a message was shown, e.g. 203007
		// after the update dialog.
		if (currentCallback.errorNo >= 0)
			AppController.isLoggedIn = true;
	}

	public boolean parseLoginResponse(NetLinkSession currentCallback) {
		// The login reply's server list is applied only when auto-refresh is on or this is page
		// 2000, not in SMS login, and not for types 1600 and 1602; it is merged without balancing
		// and saved.
		String tempString = currentCallback.response.getString("Server");
		if ((tempString != null) && (tempString.length() > 0)
				&& (controller.autoRefreshAddress || viewState.columnCount == 2000)
				&& !AppController.config.smsLogin) {
			if (!DataUtils.isEmpty(tempString)
					&& AppController.config.left != 1600
					&& AppController.config.left != 1602) {
				changeServerAddress(tempString, false);
				controller.saveAddressConfig();
			}
			LogUtil.logError("RefreshAddress", "GetLogin:" + tempString);
		}
		// The password field replaces cachedToken only when it is all digits and the reply
		// succeeded or is 203007; otherwise the failure is appended to the app log.
		tempString = currentCallback.response.getString("password");
		if ((tempString != null) && (tempString.length() > 0)
				&& (currentCallback.errorNo >= 0 || currentCallback.errorNo == 203007)
				&& DataUtils.isAllDigits(tempString)) {
			AppController.cachedToken = tempString;
			LogUtil.logError("GetLogin - Rc.CHECKKEY:", "******");

		} else
			AppController.appendLog("GetLogin()" + "\r\n"
					+ "receive CHECKKEY faild,tempString=" + tempString
					+ ",j.errorNo=" + currentCallback.errorNo
					+ ",Pub.IsNumber(tempString)=" + DataUtils.isAllDigits(tempString)
					+ "\r\n");
		LogUtil.logError("LogVolume", currentCallback
				.response.getString("LogVolume"));
		// Keeps the larger log volume: the stored string is parsed and compared with the reply's
		// int, e.g. stored "2" and reply 5 leave "5".
		if (DataUtils.parseIntSafe(controller.logVolume) < currentCallback.response.getInt("LogVolume")) {
			controller.logVolume = currentCallback.response.getString("LogVolume");
		}
		// Credentials are saved with the remember flag in every case except when isLoginError is
		// true and rememberPassword is false.
		boolean b = controller.isLoginError();
		if (b) {
			if (rememberPassword) {
				controller.saveLoginCredentials(AppController.currentActivity, true);
			}
		} else
			controller.saveLoginCredentials(AppController.currentActivity, true);
		tempString = currentCallback.response.getString("From");
		// A From value replaces fromText and rebuilds pageLoader as FeatureFlags from it; a
		// missing From keeps both.
		if (tempString != null) {
			controller.fromText = tempString;
			controller.pageLoader = null;
			controller.pageLoader = new FeatureFlags(tempString);
		}
		return true;
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// Type 1002: back asks the group to confirm exit and other keys are ignored. Because the
		// method returns true on every path, Android treats each key as consumed, including after
		// the base class handled it.
		if (AppController.config.left == 1002) {
			switch (keyCode) {
			case KeyEvent.KEYCODE_BACK: {
				ViewGroupBase viewGroup = controller.asViewGroupBase(rootView);
				if (viewGroup != null)
					viewGroup.confirmExit();
			}
				break;
			}
		} else {
			super.onKeyUp(keyCode, event);
		}
		return true;
	}
	
	public void initViews() {
		// Rebuilds every child from scratch. config.left decides which rows are added and in what
		// order; rows go into scrollContent when this page owns the scroll container, otherwise
		// straight into the page.
		removeAllViews();
		if (!(this.rootView instanceof MyScrollView)) {
			hostIsScroll = false;
			scrollContainer = new ScrollView(getContext());
			scrollContainer.setLayoutParams(new LinearLayout.LayoutParams(
					this.getBoundsWidth(), getBoundsHeight()));
			scrollContent = new LinearLayout(getContext());
			scrollContent.setLayoutParams(new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.FILL_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
			scrollContent.setOrientation(LinearLayout.VERTICAL);
			scrollContainer.addView(scrollContent);
		} else {
			scrollContainer = null;
			scrollContent = null;
			hostIsScroll = true;
		}
		titleView = this.createPlainText("请输入手机号码作为账号");
		if (!AppController.config.enabled)
			footerView = createSplitLine();
		headerRow = createRow(DataUtils.getDrawableId(getContext(),
				"tzt_tablegroupcellheader"), 1);
		headerRow.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
		TextView headerLabel = new TextView(getContext());
		LinearLayout.LayoutParams longParams = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		headerLabel.setLayoutParams(longParams);
		headerLabel.setText("手机号激活");
		headerLabel.setTextSize(18);
		headerRow.addView(headerLabel);
		// 构造输入框所在的LinearLayout对象
		phoneRow = createRow(DataUtils.getDrawableId(getContext(),
				"tzt_tablegroupcellheader"), 1);
		// Prefilled from AppController.ipAddress, which the constructor may have just loaded.
		mobileInput = createEditText("输入手机号码", ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		mobileInput.setText(AppController.ipAddress);
		// 构造按钮所在控制对象
		buttonRow = createRow(DataUtils.getDrawableId(getContext(),
				"tzt_tablegroupcellfooter"), 2);
		loginButton = createButton("立即登录", -1, 0);
		loginButton.setOnClickListener(this.loginListener);
		smsRow = createRow(ViewGroup.LayoutParams.FILL_PARENT, 2);
		smsRow.setOrientation(LinearLayout.HORIZONTAL);
		smsRow.setGravity(Gravity.CENTER);
		activateButton = createButton("在线激活", controller.isFeatureBlocked(120), 0);
		activateButton.setOnClickListener(this.activateListener);
		smsFeeView = new TextView(getContext());
		smsFeeView.setTextSize(controller.columnY);
		smsFeeView.setTextColor(0xfff0f0f0);
		smsFeeView.setText("（将产生0.1元短信费）");
		smsRow.addView(activateButton);
		smsRow.addView(smsFeeView);
		descriptionView = createTextView("\r\n激活的用处：\r\n1、将自选股同步到云端服务器进行备份;\r\n2、离线时,股价预警通知通过短信发送给您;\r\n3、交易更为安全;\r\n4、客服答疑解惑，能直接致电解答;\r\n备注:软件操作不存在任何扣费问题，请放心使用，详询0000-00000000。");
		descriptionView.setSingleLine(false);
		descriptionView.setTextColor(0xfff0f0f0);
		descriptionView.setLines(7);
		// One LayoutParams object is shared by the user-name and password labels.
		LinearLayout.LayoutParams labelParams = new LinearLayout.LayoutParams(
				controller.isFeatureBlocked(80),
				ViewGroup.LayoutParams.WRAP_CONTENT);
		usernameLabel = new TextView(getContext());
		usernameLabel.setLayoutParams(labelParams);
		usernameLabel.setTextSize(controller.columnX);
		usernameLabel.setTextColor(0xffffffff);
		usernameLabel.setText("用户名 ");
		usernameLabel.setPadding(0, 0, padding, 0);
		passwordRow = createRow(DataUtils.getDrawableId(getContext(),
				"tzt_tablegroupcellcenter"), 0);
		passwordInput = createEditText("请输入密码", ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		passwordInput.setText(AppController.cachedToken);
		// The password box accepts at most 11 characters.
		passwordInput
				.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
						11) });
		passwordInput.setInputType(InputType.TYPE_CLASS_TEXT
				| InputType.TYPE_TEXT_VARIATION_PASSWORD);
		passwordLabel = new TextView(getContext());
		passwordLabel.setLayoutParams(labelParams);
		passwordLabel.setTextSize(controller.columnX);
		passwordLabel.setTextColor(0xffffffff);
		passwordLabel.setText("密　 码 ");
		passwordLabel.setPadding(0, 0, padding, 0);
		passwordRow.addView(passwordLabel);
		passwordRow.addView(passwordInput);
		rememberRow = createRow(DataUtils.getDrawableId(getContext(),
				"tzt_tablegroupcellcenter"), 0);
		rememberRow.setOrientation(LinearLayout.HORIZONTAL);
		rememberCheckBox = new CheckBox(rememberRow.getContext());
		rememberCheckBox.setWidth(this.getBoundsWidth());
		rememberCheckBox.setHeight(50);
		rememberCheckBox.setText(" 记住密码");
		rememberCheckBox.setChecked(rememberPassword);
		rememberCheckBox
				.setOnCheckedChangeListener(new CheckChangeListener(this));
		rememberRow.addView(rememberCheckBox);
		registerButton = createButton("注册", controller.isFeatureBlocked(80), 0);
		registerButton.setOnClickListener(this.registerListener);
		LinearLayout.LayoutParams regParams = (LinearLayout.LayoutParams) registerButton
				.getLayoutParams();
		regParams.leftMargin = 30;
		registerButton.setLayoutParams(regParams);
		backButton = createButton("返回", controller.isFeatureBlocked(80),
				controller.isFeatureBlocked(40));
		backButton.setOnClickListener(new PanelClickListener(this));
		LinearLayout.LayoutParams backParams = (LinearLayout.LayoutParams) backButton
				.getLayoutParams();
		backParams.leftMargin = 30;
		backButton.setLayoutParams(backParams);
		// 构造进度条行
		if (!AppController.config.enabled && this.controller.asViewGroupBase(rootView) != null) {
			progressRow = createRow(ViewGroup.LayoutParams.FILL_PARENT, 0);
			ProgressBar progressBar = new ProgressBar(getContext());
			progressBar.setMinimumWidth(this.controller.asViewGroupBase(rootView).loadingSize);
			progressBar.setMinimumHeight(this.controller.asViewGroupBase(rootView).loadingSize);
			progressRow.addView(progressBar);
			progressRow.setVisibility(View.GONE);
		}
		// Types 1002/1003, 1100/1900 and 1400-1501 get the user name and password form; the other
		// listed types and the default get a mobile-number activation form with type-specific help
		// text.
		switch (AppController.config.left) {
		case 1002:
		case 1003:
			titleView.setText("用户登录");
			mobileInput.setHint("请输入用户名");
			mobileInput.setInputType(InputType.TYPE_CLASS_TEXT
					| InputType.TYPE_CLASS_TEXT);
			phoneRow.addView(usernameLabel);
			phoneRow.addView(mobileInput);
			buttonRow.setOrientation(LinearLayout.HORIZONTAL);
			loginButton.setText("登录");
			loginButton.setLayoutParams(new LinearLayout.LayoutParams(100,
					ViewGroup.LayoutParams.WRAP_CONTENT));
			buttonRow.addView(loginButton);
			buttonRow.addView(registerButton);
			descriptionView
					.setText("获取用户名或忘记密码,请联系示例科技客服中心:000-00000001，00000002，10000000003。");
			if (scrollContent != null && !hostIsScroll) {
				scrollContent.addView(titleView);
				scrollContent.addView(phoneRow);
				scrollContent.addView(passwordRow);
				scrollContent.addView(rememberRow);
				scrollContent.addView(buttonRow);
				scrollContent.addView(descriptionView);
				addView(scrollContainer);
			} else {
				addView(titleView);
				addView(phoneRow);
				addView(passwordRow);
				addView(rememberRow);
				addView(buttonRow);
				addView(descriptionView);
			}
			break;
		case 1100:
		case 1900:
			titleView.setText("用户登录");
			mobileInput.setHint("请输入用户名");
			mobileInput.setInputType(InputType.TYPE_CLASS_TEXT
					| InputType.TYPE_CLASS_TEXT);
			phoneRow.addView(this.usernameLabel);
			phoneRow.addView(mobileInput);
			buttonRow.setOrientation(LinearLayout.HORIZONTAL);
			loginButton.setText("登录");
			loginButton.setLayoutParams(new LinearLayout.LayoutParams(
					controller.isFeatureBlocked(80),
					ViewGroup.LayoutParams.WRAP_CONTENT));
			buttonRow.addView(this.loginButton);
			buttonRow.addView(this.backButton);
			if (scrollContent != null && !hostIsScroll) {
				scrollContent.addView(titleView);
				scrollContent.addView(phoneRow);
				scrollContent.addView(passwordRow);
				scrollContent.addView(rememberRow);
				scrollContent.addView(buttonRow);
				addView(scrollContainer);
			} else {
				addView(titleView);
				addView(phoneRow);
				addView(passwordRow);
				addView(rememberRow);
				addView(buttonRow);
			}
			break;
		case 1400:
		case 1401:
		case 1500:
		case 1501:
			titleView.setText("用户登录");
			phoneRow.addView(this.usernameLabel);
			phoneRow.addView(mobileInput);
			buttonRow.setOrientation(LinearLayout.HORIZONTAL);
			loginButton.setText("登录");
			loginButton.setLayoutParams(new LinearLayout.LayoutParams(
					controller.isFeatureBlocked(80),
					ViewGroup.LayoutParams.WRAP_CONTENT));
			buttonRow.addView(this.loginButton);
			buttonRow.addView(this.registerButton);
			if (scrollContent != null && !hostIsScroll) {
				scrollContent.addView(titleView);
				scrollContent.addView(phoneRow);
				scrollContent.addView(passwordRow);
				scrollContent.addView(rememberRow);
				scrollContent.addView(buttonRow);
				addView(scrollContainer);
			} else {
				addView(titleView);
				addView(phoneRow);
				addView(passwordRow);
				addView(rememberRow);
				addView(buttonRow);
			}
			break;
		case 1700:
		case 1701:
			descriptionView
					.setText("首次使用该软件请编辑短信“8”,\r\n移动用户发送到10600000004;\r\n联通用户发送到10600000005;\r\n电信用户发送到10600000006进行激活。\r\n客服热线：4000000007\r\n");
			phoneRow.addView(this.mobileInput);
			loginButton.setText("立即激活");
			buttonRow.addView(this.loginButton);
			if (scrollContent != null && !hostIsScroll) {
				scrollContent.addView(titleView);
				if (footerView != null)
					scrollContent.addView(footerView);
				scrollContent.addView(phoneRow);
				scrollContent.addView(buttonRow);
				scrollContent.addView(descriptionView);
				addView(scrollContainer);
			} else {
				addView(titleView);
				if (footerView != null)
					addView(footerView);
				addView(phoneRow);
				addView(buttonRow);
				addView(descriptionView);
			}
			break;
		case 2200:
		case 2201:
			descriptionView.setText("需要对您手机号码进行激活,激活方法如下:"
					+ "\r\n" + "使用手机拨打400-000-0008,按3,再按1,示例通激活;"
					+ "\r\n" + "请移动用户发送Y(不区分大小写)到10600000009;"
					+ "\r\n" + "联通用户到10600000010;"
					+ "\r\n" + "电信用户到10600000011;" + "\r\n"
					+ "即可完成激活.");
			phoneRow.addView(this.mobileInput);
			buttonRow.addView(this.loginButton);
			if (scrollContent != null && !hostIsScroll) {
				scrollContent.addView(titleView);
				if (footerView != null)
					scrollContent.addView(footerView);
				scrollContent.addView(phoneRow);
				scrollContent.addView(buttonRow);
				scrollContent.addView(descriptionView);
				addView(scrollContainer);
				// 2200/2201 (and 2500/2502 below) reset the scroll container to fill width and
				// wrap height after adding it, replacing the bounds-sized params set earlier.
				scrollContainer.setLayoutParams(new LinearLayout.LayoutParams(
						ViewGroup.LayoutParams.FILL_PARENT,
						ViewGroup.LayoutParams.WRAP_CONTENT));
			} else {
				addView(titleView);
				if (footerView != null)
					addView(footerView);
				addView(phoneRow);
				addView(buttonRow);
				addView(descriptionView);
			}
			break;
		case 2300:
		case 2301:
			descriptionView
					.setText("移动、联通、电信用户发送短信K95548到0000000"
							+ "\r\n"
							+ "00012注册开通示例移动交易；移动、联通用户还可分别发送到10600000013（移动）,10600000"
							+ "\r\n" + "0014（联通）注册开通。");
			phoneRow.addView(this.mobileInput);
			buttonRow.addView(this.loginButton);
			if (scrollContent != null && !hostIsScroll) {
				scrollContent.addView(titleView);
				if (footerView != null)
					scrollContent.addView(footerView);
				scrollContent.addView(phoneRow);
				scrollContent.addView(buttonRow);
				scrollContent.addView(descriptionView);
				addView(scrollContainer);
			} else {
				addView(titleView);
				if (footerView != null)
					addView(footerView);
				addView(phoneRow);
				addView(buttonRow);
				addView(descriptionView);
			}
			break;
		case 2500:
		case 2502:
			descriptionView.setText("");
			phoneRow.addView(this.mobileInput);
			buttonRow.addView(this.loginButton);
			if (scrollContent != null && !hostIsScroll) {
				scrollContent.addView(titleView);
				if (footerView != null)
					scrollContent.addView(footerView);
				scrollContent.addView(phoneRow);
				scrollContent.addView(buttonRow);
				addView(scrollContainer);
				scrollContainer.setLayoutParams(new LinearLayout.LayoutParams(
						ViewGroup.LayoutParams.FILL_PARENT,
						ViewGroup.LayoutParams.WRAP_CONTENT));
			} else {
				addView(titleView);
				if (footerView != null)
					addView(footerView);
				addView(phoneRow);
				addView(buttonRow);
			}
			break;
		case 2800:
			smsRow.setGravity(Gravity.LEFT);
			loginButton.setText("立即激活");
			descriptionView.setText("请编辑短信“8”到90000，或者打电话90000－8－1，即可激活号码，不需要等回复，立即生效，当次有效！");
			// 设置手机输入控件
			phoneRow = createRow(DataUtils.getDrawableId(getContext(),
					"tzt_tablegroupcellcenter"), 1);
			// 手机号码输入框
			phoneRow.addView(this.mobileInput);
			buttonRow.addView(this.loginButton);
			if (scrollContent != null && !hostIsScroll) {
				scrollContent.addView(smsRow);
				scrollContent.addView(headerRow);
				scrollContent.addView(phoneRow);
				scrollContent.addView(buttonRow);
				scrollContent.addView(descriptionView);
				addView(scrollContainer);
			} else {
				addView(smsRow);
				addView(headerRow);
				addView(phoneRow);
				addView(buttonRow);
				addView(descriptionView);
			}
			break;
		default:
			if (AppController.config.left == 1301
					|| AppController.config.left == 1300)
				descriptionView
						.setText("首次登录，请发送短信SJCG#2到10000000015进行激活，3分钟后重新登录即可进入示例券商手机炒股系统。如有疑问请拨打客服热线4000-000016(全国)、90000017(四川)。");
			phoneRow.addView(this.mobileInput);
			buttonRow.addView(this.loginButton);
			if (scrollContent != null && !hostIsScroll) {
				// In trade mode the default layout puts smsRow, with the online-activation button,
				// above the title.
				if (AppController.config.enabled) {
					scrollContent.addView(smsRow);
					scrollContent.addView(titleView);
					if (footerView != null)
						scrollContent.addView(footerView);
				} else {
					scrollContent.addView(titleView);
					if (footerView != null)
						scrollContent.addView(footerView);
				}
				scrollContent.addView(phoneRow);
				scrollContent.addView(buttonRow);
				scrollContent.addView(descriptionView);
				addView(scrollContainer);
			} else {
				if (AppController.config.enabled) {
					addView(smsRow);
					addView(titleView);
					if (footerView != null)
						addView(footerView);
				} else {
					addView(titleView);
					if (footerView != null)
						addView(footerView);
				}
				addView(phoneRow);
				addView(buttonRow);
				addView(descriptionView);
			}
			break;
		}
		// The progress row is appended last, inside the scroll content when this page owns it.
		if (!AppController.config.enabled) {
			if (scrollContainer != null && !hostIsScroll) {
				if (progressRow != null) {
					scrollContent.addView(progressRow);
				}
			} else {
				if (progressRow != null) {
					addView(progressRow);
				}
			}
		}
		// Type 2300 hides smsRow.
		if (AppController.config.left == 2300)
			smsRow.setVisibility(View.GONE);
	}
}
