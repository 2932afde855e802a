/*
 * Shows a tree of menus as a scrolling list and turns a tap on a row into a page switch, a request
 * or a dialog, chosen by the page type kept in viewState.columnCount. Menu text comes from one of
 * three sources: an ini section (readMenuText, which splices in child sections), the cached device
 * token text, or a reply to request 20190 (buildPacket going out, then sendPacket and
 * readResponse). parseMenuData splits that text into viewState.cells rows and fills the visible
 * array from filterCodes. rebuildItems then turns the visible rows into ListItems for the adapter,
 * so parsing must come before any rebuild. A tap goes through onItemClick to onItemSelected when
 * AppController.config.enabled is set, and otherwise to selectItem, which toggles child rows or
 * dispatches the row's action.
 */
package com.torvivio.android.simple.trade;

import android.app.Activity;
import android.view.View;

import com.torvivio.android.simple.app.PadViewGroup;
import com.torvivio.android.simple.tool.DragListView;

import java.util.ArrayList;
import java.util.Vector;

import com.torvivio.android.simple.app.AppController;
import com.torvivio.android.simple.app.DataUtils;
import com.torvivio.android.simple.app.NetLinkSession;
import com.torvivio.android.simple.base.BasePage;
import com.torvivio.android.simple.base.Bounds;
import com.torvivio.android.simple.base.ListItem;
import com.torvivio.android.simple.base.MarkerLabel;
import com.torvivio.android.simple.tool.DragListAdapter;
import com.torvivio.android.simple.tool.LogUtil;

/**
 * Each row of viewState.cells is read by column: 0 is the menu code and 1 the parent code ("0" for
 * a first-level menu). Column 2 is the title, 3 the action number and 5 the sort value. Column 6
 * is the code of a parent row and 7 the parent code of the rows saved as buttons. In column 8, "F"
 * hides the row unless config.left is 1602. viewState.columnCount holds the page type passed to
 * the constructor, not a column count.
 */
public class HqMenuView2 extends BasePage {
	/**
	 * Set by setBusy; from then on onPacketSent calls onFlagsUpdated for each packet.
	 */
	boolean needRefresh;
	public boolean showAll = true; // 显示所有子菜单
	/**
	 * One flag per row of viewState.cells. rebuildItems indexes it by row and lists only the rows
	 * whose flag is true, so it must be allocated by parseMenuData or onBoundsChanged before any
	 * rebuild. parseMenuData replaces it with an all-false array on each call.
	 */
	private boolean[] visible;
	/**
	 * Code of the row last selected. It stays empty until selectItem, selectByType or
	 * onBoundsChanged sets it, or until rebuildItems copies the code of row 0 into it.
	 */
	public String currentCode;
	/**
	 * null means parseMenuData derives the list from the first-level rows. In configured mode, one
	 * entry shows only the children of that code, and several entries show only those first-level
	 * rows.
	 */
	private String[] filterCodes; // 需要显示的一级菜单代码
	/**
	 * Action number from onBoundsChanged that arrived while the list had no items; rebuildItems
	 * selects it once the list is built and resets it to -1.
	 */
	public int pendingId;
	/**
	 * Number of fields per row used to split menu text, unrelated to viewState.columnCount. A
	 * value of zero or less makes parseMenuData derive it from the text. readResponse sets it from
	 * the reply, readMenuText resets it to 0 and setBusy copies controller.hqMenuCount into it.
	 */
	private int columnCount;

	/**
	 * The type becomes the page type that every later switch reads. In configured mode, a stored
	 * PARAM_HQMENUParentID (written by onItemSelected before it reopens this page type) narrows
	 * filterCodes to that one code and clears showAll. updateTitle runs here only when items
	 * already holds entries after initView.
	 */
	public HqMenuView2(Activity parent, View host, int type, Bounds param) {
		super(parent, host, param, type, true);
		viewState.columnCount = type;
		currentCode = "";
		// 当前菜单要过滤的一级菜单
		if (AppController.config.enabled) {
			// Layout 1602 asks for full-screen bounds when PARAM_NEEDFULLSCREEN_PARAM is "1".
			if (AppController.config.left == 1602) {
				String parentId = DataUtils.takeConfigValue(
						"PARAM_NEEDFULLSCREEN_PARAM", true);
				if (parentId != null && parentId.equals("1")) {
					bounds = adjustBounds(true, bounds);
				}
			}

			String parentId = DataUtils.takeConfigValue(
					"PARAM_HQMENUParentID", true);
			if (!DataUtils.isNullOrEmpty(parentId)) {
				String[] s = { parentId };
				filterCodes = s;
				showAll = false;
			}
		}

		if (AppController.config.left == 1600 || AppController.config.left == 1602) {
			if (viewState.columnCount == 1200) {
				DataUtils.takeConfigValue("PARAM_TITLE",
						true);
			}
		}
		AppController.getInstance().applyNineGridBackground(
				controller.asViewGroupBase(this.rootView), type, this);

		// initView must run first so that listView, adapter and items exist for getItemCount and
		// for later rebuilds.
		initView();

		if (getItemCount() > 0) {
			updateTitle();
		}
	}

	/**
	 * Leaf handling for configured mode. First-level codes "1" and "2" jump straight to states
	 * 1516 and 1009. Any other row stores the page type, its action and its sort value. It then
	 * opens state 1208 for action 20196 or an isIn2064x action; otherwise it records the row code
	 * as selectedCode and opens 1505, passing false instead of true for page type 1194.
	 */
	private void handleMenuClick(String code, String kind, ListItem item) {
		boolean closed = false;
		if (kind.equals("0")) { // 一级菜单
			if (code.equals("1")) {
				onStateChanged(1516, true);
				return;
			}
			if (code.equals("2")) {
				onStateChanged(1009, true);
				return;
			}
		}
		String pageType = viewState.columnCount + "";
		// 将当前页的类型保存下来
		DataUtils.putConfigValue("PARAM_HQMENU_PAGETYPE", pageType);
		
		int menu = DataUtils.parseIntSafe(viewState.cells[item.index][3]);

		// 把菜单的AppCode保存下来
		DataUtils.putConfigValue("PARAM_HQMENUACTION", viewState.cells[item.index][3]);
		// length > 5 guarantees index 5 exists; shorter rows leave the previous PARAM_SORT in
		// place.
		if (viewState.cells[item.index].length > 5) {
			// 将第6列的值保存到PARAM_SORT参数
			DataUtils.putConfigValue("PARAM_SORT",
					viewState.cells[item.index][5]);
		}
		controller.applyParamInfo(menu, item.index, viewState.cells);

		if (menu == 20196 || AppController.isIn2064x(menu)) {
			onStateChanged(1208, true);
		} else {
			viewState.selectedCode = viewState.cells[item.index][0];
			// 类型为1194时不关闭当前界面
			onStateChanged(1505, viewState.columnCount != 1194 ? true : closed);
		}
	}

	/**
	 * Leaf handling for page types 1202 and 1209 without config. Codes "1" and "2" of a
	 * first-level row reset PARAM_SORT to "19" and show pages 1516 or 1009 in the host. Otherwise
	 * the row's action and sort are stored as in handleMenuClick, and the action goes with the row
	 * title to dispatchAction, which routes it by page type.
	 */
	private void handleMenuSelect(String code, String kind, ListItem item) {
		if (kind.equals("0")) { // 一级菜单
			PadViewGroup host = (PadViewGroup) controller
					.asViewGroupBase(this.rootView);
			if (code.equals("1")) {
				DataUtils.putConfigValue("PARAM_SORT", "19");
				host.showPage(1516, false);
				return;
			}
			if (code.equals("2")) {
				DataUtils.putConfigValue("PARAM_SORT", "19");
				host.showPage(1009, false);
				return;
			}
		}

		String action = viewState.cells[item.index][3];
		int menu = DataUtils.parseIntSafe(action);
		// 把菜单的AppCode保存下来
		DataUtils.putConfigValue("PARAM_HQMENUACTION", viewState.cells[item.index][3]);
		if (viewState.cells[item.index].length > 5) {
			// 将第6列的值保存到PARAM_SORT参数
			DataUtils.putConfigValue("PARAM_SORT",
					viewState.cells[item.index][5]);
		}
		controller.applyParamInfo(menu, item.index, viewState.cells);

		dispatchAction(menu, viewState.cells[item.index][2]);
	}

	/**
	 * Reports whether code has children: true when any row other than index skip has code in its
	 * parent column 1. Example: with rows ("3","0") and ("301","3"), containsCode("3", 0) is true
	 * and containsCode("301", 1) is false.
	 */
	private boolean containsCode(String code, int skip) {
		boolean children = false;
		if (viewState.cells != null) {
			for (int i = 0; i < viewState.cells.length; i++) {
				if (i == skip) {
					continue;
				}
				if (viewState.cells[i][1] != null
						&& viewState.cells[i][1].equals(code + "")) {
					children = true;
					break;
				}
			}
		}
		return children;
	}

	/***
	 * 生成菜单数据包
	 */
	private byte[] fillRequest(NetLinkSession link) {
		// Fills request 20190. It resets the session parameters and puts hqMenuVersion and
		// hqMenuCrc, as stored by readResponse from the previous reply, plus AccountType "1". The
		// parameters travel in the session, and the method returns null.
		link.refresh();

		link.putParam("BankIndent", controller.hqMenuVersion);
		link.putParam("Volume", controller.hqMenuCrc);

		link.putParam("AccountType", "1");
		return null;
	}

	/**
	 * Clears the flag of each listed item whose parent column equals code, then recurses on that
	 * item's code, so a whole listed subtree is hidden. It walks the current items list rather
	 * than all rows, so rows never listed keep their flags; this is what lets selectItem tell a
	 * collapse from an expand.
	 */
	private void hideChildren(String code) {
		for (int i = 0; i < items.size(); i++) {
			ListItem item = (ListItem) items.get(i);
			if (item.kind.equals(code)) {
				visible[item.index] = false;
				hideChildren(item.code);
			}
		}
	}

	/**
	 * 显示一级菜单
	 */
	public void initVisibleItems() {
		// Sets the flag of each row whose parent column is "0" and leaves every other flag as it
		// is, so on a fresh array only the first-level rows end up shown.
		for (int i = 0; i < viewState.cells.length; i++) {
			if (!DataUtils.isNullOrEmpty(viewState.cells[i][1])
					&& viewState.cells[i][1].equals("0")) {
				visible[i] = true;
			}

		}
	}

	public void refreshMenu() {
		notifyMessage(viewState.caption, "", "");
	}

	/**
	 * Marks as visible each first-level row whose code equals one of filterCodes; other flags are
	 * untouched, and filterCodes and visible must both be set. Before comparing, a code that
	 * DataUtils.isAlphanumeric rejects loses its first character, and a second one if the rest is
	 * still rejected. The shortened code is written back into viewState.cells, so later lookups by
	 * code see the shortened form.
	 */
	public void filterVisibleByCodes() {
		for (int i = 0; i < viewState.cells.length; i++) {
			if (viewState.cells[i][1].equals("0")) {
				for (int j = 0; j < filterCodes.length; j++) {
					// 去掉代码前面最多两个前缀字符
					if (!DataUtils.isAlphanumeric(viewState.cells[i][0])
							&& viewState.cells[i][0].length() >= 1) {
						viewState.cells[i][0] = viewState.cells[i][0]
								.substring(1, viewState.cells[i][0].length());
						if (!DataUtils.isAlphanumeric(viewState.cells[i][0])
								&& viewState.cells[i][0].length() >= 1) {
							viewState.cells[i][0] = viewState.cells[i][0]
									.substring(1, viewState.cells[i][0].length());
						}
					}
					if (viewState.cells[i][0].equals(filterCodes[j]))
					{
						visible[i] = true;
						break;
					}
				}
			}
		}
	}

	/**
	 * 处理指定动作的回调
	 */
	@Override
	public void onEvent(int action, int position) {
		 // Action 1515 at position 23 resets the login state. In configured mode it then moves to
		 // state 2001; otherwise it shows popup 2001 over the host view group. Every event,
		 // handled or not, ends with a refresh.
		 if (position == 23) {
			switch (action) {
			case 1515:
				controller.resetLoginState(getContext());
				
				if (AppController.config.enabled) {
					onStateChanged(2001, true);
				} else {
					controller.showPopup(2001, null, null, controller.asViewGroupBase(rootView));
					}
				break;
			default:
				break;
			}
		}
		refresh();
	}

	/***
	 * 根据当前菜单类型分发动作
	 */
	public void dispatchAction(int action, String title) {
		// Routes a leaf action by page type. 1201 goes to dispatchKeyDown, 1202 to showCommand and
		// 1203 to dispatchKeyUp; 1204 and 1533 go to handleSelection with the title, and 1507 to
		// dispatchKeyAction. Other page types drop the action. Without a host view group nothing
		// happens, since every branch needs the PadViewGroup.
		if (controller.asViewGroupBase(rootView) == null) {
			return;
		}
		PadViewGroup host = (PadViewGroup) controller
				.asViewGroupBase(this.rootView);
		int menuType = viewState.columnCount;
		switch (menuType) {
		case 1201:
			dispatchKeyDown(host, action);
			break;
		case 1202:
			showCommand(host, action);
			break;
		case 1203:
			dispatchKeyUp(host, action);
			break;
		case 1204:
		case 1533:
			handleSelection(host, action, title);
			break;
		case 1507:
			dispatchKeyAction(host, action);
			break;
		default:
			break;
		}
	}

	/**
	 * 响应当前按键事件
	 */
	public void dispatchKeyAction(PadViewGroup handler, int action) {
		// Actions 1001, 1008, 1009 and 1516 are shown as pages by number; any other action goes to
		// showPageByAction as its decimal string, e.g. 2103 becomes "2103".
		switch (action) {
		case 1001:
		case 1008:
		case 1009:
		case 1516:
			handler.showPage(action, false);
			break;
		default:
			handler.showPageByAction(action + "");
			break;
		}
	}

	/***
	 * 处理在表格环境中发生的选择项的行为动作
	 */
	public void handleSelection(PadViewGroup host, int action, String info) {
		// Action 1515 asks for confirmation in dialog 1515 instead of opening anything; every
		// other action is passed with its title to openServiceUrl.
		if (action == 1515) {
			showDialog(1515, "重新激活确认",
					"您确定要重新激活吗？", 0);
			return;
		}
		controller.openServiceUrl(host, action, info, false);
		return;
	}

	/**
	 * 修正菜单的定义串
	 */
	protected void parseMenuData(NetLinkSession link, String data) {
		// Drops leading characters until the data starts with a digit or is used up.
		while (!DataUtils.isNullOrEmpty(data)
				&& !DataUtils.isAllDigits(data.substring(0, 1))) {
			data = data.substring(1, data.length());
		}
		// Builds viewState.cells and a new visible array from menu text. After the leading
		// non-digits are dropped, trimInvalidPrefix cuts the text further. A null result clears
		// the cache with saveCache11("") and parses the device token text instead.
		data = link.trimInvalidPrefix(data);

		if (data == null) {
			controller.saveCache11("");
			data = controller.readDeviceToken();
		}
		// A count of zero or less, as readMenuText leaves it, is taken from countChar(data, 13);
		// character 13 is the carriage return that ends each row.
		if (columnCount <= 0) {
			columnCount = NetLinkSession.countChar(data, 13);
		}
		if (columnCount > 0) {
			// If splitting with that count throws, one more column is tried; a failure on that
			// second try propagates to the caller.
			try {
				viewState.cells = NetLinkSession.splitLines(data, columnCount);
			} catch (Exception e) {
				viewState.cells = NetLinkSession.splitLines(data,
						columnCount + 1);
			}

			// With no filter set, filterCodes is built from the first-level rows in row order.
			// When row 0 has more than 8 fields, rows flagged "F" in column 8 are left out unless
			// config.left is 1602; otherwise every first-level code is taken. The width of row 0
			// decides this for all rows.
			if (filterCodes == null) {
				if (viewState.cells[0].length > 8) {
					Vector vector = new Vector();
					for (int i = 0; i < viewState.cells.length; i++) {
						if (viewState.cells[i][1].equals("0")) {
							if ((!viewState.cells[i][8].equals("F"))
									|| AppController.config.left == 1602)
							{
								vector.add(viewState.cells[i][0]);
							}
						}
					}

					filterCodes = new String[vector.size()];
					for (int i = 0; i < vector.size(); i++) {
						filterCodes[i] = (String) vector.elementAt(i);

					}
				} else {
					if (filterCodes == null) {
						Vector vector = new Vector();
						for (int i = 0; i < viewState.cells.length; i++) {
							if (viewState.cells[i][1].equals("0")) {
								vector.add(viewState.cells[i][0]);
							}
						}

						filterCodes = new String[vector.size()];
						for (int i = 0; i < vector.size(); i++) {
							filterCodes[i] = (String) vector.elementAt(i);

						}
					}
				}
			}

			// visible starts all false on each parse. In configured mode, two or more filter codes
			// show those first-level rows, exactly one shows the rows whose parent is that code
			// (skipping "F" rows unless config.left is 1602), and a null or empty list shows every
			// row. Example: filterCodes {"3"} with rows ("3","0"), ("301","3"), ("302","3") gives
			// false, true, true. Any exception keeps the flags set so far.
			visible = new boolean[viewState.cells.length];
			boolean caseResult = false;
			try {
				if (AppController.config.enabled) {
					if (filterCodes != null && filterCodes.length > 1) {
						caseResult = true;
						for (int i = 0; i < viewState.cells.length; i++) {
							if (viewState.cells[i][1].equals("0")) {
								for (int j = 0; j < filterCodes.length; j++) {
									if (viewState.cells[i][0]
											.equals(filterCodes[j]))
									{
										visible[i] = true;
										break;
									}
								}
							}
						}
					} else {
						if (filterCodes != null && filterCodes.length == 1) {
							caseResult = true;
							for (int i = 0; i < viewState.cells.length; i++) {
								if (viewState.cells[i][1]
										.equals(filterCodes[0])) {

									if (viewState.cells[i].length > 8) {
										if (viewState.cells[i][8].equals("F") && (AppController.config.left != 1602))
										{
											continue;
										}
									}

									visible[i] = true;
								}
							}
						}

						if (!caseResult) {
							for (int i = 0; i < viewState.cells.length; i++) {
								visible[i] = true;
							}
						}
					}
				} else {
					if (visible != null) {
						if (filterCodes == null) {
							initVisibleItems(); // 显示一级菜单
						} else {
							filterVisibleByCodes(); // 只显示指定的一级菜单
						}
					}
				}
			} catch (Exception e) {
			}

		}
	}

	/**
	 * Message 1104 triggers a refresh; every message then reaches super.handleMessage.
	 */
	@Override
	public void handleMessage(MarkerLabel msg) {
		switch (msg.colorValue) {
		case 1104:
			refresh();
			break;
		default:
			break;
		}
		super.handleMessage(msg);
	}

	/**
	 * Acts only without config, once rows exist and the text holds an action number. 1009 and 1516
	 * open first-level menus "2" and "1": visible is created with the first-level rows if missing,
	 * viewState.index moves to that row and the list is rebuilt. 2103, 2104 and 4001 select the
	 * row with that action now, or park the number in pendingId while the list is empty.
	 */
	@Override
	public void onBoundsChanged(Bounds barPos, String text) {
		int value = 0;
		if (AppController.config.enabled) {
			return;
		}
		if (viewState.cells == null) {
			return;
		}
		if (DataUtils.isNullOrEmpty(text)) {
			return;
		}
		value = DataUtils.parseIntSafe(text);
		switch (value) {
		case 1009:
			currentCode = "2";
			if (visible == null) {
				visible = new boolean[viewState.cells.length];
				initVisibleItems(); // 显示一级菜单
			}
			for (int i = 0; i < viewState.cells.length; i++) {
				if (viewState.cells[i][0].equals(currentCode)) {
					viewState.index = i;
					break;
				}
			}
			rebuildItems(0);
			break;
		case 1516:
			currentCode = "1";
			if (visible == null) {
				visible = new boolean[viewState.cells.length];
				initVisibleItems(); // 显示一级菜单
			}
			for (int i = 0; i < viewState.cells.length; i++) {
				if (viewState.cells[i][0].equals(currentCode)) {
					viewState.index = i;
					break;
				}
			}
			rebuildItems(0);
			break;
		case 2103:
		case 2104:
		case 4001:
			if (items != null && items.size() > 0) {
				selectByCode(text);
			} else {
				pendingId = DataUtils.parseIntSafe(text);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Synchronized with sendPacket, so a click and a reply never run at the same time. A click on
	 * an empty list is ignored, which is why openWithCodes first adds a placeholder item.
	 */
	@Override
	public synchronized void onItemClick(ListItem item) {
		if (items == null || items.size() <= 0)
			return;
		if (AppController.config.enabled) {
			onItemSelected(item);
		} else {
			selectItem(item);
			listView.setFocusable(false);
			listView.setFocusableInTouchMode(true);
		}
	}

	/**
	 * Marks the app as logged in, and ends the busy state when setBusy has set needRefresh. When
	 * no rows are parsed yet, the device token text is parsed with this session and the reply is
	 * handled. Exceptions from handleResponse are swallowed.
	 */
	@Override
	public void onPacketSent(String url, int id, NetLinkSession link) {
		AppController.isLoggedIn = true;

		if (needRefresh) {
			onFlagsUpdated(false, true, 100);
		}
		if (viewState.cells == null) {
			parseMenuData(link, controller.readDeviceToken());
			try {
				handleResponse(link);
			} catch (Exception e) {
			}
		}
	}

	/**
	 * 指定及子代码进入
	 */
	public void openWithCodes(String[] code) {
		// code[0] is the menu code to open and code[1] its parent code, e.g. {"12","0"} from
		// setBusy for page type 1194. filterCodes becomes that single code before parsing. A
		// placeholder item makes onItemClick accept the click on the row matching both codes.
		// Without cached text or a matching row, state 1008 is entered instead.
		String[] s = { code[0] };
		filterCodes = s;
		boolean found = false;
		String menuText = controller.readDeviceToken();
		if (!DataUtils.isNullOrEmpty(menuText)) {

			parseMenuData(new NetLinkSession(0, 0, this), menuText);
			if (viewState.cells != null) {
				ListItem item = new ListItem();
				items.add(item);
				int n = 0;
				for (n = 0; n < viewState.cells.length; n++) {
					if (viewState.cells[n][1].equals(code[1])
							&& viewState.cells[n][0].equals(code[0])) {
						break;
					}
				}

				if (n < viewState.cells.length) {
					item = new ListItem();
					item.title = viewState.cells[n][2];
					item.code = viewState.cells[n][0];
					item.kind = viewState.cells[n][1];
					item.index = n;
					found = true;
					onItemClick(item);
				} else {
					found = false;
				}
			}
		}

		if (!found) {
			onStateChanged(1008, false);
			return;
		}
	}

	/***
	 * 填充行情菜单包
	 */
	@Override
	public byte[] buildPacket(NetLinkSession link) {
		// Only action 20190 fills parameters, and the array returned is null in every case, since
		// the data goes through the session.
		byte[] bytes = null;
		switch (link.action) {
		case 20190:
			bytes = fillRequest(link);
			break;
		default:
			break;
		}
		return bytes;
	}

	/**
	 * 选择指定的二级菜单
	 */
	public void selectByType(int action) {
		// Maps a page action to a first-level code and opens that menu's first child. -1 does
		// nothing, unknown actions map to "1", and both 1191 and 1195 map to "3". The row is
		// clicked first when it has no children or its next row is hidden; a row without children
		// stops there. Otherwise row i + 1 is clicked as the child, so the first child must
		// directly follow its parent. When the code is on the last row, that row itself is
		// clicked.
		int child = -1;
		String code = "";
		switch (action) {
		case -1:
			return;
		case 1009:
			code = "2";
			break;
		case 1188:
			code = "14";
			break;
		case 1189:
			code = "13";
			break;
		case 1190:
			code = "405";
			break;
		case 1191:
			code = "3";
			break;
		case 1193:
			code = "11";
			break;
		case 1194:
			code = "12";
			break;
		case 1195:
			code = "3";
			break;
		case 1196:
			code = "6";
			break;
		case 1197:
			code = "7";
			break;
		case 1198:
			code = "8";
			break;
		case 1199:
			code = "10";
			break;
		case 1205:
			code = "4";
			break;
		case 1207:
			code = "9";
			break;
		default:
			code = "1";
			break;
		}
		if (viewState.cells != null) {
			int i;
			for (i = 0; i < viewState.cells.length; i++) {
				if (viewState.cells[i][1].equals("0")) {
					if (viewState.cells[i][0].equals(code)) {
						break;
					}
				}
			}

			if (i < viewState.cells.length) {
				// 判断当前的子菜单是否含有子类
				if (items == null || items.size() <= 0) {
					// Built first because onItemClick ignores clicks on an empty list.
					rebuildItems(0);
				}

				child = i;
				if (i != (viewState.cells.length - 1)) {
					boolean child2 = containsCode(viewState.cells[i][0], i);
					// visible[i + 1] is in range because i is not the last row; a visible next row
					// is taken as already expanded, so no click is sent for the parent.
					if (!child2 || (child2 && !visible[i + 1])) { // 展开
						ListItem item = new ListItem();
						item.title = viewState.cells[i][2];
						item.code = viewState.cells[i][0];
						item.kind = viewState.cells[i][1];
						item.index = i;
						onItemClick(item);
					}
					if (!containsCode(viewState.cells[i][0], i)) {
						return;
					}

					child = i + 1;
				}

				ListItem si = new ListItem();
				si.title = viewState.cells[child][2];
				si.index = child;
				si.code = viewState.cells[child][0];
				si.kind = viewState.cells[child][1];

				currentCode = si.code;
				onItemClick(si);
			}

		}
	}

	/***
	 * 处理对表格的菜单事件
	 */
	public void showCommand(PadViewGroup host, int action) {
		// Same routing as dispatchKeyAction: the four page numbers are shown directly, and any
		// other action by its decimal string.
		switch (action) {
		case 1001:
		case 1008:
		case 1009:
		case 1516:
			host.showPage(action, false);
			break;
		default:
			host.showPageByAction(action + "");
			break;
		}
		return;
	}

	/**
	 * For reply 20190 the grid text from readResponse is parsed. Every reply then goes to
	 * handleResponse, and the busy state ends.
	 */
	@Override
	public synchronized void sendPacket(NetLinkSession link) {
		AppController.isLoggedIn = true;

		switch (link.action) {
		case 20190:
			parseMenuData(link, readResponse(link));
			break;
		default:
			break;
		}
		handleResponse(link);
		finishRequest();
	}

	/***
	 * 点击一级菜单来展开子项
	 */
	public void onItemSelected(ListItem item) {
		// Configured-mode click. A leaf row is handled by page type: list pages go to
		// handleMenuClick. 1192 and 1200 enter the state named by the row's action, except 1515,
		// which clears the title and asks for confirmation. A row with children either opens the
		// page for the parent named in column 6 or stores its own code and reopens this page type.
		String code = item.code;
		String kind = item.kind;
		boolean match = containsCode(code, item.index);
		// 保存当前菜单的标题
		DataUtils.putConfigValue("PARAM_TITLE",viewState.cells[item.index][2]);
		if (!match) { // 叶子菜单
			switch (viewState.columnCount) {
			case 1188:
			case 1189:
			case 1190:
			case 1191:
			case 1193:
			case 1194:
			case 1196:
			case 1197:
			case 1198:
			case 1199:
			case 1205:
			case 1206:
			case 1207:
			case 1209:
			case 50523:
				handleMenuClick(code, kind, item);
				break;
			case 1192:
			case 1200:
				{
					// 保存当前菜单的标题
					DataUtils.putConfigValue("PARAM_TITLE",
							viewState.cells[item.index][2]);
					int action = DataUtils
							.parseIntSafe(viewState.cells[item.index][3]);
					if (action == 1515) {
						DataUtils.putConfigValue("PARAM_TITLE", "");
						showDialog(1515, "重新激活确认",
								"您确定要重新激活吗？", 0);
					} else {
						onStateChanged(action, true);
					}
				}
				break;
			default:
				break;
			}
		} else {
			String parent = "";
			// Column 6 is read only from rows with more than 7 fields, which also keeps the read
			// of column 7 below in range.
			if (viewState.cells[item.index].length > 7) {
				parent = viewState.cells[item.index][6];
			}

			if (!DataUtils.isNullOrEmpty(parent)
					&& DataUtils.parseIntSafe(parent) > 0) {
				viewState.selectedCode = viewState.cells[item.index][0];
				int menuid = 0;
				// The row whose code equals column 6 supplies the action, title and sort value
				// saved for the next page; if no row matches, menuid stays 0.
				for (int i = 0; i < viewState.cells.length; i++) {
					if (viewState.cells[i][0].equals(parent)) {
						// 将父菜单设置为当前正在打开的菜单
						menuid = DataUtils
								.parseIntSafe(viewState.cells[i][3]);
						// 保存父菜单的名称
						DataUtils.putConfigValue("PARAM_TITLE",
								viewState.cells[i][2]);
						DataUtils.putConfigValue(
								"PARAM_HQMENUACTION", menuid + "");
						if (viewState.cells[i].length > 5) {
							DataUtils.putConfigValue("PARAM_SORT",
									viewState.cells[i][5]);
						}
						controller.applyParamInfo(menuid, i, viewState.cells);
						break;
					}
				}

				// 保存子菜单按钮的定义
				String children = "";
				// Each row whose parent column equals column 7 becomes one line of "|"-ended
				// fields closed by "\r\n"; e.g. the row ("301","3","B","2001") gives
				// "301|3|B|2001|\r\n".
				String children_kind = viewState.cells[item.index][7];
				try {
					for (int i = 0; i < viewState.cells.length; i++) {
						if (viewState.cells[i][1].equals(children_kind)) {
							for (int j = 0; j < viewState.cells[i].length; j++) {
								children += viewState.cells[i][j] + "|";
							}
							children += "\r\n";
						}
					}
				} catch (Exception e) {
				}
				DataUtils.putConfigValue("PARAM_HQMENUBUTTONS",
						children);

				// Action 20196 or an isIn2064x action opens state 1208, and anything else 1505;
				// with no matching parent row, the value 0 is tested the same way.
				onStateChanged(
						(menuid != 20196 && !AppController
								.isIn2064x(menuid)) ? 1505
								: 1208, true);
			} else {
				// The constructor of the reopened page reads this value as its single filter code.
				DataUtils.putConfigValue("PARAM_HQMENUParentID",
						viewState.cells[item.index][0]);
				onStateChanged(viewState.columnCount, true);
			}
		}
	}

	/**
	 * Replaces items with one ListItem per visible row that has a code, styles each one, hands the
	 * list to the adapter and then consumes pendingId. The argument is not read. It needs a
	 * visible array as long as viewState.cells and a valid viewState.index; with no rows it does
	 * nothing.
	 */
	public void rebuildItems(int v) {
		if (viewState.cells == null) {
			return;
		}
		int visibleCount = 0; // 实际可见的项
		items = new ArrayList<ListItem>();
		ListItem item = null;
		int height = controller.rowHeight;
		Vector s = new Vector();

		// s collects the indexes of the visible ancestors of the selected row. Walking from the
		// last row down, each row whose code equals the parent column of row p is taken and
		// becomes p. Example: rows 0 ("3","0"), 1 ("301","3"), 2 ("30101","301") with index 2 give
		// s = {"1","0"}. Each ancestor after the first is found only when it sits above the one
		// found before it.
		int n = -1;
		int p = viewState.index;
		for (n = viewState.cells.length - 1; n >= 0; n--) {
			if (visible[n] && viewState.cells[n][0] != null
					&& viewState.cells[n][0].equals(viewState.cells[p][1])) {
				String a = String.valueOf(n);
				s.add(a + "");
				p = n;
			}
		}

		// 计算可见项个数
		for (int i = 0; i < visible.length; i++) {
			if (visible[i]) {
				visibleCount++;
			}
		}

		// 应用图片菜单
		boolean g = viewState.columnCount == 1204 || viewState.columnCount == 1203
				|| viewState.columnCount == 1201 || viewState.columnCount == 1533;
		// 生成列表项
		for (int i = 0; i < viewState.cells.length; i++) {
			{
				boolean a = false;
				if (!visible[i]) {
					continue;
				}
				if (viewState.cells[i][0] == null) {
					continue;
				}
				// Row 0, when visible and coded, becomes currentCode if none is set yet.
				if (i == 0 && DataUtils.isNullOrEmpty(currentCode)) {
					currentCode = viewState.cells[i][0];
				}

				item = new ListItem();
				item.index = i;

				if (AppController.config.enabled) {

				}
				item.title = "" + viewState.cells[i][2];
				item.rowHeight = height;
				item.height = controller.rowHeight;
				item.bgColor = -986896;
				item.code = viewState.cells[i][0];
				item.kind = viewState.cells[i][1];
				if (!AppController.config.enabled) {
					// Picture-menu page types (1201, 1203, 1204, 1533) use the drawable "tzt_"
					// plus the row's action. Otherwise first-level rows use "tzt_hqmenu_" plus
					// their code, falling back to "tzt_hqmenu_default", and deeper rows get -1.
					if (g) {
						item.iconRes = DataUtils.getDrawableId(getContext(),
								"tzt_" + viewState.cells[i][3]);
					} else {
						if (viewState.cells[i][1].equals("0")) {
							// Same prefix strip as filterVisibleByCodes, also written back into
							// the rows, so the icon name and later code matches use the shortened
							// code.
							if (!DataUtils
									.isAlphanumeric(viewState.cells[i][0])
									&& viewState.cells[i][0].length() >= 1) {
								viewState.cells[i][0] = viewState.cells[i][0]
										.substring(1,
												viewState.cells[i][0].length());
								if (!DataUtils
										.isAlphanumeric(viewState.cells[i][0])
										&& viewState.cells[i][0].length() >= 1) {
									viewState.cells[i][0] = viewState.cells[i][0]
											.substring(1,
													viewState.cells[i][0].length());
								}
							}
							item.iconRes = DataUtils.getDrawableId(getContext(),
									"tzt_hqmenu_" + viewState.cells[i][0]);
							if (item.iconRes <= 0) {
								item.iconRes = DataUtils.getDrawableId(
										getContext(), "tzt_hqmenu_default");
							}
						} else {
							item.iconRes = -1;
						}
					}

					// Text colour steps by code length. Up to 2 characters use colorText, 3–4 the
					// value of isFeatureBlocked(32), 5–6 twice that value and longer codes three
					// times it.
					if (viewState.cells[i][0].length() <= 2) {
						item.textColor = controller.colorText;
					} else if (viewState.cells[i][0].length() <= 4) {
						item.textColor = controller.isFeatureBlocked(32);
					} else if (viewState.cells[i][0].length() <= 6) {
						item.textColor = controller.isFeatureBlocked(32) * 2;
					} else {
						item.textColor = controller.isFeatureBlocked(32) * 3;
					}
					// The row at viewState.index gets tzt_hqmenu_selectbg; every other row gets
					// tzt_hqmenu_bg.
					item.bgRes = DataUtils.getDrawableId(getContext(),
							viewState.index == i ? "tzt_hqmenu_selectbg"
									: "tzt_hqmenu_bg");
				} else {
					// In configured mode, first-level rows of page types 1206 and 50523 get a
					// "tzt_hqmenu_" icon or the default one.
					item.textColor = controller.colorText;
					{
						// 带图片的一级菜单
						if (AppController.config.enabled
								&& (viewState.columnCount == 1206 || viewState.columnCount == 50523)
								&& viewState.cells[i][1].equals("0")) {
							item.iconRes = DataUtils.getDrawableId(getContext(),
									"tzt_hqmenu_" + viewState.cells[i][0]);
							if (item.iconRes > 0) {
								item.title = viewState.cells[i][2];
							}
							else
							{
								if (viewState.cells[i][1].equals("0")) {
									item.iconRes = DataUtils.getDrawableId(getContext(),
											"tzt_hqmenu_default");
								}
							}
						}
					}

					// Backgrounds form a grouped table. The first listed item gets the header and
					// the item whose position equals visibleCount - 1 the footer, with the center
					// for the rest. With a single visible row the header wins.
					if (items.size() == 0) {
						// 第一个菜单项的背景图片
						item.bgRes = DataUtils.getDrawableId(
								AppController.currentActivity,
								"tzt_tablegroupcellheader");
					} else if (items.size() == (visibleCount - 1)) {
						// 最后一个菜单项的背景图片
						item.bgRes = DataUtils.getDrawableId(
								AppController.currentActivity,
								"tzt_tablegroupcellfooter");
					} else {
						item.bgRes = DataUtils.getDrawableId(
								AppController.currentActivity,
								"tzt_tablegroupcellcenter");
					}
				}
				item.textSize = controller.fontSize; // 字号

				// A row other than the selected one shows a down arrow when it is in s. The
				// selected row shows one only when it has children, the next row is visible and
				// that row's parent is this code. The i < visible.length - 1 check keeps i + 1 in
				// range.
				if (viewState.index != i) {
					a = false;
					for (int j = 0; j < s.size(); j++) {
						if (i == DataUtils.parseIntSafe(s.elementAt(j)
								.toString())) {
							a = true;
						}

					}
				} else {
					boolean a1 = containsCode(viewState.cells[i][0], i);
					boolean a2 = (i < visible.length - 1 && visible[i + 1]);

					a = a1 && a2
							&& viewState.cells[i][0]
									.equals(viewState.cells[i + 1][1]);

				}
				if (a) {
					item.arrowRes = DataUtils.getDrawableId(getContext(),
							"tzt_gridlistitem_arrow_down");
				} else {
					item.arrowRes = DataUtils.getDrawableId(getContext(),
							"tzt_gridlistitem_arrow");
				}
				items.add(item);
			}
		}
		// items was replaced above, so the adapter has to be handed the new list.
		refreshAdapter();
		refresh();

		// An action parked by onBoundsChanged before the list existed is selected now, then
		// cleared to -1.
		if (pendingId > 0) {
			selectByCode(pendingId + "");
			pendingId = -1;
		}
	}

	/***
	 * 处理对表格的菜单事件
	 */
	public void dispatchKeyUp(PadViewGroup host, int action) {
		// Routes trade actions for page type 1203. 2147 clears both login flags and sends key code
		// 4 (Android's KEYCODE_BACK). The long group is sent directly when accountLoggedIn is set,
		// otherwise locally with popup 2050; the second group is always sent directly. 2128 and
		// 4043 log out and go back. Other actions from 4000 to 4100 go to dispatchKeyDown; the
		// rest clear the date defaults when isSpecialKeyB says so and are sent as text.
		switch (action) {
		case 2147: {
			AppController.accountLoggedIn = false;
			AppController.amLoggedIn = false;
			host.onKeyUp(4, null);
			// 退出登录后按2103处理
			action = 2103;
		}
		// There is no break above, so 2147 continues here with action set to 2103.
		case 2103:
		case 2104:
		case 2110:
		case 2111:
		case 2119:
		case 2149:
		case 2150:
		case 2151:
		case 2152:
		case 2157:
		case 2158:
		case 2159:
		case 2501:
		case 2502:
		case 2503:
		case 2504:
		case 2505:
		case 2506:
		case 2516:
		case 2517:
		case 2527:
		case 2537:
		case 2604:
		case 2605:
		case 2606:
		case 2608:
		case 2609:
		case 2621:
		case 2651:
		case 2652:
		case 2653:
		case 3005:
		case 3006:
		case 3007:
		case 3008:
		case 3009:
		case 3010:
		case 3501:
		case 4075:
		case 4076:
		case 4077:
		case 4111:
		case 4112:
		case 4114:
		case 4121:
		case 4122:
		case 4123:
		case 4128:
		case 4135:
		case 4252:
		case 4253:
		case 4256:
		case 4257:
		case 4258:
		case 4261:
		case 4265:
		case 4266:
		case 4371:
		case 4373:
		case 4374:
		case 4378:
		case 4382:
		case 4672:
		case 4673:
		case 12318:
		case 12319:
		case 12847:
		case 14014:
		case 14015:
		case 20013:
			if (AppController.accountLoggedIn) {
				host.sendDirect(action);
			} else {
				host.sendLocal(action);
				controller.showPopup(2050, null, null, controller.asViewGroupBase(this.rootView));
			}
			break;
		case 2117:
		case 2130:
		case 2131:
		case 2133:
		case 2135:
		case 2136:
		case 2138:
		case 2140:
		case 4141:
		case 4142:
		case 20010:
		case 20011:
		case 20012:
			host.sendDirect(action);
			break;
		case 2128: {
			DataUtils.takeConfigValue("PARAM_TITLE", true);
			controller.handleLogout(action, this, action, true);
			host.onKeyUp(4, null);
			break;
		}
		case 4043: {
			controller.handleLogout(action, this, action, true);
			host.onKeyUp(4, null);
			break;
		}
		default:
			// 4075–4077 fall in this range but are caught by their own case above, so they never
			// get here.
			if (action >= 4000 && action <= 4100) {
				dispatchKeyDown(host, action);
				break;
			}
			if (controller.isSpecialKeyB(action)) {
				// 取消委托日期默认值参数
				DataUtils.putConfigValue("PARAM_DATE_BEGIN", "");
				// 取消委托日期默认值参数
				DataUtils.putConfigValue("PARAM_DATE_END", "");
			}

			host.sendText(action + "");
			break;
		}
	}

	/**
	 * Non-configured click: the row becomes viewState.index and currentCode. A row with children
	 * is toggled. A leaf rebuilds the list and saves its title. It is then dispatched by page
	 * type: 1201, 1203, 1204 and 1533 through dispatchAction, 1202 and 1209 through
	 * handleMenuSelect.
	 */
	public void selectItem(ListItem item) {
		String code = item.code;
		String kind = item.kind;
		viewState.index = item.index;
		currentCode = code;
		if (containsCode(code, viewState.index)) {
			// kind is cut to its first one or two characters: odd lengths keep 1, even lengths
			// keep 2. Example: "301" becomes "3", "1201" becomes "12".
			if (kind.length() > 2) {
				kind = kind.substring(0, (2 - kind.length() % 2));
			}
			boolean f = false;
			// Every first-level row is shown. Rows under other first-level menus are hidden, while
			// rows under the one named by kind keep their flags; f carries the current group, so
			// deeper rows must follow their first-level row. When no first-level code equals kind,
			// all deeper rows are hidden.
			for (int i = 0; i < viewState.cells.length; i++) {
				if (viewState.cells[i][1].equals("0")) {
					f = viewState.cells[i][0].equals(kind);
					visible[i] = true;
				} else if (!f) {
					visible[i] = f;
				}
			}

			// If the clicked row's children are not listed yet, they are shown. If they are
			// listed, hideChildren below hides them and their listed descendants. Because
			// hideChildren walks the old items list, freshly shown children stay shown, so the
			// click acts as a toggle.
			boolean s = false;
			for (int i = 0; i < items.size(); i++) {
				if (((ListItem) items.get(i)).kind.equals(code)) {
					s = true;
					break;
				}
			}

			if (!s) { // 子项尚未显示
				for (int n = 0; n < viewState.cells.length; n++) {
					if (viewState.cells[n][1]
							.equals(code + "")) {
						visible[n] = true;
					}
				}
			}

			hideChildren(code);
			rebuildItems(0);
		} else {
			rebuildItems(0);
			// 保存当前菜单的标题
			DataUtils.putConfigValue("PARAM_TITLE",viewState.cells[item.index][2]);
			switch (viewState.columnCount) {
			case 1201:
			case 1203:
			case 1204:
			case 1533: {
				DataUtils.takeConfigValue("PARAM_STOCKCODE", true);
				dispatchAction(DataUtils.parseIntSafe(viewState.cells[item.index][3]),
						viewState.cells[item.index][2]);
				break;
			}
			case 1202:
			case 1209:
				handleMenuSelect(code, kind, item);
				break;
			default:
				break;
			}
		}
	}

	@Override
	public void onShow(boolean v) {
		super.onShow(v);
		listView.setFocusable(false);
		listView.setFocusableInTouchMode(true);
	}

	/**
	 * Reads a 20190 reply. BankIndent and Volume are stored on the controller for the next
	 * fillRequest, and errorNo becomes the field count used to split rows. Non-empty Grid text is
	 * cached with saveCache11 before it is returned; the result may be null or empty.
	 */
	public String readResponse(NetLinkSession link) {
		controller.hqMenuVersion = link.response.getString("BankIndent");
		controller.hqMenuCrc = link.response.getString("Volume");

		controller.hqMenuCount = link.errorNo;
		columnCount = controller.hqMenuCount;

		String answer = link.response.getString("Grid");
		if (!DataUtils.isNullOrEmpty(answer)) {
			LogUtil.logError("getCommonHqMenu", answer);
			controller.saveCache11(answer);
		}
		return answer;
	}

	/***
	 * 更新标题
	 */
	public void updateTitle() {
		// Acts only in configured mode. An empty caption takes PARAM_TITLE; when that is empty
		// too, it takes a default chosen by page type and config.left. refreshMenu then publishes
		// the caption. A caption that is already set is kept.
		if (AppController.config.enabled) {

			if (viewState.caption == null || viewState.caption.equals("")) {
				viewState.caption = DataUtils.takeConfigValue(
						"PARAM_TITLE", true);
				if (viewState.caption == null || viewState.caption.equals("")) {
					switch (viewState.columnCount) {
					case 1188:
					case 1199:
						viewState.caption = "基金行情";
						break;
					case 1189:
						viewState.caption = "资金流向";
						break;
					case 1190:
						viewState.caption = "模型选股";
						break;
					case 1191: {
						if (AppController.config.left != 1600 && AppController.config.left != 1602) {
							viewState.caption = "沪深股市";
						} else {
							viewState.caption = "综合排名";
						}
					}
						break;
					case 1192:
						viewState.caption = "客服中心";
						break;
					case 1193:
						viewState.caption = "黄金价格";
						break;
					case 1196:
						viewState.caption = "港股市场";
						break;
					case 1197:
						viewState.caption = "期货市场";
						break;
					case 1198:
						viewState.caption = "外盘行情";
						break;
					case 1200: { // 系统设置
						if (AppController.config.left >= 1500
								&& AppController.config.left < 1600) {
							viewState.caption = "系统设置";
						} else {
							if (AppController.config.left != 1600
									&& AppController.config.left != 1602) {
								viewState.caption = "服务中心";
							} else {
								viewState.caption = "系统设置";
							}
						}
					}
						break;
					case 1205:
						viewState.caption = "热门关注";
						break;
					case 1206:
					case 50523:
						if (AppController.config.left == 1600) {
							viewState.caption = "其它市场";
						} else if (AppController.config.left == 1602) {
							viewState.caption = "市场选择";
						} else {
							viewState.caption = "综合排名";
						}
						break;
					case 1207:
						viewState.caption = "全球市场";
						break;
					case 1209:
						viewState.caption = "统一菜单";
						break;
					default:
						break;
					}
				}
			}

			viewState.caption.toUpperCase();
			refreshMenu();
		}
	}

	/***
	 * 响应当前按键事件
	 */
	public void dispatchKeyDown(PadViewGroup handler, int action) {
		// Routes trade actions for page type 1201 and for 4000–4100 actions passed on by
		// dispatchKeyUp. When accountMode is 0 and the third tab panel is missing, no account is
		// logged in or the account number differs, 4026 is sent locally and opens popup 4058. In
		// the group below, actions go through sendSecondary when amLoggedIn is set, else locally
		// with popup 4020. 4043 logs out and goes back; anything else is sent as text.
		switch (action) {
		case 4026:
			if (AppController.config.accountMode == 0 && AppController.config.accountMode == 0
					&& (AppController.thirdTabPanel == null
							|| !AppController.accountLoggedIn
							|| AppController.accountLoggedIn && AppController.account != null
									&& AppController.thirdTabPanel != null
									&& !AppController.account.accountNo.equals(AppController.thirdTabPanel.accountNo))) {
				// 登录
				handler.sendLocal(action);
				controller.showPopup(4058, null, null, controller.asViewGroupBase(rootView));
				break;
			}
		// 4026 lands here when the condition above fails, since its break sits inside the if.
		case 4001:
		case 4002:
		case 4003:
		case 4004:
		case 4005:
		case 4006:
		case 4015:
		case 4016:
		case 4017:
		case 4021:
		case 4022:
		case 4023:
		case 4024:
		case 4025:
		case 4027:
		case 4060:
		case 4075:
		case 4076:
		case 4077:
			if (AppController.amLoggedIn) {
				handler.sendSecondary(action);
			} else {
				handler.sendLocal(action);
				controller.showPopup(4020, null, null, controller.asViewGroupBase(rootView));
			}
			break;
		case 4043: {
			DataUtils.takeConfigValue("PARAM_TITLE", true);
			controller.handleLogout(action, this, action, true);
			handler.onKeyUp(4, null);
			break;
		}
		default:
			if (controller.isSpecialKeyB(action)) {
				// 取消委托日期默认值参数
				DataUtils.putConfigValue("PARAM_DATE_BEGIN", "");
				// 取消委托日期默认值参数
				DataUtils.putConfigValue("PARAM_DATE_END", "");
			}
			handler.sendText(action + "");
			break;
		}
	}

	/**
	 * 加载菜单数据
	 */
	@Override
	public void setBusy(boolean v) {
		// Loads this page's menu. Market page types read the cached device token and create
		// request 20190 while AppController.isLoggedIn is false. Other types read an ini section
		// through readMenuText, and 1194 opens menu "12" at once. v is only copied into the
		// request session's cancelled flag at the end.
		needRefresh = true;
		NetLinkSession link;
		String menu = "";
		switch (viewState.columnCount) {
		// 发包取数据,刷新表
		case 1188:
		case 1189:
		case 1190:
		case 1191:
		case 1193:
		case 1196:
		case 1197:
		case 1198:
		case 1199:
		case 1205: {
			columnCount = controller.hqMenuCount;
			// Without a filter, each market page type is limited to one first-level code; 1205
			// uses 4, or 414 for layouts 1600 and 1602.
			if (filterCodes == null) {
				int value;
				switch (viewState.columnCount) {
				case 1188:
					value = 14;
					break;
				case 1189:
					value = 13;
					break;
				case 1190:
					value = 405;
					break;
				case 1191:
					value = 3;
					break;
				case 1193:
					value = 11;
					break;
				case 1196:
					value = 6;
					break;
				case 1197:
					value = 7;
					break;
				case 1198:
					value = 8;
					break;
				case 1199:
					value = 10;
					break;
				case 1205:
					value = AppController.config.left != 1600
							&& AppController.config.left != 1602 ? 4 : 414;
					break;
				case 1207:
					value = 9;
					break;
				default:
					value = 0;
					break;
				}
				filterCodes = new String[] { value + "" };
			}
			menu = controller.readDeviceToken();
			if (!AppController.isLoggedIn) {
				link = new NetLinkSession(20190, 0, this);
				break;
			}
			link = null;
			break;
		}
		case 1192:
			menu = readMenuText("gridkefu");
			link = null;
			break;
		case 1194: {
			String[] codes = null;
			switch (viewState.columnCount) {
			case 1194:
				codes = new String[] { "12", "0" };
				break;
			default:
				break;
			}
			openWithCodes(codes);
			return;
		}
		case 1200:
			menu = readMenuText("gridsetting");
			link = null;
			break;
		case 1201:
			menu = readMenuText("tztLeftMenuLevel4000");
			link = null;
			break;
		case 1202:
		case 1206:
		case 1209:
			columnCount = controller.hqMenuCount;
			if (DataUtils.isNullOrEmpty("")) {
				menu = controller.readDeviceToken();
			}
			if (!AppController.isLoggedIn) {
				link = new NetLinkSession(20190, 0, this);
				break;
			}
			link = null;
			break;
		case 1203:
			menu = readMenuText("tztLeftMenuLevel2000");
			link = null;
			break;
		case 1204:
			menu = readMenuText("tztLeftMenuLevel1006");
			link = null;
			break;
		case 1207:
			columnCount = controller.hqMenuCount;
			if (filterCodes == null) {
				// Layout 2800 keeps five first-level codes on this page; other layouts keep only
				// "9".
				switch (AppController.config.left) {
				case 2800:
					filterCodes = new String[] { "6", "7", "11", "8", "9" };
					break;
				default:
					filterCodes = new String[] { "9" };
					break;
				}
			}
			menu = controller.readDeviceToken();
			if (!AppController.isLoggedIn) {
				link = new NetLinkSession(20190, 0, this);
				break;
			}
			link = null;
			break;
		case 1533:
			menu = readMenuText("tztLeftMenuLevel1533");
			link = null;
			break;
		case 50523:
			columnCount = controller.hqMenuCount;
			if (AppController.config.left == 1602 && (filterCodes == null || filterCodes.length <= 0)) {
				filterCodes = new String[] { "2", "10", "6", "14", "7", "9", "11", "8" };
			}
			if (DataUtils.isNullOrEmpty("")) {
				menu = controller.readDeviceToken();
			}
			if (!AppController.isLoggedIn) {
				link = new NetLinkSession(20190, 0, this);
				break;
			}
			link = null;
			break;
		default:
			link = null;
			break;
		}
		// Local loads use an action-0 session so that parseMenuData and handleResponse always
		// receive one.
		if (link == null) {
			link = new NetLinkSession(0, 0, this);
		}
		if (!DataUtils.isNullOrEmpty(menu)) {
			parseMenuData(link, menu);
			// 如果只指定了一个菜单，找到该菜单后直接打开
			if (AppController.config.enabled && filterCodes != null
					&& filterCodes.length == 1 && viewState.cells != null) {
				// With one filter code, codes of up to two characters match a first-level row and
				// longer codes match any row. A match past row 0 goes to isExpanded, and loading
				// stops here when that opens another page.
				int i = 0;
				int j = -1;
				for (i = 0; i < viewState.cells.length; i++) {
					if ((filterCodes[0].length() <= 2 && viewState.cells[i][1]
							.equals("0") && viewState.cells[i][0]
							.equals(filterCodes[0]))
							|| (filterCodes[0].length() > 2 && viewState.cells[i][0]
									.equals(filterCodes[0]))) {
						j = i;
						break;
					}
				}

				if (j > 0 && isExpanded(j)) {
					return;
				}
			}
			try {
				prepareRequest();
				handleResponse(link);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		// Only a session created for request 20190 has an action above 0, so only that session
		// gets cancelled set from v and onFinish called.
		if (link.action > 0) {
			if (link != null) {
				link.cancelled = v;
				link.onFinish();
			}
		}
	}

	/***
	 * 从配置文件中读取指定的节点菜单
	 */
	public String readMenuText(String name) {
		// Turns an expanded ini section into the row format parseMenuData splits. Example:
		// "a,b,c|d,e,f|" becomes "a,b,c,\r\nd,e,f,\r\n" and then "a|b|c|\r\nd|e|f|\r\n".
		// columnCount is reset so the field count is derived from the text.
		String s = "";
		s = readMenuConfig(name);
		columnCount = 0;
		s = s.replace("|", ",\r\n").replace(",", "|");
		return s;
	}

	/***
	 * 读取配置文件中的菜单内容，并展开含子项的菜单
	 */
	public String readMenuConfig(String name) {
		// For each "|"-ended entry whose last character before the "|" is "1", the section
		// "tztLeftMenuLevel" plus the entry's fourth field is read recursively and spliced in
		// right after that entry. Example: "A,0,T,2000,1|" is followed by the expanded
		// tztLeftMenuLevel2000. The loop count is taken before splicing and end skips the inserted
		// text, so each original entry is visited once.
		String s = AppController.getIniConfig().getString(name, 2);
		int num = NetLinkSession.countChar(s, 124);
		if (num > 0) {
			int index = 0;
			int end = 0;
			for (int i = 0; i < num; i++) {
				String[] columns;
				end = s.indexOf("|", index);
				String kind = s.charAt(end - 1) + "";
				if (kind.equals("1")) { // 有子项
					String a = s.substring(index, end);
					columns = DataUtils.splitToArray(a, ",");
					String code = columns[3]; // action
					name = "tztLeftMenuLevel" + code;
					String values = AppController.getIniConfig().getString(
							name, 2);
					values = readMenuConfig(name);
					s = s.substring(0, end + 1) + values
							+ s.substring(end + 1, s.length());
					end += values.length();
				}
				index = end + 1;
			}
		}
		return s;
	}

	/***
	 * 根据功能号选择指定项来显示明细
	 */
	public void selectByCode(String action) {
		// Finds the first row with action in column 3 and parses its parent column; a result of 0
		// or less stops here. The row becomes viewState.index, and handleResponse runs on an empty
		// session when the index changes. If the row is still hidden, the listed item whose code
		// equals that parent is selected, which expands it.
		int menuId = -1;
		if (viewState.cells == null)
			return;
		for (int i = 0; i < viewState.cells.length; i++) {
			if (viewState.cells[i][3].equals(action)) {
				menuId = DataUtils.parseIntSafe(viewState.cells[i][1]);
				break;
			}
		}

		if (menuId > 0) {
			int index = 0;
			ListItem item;
			for (index = 0; index < viewState.cells.length; index++) {
				if (viewState.cells[index][3].equals(action)) {
					break;
				}
			}

			if (index != viewState.index) {
				viewState.index = index;
				try {
					handleResponse(new NetLinkSession());
				} catch (Exception e) {
				}
			}

			if (visible[index]) {// 该项已显示时不再处理
				return;
			}

			for (int si = 0; si < items.size(); si++) {
				item = (ListItem) items.get(si);
				if (DataUtils.parseIntSafe(item.code) == menuId) {
					selectItem(item);
					break;

				}
			}
		}
	}

	/**
	 * Without an adapter, the base list refresh is used instead.
	 */
	public void refreshAdapter() {
		if (adapter != null) {
			adapter.setItems(items);
			adapter.notifyDataSetChanged();
		}else
		super.refreshList();
	}

	/**
	 * Always sets selectedCode to the row's code. For a row with a positive parent in column 6, it
	 * stores the parent's action, title and sort, the page type and the child button lines,
	 * leaving out "F" rows unless config.left is 1602. It then opens 1208 for action 20196 or 1505
	 * otherwise, and returns true. Other rows return false, after opening 1505 only for layout
	 * 1602 with page type 1189.
	 */
	public boolean isExpanded(int index) {
		boolean isExpandCurrent = false;
		String parent = "";
		if (viewState.cells[index].length > 7) {
			parent = viewState.cells[index][6];
		}
		viewState.selectedCode = viewState.cells[index][0];
		if (!DataUtils.isNullOrEmpty(parent)
				&& DataUtils.parseIntSafe(parent) > 0) {
			int menuid = 0;
			for (int i = 0; i < viewState.cells.length; i++) {
				if (viewState.cells[i][0].equals(parent)) {
					// 将父菜单设置为当前正在打开的菜单
					menuid = DataUtils.parseIntSafe(viewState.cells[i][3]);
					// 保存父菜单的名称
					DataUtils.putConfigValue("PARAM_TITLE",
							viewState.cells[i][2]);
					DataUtils.putConfigValue(
							"PARAM_HQMENUACTION", menuid + "");
					if (viewState.cells[i].length > 5) {
						DataUtils.putConfigValue("PARAM_SORT",
								viewState.cells[i][5]);
					}
					controller.applyParamInfo(menuid, i, viewState.cells);
					break;
				}
			}

			// 保存子菜单按钮的定义
			String children = "";
			String children_kind = viewState.cells[index][7];
			try {
				for (int i = 0; i < viewState.cells.length; i++) {
					if (viewState.cells[i][1].equals(children_kind)) {
						if (viewState.cells[i].length <= 8 || !(viewState.cells[i][8].equals("F")
								&& AppController.config.left != 1602))
						{
							for (int j = 0; j < viewState.cells[i].length; j++) {
								children += viewState.cells[i][j] + "|";
							}
							children += "\r\n";
						}
					}
				}
			} catch (Exception e) {
			}
			DataUtils.putConfigValue(
					"PARAM_MENU_PAGETYPE", viewState.columnCount+"");
			DataUtils.putConfigValue("PARAM_HQMENUBUTTONS",
					children);

			onStateChanged(menuid == 20196 ? 1208 : 1505, false);
			isExpandCurrent = true;
		} else {
			if (AppController.config.left == 1602 && viewState.columnCount == 1189) {
				DataUtils.putConfigValue(
						"PARAM_MENU_PAGETYPE", viewState.columnCount+"");
				onStateChanged(1505, false);
			}
		}

		return isExpandCurrent;
	}

	/**
	 * Clicks the first listed item whose row action equals action and reports whether one was
	 * found. An empty list is rebuilt first, while a null list returns false at once.
	 */
	public boolean selectItemByCode(int action) {
		if (items == null)
			return false;
		int count = items.size();
		if (count <= 0) {
			rebuildItems(0);
			count = items.size();
		}
		ListItem item;
		for (int i = 0; i < count; i++) {
			item = (ListItem) items.get(i);
			if (viewState.cells[item.index][3].equals(action + "")) {
				onItemClick(item);
				return true;
			}
		}
		return false;
	}

	/**
	 * The adapter shares the items list. rebuildItems later replaces items and hands the new list
	 * over through refreshAdapter.
	 */
	public void initView() {
		removeAllViews();
		listView = new DragListView(AppController.currentActivity, this, true);

		listView.setCacheColorHint(0);
		listView.setDividerHeight(0);
		listView.setHandler(handler);
		if (items == null)
			items = new ArrayList<ListItem>();
		adapter = new DragListAdapter(AppController.currentActivity,
				listView, items, viewState.columnCount);
		listView.setAdapter(adapter);

		listView.setVerticalFadingEdgeEnabled(false);

		addView(listView);
	}

	int getItemCount() {
		return items == null ? 0 : items.size();
	}

	// A menu reply (or a local rebuild with an empty session) is shown on the page's handler thread.
	void handleResponse(NetLinkSession link) {
		parseResponse(link);
	}

	/**
	 * The action is passed on, but rebuildItems does not read it.
	 */
	@Override
	public void onLoadingDone(int action) {
		rebuildItems(action);
	}

	// Before a local rebuild of the one requested menu: only that first-level menu is visible.
	void prepareRequest() {
		filterVisibleByCodes();
	}

	// The menu reply has been handled: the busy state ends.
	void finishRequest() {
		onFlagsUpdated(false, true, 100);
	}
}
