/*
 * Shows a draggable list of titles fetched over the network. The constructor reads the title, info
 * string and stock code from config, sets the heading and builds the DragListView. buildPacket
 * sends the request, and sendPacket parses the reply's "Grid" text into the shared items list.
 * onLoadingDone binds that list to the adapter, and onItemClick reads it by index to open the
 * chosen entry.
 */
package com.torvivio.android.simple.trade;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

import com.torvivio.android.simple.app.AppController;
import com.torvivio.android.simple.app.DataUtils;
import com.torvivio.android.simple.app.NetLinkSession;
import com.torvivio.android.simple.base.BasePage;
import com.torvivio.android.simple.base.Bounds;
import com.torvivio.android.simple.base.FormBase;
import com.torvivio.android.simple.base.ListItem;
import com.torvivio.android.simple.tool.DragListAdapter;
import com.torvivio.android.simple.tool.DragListView;

import java.util.ArrayList;
import java.util.List;

public class TitleListPage extends BasePage {
	private DragListView dragListView;
	/**
	 * The start position and the maximum count (1 and 100) are sent as StartPos and MaxCount, and
	 * nothing here changes them.
	 */
	private int startPos = 1;
	private int maxCount = 100;
	private String hsString = "";
	/**
	 * Holds the ListItem rows. sendPacket rebuilds it, onLoadingDone shows it, and onItemClick
	 * reads codes from it.
	 */
	private List items;
	private String stockCode;

	public TitleListPage(Activity activity, View container, int menuID,
			Bounds bounds) {
		super(activity, container, bounds, menuID, true);

		this.items = new ArrayList();

		// The menu ID is stored as columnCount. requestTitle checks it, and it is also passed to
		// tryOpenPage and DragListAdapter.
		this.viewState.columnCount = menuID;
		this.bounds = adjustBounds(true, this.bounds);
		this.viewState.code = DataUtils.takeConfigValue("PARAM_TITLE", true);
		// onItemClick may save a title that starts with "■", so the mark is removed before the
		// title is shown.
		this.viewState.code = this.viewState.code.replace("■", "");
		this.hsString = DataUtils.takeConfigValue("PARAM_INFOSTRING", true);
		this.stockCode = DataUtils.takeConfigValue("PARAM_STOCKCODE", true);
		ensureTitle();
		setupListView();
	}

	/**
	 * For menu IDs 1021, 1511 and 1528, the heading comes from the root view's buildTitleText(1).
	 * For any other ID, it is the cleaned code followed by viewState.name.
	 */
	public void requestTitle() {
		if ((this.viewState.columnCount == 1021)
				|| (this.viewState.columnCount == 1511)
				|| (this.viewState.columnCount == 1528)) {
			String str = controller.asViewGroupBase(this.rootView).buildTitleText(1);
			notifyMessage(str, "", "");
		} else {
			// drop a leading numeric "N." prefix
			int k = this.viewState.code.indexOf(".");
			// A prefix is removed only if the text before the first "." is all digits. For
			// example, "3.News" becomes "News", while "v1.News" stays the same. Because k must be
			// above 0, a leading "." is kept.
			if ((k > 0)
					&& (DataUtils.isAllDigits(this.viewState.code.substring(0,
							k)))) {
				this.viewState.code = this.viewState.code.substring(k + 1,
						this.viewState.code.length());
			}

			// Everything up to and including the first "■" is dropped, so "x■y" becomes "y".
			int m = this.viewState.code.indexOf("■");
			if (m >= 0) {
				this.viewState.code = this.viewState.code.substring(m + 1,
						this.viewState.code.length());
			}

			notifyMessage(
					new StringBuilder(String.valueOf(this.viewState.code))
							.append(this.viewState.name).toString(), "", "");
		}
	}

	@Override
	public void onItemClick(ListItem item) {
		if ((item == null)) {
			return;
		}
		int index = item.index;
		controller.pendingData = item.title;
		if (AppController.config.saveTitle) {
			DataUtils.putConfigValue("PARAM_TITLE", controller.pendingData);
		}

		ArrayList codeList = new ArrayList();
		codeList.clear();
		for (int i = 0; i < this.items.size(); ++i) {
			codeList.add(((ListItem) this.items.get(i)).code);
		}
		controller.pendingList = codeList;

		DataUtils.putConfigValue("PARAM_MENU_PAGETYPE", "1021");
		DataUtils.putConfigValue("PARAM_INFO_SELEETED", new StringBuilder(
				String.valueOf(index)).toString());

		// item.index equals the row's position in items, because sendPacket sets it to
		// items.size() just before adding the row.
		this.viewState.title = (String) controller.pendingList.get(index);

		dispatchPage(1513, this.viewState.title, true);
	}

	@Override
	public byte[] buildPacket(NetLinkSession session) {
		// The session is refreshed before the request fields are added.
		session.refresh();
		session.addParam("StartPos",
				new StringBuilder(String.valueOf(this.startPos)).toString());
		session.addParam("StockCode", this.stockCode);
		session.addParam("Title", "1");
		session.addParam("Volume", "100");
		session.addParam("MaxCount",
				new StringBuilder(String.valueOf(this.maxCount)).toString());
		session.addParam("HsString", this.hsString);
		session.putParam("iphoneKey", controller.buildImeiImsi());

		return super.buildPacket(session);
	}

	@Override
	public synchronized void sendPacket(NetLinkSession session) {
		String value = "";
		String title = "";
		int width = 0;

		int errorNo = session.response.getInt("ErrorNo", -1);
		if (errorNo < 0) {
			value = session.response.getString("ErrorMessage", "");
			showMessage(941, "", value, 3);
			return;
		}

		value = session.response.getString("Grid");
		if ((value == null) || (value.length() <= 0)) {
			return;
		}
		ArrayList lines = new ArrayList();
		lines.clear();
		// Each CRLF-separated line is one row in the form code|title|…|…|detail.
		DataUtils.splitInto(value, "\r\n", lines);
		int pos = -1;
		if (lines.size() <= 0) {
			return;
		}
		this.items.clear();

		for (int i = 0; i < lines.size(); ++i) {
			// The width is reset from the page width for each row, so every row gets page width
			// plus 20.
			width = getPageWidth();

			ListItem titleItem = new ListItem();
			String[] fields = DataUtils.splitToArray(
					(String) lines.get(i), "|");
			// A line with fewer than two "|"-separated fields is skipped; fields[0] is the code and
			// fields[4], when present, the detail.
			if ((fields == null) || (fields.length < 2)) {
				continue;
			}
			title = fields[1];

			// split a leading "[...] " tag off the title
			pos = title.indexOf("] ");
			if (pos >= 0) {
				titleItem.prefix = title.substring(0, pos + 1);
				title = title.substring(pos + 1 + 1, title.length());
				fields[1] = title;
			}

			// This "■" mark is what the constructor and requestTitle strip from a saved title.
			titleItem.title = ("■" + fields[1]);
			width += 20;

			titleItem.titleWidth = width;
			titleItem.textSize = controller.columnX;
			titleItem.titleColor = DataUtils.colorDark;
			titleItem.backgroundColor = -986896;
			titleItem.index = this.items.size();
			titleItem.code = fields[0];

			if (fields.length >= 5)
				titleItem.detail = fields[4];
			titleItem.pageType = "1022";
			// Rows are appended to items, which is cleared once per reply before this loop.
			this.items.add(titleItem);
		}

		parseResponse(session);
	}

	@Override
	public void onLoadingDone(int reserved) {
		if (this.items == null) {
			this.items = new ArrayList();
			this.items.clear();
		}
		ListAdapter listAdapter = this.dragListView.getAdapter();
		DragListAdapter dragListAdapter;
		if (listAdapter == null) {
			dragListAdapter = new DragListAdapter(getContext(),
					this.dragListView, this.items, this.viewState.columnCount);
			dragListAdapter.setItems(this.items);
			this.dragListView.setAdapter(dragListAdapter);
		} else if (listAdapter instanceof DragListAdapter) {
			dragListAdapter = (DragListAdapter) listAdapter;
			dragListAdapter.setItems(this.items);
			dragListAdapter.notifyDataSetChanged();
		}
	}

	public void ensureTitle() {
		if ((this.viewState.code == null) || (this.viewState.code.equals(""))) {
			this.viewState.code = "标题列表";
		}
		requestTitle();
	}

	@Override
	public void setBusy(boolean flag) {
		if (!controller.tryOpenPage(this.viewState.columnCount, flag,
				controller.asViewGroupBase(this.rootView))) {
			if (flag)
				return;

			if (DataUtils.isNullOrEmpty(this.stockCode)) {
				this.stockCode = FormBase.titleText;
			}
			if ((!DataUtils.isNullOrEmpty(this.stockCode))
					&& (!this.stockCode.equals(FormBase.titleText))) {
				this.stockCode = FormBase.titleText;
				onResume();
			} else {
				this.pendingRefresh = true;
				NetLinkSession session = new NetLinkSession(82, 0, this);
				if (session != null) {
					// flag is always false here, because the true case returned earlier.
					session.cancelled = flag;
					session.onFinish();
				}
			}
		}
	}

	public void setupListView() {
		// Existing child views are removed first, so a repeat call leaves only one list, sized to
		// the page bounds.
		removeAllViews();
		this.dragListView = new DragListView(getContext(), this, true);
		this.dragListView.setLayoutParams(new LinearLayout.LayoutParams(
				getBoundsWidth(), getBoundsHeight()));
		addView(this.dragListView);
	}
}
