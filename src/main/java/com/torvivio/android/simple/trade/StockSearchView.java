/*
 * Stock search page where typed code or pinyin drives lookups: setBusy first searches a local
 * stock database and, if that finds nothing, schedules SearchDelayTask to query the network after
 * 500 ms (action 32). Results are shown in a drag list via updateContent, parseResponse and
 * onLoadingDone, which rebuilds the rows in refreshResultList. Tapping a row opens stock detail,
 * and tapping its icon toggles the stock in the self-stock list, optionally syncing it with an
 * action 55 request. The fields stockCode, stockName and marketNo hold the current selection and
 * are shared by the detail, icon and packet-building paths; buildPacket fills requests per action
 * and sendPacket parses the replies.
 */
package com.torvivio.android.simple.trade;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.torvivio.android.simple.app.AppController;
import com.torvivio.android.simple.app.DataUtils;
import com.torvivio.android.simple.app.NetLinkSession;
import com.torvivio.android.simple.app.ViewGroupBase;
import com.torvivio.android.simple.app.StockKey;
import com.torvivio.android.simple.base.BasePage;
import com.torvivio.android.simple.base.Bounds;
import com.torvivio.android.simple.base.FormBase;
import com.torvivio.android.simple.base.ListItem;
import com.torvivio.android.simple.base.tztEditText;
import com.torvivio.android.simple.tool.DragListAdapter;
import com.torvivio.android.simple.tool.DragListView;
import com.torvivio.android.simple.tool.LogUtil;

import java.util.LinkedList;
import java.util.Timer;
import java.util.Vector;

public class StockSearchView extends BasePage {
	/**
	 * Set by setBusy and cleared when an action 55 reply arrives; while true, onPacketSent calls
	 * onFlagsUpdated.
	 */
	boolean needRefresh;
	tztEditText searchInput;// 输入框
	/**
	 * Current query; empty means the list shows self stocks instead of search results.
	 */
	String searchText;
	DragListView listView = null;
	String stockCode, stockName;
	private String marketNo;
	private int isSelfStock;
	/**
	 * Rows of ListItem; a null or empty list makes refreshResultList fall back to a placeholder
	 * row or the self-stock list.
	 */
	LinkedList resultList;
	/**
	 * One timer serves every delayed query this page schedules.
	 */
	private Timer searchTimer = new Timer();

	public StockSearchView(Activity context, View parent, int formId,
			Bounds rect) {
		super(context, parent, rect, formId, true);
		// columnCount carries the form id, later used as the dialog and popup id and passed to the
		// list adapter.
		viewState.columnCount = formId;
		buildViews();
		initDefaults();
	}

	/**
	 * 设置需要查找的数据
	 * 
	 * @param pTextBox
	 *            当前的编辑框
	 * @param pIsForce
	 */
	private void applySearchText(tztEditText pTextBox, boolean pIsForce) {
		String curText = pTextBox.getText().toString();
		// searchText is cleared first, so any nonempty text, e.g. "60" or "600519", becomes the
		// query and starts setBusy; empty text starts nothing.
		searchText = "";

		if (curText.length() > 0 && curText.length() < 3) {
			searchText = curText;
			if (searchText.length() >= 6) {
				controller.hideInputMethods();
			}
			setBusy(false);
		} else if (curText.length() >= 3 && !curText.equals(searchText)) {
			searchText = curText;
			// Six or more characters hide the keyboard; the input filter caps entry at eight.
			if (searchText.length() >= 6) {
				controller.hideInputMethods();
			}
			setBusy(false);
		}
	}

	/**
	 * 填写"个股查询"请求包的参数
	 * 
	 * @param pSession
	 *            :消息信息类
	 * @return 始终返回null
	 */
	private byte[] fillStockRequest(NetLinkSession pSession) {
		// Parameters go into the session itself, so buildPacket returns null for action 32;
		// failures are logged, not thrown.
		try {
			pSession.refresh();
			pSession.putParam("StockCode", searchText);
			pSession.putParam("Account", "1");
			pSession.putParam("NewMarketNo", "0");
		} catch (Exception e) {
			LogUtil.logError("error", LogUtil.getStackTrace(e));
		}
		return null;
	}

	public void requestDefaultQuery() {
		notifyMessage(viewState.caption, "", "");
	}

	/**
	 * 获取搜索列表中股票前面的图标，是加自选还是删自选
	 * 
	 * @param pStkKey
	 *            股票信息
	 * @return 加自选资源文件ID或删自选资源文件ID
	 */
	public int getStockIconRes(StockKey pStkKey) {
		// Returns 0 for a null key or a code of two characters or fewer; otherwise the delete icon
		// if the stock is already a self stock, else the add icon.
		int retId = 0;
		if (pStkKey != null) {
			boolean isSelf = controller.isValidItem(pStkKey);
			if (pStkKey.code.length() > 2) {
				retId = isSelf ? DataUtils.getDrawableId(getContext(),
						"tzt_padquerydelstock") : DataUtils.getDrawableId(
						getContext(), "tzt_padqueryaddstock");
			}
		}
		return retId;
	}

	/** 打开个股详情 */
	public void openStockDetail() {
		// Needs a code of at least three characters. The selection is copied into the static
		// FormBase fields and recorded as a recent stock, then page 1946 opens if
		// PARAM_PAGETYPE_WST is "1946", else 1601 for codes in group A and 1600 for the rest.
		if (stockCode.length() >= 3) {
			FormBase.titleText = stockCode;
			FormBase.subtitleText = stockName;
			FormBase.itemId = DataUtils.parseIntSafe(marketNo);
			controller.addRecentStock(new StockKey(FormBase.subtitleText,
					FormBase.titleText, FormBase.itemId));

			String configValue = DataUtils.takeConfigValue(
					"PARAM_PAGETYPE_WST", true);
			if (configValue.equals("1946")) {
				onStateChanged(1946, true);
			} else {
				if (controller.isCodeGroupA(FormBase.itemId)) {
					onStateChanged(1601, false);
				} else {
					onStateChanged(1600, false);
				}
			}
		}
	}

	@Override
	public void onEvent(int pAction, int pAttackId) {
		if (AppController.accountLoggedIn) {
			controller.refreshLoginState();
		}
	}

	/**
	 * 选择的股票直接进详细页面
	 */
	public void onStockSelected(View pView, ListItem listItem, int position) {
		// Without a list item the row is looked up by position through selectResult, where -1
		// takes the first result or reapplies the search text.
		if (pView != null) {
			stockCode = "";
			if (listItem == null) {
				if ((resultList != null) && (position >= 0)
						&& (position < resultList.size())) {
					stockCode = ((ListItem) resultList.get(position)).code;
				}
				selectResult(position);
			} else {
				stockCode = listItem.code;
				stockName = listItem.name;
				marketNo = listItem.type;
			}
			controller.hideInputMethods();
			// The placeholder row added by refreshResultList for an empty search is never opened.
			if ((listItem != null || position != -1) && stockCode.length() > 2
					&& !stockCode.equals(new String("股票代码不存在"))) {
				openStockDetail();
			}
		}
	}

	@Override
	public void onPacketSent(String packetAction, int respCode,
			NetLinkSession pSession) {
		if (needRefresh)
			onFlagsUpdated(false, true, 100);

		// With a ready link the list is dropped and re-parsed; otherwise a negative error number
		// shows a dialog plus the page popup if none is showing.
		boolean sessionRes = AppController.config.linkReady;
		if (sessionRes == true) {
			resultList = null;
			try {
				updateContent(pSession);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			if (pSession.errorNo < 0) {
				showDialog(viewState.columnCount, "", packetAction, 3);
				if (!controller.isPopupShowing()) {
					ViewGroupBase form = controller.asViewGroupBase(rootView);
					controller.showPopup(viewState.columnCount, null, null, form);
				}
			}
		}
	}

	@Override
	public byte[] buildPacket(NetLinkSession pSession) {
		byte[] reqBuf = null;
		// Action 55 sends "code|market" with the trimmed code and isSelfStock from
		// onStockIconClick; any other action yields null.
		switch (pSession.action) {
		case 32: // 查询个股
			reqBuf = fillStockRequest(pSession);
			break;
		case 55: {// 添加/删除自选股
			reqBuf = controller.buildRequest(pSession,
					stockCode.trim() + "|" + marketNo, isSelfStock, 0);
			break;
		}
		}
		return reqBuf;
	}

	/**
	 * 加自选按钮
	 */
	public void onStockIconClick(View pView, ListItem listItem, int position) {
		// Nothing happens unless the clicked view has a tag; only the third-column icon toggles
		// membership.
		if ((pView != null) && (pView.getTag() != null)) {
			if (listItem != null) {
				stockCode = listItem.code;
				stockName = listItem.name;
				marketNo = listItem.type;
			} else {
				selectResult(position);
			}
			if (DataUtils.isEmptyVector(AppController.selfStocks)) {
				controller.loadSelfStocks(); // 没有自选股取列表
			}

			if (pView.getId() == DataUtils.getViewId(
					AppController.currentActivity, "tzt_querystock_list_col3")) {

				StockKey stockKey = new StockKey(stockName, stockCode, marketNo);

				// isSelf is membership before the toggle; it picks the addItem branch, and the
				// icon is refreshed afterwards from the new state.
				boolean isSelf = controller.isValidItem(stockKey);
				controller.addItem(isSelf, stockKey);
				ImageView btnIcon = (ImageView) pView;
				btnIcon.setImageResource(getStockIconRes(stockKey));
				if (AppController.config.features.isStockSyncEnabled()) { // 网络版
					// When sync is on, the action 55 request carries 1 if the stock was a self
					// stock before the click, 0 if not.
					isSelfStock = isSelf ? 1 : 0;
					NetLinkSession session = new NetLinkSession(55, 0, this);
					if (session != null) {
						session.cancelled = true;
						session.send();
					}
				}
			}

		}
	}

	// 文本框输入事件
	@Override
	public void addTextWatcher(tztEditText pTextBox) {
		pTextBox.addTextChangedListener(new TextWatcher() {

			@Override
			public void afterTextChanged(Editable pStk) {

			}

			@Override
			public void beforeTextChanged(CharSequence pStk, int pStart,
					int pBefore, int pCount) {

			}

			@Override
			public void onTextChanged(CharSequence pStk, int pStart,
					int pBefore, int pCount) {
				// Text starting with "." is a command matched case-insensitively; an unknown
				// command does nothing, other text starts a search, and empty text clears the
				// query and shows the default list.
				String curText = searchInput.getText().toString();
				if (!DataUtils.isNullOrEmpty(curText)) {
					if (curText.startsWith(".")) {
						if (curText.toLowerCase().equals(
								"..Ajax".toLowerCase())) {
							onStateChanged(1625, true);
						} else if (curText.toLowerCase().equals(
								".zztzt".toLowerCase())) {
							onStateChanged(1626, true);
						} else if (curText.toLowerCase().equals(
								".logcat".toLowerCase())) {
							AppController.setUsingDefaultPub(false);
						} else if (curText.toLowerCase().equals(
								".sys".toLowerCase())) {
							// 输入.sys 显示CFrom和TFrom
							String cFrom = "CFrom=" + controller.fromText + ";TFrom="
									+ AppController.config.left;
							// Shows the controller's fromText and config.left as
							// "CFrom=...;TFrom=...".
							postText(cFrom, 0);
						}
					} else {
						applySearchText(searchInput, false);
					}
				} else {
					resultList = null;
					searchText = "";
					refreshResultList(0);
				}
			}
		});
	}

	@Override
	public synchronized void sendPacket(NetLinkSession pSession) {
		// Action 32 parses the rows and keeps them on the controller, then falls through to
		// default to display them, run onTick and refresh; action 55 clears needRefresh and passes
		// the reply to the controller.
		switch (pSession.action) {
		case 32: // 查询个股
			parseStockList(pSession);
			controller.lastSearchResults = resultList;
		default:
			updateContent(pSession);
			try {
				onTick();
			} catch (Exception e) {
				LogUtil.logInfo("", "initData Error");
				LogUtil.logError("error", LogUtil.getStackTrace(e));
			}
			refreshDisplay();
			break;
		case 55: // 添加/删除自选股
			needRefresh = false;
			controller.onPacket(pSession, this);
			break;
		}
	}

	/**
	 * 重新加载列表
	 * 
	 * @param pResponseCode
	 */
	public void refreshResultList(int pResponseCode) {
		// Only an empty list is refilled: a nonempty query gets one "stock code does not exist"
		// row, an empty query gets the self-stock list from AppController.pageStack.
		int i = 0;
		if (resultList == null) {
			resultList = new LinkedList();
			resultList.clear();
		}

		if (resultList.size() <= 0) {
			if (searchText != null && searchText.length() > 0) {
				resultList = new LinkedList();
				resultList.clear();
				ListItem listItem = new ListItem();
				listItem.code = new String("股票代码不存在");
				listItem.name = "";
				listItem.type = "";
				listItem.iconRes = 0;
				resultList.add(listItem);
			} else if (searchText == null || searchText.length() <= 0) {
				if (AppController.pageStack == null)
					controller.loadSelfStocks();
				// An empty pageStack is seeded from the ini key defaultselfstock: commas become
				// pipes and each line gives name, code and market, the order StockKey takes
				// elsewhere here.
				if (DataUtils.isEmptyVector(AppController.pageStack)){
					if(DataUtils.isEmptyVector(AppController.pageStack)){
					String sDefs = AppController.getIniConfig().getString(
							"defaultselfstock", 0);

					if (!DataUtils.isNullOrEmpty(sDefs)) {
						sDefs = DataUtils.insertLineBreaks(sDefs).replace(",",
								"|");
						int j = NetLinkSession.countChar(sDefs, '\r');
						String sItems[][] = NetLinkSession.splitLines(sDefs, j);
						for (int p = 0; p < sItems.length; p++) {
							if (sItems[p] != null) {
								AppController.pageStack.add(new StockKey(
										sItems[p][0], sItems[p][1],
										sItems[p][2]));
							}
						}
					}
					}
				}

				if (!DataUtils.isEmptyVector(AppController.pageStack)) {
					resultList = new LinkedList();
					resultList.clear();
					for (i = 0; i < AppController.pageStack.size(); i++) {
						StockKey stockKey = (StockKey) AppController.pageStack
								.get(i);
						if (stockKey != null) {
							ListItem listItem = new ListItem();
							listItem.code = DataUtils.isNullOrEmpty(stockKey.code) ? ""
									: stockKey.code;
							listItem.name = DataUtils
									.isNullOrEmpty(stockKey.codeName) ? ""
									: stockKey.codeName;
							listItem.type = ""
									+ ((StockKey) stockKey).marketType;
							listItem.iconRes = getStockIconRes((StockKey) stockKey);

							resultList.add(listItem);
						}
					}
				}
			}
		}

		// The adapter is created once; later calls swap its items and notify it.
		if (resultList != null) {
			DragListView gvRawList = listView;
			ListAdapter rawAdapter = gvRawList.getAdapter();

			DragListAdapter dragAdapter = null;
			if (rawAdapter != null && rawAdapter instanceof DragListAdapter) {
				dragAdapter = (DragListAdapter) rawAdapter;
			}

			if (dragAdapter == null) {
				dragAdapter = new DragListAdapter(getContext(), listView,
						resultList, viewState.columnCount);
				gvRawList.setAdapter(dragAdapter);
			} else {
				dragAdapter.setItems(resultList);
				dragAdapter.notifyDataSetChanged();
			}
		}
	}

	@Override
	public void onShow(boolean pVisible) {
		super.onShow(pVisible);
		// Showing the page reruns the search, with the visibility flag as the force flag for a
		// delayed query.
		setBusy(pVisible);
	}

	/**
	 * 查询个股后返回的结果列表
	 * 
	 * @param pSession
	 *            : 消息信息类
	 * @return 最后一条股票的名称
	 */
	protected String parseStockList(NetLinkSession pSession) {
		// Market types come from DeviceType, else NewMarketNo, split on pipes; their count caps
		// the rows, e.g. "1|2" gives at most two, one row if none.
		String sType = pSession.response.getString("DeviceType");
		if (DataUtils.isNullOrEmpty(sType)) {
			sType = pSession.response.getString("NewMarketNo");
		}

		String sTypes[] = null;
		if (!DataUtils.isNullOrEmpty(sType)) {
			sTypes = DataUtils.splitToArray(sType, "|");
		}

		// A null BinData leaves resultList as it was; an empty one yields an empty list.
		byte buffer[] = pSession.response.getBytes("BinData");
		String retval = "";
		int bufferLength = (buffer != null ? buffer.length : -1);
		if (bufferLength >= 0) {
			int codeLen = sTypes == null ? 1 : sTypes.length;
			resultList = new LinkedList();
			resultList.clear();

			int startPos = 0;
			for (int i = 0; i < codeLen && startPos < bufferLength; i++) {
				int endPos;
				ListItem listItem = new ListItem();
				// Each row reads two pipe-delimited fields, code then trimmed name, advancing past
				// each delimiter.
				endPos = NetLinkSession.indexOfPipe(buffer, startPos);
				String strCode = new String(buffer, startPos, endPos - startPos);
				startPos = endPos + 1;
				String sDats[] = new String[3];
				sDats[0] = strCode;
				listItem.code = strCode;

				endPos = NetLinkSession.indexOfPipe(buffer, startPos);
				String strName = new String(buffer, startPos, endPos - startPos)
						.trim();
				startPos = endPos + 1;
				sDats[1] = strName;
				listItem.name = strName;

				// Without a type list every row takes the response's integer stocktype.
				sDats[2] = sTypes == null ? pSession.response.getInt("stocktype")
						+ "" : sTypes[i];
				listItem.type = sDats[2];

				if (!DataUtils.isNullOrEmpty(sDats[2])) {
					StockKey key = new StockKey(sDats[1], sDats[0], sDats[2]);
					listItem.iconRes = getStockIconRes(key);
				}

				resultList.add(listItem);
				// The returned name is the last row's, or "" when no row was read.
				retval = strName;
			}
		}
		return retval;
	}

	public void initDefaults() {
		viewState.caption = "个股查询";
		requestDefaultQuery();
	}

	/** 先查本地索引，没有结果时延迟500毫秒发起网络查询 */
	@Override
	public void setBusy(boolean pIsShowing) {
		// With no query the default list is shown. Otherwise up to 100 local matches are shown at
		// once; with none, a network query is scheduled 500 ms later.
		needRefresh = true;
		if (DataUtils.isNullOrEmpty(searchText)) {
			try {
				updateContent(new NetLinkSession(0, 0, null));
			} catch (Exception e) {
			}
		} else {
			if (!DataUtils.isNullOrEmpty(searchText)
					&& controller.stockDbHelper != null) {
				resultList = controller.stockDbHelper.searchStocks(searchText, 100);
			} else {
				resultList.clear();
			}

			if (resultList != null && resultList.size() > 0) {
				try {
					updateContent(new NetLinkSession(0, 0, null));
				} catch (Exception e) {
				}
			} else {
				searchTimer
						.schedule(new SearchDelayTask(this, pIsShowing), 500);
			}
		}

	}

	public void selectResult(int pIndex) {
		// -1 opens the first result when there are results and more than two characters typed,
		// otherwise reapplies the search text; an out-of-range index is ignored.
		if (pIndex == -1) {
			if ((resultList != null)
					&& (resultList.size() > 0)
					&& (searchInput.getText().toString().length() > 2)) {
				if ((resultList != null) && 0 < resultList.size()) {
					stockCode = ((ListItem) resultList.get(0)).code;
					stockName = ((ListItem) resultList.get(0)).name;
					marketNo = ((ListItem) resultList.get(0)).type;
					openStockDetail();
				}
			} else {
				applySearchText(searchInput, true);
			}
		} else {
			if ((resultList != null) && (pIndex >= 0)
					&& (pIndex < resultList.size())) {
				stockCode = ((ListItem) resultList.get(pIndex)).code;
				stockName = ((ListItem) resultList.get(pIndex)).name;
				marketNo = ((ListItem) resultList.get(pIndex)).type;
			}
		}
	}

	public void buildViews() {
		removeAllViews();
		LinearLayout llTitle = new LinearLayout(getContext());// 标题布局
		llTitle.setLayoutParams(new LinearLayout.LayoutParams(getBoundsWidth(),
				LinearLayout.LayoutParams.WRAP_CONTENT));
		llTitle.setOrientation(LinearLayout.HORIZONTAL);
		llTitle.setBackgroundResource(DataUtils.getDrawableId(
				AppController.currentActivity, "tzt_tablegroupcelloneline"));

		TextView labelText = createLabel("股票代码", -1, controller.columnX,
				controller.isFeatureBlocked(80), controller.isFeatureBlocked(3));
		searchInput = createEditText("代码或拼音", -2, -2);
		searchInput.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
				8) });
		LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		linearParams.weight = 1;
		searchInput.setLayoutParams(linearParams);
		llTitle.addView(labelText);
		llTitle.addView(searchInput);

		addView(llTitle);// 添加到行布局

		searchInput.bindHelper(this, searchInput);
		// The form's custom keyboard is anchored to the search box only when both exist.
		if (controller.asViewGroupBase(rootView) != null && controller.asViewGroupBase(rootView).keyboardView != null) {
			ViewGroupBase form = controller.asViewGroupBase(rootView);
			form.keyboardView.anchorTo(searchInput, 0);
		}

		addTextWatcher(searchInput);
		if (AppController.editTexts == null)
			AppController.editTexts = new Vector();
		// The search box is added to the app-wide editTexts list, created on first use.
		AppController.editTexts.add(searchInput);

		listView = new DragListView(getContext(), this, true);
		int rawCellHeight;
		Drawable tmpDraw = getResources().getDrawable(
				DataUtils.getDrawableId(AppController.currentActivity,
						"tzt_tablegroupcelloneline"));
		rawCellHeight = tmpDraw.getIntrinsicHeight();

		// 行列表布局
		LinearLayout.LayoutParams rawparam = new LinearLayout.LayoutParams(
				getBoundsWidth(), getBoundsHeight() - rawCellHeight - padding * 3);
		rawparam.weight = 1;
		listView.setDivider(getContext().getResources().getDrawable(
				DataUtils.getDrawableId(getContext(), "tzt_blank")));
		listView.setDividerHeight(0);
		listView.setCacheColorHint(0);
		listView.setLayoutParams(rawparam);
		listView.setHandler(handler);
		listView.setVerticalFadingEdgeEnabled(false);
		addView(listView);// 添加到行布局
	}

	// The result list is rebuilt on the page's handler thread (BasePage.parseResponse -> onLoadingDone).
	void updateContent(NetLinkSession session) {
		parseResponse(session);
	}

	@Override
	public void onLoadingDone(int action) {
		refreshResultList(action);
	}

	void refreshDisplay() {
		refresh();
	}
}
