/*
 * Shows a board permission page: it loads an agreement web page, queries the shareholder accounts
 * with their rights, lists the accounts for this page's market as check boxes, and sends a sign or
 * cancel request for the chosen one. The function id in viewState.columnCount picks the title,
 * URL, market prefix and request action, and ids 4075 to 4077 use the four-argument session form.
 * Query replies reach sendPacket, where parseGrid fills accounts, and onLoadingDone then rebuilds
 * the boxes. The listeners share selectedIndex and agreeRequested with this class, and onEvent
 * with a second argument of 23 sends the request.
 */
package com.torvivio.android.simple.trade;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import com.torvivio.android.simple.app.DataUtils;
import com.torvivio.android.simple.app.AppController;
import com.torvivio.android.simple.app.NetLinkSession;
import com.torvivio.android.simple.base.BasePage;
import com.torvivio.android.simple.base.Bounds;
import com.torvivio.android.simple.tool.LogUtil;

import java.util.ArrayList;

/**
 * 风险警示等板块权限设置界面
 */
public class RightsSignView extends BasePage {

	LinearLayout accountLayout;
	
	private LinearLayout webContainer; 
	private WebView webView;
	
	CheckBox agreeCheckBox; 
	Button signButton;
	Button cancelButton;

	/**
	 * Each entry is a String[4] of market name, market, account and rights, in the order parseGrid
	 * builds it.
	 */
	private ArrayList accounts = new ArrayList();
	/**
	 * Index into both accounts and accountLayout's children, or -1 when no box is checked.
	 */
	int selectedIndex = -1;
	
	// 是否是扩展模式(4k系专用)
	private boolean extendedMode = false;
	/**
	 * Set in buildView from the function id; parseGrid keeps only rows whose market starts with
	 * its first two letters, ignoring case.
	 */
	private String marketPrefix = "";

	/**
	 * Set to true by the sign button and false by the cancel button, then passed to requestSign
	 * when the event arrives.
	 */
	boolean agreeRequested = false;
	
	private OnClickListener clickListener = new SignButtonClickListener(this);

	public RightsSignView(Activity context, View contaniner, int functionId, Bounds bounds) {
		super(context, contaniner, bounds, functionId, false);
		// The function id is stored first because initTitle and buildView both switch on it.
		this.viewState.columnCount = functionId;

		initTitle();
		buildView();
	}
	
	private void refreshAccounts() {

		// With no accounts the old boxes stay in place; only the listeners are bound again.
		if (accounts != null && accounts.size() > 0) {

			accountLayout.removeAllViews();
			
			// Rebuilding resets the selection and the agreement box so no old index points into
			// the new list.
			selectedIndex = -1;
			if (agreeCheckBox != null) {
				agreeCheckBox.setChecked(false);
			}
			
			for (int i = 0; i < accounts.size(); i++) {
				
				CheckBox checkBox = new CheckBox(this.getContext());
				checkBox.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
				checkBox.setText(((String[]) accounts.get(i))[0] + "(" + ((String[]) accounts.get(i))[2] + ")");
				checkBox.setTextColor(Color.BLACK);
				// AccountCheckListener reads this tag back as both selectedIndex and the child
				// index.
				checkBox.setTag(i); // 设置Tag为索引值
				
				checkBox.setOnCheckedChangeListener(new AccountCheckListener(this));
				accountLayout.addView(checkBox);
			}
			
			refreshView();
		}
		
		// Runs even with no accounts, so the buttons start disabled unless the agreement box is
		// checked.
		bindControls();
	}
	
	private void bindControls() {

		agreeCheckBox.setOnClickListener(new AgreeClickListener(this));
		agreeCheckBox.setOnCheckedChangeListener(new AgreeCheckListener(this));

		/* CheckBox按钮 */
		if (!agreeCheckBox.isChecked()) {
			signButton.setEnabled(false);
			cancelButton.setEnabled(false);
		} else {
			updateButtons();
		}
		
	}
	
	
	/** 选择账户时刷新按钮状态 */
	final void updateButtons() {

		String state = "";

		// The bounds check keeps an old index, e.g. 3 after a reload to two accounts, from reading
		// past the list.
		if (selectedIndex >= 0 && accounts != null && accounts.size() > 0 && selectedIndex < accounts.size()) {
			state = ((String[]) accounts.get(selectedIndex))[3];
		}

		if (state != null && state.length() > 0) {
			
			boolean sz = false;

			// sz is true when the rights string holds the letter for this board ("d" for 2158,
			// 2159, 4076 and 4077, "w" for 2157 and 4075); e.g. rights "wd" on 2157 enables only
			// cancel.
			switch (viewState.columnCount) {
			case 2159:
			case 4077:
				sz = state.indexOf("d") >= 0;
				break;
			case 2157:
			case 4075:
				sz = state.indexOf("w") >= 0;
				break;
			case 2158:
			case 4076:
				sz = state.indexOf("d") >= 0;
				break;
			}

			if (sz) {
				signButton.setEnabled(false);
				cancelButton.setEnabled(true);
			} else {
				signButton.setEnabled(true);
				cancelButton.setEnabled(false);
			}
		} else {
			signButton.setEnabled(false);
			cancelButton.setEnabled(false);
		}

	}
	
	
	// 签署或解约
	private void requestSign(boolean sign) {
		// Picks action 564 to sign or 565 to cancel, using the four-argument constructor in
		// extended mode, then marks a refresh pending and calls onFinish on the session.
		NetLinkSession paramNetLinkSession = null;

		if (sign) {
			// 签署
			if (extendedMode) {
				// 扩展模式(4k系)
				paramNetLinkSession = new NetLinkSession(564, 1, this, 1);
				
			} else {
				paramNetLinkSession = new NetLinkSession(564, 1, this);
			}
		} else {
			// 解约
			if (extendedMode) {
				// 扩展模式(4k系)
				paramNetLinkSession = new NetLinkSession(565, 1, this, 1);
				
			} else {
				paramNetLinkSession = new NetLinkSession(565, 1, this);
			}
		}

		if (null != paramNetLinkSession) {
			pendingRefresh = true;
			paramNetLinkSession.cancelled = true;
			paramNetLinkSession.onFinish();
		}

	}
	
	
	/**
	 * Fills the session with the selected account's market and number and a stock kind chosen by
	 * function id; any exception, e.g. from a selectedIndex of -1, is logged and null is still
	 * returned.
	 */
	private byte[] buildSignParams(NetLinkSession p) {

		String type = "";

		switch (viewState.columnCount) {
		case 2157:
		case 4075:
			type = "SHR";
			break;
		case 2158:
		case 4076:
			type = "SHD";
			break;
		case 2159:
		case 4077:
			type = "SZD";
			break;
		}

		try {
			p.refresh();
			
			p.putParam("WTACCOUNTTYPE", ((String[]) accounts.get(selectedIndex))[1]);
			p.putParam("WTACCOUNT", ((String[]) accounts.get(selectedIndex))[2]);
			p.putParam("STOCKKIND", type);

		} catch (Exception e) {
			LogUtil.logError("error", LogUtil.getStackTrace(e));
		}

		return null;
	}
	
	
	/**
	 * Asks for up to 1000 records from position 0, logging any failure.
	 */
	private byte[] buildQueryParams(NetLinkSession p) {

		try {
			p.refresh();
			p.putParam("StartPos", "0");
			p.putParam("MaxCount", "1000");
		} catch (Exception e) {
			LogUtil.logError("error", LogUtil.getStackTrace(e));
		}

		return null;
	}
	

	public void showNotice() {
		notifyMessage(this.viewState.title, "", "");
	}
	
	@Override
	public void onEvent(int id, int arg1) {
		// Only a second argument of 23 acts, and only for the six board ids; the id argument
		// itself is not read.
		if (arg1 == 23) {

			switch (viewState.columnCount) {
			case 2157:
			case 2158:
			case 2159:
			case 4075:
			case 4076:
			case 4077:
				requestSign(agreeRequested);
				break;
			}

		}
	}
	
	
	@Override
	public byte[] buildPacket(NetLinkSession p) {
		byte[] result = null;

		switch (p.action) {
		case 122:
		case 441:
			// 查询
			result = buildQueryParams(p);
			break;
		case 564:
		case 565:
			// 签署和解约
			result = buildSignParams(p);
			break;
		}
		return result;
	}
	

	@Override
	public synchronized void sendPacket(NetLinkSession p) {
		// Query replies are parsed into accounts and sign or cancel replies show any error text;
		// the base class then handles the packet, and failures in onTick are only logged.
		switch (p.action) {
		case 122:
		case 441:
			// 查询
			parseGrid(p);
			break;
		case 564:
		case 565:
			if (!DataUtils.isNullOrEmpty(p.errorMessage)) {
				showMessage(938, "", p.errorMessage, 3);
			}
			break;
		}

		super.sendPacket(p);

		try {
			onTick();
		} catch (Exception e) {
			LogUtil.logInfo("", "initData Error");
			LogUtil.logError("error", LogUtil.getStackTrace(e));
		}
	}
	

	@Override
	public void onLoadingDone(int id) {
		// After a query the boxes are rebuilt; after sign or cancel, setBusy queries accounts
		// again so the buttons reflect the new rights.
		switch (id) {
		case 122:
		case 441:
			// 查询
			refreshAccounts();
			break;
		case 564:
		case 565:
			setBusy(false);
			break;
		}
	}
	
	
	/**
	 * 初始化Config
	 */
	@Override
	public void initTitle() {

		// extendedMode stays false unless the id is 4075, 4076 or 4077; an unknown id leaves the
		// title unchanged.
		extendedMode = false;
		switch (viewState.columnCount) {
		case 2159:
			extendedMode = false;
			viewState.title = "\u6df1\u8bc1\u9000\u5e02\u6574\u7406\u677f\u5757\u6743\u9650\u8bbe\u7f6e";
			break;
		case 2157:
			extendedMode = false;
			viewState.title = "\u4e0a\u6d77\u98ce\u9669\u8b66\u793a\u677f\u5757\u6743\u9650\u8bbe\u7f6e";
			break;
		case 2158:
			extendedMode = false;
			viewState.title = "\u4e0a\u6d77\u9000\u5e02\u6574\u7406\u677f\u5757\u6743\u9650\u8bbe\u7f6e";
			break;
			
		case 4077:
			extendedMode = true;
			viewState.title = "\u6df1\u8bc1\u9000\u5e02\u6574\u7406\u677f\u5757\u6743\u9650\u8bbe\u7f6e";
			break;
		case 4075:
			extendedMode = true;
			viewState.title = "\u4e0a\u6d77\u98ce\u9669\u8b66\u793a\u677f\u5757\u6743\u9650\u8bbe\u7f6e";
			break;
		case 4076:
			extendedMode = true;
			viewState.title = "\u4e0a\u6d77\u9000\u5e02\u6574\u7406\u677f\u5757\u6743\u9650\u8bbe\u7f6e";
			break;
		}
		
		this.showNotice();
	}
	
	/***
	 * 解析查询结果grid，每个账户保存为：市场名称--市场--账号--权限
	 */
	public void parseGrid(NetLinkSession p) {

		// MaxCount is the row count given to splitLines; zero or a missing key leaves accounts as
		// they were.
		int count = p.response.getInt("MaxCount", 0);
		if (count > 0) {
			
			String data = p.response.getString("grid");
			
			if (data != null && data.length() > 0) {

				String[][] grid = NetLinkSession.splitLines(data, count);

				if (grid != null && grid.length > 0) {

					int marketNamePos = p.response.getInt("MarketNameIndex", -1);
					int accountPos = p.response.getInt("AccountIndex", -1);
					int MarketIndexPos = p.response.getInt("MarketIndex", -1);
					int RightsPos = p.response.getInt("RightsIndex", -1);

					// Clearing happens only after a non-empty grid arrives, so an empty reply
					// keeps the previous list.
					accounts.clear();

					// If any column index is missing (-1), every row is skipped by the check
					// below, so no negative index is ever read.
					int maxPos = Math.max(MarketIndexPos,
							Math.max(marketNamePos, Math.max(RightsPos, accountPos)));

					// From 1 to ignore head row.
					for (int i = 1; i < grid.length; i++) {

						String[] recData = grid[i];

						// A row is kept only if it holds every column, e.g. with columns up to
						// index 5 a row needs at least 6 fields.
						if (recData != null && recData.length > 0 && maxPos >= 0 && maxPos < recData.length
								&& Math.min(Math.min(MarketIndexPos, marketNamePos), Math.min(RightsPos, accountPos)) >= 0
								&& this.marketPrefix != null && marketPrefix.length() > 0) {

							// Only the first two letters of the prefix are compared, so "shw" and
							// "shd" both match any market starting with "SH".
							if (recData[MarketIndexPos].toUpperCase().startsWith(this.marketPrefix.substring(0, 2).toUpperCase())) {

								String[] account = new String[] { recData[marketNamePos], recData[MarketIndexPos],
										recData[accountPos], recData[RightsPos] };

								accounts.add(account);

							}
						}

					}
				}
			}

		}

	}
	
	
	/** 查询股东账户及权限 */
	@Override
	public void setBusy(boolean showProgress) {
		// Overridden to query accounts and rights; session.cancelled is set to the inverse of
		// showProgress.
		pendingRefresh = true;
		NetLinkSession session = null;
		
		if (extendedMode) {
			session = new NetLinkSession(441, 1, this, 1);
		} else {
			session = new NetLinkSession(122, 1, this);
		}
		
		if (null != session) {
			session.cancelled = !showProgress;
			session.onFinish();
		}
	}
	
	
	/**
	 * 初始化View
	 */
	@Override
	public void buildView() {
		
		// Inflates the layout, adds a WebView, picks the prefix and URL by function id, then
		// builds the boxes and gives both buttons one shared click listener.
		removeAllViews();
		this.setGravity(Gravity.LEFT);
		this.setOrientation(LinearLayout.VERTICAL);
		
		int layoutId = DataUtils.getLayoutId(this.getContext(), "tzt_quanxianqianshu");	
		LayoutInflater inflater = LayoutInflater.from(this.getContext());
		View layout = inflater.inflate(layoutId, null);
		layout.setLayoutParams(new LinearLayout.LayoutParams(getBoundsWidth(), getBoundsHeight()));
		addView(layout);

		// Clearing accounts first means refreshAccounts below only binds listeners, leaving the
		// buttons disabled until a query fills the list.
		accounts.clear();

		accountLayout = (LinearLayout) layout.findViewById(DataUtils.getViewId(this.getContext(), "tztquanxianqianshugdaccountlayout"));
		
		webContainer = (LinearLayout) layout.findViewById(DataUtils.getViewId(this.getContext(), "tztquanxianqianshuweb"));
		
		agreeCheckBox = (CheckBox) layout.findViewById(DataUtils.getViewId(this.getContext(), "tztquanxianqianshuisagree"));
		signButton = (Button) layout.findViewById(DataUtils.getViewId(this.getContext(), "tztquanxianqianshukaitongbtn"));
		cancelButton = (Button) layout.findViewById(DataUtils.getViewId(this.getContext(), "tztquanxianqianshuquxiaobtn"));
		
		
		webView = new WebView(webContainer.getContext());
		webView.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
		webContainer.addView(webView);
		
		String url = "";
		switch (this.viewState.columnCount) {
		case 2157:
		case 4075:
            this.marketPrefix = "shw";
            url = AppController.getIniConfig().getString("tztquanxianqianshuurlshfx", 1);
			break;
		case 2158:
		case 4076:
            this.marketPrefix = "shd";
            url = AppController.getIniConfig().getString("tztquanxianqianshuurlshts", 1);
			break;
		case 2159:
		case 4077:
            this.marketPrefix = "szd";
            url = AppController.getIniConfig().getString("tztquanxianqianshuurlszts", 1);
			break;
		}
		
		// An empty ini value, or an id outside the switch, loads no page.
		if(url.length() > 0)
		{
			webView.loadUrl(url);
		}
		
		refreshAccounts();

		
		signButton.setOnClickListener(clickListener);
		cancelButton.setOnClickListener(clickListener);
		
	}

	
}
