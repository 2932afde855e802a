/*
 * Shows a welcome image that fades out while a queue of startup requests runs, then hands off to
 * the next screen. The constructor builds the action queue, lays out the image and head layout,
 * and starts a ticker thread that calls fadeStep. Each step posts the new alpha to
 * HeadPageHandler, which either applies it or, once shouldFinish holds, ends the page. Requests
 * run one at a time: setBusy sends the session for currentAction, and sendPacket handles its reply
 * and uses indexOfAction to move to the next queued code. requestFailed, stopped, alpha and
 * startTime are shared by the ticker thread, the handler and the network callbacks.
 */
package com.torvivio.android.simple.trade;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.torvivio.android.simple.app.AppController;
import com.torvivio.android.simple.app.DataUtils;
import com.torvivio.android.simple.app.NetLinkSession;
import com.torvivio.android.simple.app.PadViewGroup;
import com.torvivio.android.simple.app.ViewGroupBase;
import com.torvivio.android.simple.base.BasePage;
import com.torvivio.android.simple.base.Bounds;
import com.torvivio.android.simple.base.CacheFile;
import com.torvivio.android.simple.base.PageCallback;
import com.torvivio.android.simple.tool.BitmapHolder;
import com.torvivio.android.simple.tool.LogUtil;

import java.util.Vector;

public class HeadPage extends BasePage {
	public final int maxAlpha = 255;
	/**
	 * Current image opacity, from 0 to 255. Each fadeStep lowers it by 2, and shouldFinish ends
	 * the page once it drops to 50 or below.
	 */
	public int alpha = maxAlpha;
	public final int fadeSpeed = 60;
	/**
	 * Lets the handler call connectIfReady only on the first finish pass in the appType 1003 case.
	 */
	public boolean firstEntry = true;
	public Message message = new Message();
	public WebPageView2 headLayout;
	public HqMenuView2 pageRequest;
	public PageCallback welcomeRequest;
	/**
	 * Queued action codes as strings, in send order; indexOfAction walks this list to find each
	 * next request.
	 */
	public Vector actionList;
	public ViewGroupBase viewGroup;
	public ImageView welcomeImage;
	/**
	 * Set when the fade starts; both timeout checks measure elapsed time from here against
	 * timeoutMillis.
	 */
	public long startTime;
	/**
	 * Ticker state: 0 before the first tick, 1 while ticking, and 2 stops the ticker loop.
	 */
	public int loadState;
	/**
	 * The action code setBusy sends next. Its default of 0 falls into setBusy's default case,
	 * which starts from the head of the queue.
	 */
	public int currentAction;
	/**
	 * Created on the constructing thread, so the Handler binds to that thread's Looper and fade
	 * messages posted from the ticker thread are handled there.
	 */
	public Handler fadeHandler;
	public boolean headDataLoaded = false;
	/**
	 * Set when a request errs, times out or the queue runs out. While it is set and fading is on,
	 * setBusy sends nothing more.
	 */
	public boolean requestFailed = false;
	public boolean stopped = false;
	public int pendingIndex = -1;
	public int retryCount = 0;
	public int errorCount = 0;
	boolean hasRequested;
	/**
	 * Guards onFinish so its hand-off runs at most once.
	 */
	boolean switchDone;
	/**
	 * Milliseconds allowed after startTime before the page gives up: 60000 by default, plus 4000
	 * when a full stock list is queued.
	 */
	public int timeoutMillis;	

	public static int[] stepTable = {0, 1, 2 };

	public HeadPage(Activity activity, View container, int index, Bounds bounds) {
		super(activity, container, bounds, index, false);
		this.hasRequested = false;
		this.switchDone = false;
		this.actionList = new Vector();
		this.fadeHandler = new HeadPageHandler(this);
		this.timeoutMillis = 60000;
		controller.initSettings();

		viewState.columnCount = index;
		viewGroup = controller.asViewGroupBase(container);
		// Delegates that build and parse the welcome (action 2) and head-data (action 20190)
		// requests.
		welcomeRequest = new LoginView(AppController.currentActivity,  viewGroup,  2000, new Bounds());
		pageRequest = new 	HqMenuView2(AppController.currentActivity,viewGroup, 1209, new Bounds());
		// Tries to load remoteNotice when it is empty; buildActionList then queues 44802 only if
		// it is still empty.
		if( DataUtils.isNullOrEmpty(AppController.remoteNotice))
			AppController.loadRemoteNotice();
		// prepareRequests also runs onInit, which shows the image and starts the fade thread.
		prepareRequests();
		appSettings.updateState();
		startBackgroundTask();
	}

	/**
	 * When config.enabled is set, this keeps the bitmap's aspect ratio, using getPadding() as the
	 * target width and getMargin() as the target height: an image taller than the target is fitted
	 * by width, a wider one by height. For example, a 400x800 bitmap (scale 2.0) with padding 480
	 * and margin 800 (ratio 1.67) gives 480x960. Otherwise the image is stretched to padding x
	 * margin.
	 */
	public static int[] computeImageSize(BitmapHolder holder) {
		int targetWidth;
		int targetHeight;
		if (AppController.config.enabled) {
			float scale = holder.getHeight() / (float) holder.getWidth();
			if (scale >= (float) AppController.getMargin() / AppController.getPadding()) {
				targetWidth = AppController.getPadding();
				targetHeight = (int) (targetWidth * scale);
			} else {
				targetHeight = AppController.getMargin();
				targetWidth = (int) (targetHeight / scale);
			}
		} else {
			targetWidth = AppController.getPadding();
			targetHeight = AppController.getMargin();
		}
		return new int[] { targetWidth, targetHeight };
	}

	/**
	 * Stores the reply's url and saves the config only when the url differs, setting urlChanged so
	 * the handler later shows popup 1961. Returns true in every case.
	 */
	private boolean saveUrl(NetLinkSession session) {
		String url = session.response.getString("url");
		if (!url.equals(appSettings.savedUrl)) {
			appSettings.savedUrl = url;
			appSettings.urlChanged = true;
			controller.saveConfig();
		}
		return true;
	}

	/**
	 * Fills the 44804 request with device details: the stored id, app version, IMEI, getPadding()
	 * and getMargin() joined by a comma, OS release, model, SIM operator and Wi-Fi MAC. nettype is
	 * sent empty.
	 */
	private byte[] fillRequestParams(NetLinkSession session) {
		WifiManager wifiManager = (WifiManager) this.getContext()
				.getSystemService(Context.WIFI_SERVICE);
		WifiInfo wifiInfo = wifiManager.getConnectionInfo();
		TelephonyManager telephonyManager = (TelephonyManager) this
				.getContext().getSystemService(Context.TELEPHONY_SERVICE);

		String uniqueId = AppController.remoteNotice;
		String appVersion = appSettings.appVersion;
		String imei = telephonyManager.getDeviceId();
		String resolution = new StringBuilder(String.valueOf(AppController.getPadding())).append(",").append(AppController.getMargin()).toString();
		String platform = "Android";
		String mobileVersion = Build.VERSION.RELEASE;
		String model = Build.MODEL;
		String netType = ""; 
		String carrierName = telephonyManager.getSimOperatorName();
		String mac = wifiInfo.getMacAddress();
		
		session.refresh();
		session.put("uniqueid", uniqueId);
		session.put("version", appVersion);
		session.put("imei", imei);
		session.put("resolution", resolution);
		session.put("platform", platform);
		session.put("mobileversion", mobileVersion);
		session.put("model", model);
		session.put("nettype", netType);
		session.put("carriername", carrierName);
		session.put("mac", mac);
		return null;
	}

	/**
	 * On the non-enabled layout, shows the default pad page only when the group has no page yet,
	 * so an open page is not replaced.
	 */
	public void openDefaultPadPage() {
		if (!AppController.config.enabled) {
			PadViewGroup group = (PadViewGroup) appSettings
					.asViewGroupBase(this.rootView);
			if (group.currentPage == null)
				group.showPage(DataUtils.defaultCode, false);
		}
	}

	/**
	 * Starts a login only when auto-connect is on and an IP address is known.
	 */
	public void connectIfReady() {
		if ( appSettings.autoConnect && !DataUtils.isNullOrEmpty(AppController.ipAddress))
			controller.handleLoginRequest(this);
	}

	public void prepareRequests() {
		// The stock helper must exist before buildActionList runs, because that method calls
		// hasStockData on it.
		if (AppController.config.features.isStockSyncEnabled() && controller.stockDbHelper == null)
			controller.stockDbHelper = new StockDatabaseHelper(controller);

		buildActionList();
		AppController.hasReturned = true;
		onInit();
		appSettings.updateState();
	}

	// Queues the actions requested one after another while the welcome image is shown.
	public void buildActionList() {
		// Example: with requestWelcome on, gridConfigMode 1 and no head data yet, the queue starts
		// 2, 20401, 20190.
		if (AppController.config.requestWelcome)
			actionList.add("2");
		
		if (appSettings.gridConfigMode == 1)
			actionList.add("20401");
		
		if (!this.headDataLoaded)
			actionList.add("20190");
		
		if (AppController.config.registerDevice) {
			// When an id is already held, registration is skipped and onFinish hands off at once.
			// The 44804 device report is queued in both cases.
			if (DataUtils.isNullOrEmpty(AppController.remoteNotice))
				actionList.add("44802");
			else
				this.onFinish();
			actionList.add("44804");
		}
		if (AppController.config.features.isStockSyncEnabled()) {
			// Without local stock data, the full list (41059) is fetched and the timeout grows by
			// 4 s. Otherwise 41056 is sent with the stored current date as BeginDate.
			if (!controller.stockDbHelper.hasStockData()) {
				actionList.add("41059");
				timeoutMillis += 4000;
			} else {
				actionList.add("41056");
			}
		}
	}

	public void startBackgroundTask() {
		AssetCopier assetCopier = new AssetCopier(this);
		assetCopier.start();
	}

	/**
	 * loadState 0 makes the ticker take its first step at once, without sleeping.
	 */
	public void startFade() {
		if (welcomeImage != null) {
			welcomeImage.setAlpha(alpha);
			startTime = System.currentTimeMillis();
			loadState = 0;
			new Thread(new HeadPageTicker(this)).start();
		}
	}

	/**
	 * Replaces any earlier head layout. The page type comes from the ini key, and negative values
	 * are clamped to 0.
	 */
	public void addHeadLayout() {
		if (headLayout != null)
			this.removeView(headLayout);
		int pageType = DataUtils.parseIntSafe(AppController.getIniConfig().getValue("tztHeadPageLoadWeblayoutPageType", 0));
		if (pageType < 0)
			pageType = 0;
		headLayout = new WebPageView2(AppController.currentActivity, viewGroup, pageType, new Bounds());
		headLayout.setBusy(false);
		this.addView(headLayout);
	}

	/**
	 * Lowers alpha by 2 and posts it as the message's what to fadeHandler; alpha wraps back to 255
	 * at 0 or below. Called from the ticker thread and from onPacketSent on failure. When noFade
	 * is set it does nothing, so no handler message follows.
	 */
	public void fadeStep() {
		if (!AppController.config.noFade) {
			int step = 2;
			alpha -= step;
			if (alpha <= 0) {
				if (AppController.config.appType == 2700 || AppController.config.appType == 2702)
					alpha = maxAlpha;
				else
					alpha = maxAlpha;
			}
			fadeHandler.sendMessage(Message.obtain(fadeHandler, alpha));
		}
	}

	/**
	 * Callback per packet. Stopping or timing out marks the run failed; otherwise the outcome
	 * decides whether the same action is sent again or the queue moves on.
	 */
	@Override
	public void onPacketSent(String arg0, int arg1, NetLinkSession arg2) {
		if (pendingRefresh)
			onFlagsUpdated(false, true, 100);
		// An arg1 of -1 is ignored and leaves the queue where it is.
		if (arg1 == -1)
			return;
		// This local flag is 1 once more than the timeoutMillis field has passed since startTime.
		int timeoutMillis = System.currentTimeMillis() - startTime > this.timeoutMillis ? 1
				: 0;
		// Drives one more fade step so the handler checks shouldFinish again.
		if (this.stopped || timeoutMillis != 0) {
			requestFailed = true;
			fadeStep();
		} else if (!requestFailed) {
			try {
				Thread.sleep(50L);
			} catch (Exception exception1) {
			}
			// Status 0 on an action other than 128 sends the same action again. Any other result
			// skips to the action queued after it, or fails the run when nothing follows.
			if (arg2.status == 0 && arg2.action != 128) {
				currentAction = arg2.action;
				this.setBusy(false);
			} else {
				int errorCode = this.indexOfAction(arg2.action);
				LogUtil.logError("HeadPage",  "SetReqErrorMsg();j.action="  + arg2.action);
				
				if (errorCode >= 0) {
					currentAction = errorCode;
					this.setBusy(false);
				} else {
					requestFailed = true;
					fadeStep();
				}
			}
		}
		// An action-128 packet sets controller.status to 3 after the queue handling.
		if (arg2.action == 128)
			controller.status = 3;

	}

	// True once the fade has ended, timed out or a request failed on a phone.
	public boolean shouldFinish() {
		int timedOut = (System.currentTimeMillis() - startTime > this.timeoutMillis) ? 1 : 0;
		// Example: alpha falls 255, 253, ... 51, 49, so with no timeout or failure the page
		// finishes on the step that reaches 49.
		int stop = (alpha > 50 && timedOut == 0 && (!AppController.config.enabled || !requestFailed)) ? 0 : 1;
		// stopped is set by the handler's finish pass, which makes this false afterwards so that
		// pass runs only once.
		return (!stopped && stop != 0) ? true : false;
	}

	/**
	 * Key code 4 is the Android back key. appTypes 2200 and 2201 stop the ticker and close the
	 * activity instead of going back. Returns false in every case.
	 */
	@Override
	public boolean onAction(int keyCode) {
		switch (keyCode) {
		case 4:
			if (AppController.config.appType == 2200 ||
					AppController.config.appType == 2201) {
				loadState = 2;
				AppController.currentActivity.finish();
			}
			else {
				ViewGroupBase pane = controller.asViewGroupBase(rootView);
				if (pane != null)
					goBack();
			}
			break;
		}
		return false;
	}

	/**
	 * Builds the request for each queued action. Actions 2 and 20190 are delegated to the welcome
	 * and head-data views, 44802 only refreshes the session, and unknown codes return null.
	 */
	@Override
	public byte[] buildPacket(NetLinkSession session) {
		byte[] result = null;
		switch (session.action) {
		case 44001:
			result = buildSimpleRequest(session);
			break;
		case 41056:
			result = buildBeginDateRequest(session);
			break;
		case 41059:
			result = buildEmptyRequest(session);
			break;
		case 20401:
			result = buildStartRequest(session);
			break;
		case 20190:
			result = pageRequest.buildPacket(session);
			break;
		case 2:
			result = welcomeRequest.buildPacket(session);
			break;
		case 44802:
			session.refresh();
			break;
		case 44804:
			result = fillRequestParams(session);
			break;
		}

		return result;
	}

	/**
	 * Handles each reply: processes its data, then, if another action is queued after it, makes
	 * that the current action and sends it through setBusy, passing on the session's cancelled
	 * flag. Example: with queue 2, 20190, the reply to 2 sends 20190, and the reply to 20190 finds
	 * no successor.
	 */
	@Override
	public synchronized void sendPacket(NetLinkSession session) {
		int errorCode = indexOfAction(session.action);
		// A result of -1 or 0 marks the run done through requestFailed, which blocks further sends
		// and, on the enabled layout, lets shouldFinish end the page.
		if (errorCode <= 0)
			requestFailed = true;
		LogUtil.logError("HeadPage","getData();j.action=" +session.action);
		switch (session.action) {
		case 44001:
			if (saveUrl(session)) {
				if (errorCode >= 0) {
					currentAction = errorCode;
					this.setBusy(session.cancelled);
				}
			}
			break;
		case 41056:
			handleUserStockTime(session);
			if (errorCode >= 0) {
				currentAction = errorCode;
				this.setBusy(session.cancelled);
			}
			break;
		case 41059:
			handleUserStock(session);
			if (errorCode >= 0) {
				currentAction = errorCode;
				this.setBusy(session.cancelled);
			}
			break;
		case 20401:
			parseGridConfig(session);
			if (errorCode >= 0) {
				currentAction = errorCode;
				this.setBusy(session.cancelled);
			}	
			// appTypes 1200 to 1299 also send 44001 after the grid config; saveUrl handles its
			// reply.
			if ( AppController.config.appType >= 1200 && AppController.config.appType < 1300 ) {
				currentAction = 44001;
				this.setBusy(false);
			}
			break;
		case 20190:
			if (errorCode >= 0) {
				currentAction = errorCode;
				this.setBusy(session.cancelled);
			}
			pageRequest.sendPacket(session);
			// Lets the handler open the default pad page on its next fade step.
			headDataLoaded = true;
			break;
		case 2:
			welcomeRequest.sendPacket(session);
			if (errorCode >= 0) {
				currentAction = errorCode;
				this.setBusy(session.cancelled);
			}
			break;
		case 44802:
			String uniqueId = session.response.getString("uniqueid");
			// A non-empty id from the server is kept and cached, and it triggers the one-time
			// hand-off in onFinish.
			if (uniqueId != null && uniqueId.length() > 0) {
				AppController.remoteNotice = uniqueId;
				AppController.saveExtraCache(uniqueId);
				this.onFinish();
			}
			if (errorCode >= 0) {
				currentAction = errorCode;
				this.setBusy(session.cancelled);
			}
			break;
		case 44804:
			if (errorCode >= 0) {
				currentAction = errorCode;
				this.setBusy(session.cancelled);
			}
			break;
		}
	}

	/**
	 * For appType 1602 the image stays at the alpha set in startFade. The page is refreshed either
	 * way.
	 */
	public void applyAlpha() {
		if( welcomeImage !=  null && AppController.config.appType !=  1602)
			welcomeImage.setAlpha(alpha);
		
		super.refresh();
	}

	/**
	 * Sends the request for currentAction. It creates a NetLinkSession for each known code (action
	 * 2 with 3 as its second argument, the rest with 0), copies arg0 into cancelled and sends it.
	 */
	@Override
	public void setBusy(boolean arg0) {
		// Once the run has failed, nothing more is sent unless noFade is set.
		if (requestFailed && !AppController.config.noFade)
			return;
		pendingRefresh = true;
		NetLinkSession session = null;
		switch ( currentAction) {
		case 44001:
			session = new NetLinkSession(44001, 0, this);
			break;
		case -1:
			return;
		case 41056:
			session = new NetLinkSession( currentAction, 0, this);
			break;
		case 41059:
			session = new NetLinkSession( currentAction, 0, this);
			break;
		case 3010:
			session = new NetLinkSession( currentAction, 0, this);
			break;
		case 20401:
			session = new NetLinkSession( currentAction, 0, this);
			break;
		case 20190:
			// Sending 20190 marks the app as logged in.
			AppController.isLoggedIn = true;
			session = new NetLinkSession(20190, 0, this);
			break;
		case 2:
			session = new NetLinkSession(2, 3, this);
			break;
		case 44802:
			session = new NetLinkSession(44802, 0, this);
			break;
		case 44804:
			session = new NetLinkSession(44804, 0, this);
			break;
		// An unknown code, including the initial 0, clears requestFailed and restarts from the
		// head of the queue. On an empty queue nothing is sent.
		default:
			resetRequest();
			if (actionList.size() > 0) {
				currentAction = this.indexOfAction(-1);
				this.setBusy(arg0);
			}

			return;
		}

		if (session != null) {
			session.cancelled = arg0;
			session.send();
		}
	}

	// Clears the failure flag so the queue can be sent again from its head.
	public void resetRequest() {
		requestFailed = false;
	}

	/**
	 * Only refreshes the session; a refresh failure is ignored and null is returned.
	 */
	public byte[] buildSimpleRequest(NetLinkSession session) {

		byte[] result = null;
		try {
			session.refresh();
		} catch (Exception exception) {

		}
		return result;
	}

	public byte[] buildBeginDateRequest(NetLinkSession session) {

		byte[] result = null;
		try {
			session.refresh();
			// BeginDate is the current date taken from the local stock store.
			session.putParam("BeginDate",controller.stockDbHelper.getCurDate());
		} catch (Exception exception) {
			LogUtil.logError("error", LogUtil.getStackTrace(exception));
		}
		return result;
	}

	public byte[] buildEmptyRequest(NetLinkSession session) {

		byte[] result = null;
		try {
			session.refresh();
		} catch (Exception exception) {
			LogUtil.logError("error", LogUtil.getStackTrace(exception));
		}
		return result;
	}

	/**
	 * Applies an incremental stock reply. It rejects a negative errorno, a MaxCount of 0 or less,
	 * or an empty endDate. bindata holds optional pad rows and GRID the phone rows, and both are
	 * split by MaxCount. A missing GRID returns true without touching the store, and an empty
	 * split returns false. sendPacket ignores the result.
	 */
	public boolean handleUserStockTime(NetLinkSession session) {

		if (session.response.getInt("errorno", -1) < 0)
			return false;
		int maxCount = session.response.getInt("MaxCount");
		if (maxCount <= 0)
			return false;
		String endDate = session.response.getString("endDate", "");
		if (DataUtils.isNullOrEmpty(endDate))
			return false;
		String bindata = session.response.getString("bindata");
		String[][] padData = null;
		// A lone CRLF counts as empty.
		if (!DataUtils.isNullOrEmpty(bindata) && !bindata.equals("\r\n")) {
			padData = NetLinkSession.splitLines(bindata, maxCount);
		}
		bindata = session.response.getString("GRID");
		if (DataUtils.isNullOrEmpty(bindata) || bindata.equals("\r\n"))
			return true;
		long st = System.currentTimeMillis();
		String[][] phoneData = NetLinkSession.splitLines(bindata, maxCount);
		if (phoneData != null && phoneData.length > 0){
		long en = System.currentTimeMillis();
	// Elapsed time is logged in whole seconds.
	Log.e("Toum","DealUserStockTime:"+ ((en-st)/1000));
	}
		else
			return false;
		if (controller.stockDbHelper == null)
			controller.stockDbHelper = new StockDatabaseHelper(controller);
		controller.stockDbHelper.updateStockData(phoneData, padData, endDate);
		return true;
	}

	/**
	 * Uses the same checks as handleUserStockTime, but stores a full list through saveStockList.
	 */
	public boolean handleUserStock(NetLinkSession session) {
		if (session.response.getInt("errorno", -1) < 0)
			return false;
		int maxCount = session.response.getInt("MaxCount");
		if (maxCount <= 0)
			return false;
		String endDate = session.response.getString("endDate", "");
		if (DataUtils.isNullOrEmpty(endDate))
			return false;
		String bindata = session.response.getString("bindata");
		String[][] padData = null;
		if (!DataUtils.isNullOrEmpty(bindata) && !bindata.equals("\r\n")) {
			padData = NetLinkSession.splitLines(bindata, maxCount);
		}
		bindata = session.response.getString("GRID");
		if (DataUtils.isNullOrEmpty(bindata) || bindata.equals("\r\n"))
			return true;
		String[][] phoneData = NetLinkSession.splitLines(bindata, maxCount);
		if (phoneData == null || phoneData.length <= 0)
			return false;
		if (controller.stockDbHelper == null)
			controller.stockDbHelper = new StockDatabaseHelper(controller);
		controller.stockDbHelper.saveStockList(phoneData, padData, endDate);
		return true;
	}

	// Returns the action queued after the given one, or the first queued action for -1.
	public int indexOfAction(int action) {
		int returnIndex = -1;
		int i = 0;
		// Codes are matched by their string form. Example with queue 2, 20190, 44804: 20190 gives
		// 44804, 44804 gives -1 as the last entry, a code not in the queue gives -1, and -1 gives
		// 2.
		String findActionItem = new StringBuilder(String.valueOf(action)).toString();
		if (!findActionItem.equals("-1")) {
			while (i < actionList.size()) {
				if (((String) actionList.elementAt(i)).toString().equals(findActionItem)) {
					if (i < (actionList.size() - 1)) {
						returnIndex = DataUtils.parseIntSafe((String) actionList.elementAt(i + 1));
					}
					break;
				}
				i++;
			}
		} else
			returnIndex = DataUtils.parseIntSafe(((String) actionList.elementAt(0))
					.toString());

		return returnIndex;
	}

	/**
	 * Asks for up to 100 grid rows starting at position 0.
	 */
	public byte[] buildStartRequest(NetLinkSession session) {

		byte[] result = null;
		try {
			session.refresh();
			session.put("StartPos", "0");
			session.put("MaxCount", "100");
			session.put("DeviceType", "0");
			session.put("NewMarketNo", "1");

		} catch (Exception exception) {

		}
		return result;
	}

	/**
	 * Loads the market tab table. It splits Grid with ErrorNo as the splitLines count and keeps
	 * the old table unless the first row has at least 5 columns. Market codes come from
	 * NewMarketNo, or from DeviceType when that is empty, split on '|'. Column indexes default to
	 * 2, 0, 5, 3, 1 and 4 when absent.
	 */
	public void parseGridConfig(NetLinkSession session) {

		viewState.maxCount = session.response.getInt("MaxCount");
		viewState.errorNo = session.response.getInt("ErrorNo");

		// Nothing is parsed when ErrorNo is 0 or below.
		if (viewState.errorNo > 0) {
			String row = session.response.getString("Grid");
			if (row != null && !row.equals("")) {
				String rows[][] = null;
				rows = NetLinkSession.splitLines(row, viewState.errorNo);

				if(rows.length < 1 || rows[0].length < 5)
					return;
				
				controller.tabController.clear();
				controller.tabController.table = rows;
				String range = session.response.getString("DeviceType");
				String range2 = session.response.getString("NewMarketNo");
				if (range2 != null && !range2.equals("")) {
					viewState.marketNames = DataUtils.splitByChar(range2, '|');
					controller.tabController.codes = (String[]) viewState.marketNames
							.clone();
					String test = "";
					test = test + row + "DeviceType=" + range2;
				} else if (range != null && !range.equals("")) {
					viewState.marketNames = DataUtils.splitByChar(range, '|');
					controller.tabController.codes = (String[]) viewState.marketNames
							.clone();
					String test = "";
					test = test + row + "DeviceType=" + range;
				}
				controller.tabController.type = session.response.getInt("newpriceindex", 2);
				controller.tabController.sort = session.response.getInt("stocknameindex", 0);
				controller.tabController.align = session.response.getInt("stockcodeindex", 5);
				controller.tabController.width = session.response.getInt("updownindex", 3);
				controller.tabController.flag = session.response.getInt("updownpindex", 1);
				controller.tabController.min = session.response.getInt("totalmindex", 4);
			}
		}
	}

	/**
	 * Hands off once: starts the message service and destroys this page. Later calls do nothing.
	 */
	public void onFinish() {
		if (!switchDone) {
			switchDone = true;
			controller.startMessageService(controller.asViewGroupBase(rootView));
			super.onDestroy();
		}
	}

	@Override
	public void onInit() {
		this.removeAllViews();
		// 49 is Gravity.TOP | Gravity.CENTER_HORIZONTAL (48 | 1).
		setGravity(49);
	
		welcomeImage = new ImageView(getContext());
		Bitmap temp = null;
		try {
			// Uses the cached welcome image (cache entry 23) first, except for appType 1001, and
			// falls back to the tzt_welcomeimg drawable.
			if (AppController.config.appType != 1001) {
				CacheFile picFile = new CacheFile(23, false);
				if (picFile.file.exists()) {
					temp = BitmapFactory.decodeStream(picFile.input);
				}
			}
			
			if (temp == null )
				temp = new BitmapHolder(AppController.currentActivity, DataUtils.getDrawableId(this.getContext(), "tzt_welcomeimg")).bitmap;
			
			
			if (temp != null) {
				BitmapHolder holder = new BitmapHolder(temp);
				int[] size = computeImageSize(holder);
				int tWidth = size[0];
				int tHeight = size[1];
				
				// appType 1602 fills the whole page instead.
				if (AppController.config.appType ==  1602) {
					tWidth =  getPageWidth();
					tHeight = getBoundsHeight();
				}
				
				holder.scale(tWidth,tHeight);
				welcomeImage.setLayoutParams(new LinearLayout.LayoutParams(tWidth, tHeight));
				welcomeImage.setImageBitmap(holder.bitmap);
			}
		} catch (Exception excption) {
		}

		// Any decoding error leaves an empty image view, which is still added so startFade finds
		// it non-null.
		this.addView(welcomeImage);

		// The fade starts before the head layout is added.
		startFade();
		addHeadLayout();
	}

}
