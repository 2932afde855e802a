/*
 * Runs a speed test over a list of server addresses and shows the ranked results as a table. The
 * test button calls startTest, whose setBusy(false) builds a 25026 session; sendPacket stores the
 * Server list from its reply, and updateTable(25026) hands off to runSpeedTest. That method probes
 * each '&'-separated address with action 213 and polls the shared links array until all have
 * answered or 3000 ms have passed. It then scores and sorts the links, pushes the best-first list
 * into the controller's address configs and redraws the table. The idle flag blocks a second test
 * while one runs, and buildView lays out two settings switches, the start button and the results
 * list.
 */
package com.torvivio.android.simple.trade;

import com.torvivio.android.simple.webserver.TztNetWork;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torvivio.android.simple.app.AddressInfo;
import com.torvivio.android.simple.app.AppController;
import com.torvivio.android.simple.app.DataUtils;
import com.torvivio.android.simple.app.MainApplication;
import com.torvivio.android.simple.app.NetLinkSession;
import com.torvivio.android.simple.base.BasePage;
import com.torvivio.android.simple.base.Bounds;
import com.torvivio.android.simple.base.ListItem;
import com.torvivio.android.simple.tool.DragListAdapter;
import com.torvivio.android.simple.tool.DragListView;
import com.torvivio.android.simple.tool.LogUtil;

import java.util.ArrayList;

public class SpeedTestView extends BasePage {
	Button footerText;

	NetLinkSession request = null;
	/**
	 * Chooses the request setBusy builds: 25026 fetches the address list and 213 sends a probe;
	 * startTest sets 25026.
	 */
	int action;
	ImageView startupToggle;
	ImageView autoSiteToggle;
	boolean busy;
	/**
	 * False when the page is too short for one row; then updateTable builds no rows, and setBusy's
	 * default case fetches the list instead of rebuilding the view.
	 */
	boolean listReady;
	/**
	 * False from startTest until polling ends or onPacketSent gets a reply; TestButtonListener
	 * refuses to start another test while it is false.
	 */
	boolean idle = true;
	boolean allowRefresh = true;

	/**
	 * This is the polling limit for the probes and also the score given to a link that failed or
	 * timed out; any score at or above it is shown as failed.
	 */
	final int timeoutMs = 3000;
	View.OnClickListener startupListener = new StartupToggleListener(this);
	View.OnClickListener autoSiteListener = new AutoSiteToggleListener(this);
	/**
	 * Once a test finishes this is the same array as links; while it is null, updateTable builds
	 * no rows and applyServers does nothing.
	 */
	LinkState[] sortedLinks;
	LinkState[] links;
	/**
	 * Holds the address list from the 25026 reply and always ends in '&', so countChar finds one
	 * '&' per address: "a&b&" counts 2.
	 */
	String serverAddress;

	public SpeedTestView(Activity activity, View parentView, int tabIndex,
			Bounds bounds) {
		super(activity, parentView, bounds, tabIndex, false);
		// the rows of a line height (columnZ) the page holds, as FormBase.getItemCount
		if (getBoundsHeight() / controller.columnZ == 0) {
			listReady = false;
		} else {
			listReady = true;
			initTitle();
		}
		buildView();
	}

	/**
	 * Blocks the calling thread with a half-second sleep followed by a busy poll that lasts up to
	 * timeoutMs.
	 */
	private void runSpeedTest() {
		pendingRefresh = false;
		// Calls the base page directly because this class's own override drops mode 100.
		super.onFlagsUpdated(false, true, 100);
		if (!DataUtils.isNullOrEmpty(serverAddress)) {
			// With "a&b&", count is 2 and split gives the same two addresses, because split drops
			// the trailing empty string.
			int count = NetLinkSession.countChar(serverAddress, '&');
			if (count > 0) {
				links = new LinkState[count];
				String[] arr = serverAddress.split("&");
				for (int i = 0; i < count; i++) {
					links[i] = new LinkState(this);
					links[i].address = arr[i];
					LogUtil.logError("CheckLinks", "jh[i].addarr="
							+ links[i].address);
				}
				for (int i = 0; i < count; i++) {
					// Each probe gets its own single-address config, taking its count from the
					// controller's hq address.
					AddressInfo address = new AddressInfo(0);
					address.qzMode = false;
					address.holeAddress = links[i].address + "&";
					address.holeAddressCache = address.holeAddress;
					address.qzAddress = links[i].address;
					address.count = controller.hqAddress.count;
					address.buildConfig();
					// The start stamp is taken just before the connection is built, so endTime
					// minus startTime covers connection setup plus the reply.
					links[i].startTime = System.currentTimeMillis();
					links[i].conn = new TztNetWork.NetCallback(MainApplication.getAppContext(),
							address.getAddress("GetAddressConfig()"),
							controller.hqAddress.getCount(),
							controller.cellSpacing);
					// Action 213 is paired with index i, so LinkResponseListener writes this reply
					// into links[i].
					TztNetWork.NetRequest netRequest = new TztNetWork.NetRequest(links[i].conn, 213,
							new LinkResponseListener(this, i));
					netRequest.putParam("MobileCode", "");
					netRequest.putParam("MobileType", "3");
					netRequest.putParam("Cfrom", AppController.getInstance().fromText);
					netRequest.putParam("Tfrom", String.valueOf(AppController.config.left));
					netRequest.putParam("Token", "");
					netRequest.send();
				}
				try {
					long start = System.currentTimeMillis();
					long time = 0;
					Thread.sleep(500);
					int deltaCount = 0;
					// poll until every link has answered or the timeout has passed
					while (true) {
						if (deltaCount < count
								&& System.currentTimeMillis() - start < timeoutMs) {
							;
						} else {
							break;
						}
						// Recounted from zero on each pass; a link counts once its connDelta is
						// positive.
						deltaCount = 0;
						for (int k = 0; k < count; k++) {
							if (links[k].connDelta > 0) {
								deltaCount++;
							} else {
								// endTime stays 0 until a reply or an error arrives, so time is
								// negative and the link stays pending.
								time = links[k].endTime - links[k].startTime;
								if (time > 0) {
									links[k].connDelta = time;
									LogUtil.logError("CheckLinks", "jh[" + k
											+ "].lDelta=" + links[k].connDelta);
								}
							}
						}
					}
					this.idle = true;
					int percent = 0;
					float ctime = 0f;
					for (int k = 0; k < count; k++) {
						try {
							// Every probe connection is stopped, whether or not it answered; a
							// failure to stop is ignored.
							links[k].conn.stop();
						} catch (Exception e) {
						}
						// score: server load percentage plus 90% of the response time
						if (links[k].maxConns > 0) {
							// Example: 30 current out of 200 max gives 15 percent by integer
							// division; a 400 ms delta adds 360, for a score of 375.
							percent = links[k].currConns * 100
									/ links[k].maxConns;
							ctime = links[k].connDelta;
							links[k].score = (long) (percent + ctime / 10f * 9f);
						} else {
							// A link that reported no MaxCount, errored or timed out gets exactly
							// timeoutMs.
							links[k].score = timeoutMs;
						}
						LogUtil.logError("CheckLinks", "jh[" + k
								+ "].lZongHe=" + links[k].score);
					}
					String address00 = "";
					TztNetWork.NetCallback conn = null;
					long value00 = 0;
					long value01 = 0;
					// Sorts ascending by score with pairwise swaps. Only address, conn, connDelta
					// and score move; start and end times and the load figures stay in their old
					// slots.
					for (int i = 0; i < count; i++) {
						for (int k = i; k < count; k++) {
							if (links[i].score > links[k].score) {
								address00 = links[i].address;
								conn = links[i].conn;
								value00 = links[i].connDelta;
								value01 = links[i].score;
								links[i].address = links[k].address;
								links[i].conn = links[k].conn;
								links[i].connDelta = links[k].connDelta;
								links[i].score = links[k].score;
								links[k].address = address00;
								links[k].conn = conn;
								links[k].connDelta = value00;
								links[k].score = value01;
								LogUtil.logError("CheckLinks", "排序,i=" + i
										+ ";jh[" + i + "].lZongHe="
										+ links[i].score + ";jh[" + k
										+ "].lZongHe=" + links[k].score);
							}
						}
					}
					for (int k = 0; k < count; k++) {
						LogUtil.logError("CheckLinks", "jh[" + k + "].lZongHe="
								+ links[k].score);
					}
					sortedLinks = links;
					// The best address is passed in, and applyServers adds it again inside its
					// loop over the whole list.
					applyServers(sortedLinks[0].address);
					// Any value other than 25026 redraws the table instead of starting a new test.
					updateTable(0);
					if (super.pendingRefresh) {
						super.onFlagsUpdated(false, true, 100);
					}
				} catch (Exception ex) {
					// An exception anywhere above ends the test without a redraw; if it is thrown
					// before polling ends, for example by an interrupted sleep, idle stays false.
					return;
				}
			}
		} else {
			// Shown when the 25026 reply carried no Server list.
			showDialog(941, "", "待测速的地址为空", 2);
		}
	}

	/**
	 * Marks a test as in progress and has setBusy build the 25026 request for the address list.
	 */
	final void startTest() {
		idle = false;
		action = 25026;
		setBusy(false);
	}

	private byte[] handleTestConfig(NetLinkSession session) {
		session.refresh();
		return null;
	}

	private byte[] handleAddressReply(NetLinkSession session) {
		session.refresh();
		return null;
	}

	private byte[] handleLegacyReply(NetLinkSession session) {
		session.refresh();
		return null;
	}

	public void showTitle() {
		notifyMessage(viewState.caption, "", "");
	}

	/**
	 * When code isn't -1, ends the wait, shows a dialog on a negative errorNo, and for a 213
	 * session charges the link at index session.status the full timeout, just as
	 * LinkResponseListener.onError does. The status of -1 that setBusy sets matches no link.
	 */
	@Override
	public void onPacketSent(String message, int code,
			NetLinkSession session) {
		if (super.pendingRefresh)
			onFlagsUpdated(false, true, 100);
		if (code != -1) {
			idle = true;
			if (session.errorNo < 0) {
				showDialog(938, "", message, 3);
			}
			if (session.action == 213) {
				for (int i = 0; i < links.length; i++) {
					if (i == session.status) {
						links[i].endTime = links[i].startTime
								+ timeoutMs;
					}
				}
			}
		}

	}

	/**
	 * Reaches the base page only for mode 0 while allowRefresh holds, so the mode-100 calls in
	 * this class have to go through super directly.
	 */
	@Override
	public void onFlagsUpdated(boolean showProgress, boolean cancelable,
			int mode) {
		if ((allowRefresh) && (mode == 0))
			super.onFlagsUpdated(showProgress, cancelable, mode);
	}

	/**
	 * Each of the three handlers only refreshes the session and returns null, so this returns null
	 * for every action, known or not.
	 */
	@Override
	public byte[] buildPacket(NetLinkSession session) {
		byte[] data = null;
		switch (session.action) {
		case 25026:
			data = handleTestConfig(session);
			break;
		case 213:
			data = handleAddressReply(session);
			break;
		case 46:
			data = handleLegacyReply(session);
			break;
		}
		return data;
	}

	/**
	 * For 25026, stores and normalises the Server list, then starts the test through updateTable.
	 * For 213, stores the load figures of the link whose index equals session.status.
	 */
	@Override
	public synchronized void sendPacket(NetLinkSession session) {
		switch (session.action) {
		case 25026:
			serverAddress = session.response.getString("Server");
			if ((!DataUtils.isNullOrEmpty(serverAddress))
					&& (!serverAddress.endsWith("&"))) {
				// For example, "a&b" becomes "a&b&", which keeps runSpeedTest's '&' count equal to
				// the number of addresses.
				serverAddress += "&";
			}
			LogUtil.logError("CheckLinks", "m_ServerAdd=" + serverAddress);
			updateTable(session.action);
			break;
		case 213:
			for (int i = 0; i < links.length; i++) {
				if (i == session.status) {
					links[i].maxConns = session.response
							.getInt("MaxCount");
					links[i].currConns = session.response
							.getInt("Volume");
					LogUtil.logError("CheckLinks", "====tmpJH[" + i
							+ "].m_nMaxAllowConns=" + links[i].maxConns);
					LogUtil.logError("CheckLinks", "====tmpJH[" + i
							+ "].m_nCurrConns=" + links[i].currConns);
				}
			}
			break;
		}
	}

	/**
	 * With 25026 this runs the test. With any other value it rebuilds the rows from sortedLinks,
	 * but only after a test has finished and the page can show rows. In every case the existing
	 * items get their columns copied and the list is refreshed.
	 */
	public void updateTable(int actionId) {
		if (actionId == 25026)
			runSpeedTest();
		else if (sortedLinks != null) {
			if (!listReady)
				return;
			items = new ArrayList();
			// Example: width 500 and padding 10 give an inner width of 480, an index column of 86,
			// an address column of 192, and 106 for the time and result columns each.
			int total = getBoundsWidth() - 2 * padding;
			int indexWidth = total / 5 - padding;
			int addressWidth = total * 2 / 5;
			int timeWidth = total / 5 + padding;
			// The header row goes first, so each result row's position is its rank starting at 1.
			ListItem item = new ListItem();
			item.firstText = "索引";
			item.secondText = "目标地址";
			item.thirdText = "通讯(毫秒)";
			item.fourthText = "测试结果";
			item.firstColor = -986896;
			item.secondColor = -986896;
			item.thirdColor = -986896;
			item.fourthColor = -986896;
			item.firstWidth = indexWidth;
			item.secondWidth = addressWidth;
			item.thirdWidth = timeWidth;
			item.textSize = controller.fontSize;
			item.fourthWidth = timeWidth;
			this.items.add(item);
			for (int row = 0; row < sortedLinks.length; row++) {
				item = new ListItem();
				item.position = (row + 1);
				item.firstText = new StringBuilder(String.valueOf(row + 1))
						.toString();
				item.secondText = sortedLinks[row].address;
				// The timing column shows the score, not the raw delay; any score at or above
				// timeoutMs reads Failed.
				item.thirdText = (sortedLinks[row].score < timeoutMs ? new StringBuilder(
						String.valueOf(sortedLinks[row].score)).toString()
						: "Failed");
				item.fourthText = (sortedLinks[row].score < timeoutMs ? "成功"
						: "失败");
				item.firstColor = -22016;
				item.secondColor = -986896;
				item.thirdColor = DataUtils.colorUp;
				item.fourthColor = -986896;
				item.firstWidth = indexWidth;
				item.secondWidth = addressWidth;
				item.thirdWidth = timeWidth;
				item.fourthWidth = timeWidth;
				item.textSize = controller.fontSize;
				item.backColor = DataUtils.colorDark;
				this.items.add(item);
			}
		}
		// the list's 2008 rows (DragListAdapter.getPhoneQuoteCompactView) read the columns as title, code, subtitle and detail
		for (int i = 0; items != null && i < items.size(); i++)
			joinColumns((ListItem) items.get(i));
		refreshLayout();
		refreshList();
	}

	/**
	 * Copies each column's text, color and width into its matching field one to one, and the row's
	 * background color as well.
	 */
	static void joinColumns(ListItem item) {
		item.title = item.firstText;
		item.titleColor = item.firstColor;
		item.titleWidth = item.firstWidth;
		item.code = item.secondText;
		item.codeColor = item.secondColor;
		item.codeWidth = item.secondWidth;
		item.subtitle = item.thirdText;
		item.subtitleColor = item.thirdColor;
		item.subtitleWidth = item.thirdWidth;
		item.detail = item.fourthText;
		item.detailColor = item.fourthColor;
		item.detailWidth = item.fourthWidth;
		item.backgroundColor = item.backColor;
	}

	/**
	 * Called only from the constructor, and only when the page has room for rows.
	 */
	public void initTitle() {
		viewState.caption = "站点测速";
		showTitle();
	}

	/**
	 * Builds the session for the current action and calls its onFinish, passing cancelled through.
	 * With an unknown action, a page without room for rows fetches the address list, while one
	 * with room rebuilds its views and sends nothing.
	 */
	@Override
	public void setBusy(boolean cancelled) {
		if (this.busy)
			return;
		pendingRefresh = true;
		request = null;
		switch (action) {
		case 25026:
			request = new NetLinkSession(25026, 0, this);
			break;
		case 213:
			request = new NetLinkSession(213, 0, this);
			// A status of -1 matches no index in links, so onPacketSent and sendPacket touch no
			// link for this session.
			request.status = -1;
			break;
		default:
			if (!listReady)
				request = new NetLinkSession(25026, 0, this);
			else {
				buildView();
				return;
			}
		}
		if (request != null) {
			request.cancelled = cancelled;
			request.onFinish();
		}
	}

	/**
	 * Builds an '&'-separated list that starts with the given address followed by every sorted
	 * address. It writes the list into each enabled address config, but only when
	 * controller.autoSelect is on. Example: best "a" with sorted [a, b] gives "a&a&b&".
	 */
	protected void applyServers(String addresses) {
		if (sortedLinks == null)
			return;
		addresses += "&";
		for (int i = 0; i < sortedLinks.length; i++)
			addresses += sortedLinks[i].address + "&";
		// Runs before any config is changed, even when autoSelect is off.
		controller.resetLinks();
		LogUtil.logError("CheckLinks", "finalSortedAdds=" + addresses);
		if (controller.autoSelect) {
			if (AppController.config.isSupported()) {
				controller.hqAddress.holeAddressCache = addresses;
				controller.hqAddress.holeAddress = addresses;
				controller.hqAddress.resultAddress = "";
				controller.hqAddress.buildConfig();
			}
			if (AppController.config.visible) {
				controller.jhAddress.holeAddressCache = addresses;
				controller.jhAddress.holeAddress = addresses;
				controller.jhAddress.resultAddress = "";
				controller.jhAddress.buildConfig();
			}
			if (AppController.config.isMarketTab()) {
				controller.jyAddress.holeAddressCache = addresses;
				controller.jyAddress.holeAddress = addresses;
				controller.jyAddress.resultAddress = "";
				controller.jyAddress.buildConfig();
			}
		}
	}

	/**
	 * Clears the page and rebuilds it from top to bottom: the startup-test switch, the best-site
	 * switch, the start button, and the results list bound to the current items. The switch images
	 * follow controller.autoStart and controller.autoSelect.
	 */
	public void buildView() {
		super.removeAllViews();
		LinearLayout layout = createPanel(DataUtils.getDrawableId(
				getContext(), "tzt_tablegroupcellheader"), 1);
		layout.setOrientation(0);
		layout.setGravity(19);
		TextView label = createLabel("启动时自动测速", -1, 0, -2, 0);
		// The label takes six tenths of the page width, and the switch fills the rest through
		// weight 1.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				getBoundsWidth() / 10 * 6, -2);
		label.setLayoutParams(params);
		label.setTextSize(controller.fontSize);
		startupToggle = new ImageView(getContext());
		LinearLayout.LayoutParams toggleParams = new LinearLayout.LayoutParams(-2, -2);
		toggleParams.weight = 1;
		toggleParams.setMargins(4 * padding, 0, 0, 0);
		startupToggle.setLayoutParams(toggleParams);
		if (!controller.autoStart)
			startupToggle.setImageResource(DataUtils.getDrawableId(getContext(),
					"tzt_toggle_off"));
		else
			startupToggle.setImageResource(DataUtils.getDrawableId(getContext(),
					"tzt_toggle_on"));
		startupToggle.setOnClickListener(startupListener);
		layout.addView(label);
		layout.addView(startupToggle);
		addView(layout);
		layout = createPanel(DataUtils.getDrawableId(getContext(),
				"tzt_tablegroupcellcenter"), 0);
		layout.setOrientation(0);
		layout.setGravity(19);
		label = createLabel("自动使用最优站点", -1, 0, -2, 0);
		// The same params objects are reused for the second row, so both rows line up.
		label.setLayoutParams(params);
		label.setTextSize(controller.fontSize);
		autoSiteToggle = new ImageView(getContext());
		autoSiteToggle.setLayoutParams(toggleParams);
		if (!controller.autoSelect)
			autoSiteToggle.setImageResource(DataUtils.getDrawableId(
					getContext(), "tzt_toggle_off"));
		else
			autoSiteToggle.setImageResource(DataUtils.getDrawableId(
					getContext(), "tzt_toggle_on"));
		autoSiteToggle.setOnClickListener(autoSiteListener);
		layout.addView(label);
		layout.addView(autoSiteToggle);
		addView(layout);
		layout = createPanel(DataUtils.getDrawableId(getContext(),
				"tzt_tablegroupcellfooter"), 2);
		layout.setOrientation(0);
		footerText = createButton("开始:请耐心等待测试完成!", -2, 0);
		footerText.setOnClickListener(new TestButtonListener(this));
		layout.addView(footerText);
		addView(layout);
		layout = createPanel(-1, 0);
		layout.setPadding(0, 0, 0, 0);
		listView = new DragListView(AppController.currentActivity, this,
				true);
		listView.setHandler(handler);
		// Existing items are kept, so a rebuild still shows the last results.
		if (items == null)
			items = new ArrayList();
		adapter = new DragListAdapter(AppController.currentActivity,
				listView, items, viewState.columnCount);
		listView.setAdapter(adapter);
		listView.setVerticalFadingEdgeEnabled(false);
		layout.addView(listView);
		addView(layout);
	}
}
