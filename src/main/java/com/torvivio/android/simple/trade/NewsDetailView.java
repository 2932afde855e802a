/*
 * Shows one text page in a scroll view. The text is either local (terms, usage notes, log buffer)
 * or an item fetched from the server. onBoundsChanged reads the page type and selected index from
 * config, puts the chosen item key from the controller's pending list into viewState.title, and
 * calls setBusy, which picks a request action from the page type and hands the session to
 * onFinish. buildPacket fills parameters by action, and sendPacket reads the reply into
 * contentText and the header fields, which onLoadingDone writes into the views. goNext and
 * goPrevious move viewState.flags through the pending list and request the new item.
 */
package com.torvivio.android.simple.trade;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.torvivio.android.simple.app.AppController;
import com.torvivio.android.simple.app.DataUtils;
import com.torvivio.android.simple.app.NetLinkSession;
import com.torvivio.android.simple.base.BasePage;
import com.torvivio.android.simple.base.Bounds;
import com.torvivio.android.simple.base.FormBase;
import com.torvivio.android.simple.base.MarkerLabel;
import com.torvivio.android.simple.tool.LogUtil;

// Shows a single text page (news content, F10 info, terms, log) in a scrolling view.
public class NewsDetailView extends BasePage {
	/**
	 * Set in sendPacket when a reply carries the duplicate-session error while no login is
	 * pending.
	 */
	private boolean reloginRequired;
	/**
	 * Sent as the MaxCount parameter, so by default each request asks for one record.
	 */
	public int maxCount = 1;
	/**
	 * Drives the request action in setBusy and the step rule in adjustPosition. It comes from
	 * PARAM_MENU_PAGETYPE, or from the column count when that value is not positive.
	 */
	int pageType;
	public String deviceType = "0";
	/**
	 * True for the enhanced-mode page types listed in onBoundsChanged. It must be set before
	 * buildLayout, which creates the title and source views only when it is true.
	 */
	private boolean showHeader;
	/**
	 * Body text: local text on the terms, usage and log pages; otherwise the reply's Grid field or
	 * the session error message.
	 */
	private String contentText;
	private ScrollView scrollView;
	private TextView contentView;
	/**
	 * Source, date and title header lines from menu replies. Each is an empty string rather than
	 * null when the reply lacks the field.
	 */
	private String accountText;
	private String dateText;
	private String titleText;
	private TextView titleView;
	private TextView sourceView;

	/**
	 * Column count 1018 or 1513 under config.left 1600 or 1602 gets adjusted bounds.
	 * onBoundsChanged runs before buildLayout so showHeader and contentText are ready. initTitle
	 * runs last because it depends on pageType.
	 */
	public NewsDetailView(Activity parent, View view, int columnCount,
			Bounds pageInfo) {
		super(parent, view, pageInfo, columnCount, true);
		viewState.columnCount = columnCount;
		if ((viewState.columnCount == 1018 || viewState.columnCount == 1513)
				&& (AppController.config.left == 1600 || AppController.config.left == 1602)) {
			bounds = adjustBounds(true, bounds);
		}
		onBoundsChanged((Bounds) null, "");
		super.setPadding(padding, padding, padding, padding);
		buildLayout();
		initTitle();
	}

	/**
	 * Fills plain content request parameters, starting at viewState.step and asking for maxCount
	 * records. Page 1528 sends the fixed code 1A0001, as does page 1511 when the current item is
	 * in code group A or C; otherwise the code is FormBase.titleText. Once the app is initialized,
	 * the item key and device key go as separate parameters; before that, the device key is
	 * appended to HsString as an extra CRLF-separated line. Errors are logged, not thrown.
	 */
	private byte[] buildContentParams(NetLinkSession session) {
		byte[] result = null;
		boolean isT0 = false;

		try {
			session.refresh();
			session.putParam("StartPos", new StringBuilder(String.valueOf(viewState.step)).toString());
			session.putParam("MaxCount", new StringBuilder(String.valueOf(maxCount)).toString());
			session.putParam("Volume", "1");
			if (this.pageType == 1528 || (this.pageType == 1511 && (controller.isCodeGroupA(FormBase.itemId)
					|| controller.isCodeGroupC(FormBase.itemId))))
				isT0 = true;
			session.putParam("StockCode", isT0 ? "1A0001" : FormBase.titleText);
			session.putParam("DeviceType", this.deviceType);
			if (AppController.initialized) {
				session.putParam("HsString", viewState.title);
				session.putParam("iphonekey", controller.buildImeiImsi());
			} else {
				String caption = viewState.title;
				String extra = "\r\niphonekey=" + controller.buildImeiImsi();
				session.putParam("HsString", caption + extra);
			}

			session.putParam("Title", "0");

			LogUtil.logError("SetF10Content", "d.m_nSortStartPos=" + viewState.step);
			LogUtil.logError("SetF10Content", "d.m_sInfoString=" + viewState.title);
		} catch (Exception exc) {
			LogUtil.logError("error", LogUtil.getStackTrace(exc));
		}

		return result;
	}

	/**
	 * Reads a grid reply. MaxCount becomes the page size, which bounds the page-1021 step wrap.
	 * The Grid text, or the session error message when Grid is empty, becomes the only row and the
	 * body text. The local maxCount hides the field, which keeps its value.
	 */
	private boolean readGridResponse(NetLinkSession session) {
		boolean result = true;
		int maxCount = 0;
		String message = null;

		maxCount = session.response.getInt("MaxCount");
		viewState.pageSize = maxCount;
		LogUtil.logError("SetF10Content", "d.m_nMaxCount=" + maxCount);

		message = session.response.getString("Grid");
		if (DataUtils.isNullOrEmpty(message))
			message = session.errorMessage;
		viewState.position = 2;
		viewState.rows.clear();
		viewState.rows.add(message);
		contentText = message;
		return result;
	}

	/**
	 * Reads a menu reply into position, page size and body text, using the error message when Grid
	 * is empty. rowCount is first read from ErrorNo, then replaced by the size of viewState.items,
	 * or 0 when there are none.
	 */
	private boolean readMenuResponse(NetLinkSession session) {
		boolean result = true;
		viewState.position = session.response.getInt("bmenu");
		viewState.pageSize = session.response.getInt("MaxCount");
		viewState.rowCount = session.response.getInt("ErrorNo");
		contentText = session.response.getString("Grid");

		if (DataUtils.isNullOrEmpty(contentText)) {
			contentText = session.errorMessage;
		}

		if (viewState.items != null) {
			viewState.rowCount = viewState.items.size();
		} else {
			viewState.rowCount = 0;
		}

		// Each header field falls back to an empty string so onLoadingDone never prints "null".
		titleText = session.response.getString("title");
		if (titleText == null)
			titleText = "";
		dateText = session.response.getString("date");
		if (dateText == null)
			dateText = "";
		accountText = session.response.getString("AccountList");
		if (accountText == null)
			accountText = "";

		return result;
	}

	/**
	 * Moves to the previous item of the pending list. With one item or none, or at index 0, it
	 * only shows a "first item" notice. On page 1021 the step drops by one but never below 1, so
	 * step 1 stays 1. Other pages recompute the step from the new key through adjustPosition.
	 * setBusy(false) then requests the item unless a request is still in flight.
	 */
	public void goPrevious() {
		if (pageType == 1021) {
			if (controller.pendingList != null && controller.pendingList.size() > 1) {
				if (viewState.flags > 0) {
					int step = viewState.step - 1;
					if (step <= 0) {
						viewState.step = 1;
					} else {
						viewState.step = step;
					}
					viewState.flags--;
					viewState.title = (String) controller.pendingList.get(viewState.flags);
					setBusy(false);
				} else {
					postText("第一条", 0);
				}
			} else {
				postText("第一条", 0);
			}
		} else {
			if (controller.pendingList != null && controller.pendingList.size() > 1) {
				if (viewState.flags > 0) {
					viewState.flags--;
					viewState.title = (String) controller.pendingList.get(viewState.flags);
					adjustPosition(19);
					setBusy(false);
				} else {
					postText("第一条", 0);
				}
			} else {
				postText("第一条", 0);
			}
		}
	}

	/**
	 * Mirror of goPrevious, with a "last item" notice at the last index. On page 1021 the step
	 * rises by one and wraps to 1 past pageSize, so step 5 with pageSize 5 becomes 1. Other pages
	 * go through adjustPosition(20).
	 */
	public void goNext() {
		if (pageType == 1021) {
			if (controller.pendingList != null && controller.pendingList.size() > 1) {
				if (viewState.flags < controller.pendingList.size() - 1) {
					int step = viewState.step + 1;
					if (step > viewState.pageSize) {
						viewState.step = 1;
					} else {
						viewState.step = step;
					}
					viewState.flags++;
					viewState.title = (String) controller.pendingList.get(viewState.flags);
					setBusy(false);
				} else {
					postText("最后一条", 0);
				}
			} else {
				postText("最后一条", 0);
			}
		} else {
			if (controller.pendingList != null && controller.pendingList.size() > 1) {
				if (viewState.flags < controller.pendingList.size() - 1) {
					viewState.flags++;
					viewState.title = (String) controller.pendingList.get(viewState.flags);
					adjustPosition(20);
					setBusy(false);
				} else {
					postText("最后一条", 0);
				}
			} else {
				postText("最后一条", 0);
			}
		}
	}

	/**
	 * Keeps only the text after the first ■ in viewState.code, so "A■B" becomes "B", and hands the
	 * result to notifyMessage as the shown title.
	 */
	public void trimTitle() {
		int pos = viewState.code.indexOf("■");
		if (pos >= 0) {
			viewState.code = viewState.code.substring(pos + 1, viewState.code.length());
		}
		notifyMessage(viewState.code, "", "");
	}

	/**
	 * Returns the current item key, not the body text.
	 */
	public String getContent() {
		String result = viewState.title;
		return result;
	}

	/**
	 * Every dialog event on this page only closes the popup, whatever the action.
	 */
	@Override
	public void onEvent(int action, final int layout) {
		controller.closePopupWindow();
	}

	@Override
	public void handleMessage(MarkerLabel item) {
		// Codes 20/1103 page forward and 19/1102 page back, matching onAction. 1104/1105 leave the
		// page. 1526 clears the log buffer and rebuilds the layout with an empty body. Other codes
		// go to the base page.
		switch (item.colorValue) {
		case 20:
		case 1103:
			goNext();
			break;
		case 19:
		case 1102:
			goPrevious();
			break;
		case 1104:
		case 1105:
			goBack();
			break;
		case 1526:
			contentText = "";
			controller.clearStockBuffer();
			buildLayout();
			break;
		default:
			super.handleMessage(item);
		}
	}

	@Override
	public void onBoundsChanged(Bounds item, String title) {
		// Outside simple mode PARAM_TITLE is read and its value dropped; in simple mode initTitle
		// reads it.
		if (!AppController.config.simpleMode) {
			DataUtils.takeConfigValue("PARAM_TITLE", true);
		}
		pageType = DataUtils.parseIntSafe(DataUtils.takeConfigValue("PARAM_MENU_PAGETYPE", true));
		viewState.flags = DataUtils.parseIntSafe(DataUtils.takeConfigValue("PARAM_INFO_SELEETED", true));
		// A negative or unparsable selected index is raised to 0.
		if (viewState.flags < 0)
			viewState.flags = 0;
		if (pageType <= 0) {
			this.pageType = viewState.columnCount;
		}

		// Pages 1018, 1622 and 1525 show local text and fetch nothing: the terms asset, a string
		// resource, and the stock buffer followed by the log tag.
		if (viewState.columnCount == 1018) {
			contentText = AppController.readAsset("tzt_duty.html");
		} else if (viewState.columnCount == 1622) {
			contentText = getResources().getString(DataUtils.getStringId(getContext(), "tzt_shiyongshuoming"));
		} else if (viewState.columnCount == 1525) {
			contentText = String.valueOf(controller.readStockBuffer()) + LogUtil.logTag;
		} else {
			if (AppController.config.simpleMode && viewState.columnCount == 1153) {
				setBackgroundColor(-986896);
			}
			if (AppController.config.enhancedMode) {
				switch (pageType) {
				case 1012:
				case 1151:
				case 1154:
				case 1155:
				case 1215:
				case 1217:
				case 1218:
				case 1219:
				case 1529:
				case 1530:
				case 1537:
				case 1542:
				case 1550:
				case 1551:
				case 1552:
				case 1553:
				case 1554:
				case 1555:
				case 1556:
				case 1557:
				case 1558:
				case 1559:
				case 1560:
				case 1561:
				case 1562:
				case 1563:
				case 1944:
					this.showHeader = true;
					break;
				}
			}
			try {
				if (controller.pendingList != null
						&& (viewState.flags >= 0 || viewState.flags < controller.pendingList.size())) {
					// An index past the end of the list is pulled back to the last entry, so index
					// 7 with 3 entries becomes 2.
					if (viewState.flags >= controller.pendingList.size())
						viewState.flags = controller.pendingList.size() - 1;
					viewState.title = (String) controller.pendingList.get(viewState.flags);
					adjustPosition(0);
					setBusy(false);
				} else {
					// With no pending list there is nothing to show, so the popup is closed and no
					// request is made.
					controller.closePopupWindow();
				}
			} catch (Exception exc) {
				// A failed lookup or request is logged and leaves the page as built.
				LogUtil.logError("error", LogUtil.getStackTrace(exc));
			}
		}
	}

	@Override
	public void onPacketSent(String result, int packetId, NetLinkSession session) {
		// In simple mode only the duplicate-session error is handled here. It calls onFlagsUpdated
		// when a refresh is pending, and for a negative error number it leaves the page and shows
		// the result text. Other replies go to the base page.
		if (AppController.config.simpleMode) {

			if (session.errorNo == AppController.getInstance().MSG_COMMON_DUPLIACTE_ERROR) {
				if (pendingRefresh)
					onFlagsUpdated(false, true, 100);
				if(session.errorNo < 0) {
					goBack();
					showMessage(viewState.columnCount, "", result, 2);
				}
			}
			else super.onPacketSent(result, packetId, session);
		} else {
			// Outside simple mode, any pending refresh goes through onFlagsUpdated, and a negative
			// error number shows the result as message 941.
			if (pendingRefresh)
				onFlagsUpdated(false, true, 100);
			if(session.errorNo < 0) showMessage(941, "", result, 2);
		}
	}

	@Override
	public boolean onAction(int keyCode) {
		// Android's back key (4) leaves the page, and D-pad up (19) and down (20) page back and
		// forward. Every key is reported as handled.
		switch (keyCode) {
		case 4:
			goBack();
			break;
		case 19:
			goPrevious();
			break;
		case 20:
			goNext();
			break;
		default:

		}

		return true;

	}

	@Override
	public byte[] buildPacket(NetLinkSession session) {
		byte[] result = null;

		// Action 80 is the F10 request, 40130 and 41035 are menu requests, and any other action,
		// such as 82, is a plain content request.
		switch (session.action) {
		case 80:
			result = buildF10Params(session);
			break;
		case 40130:
		case 41035:
			result = buildMenuParams(session);
			break;
		default:
			result = buildContentParams(session);
			break;
		}
		return result;
	}

	@Override
	public synchronized void sendPacket(NetLinkSession session) {

		// Menu actions, and page 1508 whatever its action, read the menu fields; every other reply
		// reads the grid fields.
		switch (session.action) {
		case 40130:
		case 41035:
			readMenuResponse(session);
			break;
		default:
			if (pageType == 1508)
				readMenuResponse(session);
			else
				readGridResponse(session);
			break;

		}

		// onTick runs after the fields are filled; its errors are logged so the login check below
		// still runs.
		try {
			onTick();
		} catch (Exception exc) {
			LogUtil.logInfo("", "initData Error");
			LogUtil.logError("error", LogUtil.getStackTrace(exc));
		}

		// 当前不等待登录结果，但session中返回了不能操作的错误值。
		// 转而进行自动登录。
		if (!AppController.loginPending && session.errorNo == controller.MSG_COMMON_DUPLIACTE_ERROR) {
			// Makes onShow close the page after the relogin unless a login is still pending.
			reloginRequired = true;
			// With no server address the page reports state 2001 instead of asking for a login.
			// Otherwise it asks the controller to log in and leaves the page.
			if (DataUtils.isNullOrEmpty(AppController.ipAddress)) {
				onStateChanged(2001, false);
			} else {
				controller.handleLoginRequest(this);
				goBack();
			}
		} else {
			// Only replies without the duplicate-session error, or those arriving while a login is
			// pending, reach parseResponse.
			parseResponse(session);
		}

	}

	@Override
	public void onLoadingDone(int itemId) {
		// The header views exist only if buildLayout ran with showHeader set, hence the null
		// checks. Scrolling to the top makes each new item start at its first line.
		contentView.setText(contentText + "\r\n\r\n\r\n");
		if (showHeader) {
			if (titleView != null)
				titleView.setText(titleText);
			if (sourceView != null)
				sourceView.setText(dateText + "   来源:" + accountText);
		}
		scrollView.scrollTo(0, 0);
		refreshLayout();
	}

	@Override
	public void onShow(boolean resume) {
		super.onShow(resume);
		if (!reloginRequired) {
			setBusy(resume);
		} else {
			if (AppController.loginPending) {
				setBusy(resume);
			} else {
				goBack();
				showMessage(viewState.columnCount, "", contentText, 2);
			}
		}
	}

	/**
	 * Acts only in simple mode. It sets viewState.code to a title by page type: either the
	 * PARAM_TITLE value or a fixed label. For 1211 the value is cut after its first dot, so
	 * "x.Name" becomes "Name". It then takes PARAM_TITLE once more and shows the title through
	 * trimTitle.
	 */
	public void initTitle() {
		if (AppController.config.simpleMode) {
			switch (this.pageType) {
			case 1211:
				if (DataUtils.isNullOrEmpty(viewState.code))
					viewState.code = DataUtils.takeConfigValue("PARAM_TITLE", true);
				if (!DataUtils.isNullOrEmpty(viewState.code)) {
					int pos = viewState.code.indexOf(".");
					if (pos >= 0)
						viewState.code = viewState.code.substring(viewState.code.indexOf(".") + 1,
								viewState.code.length());
					break;
				}
				// an empty title falls through and is read once more
			case 1151:
			case 1154:
			case 1155:
				if (DataUtils.isNullOrEmpty(viewState.code))
					viewState.code = DataUtils.takeConfigValue("PARAM_TITLE", true);
				break;
			case 1018:
				// 免责条款
				if (AppController.config.left == 2200 || AppController.config.left == 2201) {
					viewState.code = "温馨提示";
				} else
					viewState.code = "免责条款";
				break;
			case 1525:
				viewState.code = "日志";
				break;
			case 1622:
				viewState.code = "使用说明";
				break;
			default:
				viewState.code = "资讯正文";
			}
			DataUtils.takeConfigValue("PARAM_TITLE", true);
			trimTitle();
		}
	}

	/**
	 * Maps the page type to a request. F10-style pages use action 40130 in enhanced mode and 80
	 * otherwise, 1151/1154/1155 use 41035, 1211 uses 80, and news pages use 82. isWarning is
	 * stored as the session's cancelled flag before onFinish is called.
	 */
	@Override
	public void setBusy(boolean isWarning) {
		NetLinkSession session = null;
		// The pendingRefresh flag stops a second request while one is in flight; onFlagsUpdated is
		// expected to clear it.
		if (pendingRefresh) {
			return;
		}
		// The flag is set before the page type is checked, so every branch below, including those
		// that return early, leaves it set.
		pendingRefresh = true;

		switch (pageType) {
		case 1012:
		case 1215:
		case 1218:
		case 1219:
		case 1508:
		case 1529:
		case 1530:
		case 1537:
		case 1542:
		case 1550:
		case 1551:
		case 1552:
		case 1553:
		case 1554:
		case 1555:
		case 1556:
		case 1557:
		case 1558:
		case 1559:
		case 1560:
		case 1561:
		case 1562:
		case 1563:
		case 1944:
			if (AppController.config.enhancedMode)
				session = new NetLinkSession(40130, 2, NewsDetailView.this);
			else
				session = new NetLinkSession(80, 2, NewsDetailView.this);
			break;
		case 1018:
		// These pages show local text only, so no request is made, and pendingRefresh stays set.
		case 1622:
			return;
		// Page 1511 uses the F10-style actions only when config.left is 1201.
		case 1511:
			int version = AppController.config.left;
			if (version == 1201) {
				if (AppController.config.enhancedMode)
					session = new NetLinkSession(40130, 2, NewsDetailView.this);
				else
					session = new NetLinkSession(80, 2, NewsDetailView.this);
				break;
			}
			// other variants request the page like plain news content
		case 1021:
		case 1217:
		case 1528:
			session = new NetLinkSession(82, 0, NewsDetailView.this);
			break;
		case 1151:
		case 1154:
		case 1155:
			session = new NetLinkSession(41035, 2, NewsDetailView.this);
			break;
		case 1211:
			session = new NetLinkSession(80, 2, NewsDetailView.this);
			break;
		case 1525:// 日志
			// The log page hands a new session to a version upload page and returns before the
			// shared onFinish call below.
			new NetLinkSession(41040, 0, new VersionUploadPage(AppController.currentActivity, null, 1523, null));
			return;
		default:
			break;
		}

		// Page types with no case leave session null, so no request goes out.
		if (session != null) {
			session.cancelled = isWarning;
			session.onFinish();
		}
	}

	/**
	 * Like the content request, but it always sends FormBase.titleText as the stock code and the
	 * item key alone as HsString, with no device key.
	 */
	public byte[] buildF10Params(NetLinkSession session) {
		byte[] result = null;

		try {
			session.refresh();
			session.putParam("StartPos", new StringBuilder(String.valueOf(viewState.step)).toString());
			session.putParam("MaxCount", new StringBuilder(String.valueOf(maxCount)).toString());
			session.putParam("Volume", "1");
			session.putParam("StockCode", FormBase.titleText);
			session.putParam("DeviceType", deviceType);
			session.putParam("HsString", viewState.title);

		} catch (Exception exc) {
			LogUtil.logError("error", LogUtil.getStackTrace(exc));
		}
		return result;
	}

	/**
	 * Menu requests send the item key as menu_id, spell the count parameter in lower case, and
	 * send custom_id empty.
	 */
	public byte[] buildMenuParams(NetLinkSession session) {
		byte[] result = null;

		try {
			session.refresh();
			session.putParam("StartPos", new StringBuilder(String.valueOf(viewState.step)).toString());
			session.putParam("maxcount", new StringBuilder(String.valueOf(maxCount)).toString());
			session.putParam("menu_id", viewState.title);
			session.putParam("custom_id", "");
			session.putParam("op_type", "1");
		} catch (Exception exc) {
			LogUtil.logError("error", LogUtil.getStackTrace(exc));
		}
		return result;
	}

	/**
	 * On the listed news page types, the key "ABCDE12" gives step 12, then 13 after the increment.
	 * On page 1021, offset 19 moves back and 20 forward, and any other offset keeps the step. The
	 * step wraps so that 0 becomes pageSize and pageSize + 1 becomes 1. Other page types leave the
	 * step unchanged. Errors, such as a key shorter than five characters, are logged.
	 */
	public void adjustPosition(int offset) {
		try {
			if ((pageType == 1511) || (pageType == 1528) || (pageType == 1529)
					|| (pageType == 1537) || (pageType == 1542) || (pageType == 1550)
					|| (pageType == 1551) || (pageType == 1553) || (pageType == 1552)
					|| (pageType == 1555) || (pageType == 1554) || (pageType == 1556)
					|| (pageType == 1557) || (pageType == 1558) || (pageType == 1559)
					|| (pageType == 1560) || (pageType == 1562) || (pageType == 1563)
					|| (pageType == 1561)) {
				// the item key carries the record position after its fifth character
				viewState.step = DataUtils.parseIntSafe(viewState.title.substring(5, viewState.title.length()));
				viewState.step++;
			} else if (pageType == 1021) {
				int step;
				if (offset == 19) {
					step = viewState.step - 1;
				} else if (offset == 20) {
					step = viewState.step + 1;
				} else {
					step = viewState.step;
				}
				if (step <= 0) {
					viewState.step = viewState.pageSize;
				} else if (step > viewState.pageSize) {
					viewState.step = 1;
				} else {
					viewState.step = step;
				}
			}

		} catch (Exception exc) {
			LogUtil.logError("error", LogUtil.getStackTrace(exc));
		}
	}

	/**
	 * Rebuilds every child view. Outside simple mode, a title bar and bottom bar are added (except
	 * on page 1508) and take 50 from the scroll height, and a hidden progress bar sized from the
	 * root view's loading size is added.
	 */
	public void buildLayout() {
		int titleHeight = 0;
		removeAllViews();
		if (!AppController.config.simpleMode && pageType != 1508) {
			addView(createTitleText("资讯正文"));
			buildBottomBar(DataUtils.colorDark, 0);

			titleHeight = 50;
		}

		if (!AppController.config.simpleMode) {
			LinearLayout progressContainer = createPanel(LinearLayout.LayoutParams.MATCH_PARENT, 0);

			ProgressBar bar = new ProgressBar(getContext());
			bar.setMinimumWidth(controller.asViewGroupBase(rootView).loadingSize);
			bar.setMinimumHeight(controller.asViewGroupBase(rootView).loadingSize);
			progressContainer.addView(bar);
			addView(progressContainer);
			progressContainer.setVisibility(View.GONE);
		}

		scrollView = new ScrollView(getContext());
		// The scroll view is fixed to the page bounds, so only the inner layout grows with the
		// text.
		scrollView.setLayoutParams(
				new LinearLayout.LayoutParams(this.getBoundsWidth(), bounds.height() - titleHeight));

		LinearLayout layout = new LinearLayout(getContext());
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		layout.setLayoutParams(layoutParams);
		layout.setOrientation(LinearLayout.VERTICAL);
		if (showHeader) {
			titleView = new TextView(getContext());
			// The headline is two sizes larger than the body text.
			titleView.setTextSize(controller.columnX + 2);
			if (AppController.config.simpleMode && viewState.columnCount == 1153)
				titleView.setTextColor(DataUtils.colorDark);
			else
				titleView.setTextColor(-986896);
			titleView.setGravity(Gravity.CENTER_HORIZONTAL);
			titleView.setPadding(padding, padding * 2, padding, padding);
			titleView.getPaint().setFakeBoldText(true);
			layout.addView(titleView);

			sourceView = new TextView(getContext());
			sourceView.setTextSize(controller.columnY);
			sourceView.setTextColor(0xff999999);
			sourceView.setGravity(Gravity.CENTER_HORIZONTAL);
			sourceView.setPadding(padding, padding * 2, padding, padding);
			layout.addView(sourceView);
		}
		contentView = new TextView(getContext());
		contentView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT));
		contentView.setPadding(padding, padding, padding, padding);
		contentView.setVerticalScrollBarEnabled(true);
		contentView.setSingleLine(false);
		contentView.setLineSpacing(6, 1);
		// The body starts with whatever contentText holds, so local pages show their text without
		// a request.
		contentView.setText(contentText);
		contentView.setTextSize(controller.columnX);

		if (AppController.config.simpleMode && viewState.columnCount == 1153)
			contentView.setTextColor(DataUtils.colorDark);
		else
			contentView.setTextColor(-986896);
		layout.addView(contentView);

		scrollView.addView(layout);
		addView(scrollView);
		// Page 1021 outside simple mode gets previous and next buttons under the body, each half
		// the page width, so they scroll with the text.
		if (!AppController.config.simpleMode && 1021 == pageType) {
			LinearLayout barLayout = createHorizontalPanel(0, 0);
			Button button = createButton("上一条", this.getBoundsWidth() / 2, -10);
			button.setOnClickListener(new PrevClickListener(NewsDetailView.this));
			barLayout.addView(button);
			button = createButton("下一条", this.getBoundsWidth() / 2, 0);
			button.setOnClickListener(new NextClickListener(NewsDetailView.this));
			barLayout.addView(button);
			layout.addView(barLayout);
		}
	}
}
