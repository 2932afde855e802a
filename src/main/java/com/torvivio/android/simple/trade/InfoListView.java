/*
 * Shows a scrolling list of information entries for one of many page codes held in
 * viewState.columnCount, fetched from the server or, for codes 1154 and 1155, rebuilt from grid
 * text kept on the device. setBusy picks a request action for the code and starts a
 * NetLinkSession, buildPacket fills that session's parameters, and sendPacket parses the reply
 * grid into parallel lists: viewState.items, rows and filters, plus field lists such as briefs,
 * typeIds, itemIds and socIds. onLoadingDone turns those lists into ListItem rows for the
 * DragListAdapter. The lists are all indexed by the same row number, so adding or removing a row
 * must touch each of them together. onItemClick and openSelectedItem pass the chosen row to other
 * pages through config values and static AppController fields, and onShow puts those shared fields
 * back when the page returns.
 */
package com.torvivio.android.simple.trade;

import android.app.Activity;
import android.util.Base64;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;

import com.torvivio.android.simple.app.AppController;
import com.torvivio.android.simple.app.DataUtils;
import com.torvivio.android.simple.app.NetLinkSession;
import com.torvivio.android.simple.app.PadViewGroup;
import com.torvivio.android.simple.app.ViewGroupBase;
import com.torvivio.android.simple.base.BasePage;
import com.torvivio.android.simple.base.Bounds;
import com.torvivio.android.simple.base.FormBase;
import com.torvivio.android.simple.base.ListItem;
import com.torvivio.android.simple.base.MarkerLabel;
import com.torvivio.android.simple.tool.DragListAdapter;
import com.torvivio.android.simple.tool.DragListView;
import com.torvivio.android.simple.tool.LogUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Nearly every method branches on viewState.columnCount, the pageType given to the constructor.
 * Adding a new code usually means adding a case to setBusy, buildPacket and sendPacket, and often
 * to resolveTitle and resolveHsString as well.
 */
public class InfoListView extends BasePage {
	/**
	 * Number of ListItem rows that onLoadingDone last built, or -1 before the first build.
	 * onScrollStateChanged compares it with the last visible position and with the server's total
	 * count to decide whether another page can be fetched.
	 */
	private int listSize = -1;
	/**
	 * Sent as the HsString for code 1944; resolveHsString copies it into viewState.title.
	 */
	private String defaultType = "S";
	public String deviceType = "0";
	/**
	 * Taken from PARAM_ACCOUNT_COMPANY for the special menu codes and sent as custom_id by
	 * buildMenuRequest.
	 */
	private String customId = "";
	/**
	 * Rows requested per page, which is also the step that onScrollStateChanged adds to
	 * viewState.step. It is not the same as viewState.pageSize, which holds the server's MaxCount
	 * total.
	 */
	private int pageSize = 10;
	/**
	 * The three values onScroll last reported. onScrollStateChanged reads them to tell whether the
	 * list has really reached its end.
	 */
	private int firstVisibleItem;
	private int visibleItemCount;
	private int totalItemCount;
	/**
	 * names, typeLabels, selectFlags and lockFlags are filled only by the position-1 layout of
	 * rebuildItemsFromKLines, from fields 0, 3, 5 and 6 of each row. selectFlags and lockFlags
	 * hold the strings "0" or "1", which control the icons and the subscription toggle.
	 */
	public ArrayList names = new ArrayList();
	public ArrayList typeLabels = new ArrayList();
	public ArrayList selectFlags = new ArrayList();
	public ArrayList lockFlags = new ArrayList();
	/**
	 * typeIds, itemIds and formats are filled by the other layout of rebuildItemsFromKLines.
	 * onItemClick picks a handler from typeIds, onLoadingDone picks an icon from formats, and
	 * itemIds are matched against the stored read history.
	 */
	public ArrayList typeIds = new ArrayList();
	public ArrayList itemIds = new ArrayList();
	public ArrayList formats = new ArrayList();
	public ArrayList briefs = new ArrayList();
	/**
	 * Raw Grid text of the last reply or, for 1154 and 1155, the locally stored list. The delete
	 * events cut single rows out of it and save it back, so it must keep the exact line format
	 * that formatRow rebuilds.
	 */
	private String gridData;
	/**
	 * menuId and pendingCustomId are set by the 41033 event and cleared by buildOrderRequest once
	 * sent. While menuId is non-empty, setBusy starts action 41033 instead of 41035.
	 */
	private String menuId = "";
	/**
	 * Set by onItemClick from socIds and socTypes (type upper-cased) and sent by buildSocRequest
	 * when action 41048 runs.
	 */
	private String socId;
	private String socType;
	/**
	 * Last FormBase.titleText seen by setBusy for 1511 and 1021. A change reloads the page so the
	 * list follows the current stock.
	 */
	private String stockCode;
	/**
	 * op_type sent by buildMenuRequest. setBusy resets it to "0" on each call and sets "1" for the
	 * menu-list codes.
	 */
	private String opType;
	private String pendingCustomId = "";
	/**
	 * socIds and socTypes come from fields 6 and 7 of the second rebuild layout and default to ""
	 * when a row is shorter.
	 */
	public ArrayList socIds = new ArrayList();
	public ArrayList socTypes = new ArrayList();
	/**
	 * True until onLoadingDone first builds rows. While true, setBusy may show a cached grid and
	 * onLoadingDone may open the first entry by itself. onBoundsChanged sets it again for 1214,
	 * 1216 and 1508.
	 */
	private boolean firstLoad = true;
	/**
	 * Read by onLoadingDone as one condition for opening the first entry of 1215 on first load.
	 */
	private boolean hasTitleFlag = true;
	/**
	 * Appended to the HsString for code 1530, both in list mode and when a stored entry is
	 * selected.
	 */
	private String menuKindSuffix = "\r\nmenu_kind=3";
	/**
	 * Page codes read from the second column of the ini table "comminfotitle". For these codes
	 * setBusy first shows a cached grid, and sendPacket clears the lists before parsing the fresh
	 * reply and saves the first page back to the cache. sendPacket then sets this array to null,
	 * so later pages append normally.
	 */
	private int[] hiddenMenuIds;

	/**
	 * Despite the name, this value is used as the background colour of the special-menu page and
	 * of its rows.
	 */
	private int textColor = -1381654;

	/**
	 * Builds the page for one pageType code. The steps run in order because initView sizes the
	 * list from bounds and resolveTitle reads the config values prepared here.
	 */
	public InfoListView(Activity activity, View parent, int pageType, Bounds rect) {
		super(activity, parent, rect, pageType, false);
		// Starts in the position-1 layout, which is the one that rebuildItemsFromKLines and
		// onLoadingDone use for subscription menus.
		viewState.position = 1;
		viewState.columnCount = pageType;
		// Two screens of rows per request, with a floor of 10. With integer division, a height of
		// 600 and a rowHeight of 40 give 15 * 2 = 30; a height of 150 gives 3 * 2 = 6, which is
		// raised to 10.
		pageSize = bounds.height() / controller.rowHeight * 2;
		if (pageSize < 10) {
			pageSize = 10;
		}
		if (isSpecialMenu()) {
			setBackgroundColor(textColor);
			// Taking the company value here ties custom_id to the selection made in onItemClick
			// before this page was opened.
			customId = DataUtils.takeConfigValue("PARAM_ACCOUNT_COMPANY", true);
			if (viewState.columnCount == 1154)
			{
				String d=DataUtils.takeConfigValue("PARAM_PUSH_TITLE", true);
				// The inbox list comes from local storage; setBusy later splits this text into
				// rows.
				gridData = controller.loadFormattedData();
				// A non-empty push title keeps the first-load handling and the cached column ids,
				// so the inbox opens its first message itself.
				firstLoad = !DataUtils.isNullOrEmpty(d);
			} else if (viewState.columnCount == 1155)
			{
				// Sets PARAM_TITLE so later title lookups see the favorites title, then loads the
				// stored favorites text.
				DataUtils.putConfigValue("PARAM_TITLE", "我的收藏");
				gridData = controller.loadFormattedDataAlt();
			} else if (viewState.columnCount == 1150 && AppController.selectedIndex == -1) {
				// A top-level 1150 page starts with an empty shared list, so entries chosen from
				// it are collected fresh.
				controller.pendingList = new ArrayList();
			}
		}
		// Only when config.enabled is false and the code is 1511, the ini value "tztinfohsstring"
		// must equal "3" for hasTitleFlag to stay true.
		if (AppController.config.enabled==false && viewState.columnCount == 1511)
		{
			String st=AppController.getIniConfig().getValue("tztinfohsstring",0);
			hasTitleFlag="3".equals(st);
		}
		if (firstLoad) {
			String s = AppController.getIniConfig().getValue("comminfotitle", 3);
			// Only the second cell of each ini row is used. Each becomes one int through
			// parseIntSafe, keeping the row order.
			String[][] cells = DataUtils.parseNestedTable(s);
			if (cells != null)
			{
				hiddenMenuIds=new int[cells.length];
				for (int i = 0; i < cells.length; i++)
				{
					hiddenMenuIds[i]=DataUtils.parseIntSafe(cells[i][1]);
				}
			}
		}
		// initView comes first because it may shrink bounds for a toolbar and builds the list that
		// later loads fill. resolveTitle then sets the header text.
		initView();
		resolveTitle();
	}

	/**
	 * True for the four codes that use the subscription, inbox and favorites layouts. These get
	 * the textColor background and a differently configured DragListView.
	 */
	public boolean isSpecialMenu() {
		return viewState.columnCount == 1150
				|| viewState.columnCount == 1151 || viewState.columnCount == 1154 || viewState.columnCount == 1155;
	}

	/**
	 * Runs only when config.enabled. It fills viewState.code only when it is still empty, mostly
	 * from PARAM_TITLE with a fixed fallback per code, and then lets updateTitle send the header
	 * text.
	 */
	public void resolveTitle() {
		if (AppController.config.enabled) {
			if (viewState.code == null || viewState.code.equals("")) {
				switch (viewState.columnCount) {
				case 1012:
				{
					viewState.code = DataUtils.takeConfigValue("PARAM_TITLE", true);
					if (viewState.code.equals(""))
					{
						viewState.code = "资讯中心";
					}
					break;
				}
				case 1013:
					viewState.code = DataUtils.takeConfigValue("PARAM_TITLE", true);
					if (DataUtils.isNullOrEmpty(viewState.code))
					{
						viewState.code = "软件充值";
					}
					break;
				case 1021:
				{
					// For 1021 the fixed title applies only in list mode, when cursor is -1.
					if (viewState.cursor==-1)
					{
						viewState.code="个股资料";
					}
					break;
				}
				case 1150:
				case 1151:
				{
					viewState.code = DataUtils.takeConfigValue("PARAM_TITLE", true);
					if (viewState.code.equals(""))
					{
						viewState.code = "投资快递";
					}
					break;
				}
				case 1154:
				{
					viewState.code = DataUtils.takeConfigValue("PARAM_TITLE", true);
					if (viewState.code.equals(""))
					{
						viewState.code = "收件箱";
					}
					break;
				}
				case 1155:
				{
					viewState.code = "我的收藏";
					break;
				}
				case 1210:
				case 1218:
				case 1944:
				{
					viewState.code = DataUtils.takeConfigValue("PARAM_TITLE", true);
					break;
				}
				case 1214:
				case 1215:
				case 1219:
				case 1528:
				case 1529:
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
					// These codes keep an empty code and return before updateTitle, so no header
					// text is sent from here.
					return;
				case 1216:
				case 1217:
				{
					// Uses the subtitle that parseListResponse stores from the reply's BinData
					// field.
					viewState.code = FormBase.subtitleText;
					break;
				}
				case 1511:{
					viewState.code = "信息地雷";
					break;
				}
				case 1530:
				{
					viewState.code = DataUtils.takeConfigValue("PARAM_TITLE", true);
					if (viewState.code.equals(""))
					{
						viewState.code = "投资教育";
					}
					break;
				}
				default:
					break;
				}
			}

			updateTitle();
		}
	}

	/**
	 * Sets viewState.title, which the request builders send as HsString or menu_id. With no
	 * selected entry (cursor -1) the value comes from the page code. Otherwise it is the selected
	 * entry of controller.pendingList, the list that the parent page held when a row was clicked.
	 */
	public void resolveHsString() {
		viewState.cursor = AppController.selectedIndex;
		if (viewState.cursor == -1) {
			switch (viewState.columnCount) {
			case 1012:
			case 1214:
				// Only clients whose config.left is in the range 1200 to 1299 take the ini string;
				// other clients break out and the title becomes null.
				if (AppController.config.left >= 1200
						&& AppController.config.left < 1300) {
					viewState.title = AppController.getIniConfig().getValue("tztinfohsstring", 0);
					return;
				}
				break;
			case 1021:
			case 1216:
			case 1529:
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
				// Breaking here leads to the statement after the switch, which clears the title so
				// these codes send no HsString.
				break;
			case 1150:
				viewState.title = null;
				return;
			case 1215:
			case 1217:
			case 1218:
			case 1219:
				viewState.title = DataUtils
						.takeConfigValue("PARAM_INFO_HSSTRING", false);
				return;
			case 1511:
				if (AppController.config.left == 1201) {
					viewState.title = "3E";
					viewState.cursor=-1;
					return;
				}
				if (AppController.config.left == 2502) {
					viewState.title = "P0";
					viewState.cursor=-1;
					return;
				}
				// other clients use the same code as 1528
			case 1528:
				// Setting cursor to -1 keeps sendPacket and buildHsRequest in list mode for these
				// codes.
				viewState.title = "000";
				viewState.cursor=-1;
				return;
			case 1530:
				viewState.title = menuKindSuffix;
				return;
			case 1944:
				viewState.title = defaultType;
				return;
			default:
				// Looks up the code's decimal text in the first column of channelCodes. For code
				// 1600, "1600" is compared with each row, and a match copies that row's second
				// column. With no match the title keeps its previous value.
				for (int i = 0; i < DataUtils.channelCodes.length; i++) {
					if (DataUtils.channelCodes[i][0]
							.equals((viewState.columnCount) + "")) {
						viewState.title = DataUtils.channelCodes[i][1];
						return;
					}
				}
				return;
			}
			viewState.title = null;
		} else {
			// The first time a selection is resolved without a stored shared list, the page's own
			// items become the list and cursor becomes the shared index.
			if (AppController.selectedIndex == -1 && controller.pendingList == null) {
				AppController.selectedIndex = viewState.cursor;
				controller.pendingList = viewState.items;
			}
			// A null list or an out-of-range index throws here. The exception is ignored, leaving
			// the title and cursor as they were.
			try {
				viewState.title = (String) controller.pendingList
						.get(AppController.selectedIndex);
				if(viewState.columnCount == 1530)
				{
					viewState.title+=menuKindSuffix;
				}
				viewState.cursor = AppController.selectedIndex;
			} catch (Exception e2) {

			}
		}
	}

	/**
	 * Handles a click when config.enabled is false; onItemClick calls it with viewState.flags
	 * already set to the clicked row. It does nothing when there are no entries.
	 */
	public void openSelectedItem() {
		if (viewState.items == null || viewState.items.size() <= 0)
		{
			return;
		}
		switch (viewState.columnCount) {
		case 1021:
		case 1210:
			// Codes 1021 and 1210 need a server address; without one the login request is raised
			// and the row is not opened.
			if (DataUtils.isNullOrEmpty(AppController.ipAddress)) {
				controller.handleLoginRequest(this);
				return;
			}
			break;
		case 1214:
		case 1216:
		{
			// Stores the chosen entry as the HsString and lets the container show the matching sub
			// page, which reads that value.
			DataUtils.putConfigValue("PARAM_INFO_HSSTRING",(String) viewState.items
					.get(viewState.flags));
			notifyContainer(viewState.columnCount);
			return;
		}
		case 1215:
		{
			String st=(String) viewState.items
					.get(viewState.flags);
			// An entry whose text contains "title" opens the 1513 sub page and popup with the
			// chosen index; any other entry is handled like 1214.
			if (st.indexOf("title")>=0)
			{
				DataUtils.putConfigValue("PARAM_MENU_PAGETYPE", viewState.columnCount + "");
				DataUtils.putConfigValue("PARAM_INFO_SELEETED", viewState.flags + "");
				viewState.title = st;
				notifyContainer(1513);
				controller.showPopup(1513,null,null,controller.asViewGroupBase(rootView));
				return;
			}
			DataUtils.putConfigValue("PARAM_INFO_HSSTRING",st);
			notifyContainer(viewState.columnCount);
			return;
		}
		case 1508:
		{
			// Only entries containing "title" do anything for 1508; others are ignored.
			String st=(String) viewState.items.get(viewState.flags);
			if (st.indexOf("title")>=0)
			{
				DataUtils.putConfigValue("PARAM_MENU_PAGETYPE", viewState.columnCount + "");
				DataUtils.putConfigValue("PARAM_INFO_SELEETED", viewState.flags + "");
				viewState.title = st;
				notifyContainer(1513);
			}
			return;
		}
		default:
			break;
		}

		// For the remaining codes the page type and index are stored so the 1513 popup can find
		// the selected entry.
		DataUtils.putConfigValue("PARAM_MENU_PAGETYPE", viewState.columnCount
				+ "");
		DataUtils.putConfigValue("PARAM_INFO_SELEETED", viewState.flags + "");
		controller.showPopup(1513,null,null,controller.asViewGroupBase(rootView));
	}

	public String getHsString() {
		return viewState.title;
	}

	/**
	 * Turns viewState.cells into parallel lists. In the position-1 layout each row must have at
	 * least seven fields (0 name, 1 item, 2 row text, 3 type label, 4 column, 5 select flag, 6
	 * lock flag). Otherwise fields 0 to 4 are row text, type id, item, format and item id, and
	 * fields 5 to 7 are optional and default to "". Each new list is then appended to the previous
	 * one by mergeLists, so a second page follows the first.
	 */
	public void rebuildItemsFromKLines() {
		if (viewState.cells == null) {
			return;
		}
		ArrayList items = viewState.items;
		ArrayList keys = viewState.rows;
		ArrayList filters = viewState.filters;
		viewState.items = new ArrayList();
		viewState.rows = new ArrayList();
		viewState.filters = new ArrayList();
		if (viewState.position == 1) {
			ArrayList names2 = names;
			ArrayList typeLabels2 = typeLabels;
			ArrayList selectFlags2 = selectFlags;
			ArrayList lockFlags2 = lockFlags;
			ArrayList images2 = viewState.columns;
			names = new ArrayList();
			typeLabels = new ArrayList();
			selectFlags = new ArrayList();
			lockFlags = new ArrayList();
			viewState.columns = new ArrayList();
			for (int i = 0; i < viewState.cells.length; i++) {
				names.add(viewState.cells[i][0]);
				viewState.items.add(viewState.cells[i][1]);
				viewState.rows.add(viewState.cells[i][2]);
				typeLabels.add(viewState.cells[i][3]);
				viewState.columns.add(viewState.cells[i][4]);
				selectFlags.add(viewState.cells[i][5]);
				lockFlags.add(viewState.cells[i][6]);
			}
			names = (ArrayList) mergeLists(names, names2);
			typeLabels = (ArrayList) mergeLists(typeLabels, typeLabels2);
			selectFlags = (ArrayList) mergeLists(selectFlags, selectFlags2);
			lockFlags = (ArrayList) mergeLists(lockFlags, lockFlags2);
			viewState.columns = (ArrayList) mergeLists(viewState.columns,
					images2);
		} else {
			ArrayList typeIds2 = typeIds;
			ArrayList formats2 = formats;
			ArrayList briefs2 = briefs;
			ArrayList socIds2 = socIds;
			ArrayList socTypes2 = socTypes;
			ArrayList itemIds2 = itemIds;
			typeIds = new ArrayList();
			itemIds = new ArrayList();
			formats = new ArrayList();
			briefs = new ArrayList();
			socIds = new ArrayList();
			socTypes = new ArrayList();
			if (viewState.cells != null) {
				for (int i = 0; i < viewState.cells.length; i++) {
					viewState.rows.add(viewState.cells[i][0]);
					typeIds.add(viewState.cells[i][1]);
					viewState.items.add(viewState.cells[i][2]);
					formats.add(viewState.cells[i][3]);
					// itemIds is rebuilt and merged here like the other columns.
					itemIds.add(viewState.cells[i][4]);
					briefs.add(viewState.cells[i].length > 5 ? viewState.cells[i][5] : "");
					socIds.add(viewState.cells[i].length > 6 ? viewState.cells[i][6] : "");
					socTypes.add(viewState.cells[i].length > 7 ? viewState.cells[i][7] : "");
				}
				typeIds = (ArrayList) mergeLists(typeIds, typeIds2);
				formats = (ArrayList) mergeLists(formats, formats2);
				briefs = (ArrayList) mergeLists(briefs, briefs2);
				socIds = (ArrayList) mergeLists(socIds, socIds2);
				socTypes = (ArrayList) mergeLists(socTypes, socTypes2);
				itemIds = (ArrayList) mergeLists(itemIds, itemIds2);
			}
		}
		// mergeLists returns null when the new list is empty, so a reply with no rows leaves these
		// lists null rather than keeping the earlier entries.
		viewState.items = (ArrayList) mergeLists(viewState.items, items);
		viewState.rows = (ArrayList) mergeLists(viewState.rows, keys);
		viewState.filters = (ArrayList) mergeLists(viewState.filters, filters);
	}

	/**
	 * For 1021, 1511 and 1528 the header text is built by the root view group. For other codes,
	 * numbering and bullet prefixes are stripped from viewState.code before it is sent with
	 * viewState.name.
	 */
	public void updateTitle() {
		if (viewState.columnCount == 1021
				|| viewState.columnCount == 1511
				|| viewState.columnCount == 1528) {
			notifyMessage(controller.asViewGroupBase(rootView).buildTitleText(1), "", "");
			return;
		}
		// strip a leading number such as "12."
		int k = viewState.code.indexOf(".");
		// Only a purely numeric prefix before the first dot is removed: "12.News" becomes "News",
		// while "A.B" is left alone.
		if (k > 0) {
			if (DataUtils.isAllDigits(viewState.code.substring(0, k))) {
				viewState.code = viewState.code.substring(1 + k,
						viewState.code.length());
			}
		}
		// Everything up to and including the first bullet is dropped, so "■Report" becomes
		// "Report".
		k = viewState.code.indexOf("■");
		if (k >= 0) {
			viewState.code = viewState.code.substring(1 + k,
					viewState.code.length());
		}
		notifyMessage("" + viewState.code + viewState.name, "", "");
	}

	/**
	 * Empties the row lists and calls onLoadingDone. Because rows is now empty, onLoadingDone
	 * returns at its first check, so the effect is to clear the content before reload starts a new
	 * request.
	 */
	public void reloadList() {
		viewState.items = new ArrayList();
		viewState.rows = new ArrayList();
		briefs = new ArrayList();
		viewState.filters = new ArrayList();
		int flag = 0;
		switch (viewState.columnCount) {
		case 1021:
			flag = 81;
			break;
		case 1511:
			flag = 82;
			break;
		default:
			break;
		}
		onLoadingDone(flag);
	}

	/**
	 * Fills items from field 0, rows from field 1 and briefs from field 6, so each row needs at
	 * least seven fields. Earlier pages are kept only when field 4 of the first row, trimmed, is
	 * "0"; otherwise the new grid replaces them.
	 */
	public void fillItemsFromGrid()
	{
		if (viewState.cells == null)
		{
			return;
		}
		if (viewState.cells.length<=0)
		{
			return;
		}
		ArrayList selectFlags = null;
		ArrayList keys = null;
		ArrayList briefs2 = null;
		ArrayList filters = null;
		boolean flag = false;
		if (viewState.cells[0][4].trim().equals("0")) {
			selectFlags = viewState.items;
			keys = viewState.rows;
			briefs2 = briefs;
			filters = viewState.filters;
			flag = true;
		}

		viewState.items = new ArrayList();
		viewState.rows = new ArrayList();
		briefs = new ArrayList();
		viewState.filters = new ArrayList();

		for (int index5 = 0; index5 < viewState.cells.length; index5++) {
			viewState.items.add(viewState.cells[index5][0]);
			viewState.rows.add(viewState.cells[index5][1]);
			briefs.add(viewState.cells[index5][6]);
		}
		if (flag) {
			viewState.items = (ArrayList) mergeLists(viewState.items,
					selectFlags);
			viewState.rows = (ArrayList) mergeLists(viewState.rows, keys);
			briefs = (ArrayList) mergeLists(briefs, briefs2);
			viewState.filters = (ArrayList) mergeLists(viewState.filters,
					filters);
		}
	}

	/**
	 * Parses a list reply for 1021, 1216, 1511, 1528 and 1217. A MaxCount of zero or less shows a
	 * placeholder row with a default message and returns false. Otherwise the grid is appended,
	 * position becomes 1 and rowCount counts all entries held.
	 */
	private boolean parseListResponse(NetLinkSession ldata) {
		viewState.pageSize = ldata.response
				.getInt("MaxCount");
		if (viewState.pageSize <= 0) {
			if (DataUtils.isNullOrEmpty(ldata.errorMessage)) {
				ldata.errorMessage = "该资讯栏目下没有资讯信息!";
			}
			showEmptyList(ldata);
			return false;
		}

		gridData = ldata.response.getString("Grid");
		appendLines(gridData,ldata);
		viewState.position = 1;
		if (viewState.items != null) {
			viewState.rowCount = viewState.items.size();
		}
		String balanceString = ldata.response
				.getString("BinData");
		if (balanceString != null) {
			balanceString = balanceString.trim();
		}
		if (balanceString != null && !balanceString.equals("")) {
			// The title is refreshed only when the subtitle was empty before, so the first reply
			// with BinData updates the header and later replies just replace the stored text.
			boolean flag=DataUtils.isNullOrEmpty(FormBase.subtitleText);
			FormBase.subtitleText = balanceString;
			if (flag)
			{
				controller.notifyViewMessage(rootView,controller.asViewGroupBase(rootView).buildTitleText(1),"","",this);
			}
		}
		// An optional Base64 "stocktype" field. With at least two decoded bytes, the result of
		// decodeNibbles(bs, 1, 1) becomes FormBase.itemId, which buildHsRequest later tests to
		// choose the stock code.
		byte[] tags = ldata.response.getBytes("stocktype");
		if (tags == null) {
			return true;
		}
		byte[] bs = null;
		bs = Base64.decode(tags, 0, tags.length,
				Base64.DEFAULT);
		// Parsing the decimal text of bs.length gives back bs.length itself.
		int count = DataUtils.parseIntSafe(bs.length + "");
		if (count >= 2) {
			int balance = 0;
			ldata.decodeNibbles(bs, 0, 1);
			balance = ldata.decodeNibbles(bs, 1, 1);
			FormBase.itemId = balance;
		}
		return true;
	}

	/**
	 * Parses a single-article reply. The whole grid text becomes the only row and position is set
	 * to 2. The text before the first CRLF becomes the title, so "Title\r\nBody" gives "Title";
	 * text with no CRLF, or one that starts with CRLF, leaves the title unchanged.
	 */
	private boolean parseDetailResponse(NetLinkSession ldata) {
		viewState.pageSize = ldata.response
				.getInt("MaxCount");
		String longData=ldata.response
				.getString("Grid");
		viewState.position = 2;
		viewState.rows = new ArrayList();
		viewState.rows.add(longData);
		if (longData != null && !longData.equals("")) {
			int index = longData.indexOf("\r\n");
			if (index > 0 && index <longData.length()) {
				viewState.code = longData.substring(0, index);
			}
		}
		String balanceString = ldata.response
				.getString("BinData");
		if (balanceString != null) {
			balanceString = balanceString.trim();
		}
		// Unlike the list parser, this stores BinData without refreshing the header.
		if (balanceString != null && !balanceString.equals("")) {
			FormBase.subtitleText = balanceString;
		}
		byte[] tags = ldata.response.getBytes("stocktype");
		if (tags == null) {
			return true;
		}
		byte[] bs = null;
		bs = Base64.decode(tags, 0, tags.length,
				Base64.DEFAULT);
		int count = DataUtils.parseIntSafe(bs.length + "");
		if (count >= 2) {
			int balance = 0;
			ldata.decodeNibbles(bs, 0, 1);
			balance = ldata.decodeNibbles(bs, 1, 1);
			FormBase.itemId = balance;
		}
		return true;
	}

	/**
	 * Maps Direction 1 to position 1, 2 to position 3 and anything else to position 2. Only
	 * position 1 reads MaxCount and the grid; the other positions leave the lists unchanged.
	 */
	private boolean parseDirectionResponse(NetLinkSession ldata) {
		int i = ldata.response
				.getInt("Direction");
		if (i == 1) {
			viewState.position = 1;
		} else if (i == 2) {
			viewState.position = 3;
		} else {
			viewState.position = 2;
		}
		if (viewState.position == 1) {
			viewState.pageSize = ldata.response
					.getInt("MaxCount");
			gridData = ldata.response.getString("Grid");
			appendLines(gridData,ldata);
			if (viewState.items != null) {
				viewState.rowCount = viewState.items.size();
			} else
			{
				viewState.rowCount = 0;
			}
		}
		return true;
	}

	/**
	 * Reply parser for the menu protocol. bmenu sets the layout position, MaxCount the total and
	 * ErrorNo the number of rows to split. If either count is zero or less, a dialog shows the
	 * error message and the lists keep their previous content.
	 */
	private boolean parseGridResponse(NetLinkSession ldata) {
		viewState.position = ldata.response
				.getInt("bmenu");
		viewState.pageSize = ldata.response.getInt("MaxCount");
		viewState.rowCount = ldata.response.getInt("ErrorNo");
		if (viewState.pageSize <= 0 || viewState.rowCount <= 0) {
			showDialog(ldata.action, "", ldata.errorMessage, 3);
			return true;
		}
		gridData = ldata.response.getString("Grid");
		viewState.cells = NetLinkSession.splitLines(gridData,
				viewState.rowCount);
		fillItemsFromGrid();
		if (viewState.items != null) {
			viewState.rowCount = viewState.items.size();
		} else
		{
			viewState.rowCount = 0;
		}
		return true;
	}

	/**
	 * Like parseGridResponse, but uses rebuildItemsFromKLines, so the bmenu value decides whether
	 * the row fields are read as the subscription layout (1) or the item layout.
	 */
	private boolean parseMenuResponse(NetLinkSession ldata) {
		viewState.position = ldata.response
				.getInt("bmenu");

		viewState.pageSize = ldata.response.getInt("MaxCount");

		viewState.rowCount = ldata.response.getInt("ErrorNo");
		if (viewState.pageSize <= 0 || viewState.rowCount <= 0) {
			showDialog(ldata.action, "", ldata.errorMessage, 3);
			return true;
		}
		gridData = ldata.response.getString("Grid");
		viewState.cells = NetLinkSession.splitLines(gridData,
				viewState.rowCount);
		rebuildItemsFromKLines();
		if (viewState.items != null) {
			viewState.rowCount = viewState.items.size();
		} else
		{
			viewState.rowCount = 0;
		}
		return true;
	}

	/**
	 * Receives a reply and sends it to the parser for the page code, then calls parseResponse. For
	 * a code listed in hiddenMenuIds, the lists are cleared first so the cached rows that setBusy
	 * showed are replaced instead of having the fresh page appended to them.
	 */
	@Override
	public synchronized void sendPacket(NetLinkSession ldata) {
		if (DataUtils.containsInt(hiddenMenuIds, viewState.columnCount)) {
			viewState.items = new ArrayList();
			viewState.rows = new ArrayList();
			briefs = new ArrayList();
			viewState.filters = new ArrayList();
		}
		switch (viewState.columnCount) {
		case 1012:
		case 1214:
		case 1215:
		case 1218:
		case 1219:
		case 1508:
		case 1530:
		case 1944:
			// The same codes use two reply formats, chosen by the global menu-protocol flag; the
			// request side in buildPacket makes the same choice.
			if (AppController.config.useMenuProtocol) {
				parseGridResponse(ldata);
			} else {
				parseDirectionResponse(ldata);
			}
			break;
		case 1013:
		case 1210:
			parseDirectionResponse(ldata);
			break;
		case 1021:
		case 1216:
		case 1511:
		case 1528:
			// cursor -1 means list mode; otherwise one selected article is shown.
			if (viewState.cursor == -1) {
				parseListResponse(ldata);
			} else {
				parseDetailResponse(ldata);
			}
			break;
		case 1150:
		case 1151:
			// Reply to a subscribe or unsubscribe order. When errorNo is non-negative and the row
			// is unlocked (lock flag "0"), its select flag flips between "0" and "1" and its icon
			// is rebuilt. A 1158 dialog then shows the message, and parseResponse is not called.
			if (ldata.action == 41033) {
				// toggles the subscription icon of the selected row
				if (ldata.errorNo >= 0 && "0".equals(lockFlags.get(viewState.flags))) {
					String selected = (String) selectFlags.get(viewState.flags);
					if (selected.equals("0")) {
						selectFlags.set(viewState.flags, "1");
					} else if (selected.equals("1")) {
						selectFlags.set(viewState.flags, "0");
					}
					ListItem item = (ListItem) items.get(viewState.flags);
					item.iconRes = getSelectIcon(viewState.flags);
					items.set(viewState.flags, item);
				}
				showDialog(1158, "", ldata.errorMessage, 1);
				return;
			}
			parseMenuResponse(ldata);
			break;
		case 1217:
			parseListResponse(ldata);
			break;
		case 1529:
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
			if (AppController.config.useMenuProtocol) {
				parseGridResponse(ldata);
			} else {
				parseDirectionResponse(ldata);
			}
			// Only the first page (step 1 or less) is written to the cache that setBusy reads on
			// the next first load.
			if (DataUtils.containsInt(hiddenMenuIds, viewState.columnCount) && viewState.step <= 1) {
				pageHelper.saveCachedGrid(gridData, viewState.columnCount);
			}
			break;
		default:
			// Replies to the 41048 request return here, before hiddenMenuIds is cleared.
			if (ldata.action == 41048) {
				parseResponse(ldata);
				return;
			}
			break;
		}
		// After the first reply, the cache handling and pre-clearing stop, so later pages append.
		if (DataUtils.containsInt(hiddenMenuIds, viewState.columnCount)) {
			hiddenMenuIds = null;
		}
		parseResponse(ldata);
	}

	/**
	 * Each build method only sets parameters on ldata after refresh() and always returns null.
	 * Exceptions are logged and leave the parameters set so far.
	 */
	private byte[] buildListRequest(NetLinkSession ldata) {
		try {
			ldata.refresh();
			// StartPos is the 1-based start row kept in viewState.step. MaxCount and Volume are
			// left empty for this list form.
			ldata.putParam("StartPos", viewState.step + "");
			ldata.putParam("MaxCount", "");
			ldata.putParam("Volume", "");
			ldata.putParam("StockCode", "");
			ldata.putParam("DeviceType", deviceType);
			ldata.putParam("HsString", viewState.title);
		} catch (Exception e) {
			LogUtil.logError("error", LogUtil.getStackTrace(e));
		}
		return null;
	}

	/**
	 * Always asks for a single row from position 1 with DeviceType "0", whatever deviceType holds.
	 */
	private byte[] buildSingleRequest(NetLinkSession ldata) {
		try {
			ldata.refresh();
			ldata.putParam("StartPos", "1");
			ldata.putParam("MaxCount", "1");
			ldata.putParam("Volume", pageSize + "");
			ldata.putParam("StockCode", "");
			ldata.putParam("DeviceType", "0");
			ldata.putParam("HsString", viewState.title);
		} catch (Exception e) {
			LogUtil.logError("error", LogUtil.getStackTrace(e));
		}
		return null;
	}

	/**
	 * Replaces the content with one placeholder row. onLoadingDone draws nothing when rows is
	 * empty, so this row is what lets an empty or failed reply show a message.
	 */
	private void showEmptyList(NetLinkSession ldata) {
		viewState.items = new ArrayList();
		viewState.rows = new ArrayList();
		viewState.filters = new ArrayList();
		briefs = new ArrayList();
		viewState.rows.add("暂无资讯内容");
		try {
			parseResponse(ldata);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * A "1" flag gives the selected-on drawable; anything else gives the off drawable.
	 */
	private int getSelectIcon(int index)
	{
		return "1".equals(selectFlags.get(index)) ? DataUtils.getDrawableId(getContext(), "tzt_imageselecton")
				: DataUtils.getDrawableId(getContext(), "tzt_imageselectoff");
	}

	/**
	 * Rebuilds a stored line from viewState.cells so it can be found in gridData. Each field is
	 * followed by "|", and a six-field row gets "||" more so it ends like an eight-field row.
	 * Example: a to f gives "a|b|c|d|e|f|||\r\n". The result must match gridData exactly, or the
	 * delete events cannot find the line.
	 */
	public String formatRow(int index) {
		int columns = viewState.cells[index].length;
		String longString = "";
		for (int i = 0; i < columns; i++) {
			longString = longString + viewState.cells[index][i] + "|";
		}
		if (columns == 6 ) {
			longString = longString + "||";
		}
		longString+="\r\n";
		return longString;
	}

	public byte[] buildSocRequest(NetLinkSession ldata) {
		try {
			ldata.refresh();
			ldata.putParam("socid", socId);
			ldata.putParam("type", socType);
		} catch (Exception e) {
			LogUtil.logError("error", LogUtil.getStackTrace(e));
		}
		return null;
	}

	/**
	 * menuId and pendingCustomId are cleared after they are put on the session, so the next
	 * setBusy goes back to the 41035 menu request.
	 */
	public byte[] buildOrderRequest(NetLinkSession ldata) {
		try {
			ldata.refresh();
			ldata.putParam("menu_id",menuId);
			ldata.putParam("custom_id", pendingCustomId);
			menuId="";
			pendingCustomId="";
		} catch (Exception e) {
			LogUtil.logError("error", LogUtil.getStackTrace(e));
		}
		return null;
	}

	/**
	 * Appends list1 to the end of list2, changing list2, and returns list2, or a new list when
	 * list2 is null. When list1 is null or empty the result is null, whatever list2 held. Example:
	 * list2 [a, b] and list1 [c] give [a, b, c].
	 */
	private List mergeLists(List list1, List list2) {
		if (list1 != null && list1.size() > 0) {
			if (list2 == null) {
				list2 = new ArrayList();
			}
			list2.addAll(list1);
		} else {
			list2 = null;
		}

		return list2;
	}

	private void resetCache() {
	}

	/**
	 * menu_id is viewState.title, which resolveHsString or buildPacket sets before this runs;
	 * maxcount is the field pageSize.
	 */
	public byte[] buildMenuRequest(NetLinkSession ldata) {
		try {
			ldata.refresh();
			ldata.putParam("StartPos", viewState.step + "");
			ldata.putParam("maxcount", pageSize + "");
			ldata.putParam("menu_id", viewState.title);
			ldata.putParam("custom_id",customId);
			ldata.putParam("op_type", opType);
		} catch (Exception e) {
			LogUtil.logError("error", LogUtil.getStackTrace(e));
		}
		return null;
	}

	/**
	 * Used for 1217. When AppController.initialized is false, the device key is appended to
	 * HsString as an extra "iphonekey=" line instead of being sent as its own parameter.
	 */
	public byte[] buildNewsRequest(NetLinkSession ldata) {
		try {
			ldata.refresh();
			ldata.putParam("StartPos", viewState.step + "");
			ldata.putParam("MaxCount", "25");
			ldata.putParam("Volume", pageSize + "");
			ldata.putParam("StockCode", FormBase.titleText);
			ldata.putParam("DeviceType", deviceType);
			if (AppController.initialized)
			{
				ldata.putParam("HsString", viewState.title);
				ldata.putParam("iphonekey", controller.buildImeiImsi());
			} else
			{
				ldata.putParam("HsString", viewState.title+"\r\niphonekey="+controller.buildImeiImsi());
			}
			ldata.putParam("title", "0");
		} catch (Exception e) {
			LogUtil.logError("error", LogUtil.getStackTrace(e));
		}
		return null;
	}

	public byte[] buildPageRequest(NetLinkSession ldata) {
		try {
			ldata.refresh();
			ldata.putParam("StartPos", viewState.step + "");
			ldata.putParam("MaxCount", "1");
			ldata.putParam("Volume", pageSize + "");
			ldata.putParam("StockCode", FormBase.titleText);
			ldata.putParam("DeviceType", deviceType);
			ldata.putParam("HsString", viewState.title);
		} catch (Exception e) {
			LogUtil.logError("error", LogUtil.getStackTrace(e));
		}
		return null;
	}

	/**
	 * With config.enabled false, 50 rows are asked for instead of pageSize. Because && binds
	 * tighter than ||, 1528 always sends the fixed code, while 1511 sends it only when
	 * FormBase.itemId passes isCodeGroupA or isCodeGroupC. Title is "1" in list mode and "0" for
	 * one article.
	 */
	public byte[] buildHsRequest(NetLinkSession ldata) {
		try {
			ldata.refresh();
			ldata.putParam("StartPos", viewState.step + "");
			if (AppController.config.enabled) {
				ldata.putParam("MaxCount", pageSize + "");
				ldata.putParam("Volume", pageSize + "");
			} else {
				ldata.putParam("MaxCount", "50");
				ldata.putParam("Volume", "50");
			}
			// index and block stocks are queried with the market index code
			boolean useIndexCode = viewState.columnCount == 1528
					|| viewState.columnCount == 1511
					&& (controller.isCodeGroupA(FormBase.itemId) || controller.isCodeGroupC(FormBase.itemId));
			ldata.putParam("StockCode", useIndexCode ? "1A0001" : FormBase.titleText);
			ldata.putParam("DeviceType", deviceType);
			ldata.putParam("HsString", viewState.title);
			ldata.putParam("Title", viewState.cursor == -1 ? "1" : "0");
		} catch (Exception e) {
			LogUtil.logError("error", LogUtil.getStackTrace(e));
		}
		return null;
	}

	@Override
	public byte[] buildPacket(NetLinkSession ldata) {
		byte[] tx = null;
		if (ldata.action == 41048) {
			tx = buildSocRequest(ldata);
		} else {
			switch (viewState.columnCount) {
			case 1012:
			case 1214:
			case 1215:
			case 1218:
			case 1219:
			case 1530:
			case 1944:
				if (AppController.config.useMenuProtocol) {
					tx = buildMenuRequest(ldata);
				} else {
					tx = buildPageRequest(ldata);
				}
				break;
			case 1013:
			case 1210:
				tx = buildSingleRequest(ldata);
				break;
			case 1021:
			case 1216:
				tx = buildPageRequest(ldata);
				break;
			case 1150:
			case 1151:
				if (ldata.action == 41033) {
					tx = buildOrderRequest(ldata);
				} else {
					tx = buildMenuRequest(ldata);
				}
				break;
			case 1217:
				tx = buildNewsRequest(ldata);
				break;
			case 1508:
			{
				// 1508 always sends this fixed block as HsString through the page request.
				viewState.title="\r\nmenu_kind=6\r\nmenu_id=10001\r\nop_type=1\r\n";
				tx = buildPageRequest(ldata);
				break;
			}
			case 1511:
			case 1528:
				tx = buildHsRequest(ldata);
				break;
			case 1529:
			{
				// Clients with config.left 1300 or 1301 use a different menu id. Without the menu
				// protocol and with left in 1200 to 1299, the block is replaced by a short code;
				// for example, left 1250 sends "020".
				String userMenu="805632192";
				if (AppController.config.left == 1300
						|| AppController.config.left == 1301) {
					userMenu = "20";
				}
				if (AppController.config.useMenuProtocol) {
					viewState.title = userMenu;
				} else
				{
					// With pageSize 10 this gives
					// "\r\nmenu_id=805632192\r\nop_type=1\r\nmaxmenucount=10\r\n".
					viewState.title = "\r\nmenu_id="+userMenu+"\r\nop_type=1\r\nmaxmenucount="+pageSize+"\r\n";
					if (AppController.config.left >= 1200
							&& AppController.config.left < 1300) {
						viewState.title = "020";
					}
				}
				if (AppController.config.useMenuProtocol) {
					tx = buildMenuRequest(ldata);
				} else {
					tx = buildListRequest(ldata);
				}
				break;
			}
			case 1537:
			{
				if (AppController.config.useMenuProtocol) {
					viewState.title = "2015";
					tx = buildMenuRequest(ldata);
				} else
				{
					viewState.title = "\r\nmenu_id=2015\r\nop_type=1\r\nmaxmenucount="+pageSize+"\r\n";
					if (AppController.config.left >= 1200
							&& AppController.config.left < 1300) {
						viewState.title = "00";
					}
					tx = buildListRequest(ldata);
				}
				break;
			}
			case 1542:
			{
				String userMenu="2081";
				if (AppController.config.left == 1300
						|| AppController.config.left == 1301) {
					userMenu = "40";
				}
				if (AppController.config.useMenuProtocol) {
					viewState.title = userMenu;
				} else
				{
					viewState.title = "\r\nmenu_id="+userMenu+"\r\nop_type=1\r\nmaxmenucount="+pageSize+"\r\n";
					if (AppController.config.left >= 1200
							&& AppController.config.left < 1300) {
						viewState.title = "022";
					}
				}
				if (AppController.config.useMenuProtocol) {
					tx = buildMenuRequest(ldata);
				} else {
					tx = buildListRequest(ldata);
				}
				break;
			}
			case 1550:
			{
				String userMenu="2068";
				if (AppController.config.useMenuProtocol) {
					viewState.title = userMenu;
				} else
				{
					viewState.title = "\r\nmenu_id="+userMenu+"\r\nop_type=1\r\nmaxmenucount="+pageSize+"\r\n";
				}
				if (AppController.config.useMenuProtocol) {
					tx = buildMenuRequest(ldata);
				} else {
					tx = buildListRequest(ldata);
				}
				break;
			}
			case 1551:
			{
				String userMenu="1010";
				if (AppController.config.useMenuProtocol) {
					viewState.title = userMenu;
				} else
				{
					viewState.title = "\r\nmenu_id="+userMenu+"\r\nop_type=1\r\nmaxmenucount="+pageSize+"\r\n";
				}
				if (AppController.config.useMenuProtocol) {
					tx = buildMenuRequest(ldata);
				} else {
					tx = buildListRequest(ldata);
				}
				break;
			}
			case 1552:
			{
				String userMenu="1045";
				if (AppController.config.useMenuProtocol) {
					viewState.title = userMenu;
				} else
				{
					viewState.title = "\r\nmenu_id="+userMenu+"\r\nop_type=1\r\nmaxmenucount="+pageSize+"\r\n";
				}
				if (AppController.config.useMenuProtocol) {
					tx = buildMenuRequest(ldata);
				} else {
					tx = buildListRequest(ldata);
				}
				break;
			}
			case 1553:
			{
				String userMenu="1037";
				if (AppController.config.useMenuProtocol) {
					viewState.title = userMenu;
				} else
				{
					viewState.title = "\r\nmenu_id="+userMenu+"\r\nop_type=1\r\nmaxmenucount="+pageSize+"\r\n";
				}
				if (AppController.config.useMenuProtocol) {
					tx = buildMenuRequest(ldata);
				} else {
					tx = buildListRequest(ldata);
				}
				break;
			}
			case 1554:
			{
				String userMenu="1036";
				if (AppController.config.useMenuProtocol) {
					viewState.title = userMenu;
				} else
				{
					viewState.title = "\r\nmenu_id="+userMenu+"\r\nop_type=1\r\nmaxmenucount="+pageSize+"\r\n";
				}
				if (AppController.config.useMenuProtocol) {
					tx = buildMenuRequest(ldata);
				} else {
					tx = buildListRequest(ldata);
				}
				break;
			}
			case 1555:
			{
				String userMenu="1047";
				if (AppController.config.useMenuProtocol) {
					viewState.title = userMenu;
				} else
				{
					viewState.title = "\r\nmenu_id="+userMenu+"\r\nop_type=1\r\nmaxmenucount="+pageSize+"\r\n";
				}
				if (AppController.config.useMenuProtocol) {
					tx = buildMenuRequest(ldata);
				} else {
					tx = buildListRequest(ldata);
				}
				break;
			}
			case 1556:
			{
				String userMenu="1044";
				if (AppController.config.useMenuProtocol) {
					viewState.title = userMenu;
				} else
				{
					viewState.title = "\r\nmenu_id="+userMenu+"\r\nop_type=1\r\nmaxmenucount="+pageSize+"\r\n";
				}
				if (AppController.config.useMenuProtocol) {
					tx = buildMenuRequest(ldata);
				} else {
					tx = buildListRequest(ldata);
				}
				break;
			}
			case 1557:
			{
				String userMenu="81";
				if (AppController.config.useMenuProtocol) {
					viewState.title = "\r\nmenu_id=81\r\nop_type=1\r\nmaxmenucount="+pageSize+"\r\n";
				} else
				{
					viewState.title = userMenu;
				}
				if (AppController.config.useMenuProtocol) {
					tx = buildMenuRequest(ldata);
				} else {
					tx = buildListRequest(ldata);
				}
				break;
			}
			case 1558:
			{
				String userMenu="00";
				if (AppController.config.useMenuProtocol) {
					viewState.title = "\r\nmenu_id=00\r\nop_type=1\r\nmaxmenucount="+pageSize+"\r\n";
				} else
				{
					viewState.title = userMenu;
				}
				if (AppController.config.useMenuProtocol) {
					tx = buildMenuRequest(ldata);
				} else {
					tx = buildListRequest(ldata);
				}
				break;
			}
			case 1559:
			{
				String userMenu="7";
				if (AppController.config.useMenuProtocol) {
					viewState.title = "\r\nmenu_id=7\r\nop_type=1\r\nmaxmenucount="+pageSize+"\r\n";
				} else
				{
					viewState.title = userMenu;
				}
				if (AppController.config.useMenuProtocol) {
					tx = buildMenuRequest(ldata);
				} else {
					tx = buildListRequest(ldata);
				}
				break;
			}
			case 1560:
			{
				String userMenu="805632169";
				if (AppController.config.left == 1300
						|| AppController.config.left == 1301) {
					userMenu = "1";
				}
				if (AppController.config.useMenuProtocol) {
					viewState.title = userMenu;
				} else
				{
					viewState.title = "\r\nmenu_id="+userMenu+"\r\nop_type=1\r\nmaxmenucount="+pageSize+"\r\n";
				}
				if (AppController.config.useMenuProtocol) {
					tx = buildMenuRequest(ldata);
				} else {
					tx = buildListRequest(ldata);
				}
				break;
			}
			case 1561:
			{
				String userMenu="8044";
				if (AppController.config.useMenuProtocol) {
					viewState.title = userMenu;
				} else
				{
					viewState.title = "\r\nmenu_id="+userMenu+"\r\nop_type=1\r\nmaxmenucount="+pageSize+"\r\n";
				}
				if (AppController.config.useMenuProtocol) {
					tx = buildMenuRequest(ldata);
				} else {
					tx = buildListRequest(ldata);
				}
				break;
			}
			case 1562:
			{
				String userMenu="8049";
				if (AppController.config.useMenuProtocol) {
					viewState.title = userMenu;
				} else
				{
					viewState.title = "\r\nmenu_id="+userMenu+"\r\nop_type=1\r\nmaxmenucount="+pageSize+"\r\n";
				}
				if (AppController.config.useMenuProtocol) {
					tx = buildMenuRequest(ldata);
				} else {
					tx = buildListRequest(ldata);
				}
				break;
			}
			case 1563:
			{
				String userMenu="8050";
				if (AppController.config.useMenuProtocol) {
					viewState.title = userMenu;
				} else
				{
					viewState.title = "\r\nmenu_id="+userMenu+"\r\nop_type=1\r\nmaxmenucount="+pageSize+"\r\n";
				}
				if (AppController.config.useMenuProtocol) {
					tx = buildMenuRequest(ldata);
				} else {
					tx = buildListRequest(ldata);
				}
				break;
			}
			default:
				tx = null;
				break;
			}
		}
		return tx;
	}

	@Override
	public void onLoadingDone(int requestType) {
		if (viewState.rows == null
				|| viewState.rows.size() <= 0) {
			return;
		}
		items = new ArrayList();
		int left;
		ListItem item;
		if (requestType != 41035 && requestType != 1150 && requestType != 1151
				&& requestType != 1154 && requestType != 1155) {
			if (requestType == 41035) {
				setBusy(false);
				return;
			}
			// A 41033 order only hands the current rows to the adapter again.
			if (requestType == 41033) {
				adapter.setItems(items);
				adapter.notifyDataSetChanged();
				return;
			}
			// A 41048 reply does not build rows; it triggers action 1636 on the root view group's
			// content view.
			if (requestType == 41048) {
				ViewGroupBase group = controller.asViewGroupBase(rootView);
				group.onAction(group.getPageHandler(group.contentView), group.contentView, 1636, "", false, true);
				return;
			}
			// Menu-protocol lists in position 0 get a bulleted title and a subtitle from briefs
			// where one exists at the same index.
			if (requestType == 40130 && viewState.position == 0) {
				left = controller.isFeatureBlocked(40);
				int width = getBoundsWidth() - left;
				for (int i = 0; viewState.rows != null
						&& i < viewState.rows.size(); i++) {
					item = new ListItem();
					item.title = "■"+(String) viewState.rows.get(i);
					item.left = width + left;
					item.fontSize = pageHelper.titleFontSize;
					item.subTitle = briefs != null
							&& briefs.size() > i ? (String) briefs
							.get(i) : "";
					item.subFontSize = controller.titleFontSize;
					item.foreColor = -2171170;
					item.backColor = DataUtils.colorDark;
					item.key = i;
					item.code = viewState.columnCount + "";
					item.isSelectStyle = true;
					items.add(item);
				}
				resetCache();
			} else {
				int width = getBoundsWidth();
				for (int i = 0; viewState.rows != null
						&& i < viewState.rows.size(); i++) {
					item = new ListItem();
					item.title = (String) viewState.rows.get(i);
					if (briefs != null && briefs.size() > i) {
						item.subTitle = (String) briefs.get(i);
					}
					if (requestType == 40130) {
						item.title = "■"+(String) viewState.rows.get(i);
					}
					// The title width is the whole bounds width plus 20.
					item.titleWidth = width + 20;
					// With config.enabled false, codes other than 1214, 1216 and 1508 take the
					// controller's font size and an indent from isFeatureBlocked(3); the rest use
					// the page font and indent -1.
					if (AppController.config.enabled==false && viewState.columnCount!=1214
							&& viewState.columnCount!=1216 && viewState.columnCount!=1508)
					{
						item.textSize = AppController.config.enabled ? controller.titleFontSize
								: controller.titleFontSize;
						item.textIndent = controller.isFeatureBlocked(3);
					} else
					{
						item.textSize = pageHelper.titleFontSize;
						item.textIndent = -1;
					}

					item.backgroundColor = DataUtils.colorDark;
					item.titleColor = -986896;
					item.key = i;
					item.code = viewState.columnCount + "";
					items.add(item);
				}
				resetCache();
			}
		} else if (viewState.position == 1) {
			// The code width is what remains after subtracting the values for 45, 42 and 32 and
			// twice the padding from the bounds width.
			int width1 = controller.isFeatureBlocked(45);
			int width2 = controller.isFeatureBlocked(42);
			int width = getBoundsWidth() - width1 - width2
					- controller.isFeatureBlocked(32)
					- padding * 2;
			left = width1;
			for (int i = 0; viewState.rows != null
					&& i < viewState.rows.size(); i++) {
				item = new ListItem();
				// Unlocked rows (lock flag "0") show the on or off select icon, locked rows show
				// the "more" icon, and "yj" entries show none. Each of names, typeLabels and
				// lockFlags must have an entry at every row index.
				boolean flag = ("0".equals(lockFlags.get(i)));
				item.code = (String) names.get(i);
				item.left = left;
				item.subtitle = (String) viewState.rows.get(i);
				item.textSize = pageHelper.titleFontSize;
				item.subTitle2 = (String) typeLabels.get(i);
				item.codeWidth = width;
				item.textSize2 = controller.titleFontSize;

				String items=viewState.items.size() > i ? (String) viewState.items.get(i) : "";
				if (!items.toLowerCase().equals("yj")) {
					item.iconRes = flag ? getSelectIcon(i) : DataUtils
							.getDrawableId(getContext(), "tzt_infomenulist_more");
				}
				item.lw = width2;
				item.backgroundColor = textColor;
				item.key = i;
				item.groupCode = viewState.columnCount + "";
				this.items.add(item);
			}
		} else {
			// The stored text is split into lines by its CR count. A row whose itemId equals the
			// first field of any stored line gets the same grey that onItemClick applies after
			// opening a row.
			String data = controller.loadStoredText();
			String[][] cells = NetLinkSession.splitLines(data,
					NetLinkSession.countChar(data, 13));
			left = controller.isFeatureBlocked(40);
			int width = getBoundsWidth() - left;

			for (int i = 0; viewState.rows != null
					&& i < viewState.rows.size(); i++) {
				item = new ListItem();
				item.title = "■"+(String) viewState.rows.get(i);
				item.titleWidth = width;
				item.textSize = pageHelper.titleFontSize;
				item.code = (String) briefs
						.get(i);
				item.subFontSize = controller.titleFontSize;
				item.titleColor = DataUtils.colorDark;
				// rows that were already read get a grey title
				if (cells != null) {
					for (int j = 0; j < cells.length; j++) {
						if (cells[j][0].equals((String) itemIds.get(i)
								+ "")) {
							item.titleColor = -9013642;
							break;
						}
					}
				}

				// Outside the inbox and favorites, formats 1 to 4 choose a video, PDF, audio or
				// document icon; any other value has no icon and the title takes the icon's width.
				// Inbox and favorite rows show the delete icon.
				if (requestType != 1155 && requestType != 1154) {
					int format = DataUtils
							.parseIntSafe((String) formats.get(i));
					if (format == 1) {
						item.iconRes = DataUtils
								.getDrawableId(getContext(),
										"tzt_infolistwithvedio");
					} else if (format == 2) {
						item.iconRes = DataUtils
								.getDrawableId(getContext(),
										"tzt_infolistwithpdf");
					} else if (format == 3) {
						item.iconRes = DataUtils
								.getDrawableId(getContext(),
										"tzt_infolistwithaudio");
					} else if (format == 4) {
						item.iconRes = DataUtils
								.getDrawableId(getContext(), "tzt_infolistwithword");
					} else {
						item.titleWidth = width + left;
					}
				} else {
					item.iconRes = DataUtils.getDrawableId(
							getContext(), "tzt_delbox_up");
				}

				item.backgroundColor = textColor;
				item.key = i;
				item.actionId = viewState.columnCount + "";
				items.add(item);
			}
			resetCache();
		}
		// listSize is recorded before the list refreshes so onScrollStateChanged can compare it
		// with the last visible position.
		if (items != null) {
			listSize = items.size();
		}
		refreshList();
		// viewState.flags holds the first visible row saved before a page fetch, so the list stays
		// where it was after more rows are added.
		listView.setSelection(viewState.flags);

		// if first load
		if (firstLoad) {
			firstLoad = false;
			if (requestType == 1154) {
				ListItem lvItem = new ListItem();
				lvItem.key = 0;
				onItemClick(lvItem);
			}
			else if (viewState.columnCount != 1214 && viewState.columnCount != 1216)
			{
				if (viewState.columnCount == 1508)
				{
					if (viewState.items != null && viewState.items.size() > 0) {
						String menuId=(String) viewState.items.get(0);
						DataUtils.putConfigValue("PARAM_MENU_PAGETYPE", viewState.columnCount + "");
						DataUtils.putConfigValue("PARAM_INFO_SELEETED", viewState.flags + "");
						DataUtils.putConfigValue("PARAM_INFO_HSSTRING", menuId);
						controller.pendingList = viewState.items;
						notifyContainer(1513);
					}
				} else if (viewState.columnCount == 1215 && hasTitleFlag
						&& viewState.items != null && viewState.items.size() > 0) {
					DataUtils.putConfigValue("PARAM_INFO_HSSTRING", (String) viewState.items.get(0));
					notifyContainer(viewState.columnCount);
				}
			} else if (viewState.items != null && viewState.items.size() > 0) {
				DataUtils.putConfigValue("PARAM_INFO_HSSTRING", (String) viewState.items.get(0));
				notifyContainer(viewState.columnCount);
			}
		}
	}

	/**
	 * Only acts when config.enabled is false, where rootView is cast to PadViewGroup to show the
	 * sub page. Any other root type would throw here.
	 */
	public void notifyContainer(int type) {
		if (AppController.config.enabled == false) {
			PadViewGroup navigator = ((PadViewGroup) rootView);
			navigator.showSubPage(type, viewState.columnCount);
		}
	}

	@Override
	public void onEvent(int id, int result) {
		if (result == 23) {
			switch (id) {
			// Clears the stored favorites or inbox, shows a message and reopens the same page to
			// show the empty list.
			case 1112:
				if (viewState.columnCount == 1155) {
					controller.saveCache28("");
					postText("清空收藏夹成功", 0);
				} else if (viewState.columnCount == 1154) {
					controller.loadDefaultSelfStock();
					postText("清空收件箱成功", 0);
				}
				openPage(viewState.columnCount, false);
				break;
			case 1156:
			{
				// Removes one favorite. The rebuilt line is cut out of gridData, which is then
				// saved, and the counts and cells are updated. The row is removed from each
				// parallel list at viewState.flags even when the line was not found in gridData.
				String row = formatRow(viewState.flags);
				int index = gridData.indexOf(row);
				if (index >= 0) {
					gridData = gridData.substring(0, index)
							+ gridData.substring(row.length() + index, gridData.length());
					controller.saveCache28(gridData);
					viewState.pageSize--;
					viewState.rowCount--;
					viewState.cells = NetLinkSession.splitLines(gridData, viewState.rowCount);
				}
				viewState.rows.remove(viewState.flags);
				typeIds.remove(viewState.flags);
				viewState.items.remove(viewState.flags);
				formats.remove(viewState.flags);
				itemIds.remove(viewState.flags);
				socIds.remove(viewState.flags);
				socTypes.remove(viewState.flags);
				briefs.remove(viewState.flags);
				items.remove(viewState.flags);
				adapter.setItems(items);
				adapter.notifyDataSetChanged();
				break;
			}
			case 1157:
			{
				// Same as the favorite delete, but the new text is written with saveRecord.
				String row = formatRow(viewState.flags);
				int index = gridData.indexOf(row);
				if (index >= 0) {
					gridData = gridData.substring(0, index)
							+ gridData.substring(row.length() + index, gridData.length());
					controller.saveRecord(gridData, true);
					viewState.pageSize--;
					viewState.rowCount--;
					viewState.cells = NetLinkSession.splitLines(gridData, viewState.rowCount);
				}
				viewState.rows.remove(viewState.flags);
				typeIds.remove(viewState.flags);
				viewState.items.remove(viewState.flags);
				formats.remove(viewState.flags);
				itemIds.remove(viewState.flags);
				socIds.remove(viewState.flags);
				socTypes.remove(viewState.flags);
				briefs.remove(viewState.flags);
				items.remove(viewState.flags);
				adapter.setItems(items);
				adapter.notifyDataSetChanged();
				break;
			}
			case 1158:
				adapter.setItems(items);
				adapter.notifyDataSetChanged();
				break;
			case 41033:
			{
				// Takes the menu id and custom id of the confirmed row and starts a 41033 session.
				// buildPacket then calls buildOrderRequest, which sends and clears both values.
				menuId = (String) viewState.items.get(viewState.flags);
				pendingCustomId = (String) viewState.columns.get(viewState.flags);
				NetLinkSession ldata = new NetLinkSession(41033, 2, this);
				if (ldata != null) {
					ldata.cancelled = false;
					ldata.onFinish();
				}
				break;
			}
			default:
				super.onEvent(id, result);
				break;
			}
		} else if (result == 4) {
			switch (id) {
			case 1158:
				adapter.setItems(items);
				adapter.notifyDataSetChanged();
				break;
			default:
				super.onEvent(id, result);
				break;
			}
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// loads the next page once the last row is visible
		if (viewState.rowCount > 0
				&& (view.getFirstVisiblePosition() != 0 || firstVisibleItem != 0)
				&& view.getLastVisiblePosition() == listSize - 1
				&& firstVisibleItem + visibleItemCount >= totalItemCount) {
			if (viewState.pageSize <= listSize) {
				postText("最后一页", 0);
			} else {
				viewState.flags = view.getFirstVisiblePosition();
				// step moves by one request size and wraps to 1 after the total. With pageSize 10
				// and a total of 25, step goes 1, 11, 21, then 31; since 30 >= 25 it returns to 1.
				viewState.step += pageSize;
				if (viewState.step - 1 >= viewState.pageSize) {
					viewState.step = 1;
				}
				setBusy(false);
			}
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		this.firstVisibleItem = firstVisibleItem;
		this.visibleItemCount = visibleItemCount;
		this.totalItemCount = totalItemCount;
	}

	@Override
	public synchronized void onItemClick(ListItem item) {
		controller.hideInputMethods();
		viewState.flags = DataUtils.parseIntSafe(String.valueOf(item.key));
		for (int i = 0; i < items.size(); i++)
		{
			if (((ListItem) items.get(i)).key == item.key)
			{
				viewState.flags = i;
			}
		}

		if (viewState.flags < 0) {
			return;
		}
		// If no entries are held yet, fillItemsFromGrid tries to rebuild them from the last cells
		// before the index is checked.
		if (viewState.items == null) {
			fillItemsFromGrid();
		}
		if (viewState.items == null
				|| viewState.items.size() <= viewState.flags) {
			return;
		}
		if (viewState.columnCount == 1150) {
			if ("41033".equals(item.tag)) {
				item.tag = "";
				// The icon decides the wording: a row showing the selected-on icon asks to
				// unsubscribe, any other asks to subscribe.
				String title = "确认要"
						+ (DataUtils
								.getDrawableId(getContext(), "tzt_imageselecton") == item.iconRes ? "退订"
								: "订阅") + "“" + item.subtitle + "”的消息推送服务么？";
				showDialog(41033, "", title, 0);
				return;
			}
		} else if (viewState.columnCount == 1155) {
			if ("1156".equals(item.tag)) {
				item.tag = "";
				showDialog(1156, "", "确认要删除对“" + item.title
						+ "”的收藏么？", 0);
				return;
			}
		} else if (viewState.columnCount == 1154 && "1157".equals(item.tag)) {
			item.tag = "";
			showDialog(1157, "", "确认要删除“" + item.title
					+ "”么？", 0);
			return;
		}
		try {
			controller.pendingData = (String) viewState.rows
					.get(viewState.flags);
			if (AppController.config.enabled) {
				DataUtils.putConfigValue("PARAM_TITLE",
						controller.pendingData);
			}
		} catch (Exception e2) {

		}
		// The previous shared list and index are saved in extras and focus so onShow can restore
		// them when this page is shown again. After that, this page's items become the shared list
		// for the page being opened.
		viewState.extras = controller.pendingList;
		viewState.focus = AppController.selectedIndex;
		controller.pendingList = viewState.items;
		if (viewState.columnCount == 1150) {
			viewState.groups = viewState.columns;
			// Unlocked 1150 rows open "yj" entries as page 1527 and other entries as 1151, passing
			// the column value as company or info string. Locked rows reopen 1150 with the chosen
			// entry.
			boolean inSelectMode = ("0".equals(lockFlags.get(viewState.flags)));
			AppController.selectedIndex = viewState.flags;
			String items=(String) viewState.items.get(viewState.flags);
			if (inSelectMode) {
				if (items.toLowerCase().equals("yj")) {
					DataUtils.putConfigValue("PARAM_INFOSTRING", (String) viewState.columns
							.get(viewState.flags));
					dispatchPage(1527, "", true);
				} else {
					DataUtils.putConfigValue("PARAM_ACCOUNT_COMPANY", (String) viewState.columns
							.get(viewState.flags));
					dispatchPage(1151, items, true);
				}
			} else {
				DataUtils.putConfigValue("PARAM_ACCOUNT_COMPANY", (String) viewState.columns
						.get(viewState.flags));
				dispatchPage(viewState.columnCount, items, true);
			}
		} else if (viewState.columnCount != 1151 && viewState.columnCount != 1154 && viewState.columnCount != 1155) {
			String items = (String) viewState.items.get(viewState.flags);
			if (viewState.columnCount == 1013) {
				DataUtils.putConfigValue("PARAM_STOCKDETAIL_CONTENT", gridData);
				DataUtils.putConfigValue("PARAM_INFOSTRING", (String) viewState.items
						.get(viewState.flags));
				AppController.selectedIndex = viewState.flags;
				openPage(1210, true);
			} else if (viewState.columnCount == 1210) {
				DataUtils.putConfigValue("PARAM_STOCKDETAIL_CONTENT", gridData);
				DataUtils.putConfigValue("PARAM_INFOSTRING", (String) viewState.items
						.get(viewState.flags));
				AppController.selectedIndex = viewState.flags;
				int flag;
				// For 1210, a filter of "0" opens 1211. Otherwise the entry text decides:
				// "sj_dealeasyown" opens 1212, "sj_dealcard" opens 1213, and anything else passes
				// 0 to openPage.
				if (((String) viewState.filters
						.get(viewState.flags)).equals("0"))
				{
					DataUtils.putConfigValue("PARAM_MENU_PAGETYPE", "1211");
					DataUtils.putConfigValue("PARAM_INFO_SELEETED", viewState.flags
							+ "");
					dispatchPage(1211, viewState.title, true);
					flag=0;
				} else {
					String title = (String) viewState.items
							.get(viewState.flags);

					if (title != null) {
						if (title.indexOf("sj_dealeasyown") >= 0)
							flag = 1212;
						else if (title.indexOf("sj_dealcard") >= 0)
							flag = 1213;
						else
							flag = 0;
					} else {
						flag = 0;
					}
				}
				openPage(flag, true);
			} else if (AppController.config.enabled) {
				// With config.enabled, these codes and any entry that is null or contains "title"
				// open the 1513 page for the chosen index. Other entries reopen the same code with
				// selectedIndex set, which resolveHsString then uses.
				if (viewState.columnCount == 1537
						|| viewState.columnCount == 1542
						|| viewState.columnCount == 1529
						|| viewState.columnCount == 1550
						|| viewState.columnCount == 1511
						|| viewState.columnCount == 1528
						|| viewState.columnCount == 1021
						|| viewState.columnCount == 1551
						|| viewState.columnCount == 1553
						|| viewState.columnCount == 1552
						|| viewState.columnCount == 1555
						|| viewState.columnCount == 1554
						|| viewState.columnCount == 1556
						|| viewState.columnCount == 1557
						|| viewState.columnCount == 1558
						|| viewState.columnCount == 1559
						|| viewState.columnCount == 1560
						|| viewState.columnCount == 1562
						|| viewState.columnCount == 1563
						|| viewState.columnCount == 1561|| items==null || items.indexOf("title")>=0) {
					DataUtils.putConfigValue("PARAM_MENU_PAGETYPE", viewState.columnCount + "");
					DataUtils.putConfigValue("PARAM_INFO_SELEETED", viewState.flags + "");
					viewState.title = (String) controller.pendingList.get(viewState.flags);
					dispatchPage(1513, viewState.title, true);
				} else {
					AppController.selectedIndex = viewState.flags;
					dispatchPage(viewState.columnCount,viewState.title, true);
				}
			} else {
				openSelectedItem();
			}
		} else {
			// For 1151, 1154 and 1155 the row is stored as a rebuilt line, and the type id column
			// selects the handler. socId and socType keep their earlier values if reading them
			// fails.
			DataUtils.putConfigValue("PARAM_STOCKDETAIL_CONTENT",
					formatRow(viewState.flags));
			int format = DataUtils
					.parseIntSafe((String) typeIds.get(viewState.flags));
			try {
				socId = (String) socIds
						.get(viewState.flags);
				socType = ((String) socTypes
						.get(viewState.flags)).toUpperCase();
			} catch (Exception e) {

			}
			// A row that carries both a soc id and a soc type is handled by the 41048 request and
			// returns before it is marked as read.
			if (!DataUtils.isNullOrEmpty(socId)
					&& !DataUtils.isNullOrEmpty(socType)) {
				NetLinkSession ldata = new NetLinkSession(41048,
						2, this);
				if (ldata != null) {
			         ldata.cancelled = false;
			         ldata.onFinish();
		        }
				return;
			} else if (format == 4) { // opened as a web page
				// Format 4 builds a URL from the ini base address with the menu id from the shared
				// list and the row's type id, then opens page 1634 or its popup.
				DataUtils.putConfigValue("PARAM_HTTPServer", AppController
						.getIniConfig().getValue("tzttouzikuaidicontenturl",1) + "?havenotitle=1&menu_id="
						+ (String) controller.pendingList.get(viewState.flags)
						+ "&type_id="
						+ (String) typeIds.get(viewState.flags));
				if (AppController.config.enabled) {
					DataUtils.putConfigValue("PARAM_TITLE",
							viewState.code);
					dispatchPage(1634, viewState.title, true);
				} else {
					controller.showPopup(1634,null,null,controller.asViewGroupBase(rootView));
				}
			} else if (format == 3) { // audio
				showDialog(932,controller.pendingData,(String) viewState.items
						.get(viewState.flags),(String) formats
						.get(viewState.flags),3);
			} else if (format == 2) { // *.pdf
				DataUtils.putConfigValue("PARAM_MENU_PAGETYPE", viewState.columnCount + "");
				DataUtils.putConfigValue("PARAM_INFO_SELEETED", viewState.flags + "");
				if (AppController.config.enabled) {
					DataUtils.putConfigValue("PARAM_TITLE",
							viewState.code);
					dispatchPage(1153, viewState.title, true);
				} else {
					controller.showPopup(1153,null,null,controller.asViewGroupBase(rootView));
				}
			} else if (format == 1) { // video
				DataUtils.putConfigValue("PARAM_INFOSTRING", (String) viewState.items
						.get(viewState.flags));
				if (AppController.config.enabled) {
					DataUtils.putConfigValue("PARAM_TITLE",
							viewState.code);
					dispatchPage(1152, viewState.title, true);
				} else {
					controller.showPopup(1152,null,null,controller.asViewGroupBase(rootView));
				}
			}
			try {
				// Records the item id in the history and greys the row at once, the same grey
				// onLoadingDone gives to rows found in the stored read list. Failures here are
				// ignored.
				controller.addSearchHistory((String) itemIds.get(viewState.flags));
					if (items != null) {
						ListItem item2 = (ListItem) items.get(viewState.flags);
						item2.titleColor = -9013642;
						items.set(viewState.flags,item2);
						adapter.setItems(items);
						adapter.notifyDataSetChanged();
						refreshList();
					}
			} catch (Exception e2) {

			}
		}
	}

	@Override
	public void setBusy(boolean flag) {
		if (controller.tryOpenPage(viewState.columnCount, flag, controller.asViewGroupBase(rootView)))
		{
			return;
		}
		NetLinkSession ldata = null;
		if (viewState.columnCount == 1511
				|| viewState.columnCount == 1021) {
			if (DataUtils.isNullOrEmpty(stockCode)) {
				stockCode = FormBase.titleText;
			}
			if (!DataUtils.isNullOrEmpty(stockCode) && !stockCode.equals(FormBase.titleText)) {
				stockCode=FormBase.titleText;
				reload();
				return;
			}
		}
		pendingRefresh = true;
		resolveHsString();
		opType = "0";
		switch (viewState.columnCount) {
		case 1012:
		case 1218:
		case 1530:
			if (AppController.config.useMenuProtocol) {
				ldata = new NetLinkSession(40130, 2, this);
			} else {
				ldata = new NetLinkSession(80, 2, this);
			}
			break;
		case 1013:
		case 1210:
		{
			// A non-empty PARAM_INFOSTRING replaces the title, and an empty title becomes "-1" so
			// some value is always sent.
			String tm=DataUtils.takeConfigValue("PARAM_INFOSTRING", true);
			if (tm.length()>0)
			{
				viewState.title=tm;
			}
			if (viewState.title==null || viewState.title.equals(""))
			{
				viewState.title="-1";
			}
			ldata = new NetLinkSession(80, 2, this);
			break;
		}
		case 1021:
		case 1216:
			if (viewState.cursor == -1) {
				ldata = new NetLinkSession(81, 0, this);
			} else {
				ldata = new NetLinkSession(82, 0, this);
			}
			break;
		case 1150:
		case 1151:
			if (DataUtils.isNullOrEmpty(menuId)) {
				ldata = new NetLinkSession(41035, 2, this);
			}else
			{
				ldata = new NetLinkSession(41033, 2, this);
			}
			break;
		case 1154:
		case 1155:
		{
			// inbox and favorites are read from local storage
			viewState.position = 0;
			NetLinkSession local = new NetLinkSession(viewState.columnCount, 2, this);
			// The row count is the number of CR characters. If the first split line has one field
			// or fewer, the stored text is treated as empty and cleared.
			viewState.rowCount = NetLinkSession.countChar(gridData,13);
			viewState.cells = NetLinkSession.splitLines(
					gridData, viewState.rowCount);
			if (viewState.cells!=null && viewState.cells.length>=1 && viewState.cells[0].length<=1)
			{
				viewState.cells=null;
				gridData = "";
			}
			// Position 0 makes rebuildItemsFromKLines read the item layout (row text, type id,
			// item, format, item id, ...), which the inbox and favorites layout in onLoadingDone
			// relies on.
			rebuildItemsFromKLines();
			try {
				parseResponse(local);
			} catch (Exception e) {
			}
			// The local path reports an empty list and returns without starting any network
			// session.
			if (DataUtils.isNullOrEmpty(gridData)) {
				postText("查无记录", 0);
			}
			onFlagsUpdated(false, true, 100);
			return;
		}
		case 1214:
		case 1508:
		case 1529:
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
			opType="1";
			if (AppController.config.useMenuProtocol) {
				ldata = new NetLinkSession(40130, 2, this);
			} else {
				ldata = new NetLinkSession(80, 2, this);
			}
			break;
		case 1215:
		case 1219:
			// With no HsString selected yet, these codes only update the flags and send no
			// request.
			if (DataUtils.isNullOrEmpty(viewState.title))
			{
				onFlagsUpdated(false, true, 100);
				ldata = null;
				break;
			}
			opType="1";
			if (AppController.config.useMenuProtocol) {
				ldata = new NetLinkSession(40130, 2, this);
			} else {
				ldata = new NetLinkSession(80, 2, this);
			}
			break;
		case 1217:
			if (DataUtils.isNullOrEmpty(viewState.title))
			{
				onFlagsUpdated(false, true, 100);
				ldata = null;
				break;
			}
			ldata = new NetLinkSession(82, 0, this);
			break;
		case 1511:
			if (AppController.config.left == 1201
					|| AppController.config.left == 2502) {
				ldata = new NetLinkSession(80, 2, this);
			} else {
				ldata = new NetLinkSession(82, 0, this);
			}
			break;
		case 1528:
			ldata = new NetLinkSession(82, 0, this);
			break;
		default:
			ldata = null;
			break;
		}
		// shows the cached list first while the request runs
		if (firstLoad && AppController.config.enabled && DataUtils.containsInt(hiddenMenuIds,viewState.columnCount)
				&& DataUtils.isNullOrEmpty(gridData))
		{
			gridData=pageHelper.loadCachedGrid(viewState.columnCount);
			if (!DataUtils.isNullOrEmpty(gridData) && (viewState.items==null || viewState.items.size()<=0)) {
				viewState.rowCount = NetLinkSession.countChar(gridData, 13);
				viewState.pageSize = pageSize * 2;
				viewState.position = 0;
				try {
					viewState.cells = NetLinkSession.splitLines(gridData, viewState.rowCount);
					ArrayList selectFlags = viewState.items;
					ArrayList keys = viewState.rows;
					ArrayList briefs2 = briefs;
					ArrayList filters = viewState.filters;
					viewState.items = new ArrayList();
					viewState.rows = new ArrayList();
					briefs = new ArrayList();
					viewState.filters = new ArrayList();

					for (int index5 = 0; index5 < viewState.cells.length; index5++) {
						viewState.items.add(viewState.cells[index5][0]);
						viewState.rows.add(viewState.cells[index5][1]);
						// Cached lines shorter than seven fields add no brief, and briefs is
						// merged only when at least one was added.
						if (viewState.cells[index5].length>=7) {
							briefs.add(viewState.cells[index5][6]);
						}
					}
					viewState.items = (ArrayList) mergeLists(viewState.items,
							selectFlags);
					viewState.rows = (ArrayList) mergeLists(viewState.rows, keys);
					if (briefs.size()>0) {
						briefs = (ArrayList) mergeLists(briefs, briefs2);
					}
					viewState.filters = (ArrayList) mergeLists(viewState.filters,
							filters);
					parseResponse(ldata);
				}
				catch (Exception ex)
				{

				}
			}
		}

		   // flag becomes the session's cancelled state before onFinish starts it; the scroll,
		   // reload and page-select paths all pass false.
		   if (ldata != null) {
			         ldata.cancelled = flag;
			         ldata.onFinish();
		        }
	}

	@Override
	public void onPacketSent(String message, int code, NetLinkSession ldata) {
		if (pendingRefresh) {
			onFlagsUpdated(false, true, 100);
		}
		if (ldata.errorNo < 0)
		{
			showEmptyList(ldata);
		} else {
			super.onPacketSent(message, code, ldata);
		}
	}

	/**
	 * Splits the grid text into CRLF-terminated lines of up to 10 '|' fields. It fills items
	 * (field 0), rows (field 1) and filters (field 2), then appends the new page after the pages
	 * already held, except for page 1021, which keeps only the latest page.
	 * F10's 信息地雷 (1511), loaded again each time its tab shows, keeps only the latest page too.
	 */
	public void appendLines(String data, NetLinkSession ldata) {
		if (data == null) {
			return;
		}
		// Makes sure every line ends with CRLF so each substring below has an end. "a|b\r\nc|d"
		// has one CR but splits into two parts, so a CRLF is appended and both lines are read.
		// "a|b" with no CRLF becomes "a|b\r\n\r\n" and gives one line.
		int lineCount = NetLinkSession.countChar(data, 13);
		if (data.indexOf("\r\n") < 0) {
			data = data + "\r\n";
		}
		int length = data.split("\r\n").length;
		if (length > lineCount) {
			data = data + "\r\n";
		} else {
			length = lineCount;
		}
		ArrayList items = viewState.items;
		ArrayList keys = viewState.rows;
		ArrayList filters = viewState.filters;
		ArrayList briefs2 = briefs;
		viewState.items = new ArrayList();
		viewState.rows = new ArrayList();
		viewState.filters = new ArrayList();
		briefs = new ArrayList();
		String[][] cells = new String[length][];
		int start = 0;
		for (int i = 0; i < length; i++) {
			int end = data.indexOf("\r\n", start);
			// Each line is split into at most 10 fields; fields 0 to 2 must exist for the lists
			// below.
			cells[i] = NetLinkSession.splitPipe(data.substring(start, end), 10);
			// a leading "[...] " in the title is moved to the brief
			if (AppController.config.enabled) {
				// With config.enabled, a title such as "[Hot] News" has its bracket at 4, so the
				// brief becomes "[Hot]" and the title "News". Without config.enabled no briefs are
				// added.
				int bracket = cells[i][1].indexOf("] ");
				briefs.add(bracket > 0 ? cells[i][1].substring(0, bracket + 1) : "");
				if (bracket > 0) {
					cells[i][1] = cells[i][1].substring(bracket + 2, cells[i][1].length());
				}
			}
			if (viewState.cursor == -1 && AppController.config.left == 2700) {
				if (i == 0 || i == 2) {
					if (AppController.config.listStyle == 0) {
						viewState.rows.add("■" + cells[i][1]);
					} else {
						viewState.rows.add(((i == 0 ? i : 1) + viewState.step) + "." + cells[i][1]);
					}
					viewState.items.add(cells[i][0]);
					viewState.filters.add(cells[i][2]);
				}
			} else {
				if (AppController.config.listStyle == 0) {
					viewState.rows.add("■" + cells[i][1]);
				} else {
					// Numbered rows continue across pages: with step 11, the first line of the
					// page becomes "11.title".
					viewState.rows.add((viewState.step + i) + "." + cells[i][1]);
				}
				viewState.items.add(cells[i][0]);
				viewState.filters.add(cells[i][2]);
			}
			start = end + 2;
		}
		if (viewState.columnCount != 1021 && viewState.columnCount != 1511) {
			viewState.items = (ArrayList) mergeLists(viewState.items, items);
			viewState.rows = (ArrayList) mergeLists(viewState.rows, keys);
			viewState.filters = (ArrayList) mergeLists(viewState.filters, filters);
			briefs = (ArrayList) mergeLists(briefs, briefs2);
		}
	}

	/**
	 * Only the inbox and favorites have a button table. initView uses a non-empty table to shrink
	 * the list by the toolbar height.
	 */
	public void loadHeaderBar() {
		String barKey = "";
		switch (viewState.columnCount) {
		case 1154:
			barKey = "infocenternoreadbar";
			break;
		case 1155:
			barKey = "infocentersavedbar";
			break;
		default:
			break;
		}

		if (barKey.length() > 0) {
			buttonTable = DataUtils.parseNestedTable(AppController
					.getIniConfig().getValue(barKey, 3));
		}

	}

	/**
	 * Any non-negative index clears the shared selection, so resolveHsString takes the list-mode
	 * branch, and then refetches the page.
	 */
	public void onPageSelected(int index) {
		if (index >= 0) {
			AppController.selectedIndex = -1;
			setBusy(false);
		}
	}

	@Override
	public void handleMessage(MarkerLabel ml) {
		switch (ml.colorValue) {
		case 1112:
			if (viewState.columnCount==1155)
			{
				showDialog(ml.colorValue, "", "确认要清空收藏夹么？", 0);
			} else if (viewState.columnCount == 1154) {
				showDialog(ml.colorValue, "", "确认要清空收件箱么？", 0);
			}
			break;
		default:
			if (AppController.config.enabled==false)
			{
				switch (ml.colorValue) {
				case 1140:
					controller.openServiceUrl((PadViewGroup) controller.asViewGroupBase(rootView),ml.colorValue, "快递设置", true);
					return;
				default:
					break;
				}
			}
			super.handleMessage(ml);
			break;
		}
	}

	@Override
	public synchronized void onShow(boolean flag) {
		AppController.selectedIndex = viewState.cursor;
		controller.pendingList = viewState.extras;
		controller.cachedList = viewState.groups;
		if (viewState.columnCount==1154)
		{
			buildBottomBar(isSpecialMenu() ? textColor : DataUtils.colorDark, 0);
		}
		super.onShow(flag);
	}

	@Override
	public void onBoundsChanged(Bounds rect, String text) {
		if (rect != null) {
			bounds = rect;
		}
		if (viewState.columnCount == 1216 || viewState.columnCount == 1214 || viewState.columnCount==1508)
		{
			firstLoad = true;
		}
		items = null;
		if (viewState.items != null)
			viewState.items.clear();
		if (viewState.rows!=null)
			viewState.rows.clear();
		if (viewState.filters!=null)
			viewState.filters.clear();
		if (typeIds!=null)
			typeIds.clear();
		if (formats!=null)
			formats.clear();
		if (itemIds!=null)
			itemIds.clear();
		if (briefs!=null)
			briefs.clear();
		if (names!=null)
			names.clear();
		if (typeLabels!= null)
			typeLabels.clear();
		if (selectFlags!= null)
			selectFlags.clear();
		if (lockFlags!=null)
			lockFlags.clear();
		if (viewState.columns!=null)
			viewState.columns.clear();
		if (socIds!=null)
			socIds.clear();
		if (socTypes!=null)
			socTypes.clear();
		reload();
	}

	/**
	 * 1511 and 1021 clear their content first, since their replies replace the list instead of
	 * appending to it.
	 */
	public void reload()
	{
		if (viewState.columnCount == 1511
				|| viewState.columnCount == 1021) {
			reloadList();
		}
		setBusy(false);
	}

	/**
	 * Builds the list view. When the header bar table has buttons, bounds are reduced by the
	 * toolbar height. The boolean passed to DragListView is false for the special menus and for
	 * 1215, 1217 and 1219. The adapter is given the same items list that onLoadingDone refills.
	 */
	public void initView() {
		try {
			this.removeAllViews();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		this.setOrientation(LinearLayout.VERTICAL);
		loadHeaderBar();
		if (buttonTable != null && buttonTable.length > 0) {
			int footbarH = AppController.getToolBarHeight();
			bounds = new Bounds(
					bounds.left, bounds.top, bounds.width(), bounds.height() - footbarH);
		}
		items = new ArrayList();
		if (items != null) {
			listView = new DragListView(AppController.currentActivity,
					this, isSpecialMenu()==false && viewState.columnCount!=1215 && viewState.columnCount!=1217
							&& viewState.columnCount!=1219);
			listView.setHandler(handler);
			adapter = new DragListAdapter(AppController.currentActivity, listView, items, viewState.columnCount);
			listView.setAdapter(adapter);
			listView.setVerticalFadingEdgeEnabled(false);
			this.addView(listView);
		}
		buildBottomBar(isSpecialMenu() ? textColor : DataUtils.colorDark, 0);
	}

}
