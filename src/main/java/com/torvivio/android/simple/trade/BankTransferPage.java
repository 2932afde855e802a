/*
 * Runs one bank-and-securities transfer screen. Its page code chooses the variant: ordinary (2130,
 * 2131, 2133), margin (4016, 4017, 4021) or futures (4701 to 4703), each offering transfer in,
 * transfer out or a bank balance query. createViews builds the tagged fields, and initTagViews
 * passes them through refreshFieldView, which fills the currency and bank spinners from the shared
 * store in dataSource and shows or hides the password and available-amount rows. Lookup replies
 * (176, 194, 406) reach sendPacket and refill the store; finishRequest then queues onClearFields
 * to redraw the fields. Submitting runs handleMessage, then showSubmitPrompt, a confirm dialog,
 * onEvent and a request method, and buildPacket's builders fill that request.
 */
package com.torvivio.android.simple.trade;

import android.app.Activity;
import android.text.InputType;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.torvivio.android.simple.app.AppController;
import com.torvivio.android.simple.app.DataUtils;
import com.torvivio.android.simple.app.NetLinkSession;
import com.torvivio.android.simple.base.BasePage;
import com.torvivio.android.simple.base.Bounds;
import com.torvivio.android.simple.base.MarkerLabel;
import com.torvivio.android.simple.base.tztEditText;
import com.torvivio.android.simple.tool.LogUtil;
import com.torvivio.android.simple.tool.tztSpinner;

import java.util.LinkedList;

/**
 * A BasePage subclass. The page code passed as pageType is kept in viewState.columnCount, and the
 * page-level switches below read it, so one instance serves a single variant for its whole life.
 */
public class BankTransferPage extends BasePage {

	/**
	 * Set once in the constructor. buildBankBalanceRequest and buildTransferOrder read it to take
	 * credentials from AppController.account or AppController.pendingSession. The margin and
	 * futures available-amount branches also test it to hide row 2000 on configs 1600 and 1602.
	 */
	private int mode = 0; // 0=account session, 1=pending session
	/**
	 * Tag of the field whose eventType-1 refresh last asked for data. setBusy maps it to the
	 * lookup to send. It is cleared to "" when the 194 or 406 reply is redrawn.
	 */
	private String lastFieldTag = "";
	/**
	 * One instance is attached to every currency spinner branch, and bankListener to every bank
	 * spinner branch. Both are built with this page as their argument.
	 */
	private AdapterView.OnItemSelectedListener currencyListener = new BankTypeSelectListener(
			this);
	private AdapterView.OnItemSelectedListener bankListener = new BankPasswordSelectListener(
			this);
	/**
	 * Source for spinner lists, password flags and available-amount descriptions. It may be null
	 * at first. Later replies replace it: tradeStore after 406, appSettings.infoStore after 176
	 * and controller.quoteStore after 194. The last two switch only when controller.quoteStore is
	 * non-null.
	 */
	private MultiValueStore dataSource;

	/**
	 * Built only when compactMode is off. createViews adds it only when it is non-null.
	 */
	private TextView headerView;

	/**
	 * pageType goes to BasePage and is also stored as the page code. The store and mode are chosen
	 * from it, and only then are the title and fields built, because both depend on it.
	 */
	public BankTransferPage(Activity activity, View view, int pageType,
			Bounds bounds) {
		super(activity, view, bounds, pageType, false);
		setGravity(Gravity.LEFT);
		this.viewState.columnCount = pageType;

		if (AppController.config.left == 1602) {
			bounds = adjustBounds(true, bounds);
		}

		// dataSource is chosen here, before createViews: the ordinary pages use accountStore and
		// the margin pages use tradeStore. Futures pages start without one until the 176 reply is
		// loaded.
		switch (this.viewState.columnCount) {
		// Ordinary pages take controller.quoteStore and margin pages take appSettings.tradeStore.
		// If that store is null, dataSource stays null and the password rows fall back to their
		// no-store defaults.
		case 2130:
		case 2131:
		case 2133:
			if (controller.quoteStore != null)
				dataSource = controller.quoteStore;
			break;
		// Any page code not listed here, including the futures codes, leaves dataSource null at
		// this point.
		case 4016:
		case 4017:
		case 4021:
			if (appSettings.tradeStore != null)
				dataSource = appSettings.tradeStore;
			break;
		}

		// mode must be set before createViews, because initTagViews can reach the transfer-out
		// available-amount branches, and those test mode == 1.
		if (AppController.isIn40xx(this.viewState.columnCount))
			this.mode = 1;
		else
			this.mode = 0;
		// The title must be set before createViews builds the header from it.
		initTitle();
		// With a store already chosen, the ordinary and margin spinners are filled during
		// construction. Futures pages instead start a 176 lookup from here and are filled when it
		// returns.
		createViews();
	}

	/**
	 * Dispatches on the view's String tag. eventType 2 fills a spinner or writes an available
	 * amount. eventType 1 sets the visibility of rows 2000, 4000 or 5000, or starts a lookup. The
	 * kequjine branches that only hide row 2000, and the transfermoney branches, act on any
	 * eventType. A null view, an empty tag or an unmatched tag changes nothing.
	 */
	void refreshFieldView(View fieldView, int eventType, String value) {
		if (fieldView == null)
			return;
		// The tag must be a String; any other tag object makes this cast throw ClassCastException.
		String tag = (String) fieldView.getTag();
		if (DataUtils.isNullOrEmpty(tag))
			return;
		// Currency spinner: the entries come from dataSource.getKeyOrder() in its order, and
		// selection 0 makes the first entry the current choice. Example: keys C1, C2 give a
		// spinner showing C1 with C2 below it.
		if (tag.equals("trade_bank2sc_currencytype")) {
			if (eventType != 2)
				return;
			ArrayAdapter<String> adapter = new ArrayAdapter<String>(
					AppController.currentActivity,
					android.R.layout.simple_spinner_item);
			adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			// dataSource is dereferenced without a check in the ordinary and margin spinner
			// branches. Event 2 on those currency or bank spinners therefore assumes the
			// constructor or a grid load has already set it.
			LinkedList<String> keyList = dataSource.getKeyOrder();
			// A null list leaves the adapter empty. The spinner still receives it, along with
			// selection 0 and the listener.
			if (keyList != null && keyList.size() >= 0) {
				int count = keyList.size();
				int i = 0;
				while (i < count) {
					adapter.add((String) keyList.get(i));
					++i;
				}
			}
			((tztSpinner) fieldView).setAdapter(adapter);
			((tztSpinner) fieldView).setSelection(0);
			((tztSpinner) fieldView)
					.setOnItemSelectedListener(this.currencyListener);
		} else if (tag.equals("trade_bank2sc_banktype")) {
			// The bank list is keyed by the chosen currency through getList(getCurrencyType()), so
			// this branch has to run after the currency spinner has been filled and selected.
			if (eventType != 2)
				return;
			ArrayAdapter<String> adapter = new ArrayAdapter<String>(
					AppController.currentActivity,
					android.R.layout.simple_spinner_item);
			adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			LinkedList<String> keyList = dataSource
					.getList(getCurrencyType());
			if (keyList != null && keyList.size() >= 0) {
				int count = keyList.size();
				int i = 0;
				while (i < count) {
					adapter.add((String) keyList.get(i));
					++i;
				}
			}
			((tztSpinner) fieldView).setAdapter(adapter);
			((tztSpinner) fieldView).setSelection(0);
			((tztSpinner) fieldView)
					.setOnItemSelectedListener(this.bankListener);
		} else if (tag.equals("trade_bank2sc_kequjine")) {
			// On transfer-in pages the available-amount row 2000 is hidden whatever the eventType.
			findViewById(2000).setVisibility(8);
		} else if (tag.equals("trade_bank2sc_bankpwd")) {
			// Row 4000 holds the bank password. With no store it stays visible (flag starts true).
			// With a store it follows flagMatches on the key currency + bank, and the compared
			// code depends on config.left: "1" for 2300 or 2301, "3" otherwise. Visibility 0 is
			// View.VISIBLE and 8 is View.GONE.
			if (eventType != 1)
				return;
			boolean flag = true;
			int visibility = 8;
			if (this.dataSource != null)
				flag = this.dataSource.flagMatches(getCurrencyType()
						+ getBankType(),
						(AppController.config.left == 2301)
								|| (AppController.config.left == 2300) ? "1"
								: "3", true);
			if (flag)
				visibility = 0;
			findViewById(4000).setVisibility(visibility);
			// The input is masked only when the view is a tztEditText; any other view keeps its
			// input type.
			if (fieldView instanceof tztEditText)
				((tztEditText) fieldView).setInputType(InputType.TYPE_CLASS_TEXT
						| InputType.TYPE_TEXT_VARIATION_PASSWORD);
		} else if (tag.equals("trade_bank2sc_zjpwd")) {
			// Row 5000 holds the fund password. Unlike the bank password it defaults to hidden:
			// flag starts false and flagMatches receives false as its default.
			if (eventType != 1)
				return;
			boolean flag = false;
			int visibility = 8;
			if (this.dataSource != null)
				flag = this.dataSource.flagMatches(getCurrencyType()
						+ getBankType(), "4", false);
			if (flag)
				visibility = 0;
			findViewById(5000).setVisibility(visibility);
			if (fieldView instanceof tztEditText)
				((tztEditText) fieldView).setInputType(InputType.TYPE_CLASS_TEXT
						| InputType.TYPE_TEXT_VARIATION_PASSWORD);
		} else if (tag.equals("trade_sc2bank_currencytype")) {
			if (eventType != 2)
				return;
			ArrayAdapter<String> adapter = new ArrayAdapter<String>(
					AppController.currentActivity,
					android.R.layout.simple_spinner_item);
			adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			LinkedList<String> keyList = dataSource.getKeyOrder();
			if (keyList != null && keyList.size() >= 0) {
				int count = keyList.size();
				int i = 0;
				while (i < count) {
					adapter.add((String) keyList.get(i));
					++i;
				}
			}
			((tztSpinner) fieldView).setAdapter(adapter);
			((tztSpinner) fieldView).setSelection(0);
			((tztSpinner) fieldView)
					.setOnItemSelectedListener(this.currencyListener);
		} else if (tag.equals("trade_sc2bank_banktype")) {
			if (eventType != 2)
				return;
			ArrayAdapter<String> adapter = new ArrayAdapter<String>(
					AppController.currentActivity,
					android.R.layout.simple_spinner_item);
			adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			LinkedList<String> keyList = dataSource
					.getList(getCurrencyType());
			if (keyList != null && keyList.size() >= 0) {
				int count = keyList.size();
				int i = 0;
				while (i < count) {
					adapter.add((String) keyList.get(i));
					++i;
				}
			}
			((tztSpinner) fieldView).setAdapter(adapter);
			((tztSpinner) fieldView).setSelection(0);
			((tztSpinner) fieldView)
					.setOnItemSelectedListener(this.bankListener);
		} else if (tag.equals("trade_sc2bank_kequjine")) {
			// Transfer-out pages show the available amount only on special-account configs (2700,
			// 2702). There the row is shown and a lookup is started through setBusy; on other
			// configs the row is hidden.
			if (eventType == 1) {
				if (this.isSpecialAccount()) {
					findViewById(2000).setVisibility(0);
					// setBusy chooses its request from lastFieldTag, so the tag must be recorded
					// before the call; for this tag setBusy sends a 194 lookup.
					this.lastFieldTag = tag;
					setBusy(false);
				} else {
					findViewById(2000).setVisibility(8);
				}
			} else if (eventType == 2) {
				// Reached from onClearFields(194) once the reply is loaded. The field shows
				// dataSource's description for the key currency + bank; with no store, the passed
				// value is written instead. Example: currency "C" and bank "B" read the
				// description stored under "CB".
				GridModel.setFieldValue(this, tag,
						this.dataSource != null ? this.dataSource
								.getDescription(getCurrencyType()
										+ getBankType()) : value);
			}
		} else if (tag.equals("trade_sc2bank_bankpwd")) {
			if (eventType != 1)
				return;
			boolean flag = true;
			int visibility = 8;
			if (this.dataSource != null)
				flag = this.dataSource.flagMatches(getCurrencyType()
						+ getBankType(), "1", true);
			if (flag)
				visibility = 0;
			findViewById(4000).setVisibility(visibility);
			if (fieldView instanceof tztEditText)
				((tztEditText) fieldView).setInputType(InputType.TYPE_CLASS_TEXT
						| InputType.TYPE_TEXT_VARIATION_PASSWORD);
		} else if (tag.equals("trade_sc2bank_zjpwd")) {
			if (eventType != 1)
				return;
			boolean flag = false;
			int visibility = 8;
			if (this.dataSource != null)
				flag = this.dataSource.flagMatches(getCurrencyType()
						+ getBankType(), "2", false);
			if (flag)
				visibility = 0;
			findViewById(5000).setVisibility(visibility);
			if (fieldView instanceof tztEditText)
				((tztEditText) fieldView).setInputType(InputType.TYPE_CLASS_TEXT
						| InputType.TYPE_TEXT_VARIATION_PASSWORD);
		} else if (tag.equals("trade_bankbalance_currencytype")) {
			if (eventType != 2)
				return;
			ArrayAdapter<String> adapter = new ArrayAdapter<String>(
					AppController.currentActivity,
					android.R.layout.simple_spinner_item);
			adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			LinkedList<String> keyList = dataSource.getKeyOrder();
			if (keyList != null && keyList.size() >= 0) {
				int count = keyList.size();
				int i = 0;
				while (i < count) {
					adapter.add((String) keyList.get(i));
					++i;
				}
			}
			((tztSpinner) fieldView).setAdapter(adapter);
			((tztSpinner) fieldView).setSelection(0);
			((tztSpinner) fieldView)
					.setOnItemSelectedListener(this.currencyListener);
		} else if (tag.equals("trade_bankbalance_banktype")) {
			if (eventType != 2)
				return;
			ArrayAdapter<String> adapter = new ArrayAdapter<String>(
					AppController.currentActivity,
					android.R.layout.simple_spinner_item);
			adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			LinkedList<String> keyList = dataSource
					.getList(getCurrencyType());
			if (keyList != null && keyList.size() >= 0) {
				int count = keyList.size();
				int i = 0;
				while (i < count) {
					adapter.add((String) keyList.get(i));
					++i;
				}
			}
			((tztSpinner) fieldView).setAdapter(adapter);
			((tztSpinner) fieldView).setSelection(0);
			((tztSpinner) fieldView)
					.setOnItemSelectedListener(this.bankListener);
		} else if (tag.equals("trade_bankbalance_kequjine")) {
			findViewById(2000).setVisibility(8);
		} else if (tag.equals("trade_bankbalance_bankpwd")) {
			// Balance pages compare codes "5" (bank password) and "6" (fund password). The
			// transfer-out pages use "1" and "2". The visible and hidden defaults are the same as
			// on the transfer pages.
			if (eventType != 1)
				return;
			boolean flag = true;
			int visibility = 8;
			if (dataSource != null)
				flag = dataSource.flagMatches(
						getCurrencyType() + getBankType(), "5", true);
			if (flag)
				visibility = 0;
			findViewById(4000).setVisibility(visibility);
			if (fieldView instanceof tztEditText)
				((tztEditText) fieldView).setInputType(InputType.TYPE_CLASS_TEXT
						| InputType.TYPE_TEXT_VARIATION_PASSWORD);
		} else if (tag.equals("trade_bankbalance_zjpwd")) {
			if (eventType != 1)
				return;
			boolean flag = false;
			int visibility = 8;
			if (dataSource != null)
				flag = dataSource.flagMatches(
						getCurrencyType() + getBankType(), "6", false);
			if (flag)
				visibility = 0;
			findViewById(5000).setVisibility(visibility);
			if (fieldView instanceof tztEditText)
				((tztEditText) fieldView).setInputType(InputType.TYPE_CLASS_TEXT
						| InputType.TYPE_TEXT_VARIATION_PASSWORD);
		} else if (tag.equals("traderzrq_bank2sc_currencytype")) {
			// Margin variants repeat the ordinary spinner logic under their own tags, reading the
			// same dataSource.
			if (eventType != 2)
				return;
			ArrayAdapter<String> adapter = new ArrayAdapter<String>(
					AppController.currentActivity,
					android.R.layout.simple_spinner_item);
			adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			LinkedList<String> keyList = dataSource.getKeyOrder();
			if (keyList != null && keyList.size() >= 0) {
				int count = keyList.size();
				int i = 0;
				while (i < count) {
					adapter.add((String) keyList.get(i));
					++i;
				}
			}
			((tztSpinner) fieldView).setAdapter(adapter);
			((tztSpinner) fieldView).setSelection(0);
			((tztSpinner) fieldView)
					.setOnItemSelectedListener(this.currencyListener);
		} else if (tag.equals("traderzrq_bank2sc_banktype")) {
			if (eventType != 2)
				return;
			ArrayAdapter<String> adapter = new ArrayAdapter<String>(
					AppController.currentActivity,
					android.R.layout.simple_spinner_item);
			adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			LinkedList<String> keyList = dataSource
					.getList(getCurrencyType());
			if (keyList != null && keyList.size() >= 0) {
				int count = keyList.size();
				int i = 0;
				while (i < count) {
					adapter.add((String) keyList.get(i));
					++i;
				}
			}
			((tztSpinner) fieldView).setAdapter(adapter);
			((tztSpinner) fieldView).setSelection(0);
			((tztSpinner) fieldView)
					.setOnItemSelectedListener(this.bankListener);
		} else if (tag.equals("traderzrq_bank2sc_kequjine")) {
			findViewById(2000).setVisibility(8);
		} else if (tag.equals("traderzrq_bank2sc_bankpwd")) {
			// The margin transfer-in bank password always compares "3"; there is no config.left
			// switch as there is for trade_bank2sc_bankpwd.
			if (eventType != 1)
				return;
			boolean flag = true;
			int visibility = 8;
			if (dataSource != null)
				flag = dataSource.flagMatches(
						getCurrencyType() + getBankType(), "3", true);
			if (flag)
				visibility = 0;
			findViewById(4000).setVisibility(visibility);
			if (fieldView instanceof tztEditText)
				((tztEditText) fieldView).setInputType(InputType.TYPE_CLASS_TEXT
						| InputType.TYPE_TEXT_VARIATION_PASSWORD);
		} else if (tag.equals("traderzrq_bank2sc_zjpwd")) {
			if (eventType != 1)
				return;
			boolean flag = false;
			int visibility = 8;
			if (dataSource != null)
				flag = dataSource.flagMatches(
						getCurrencyType() + getBankType(), "4", false);
			if (flag)
				visibility = 0;
			findViewById(5000).setVisibility(visibility);
			if (fieldView instanceof tztEditText)
				((tztEditText) fieldView).setInputType(InputType.TYPE_CLASS_TEXT
						| InputType.TYPE_TEXT_VARIATION_PASSWORD);
		} else if (tag.equals("traderzrq_sc2bank_currencytype")) {
			if (eventType != 2)
				return;
			ArrayAdapter<String> adapter = new ArrayAdapter<String>(
					AppController.currentActivity,
					android.R.layout.simple_spinner_item);
			adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			LinkedList<String> keyList = dataSource.getKeyOrder();
			if (keyList != null && keyList.size() >= 0) {
				int count = keyList.size();
				int i = 0;
				while (i < count) {
					adapter.add((String) keyList.get(i));
					++i;
				}
			}
			((tztSpinner) fieldView).setAdapter(adapter);
			((tztSpinner) fieldView).setSelection(0);
			((tztSpinner) fieldView)
					.setOnItemSelectedListener(this.currencyListener);
		} else if (tag.equals("traderzrq_sc2bank_banktype")) {
			if (eventType != 2)
				return;
			ArrayAdapter<String> adapter = new ArrayAdapter<String>(
					AppController.currentActivity,
					android.R.layout.simple_spinner_item);
			adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			LinkedList<String> keyList = dataSource
					.getList(getCurrencyType());
			if (keyList != null && keyList.size() >= 0) {
				int count = keyList.size();
				int i = 0;
				while (i < count) {
					adapter.add((String) keyList.get(i));
					++i;
				}
			}
			((tztSpinner) fieldView).setAdapter(adapter);
			((tztSpinner) fieldView).setSelection(0);
			((tztSpinner) fieldView)
					.setOnItemSelectedListener(this.bankListener);
		} else if (tag.equals("traderzrq_sc2bank_kequjine")) {
			if (eventType == 1) {
				// On margin and futures pages (mode 1) with config 1600 or 1602, the row is hidden
				// and no lookup is started, before the special-account test is reached.
				if ((mode == 1)
						&& ((AppController.config.left == 1600) || (AppController.config.left == 1602))) {
					findViewById(2000).setVisibility(8);
				} else if (isSpecialAccount()) {
					findViewById(2000).setVisibility(0);
					lastFieldTag = tag;
					setBusy(false);
				} else {
					findViewById(2000).setVisibility(8);
				}
			} else if (eventType == 2) {
				// Written from onClearFields(406) after parseAccountGrid has stored the available
				// value as tradeStore's description for currency + bank.
				GridModel.setFieldValue(this, tag,
						dataSource != null ? dataSource
								.getDescription(getCurrencyType()
										+ getBankType()) : value);
			}
		} else if (tag.equals("traderzrq_sc2bank_bankpwd")) {
			if (eventType != 1)
				return;
			boolean flag = true;
			int visibility = 8;
			if (dataSource != null)
				flag = dataSource.flagMatches(
						getCurrencyType() + getBankType(), "1", true);
			if (flag)
				visibility = 0;
			findViewById(4000).setVisibility(visibility);
			if (fieldView instanceof tztEditText)
				((tztEditText) fieldView).setInputType(InputType.TYPE_CLASS_TEXT
						| InputType.TYPE_TEXT_VARIATION_PASSWORD);
		} else if (tag.equals("traderzrq_sc2bank_zjpwd")) {
			if (eventType != 1)
				return;
			boolean flag = false;
			int visibility = 8;
			if (dataSource != null)
				flag = dataSource.flagMatches(
						getCurrencyType() + getBankType(), "2", false);
			if (flag)
				visibility = 0;
			findViewById(5000).setVisibility(visibility);
			if (fieldView instanceof tztEditText)
				((tztEditText) fieldView).setInputType(InputType.TYPE_CLASS_TEXT
						| InputType.TYPE_TEXT_VARIATION_PASSWORD);
		} else if (tag.equals("traderzrq_bankbalance_currencytype")) {
			if (eventType != 2)
				return;
			ArrayAdapter<String> adapter = new ArrayAdapter<String>(
					AppController.currentActivity,
					android.R.layout.simple_spinner_item);
			adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			LinkedList<String> keyList = dataSource.getKeyOrder();
			if (keyList != null && keyList.size() >= 0) {
				int count = keyList.size();
				int i = 0;
				while (i < count) {
					adapter.add((String) keyList.get(i));
					++i;
				}
			}
			((tztSpinner) fieldView).setAdapter(adapter);
			((tztSpinner) fieldView).setSelection(0);
			((tztSpinner) fieldView).setOnItemSelectedListener(currencyListener);
		} else if (tag.equals("traderzrq_bankbalance_banktype")) {
			if (eventType != 2)
				return;
			ArrayAdapter<String> adapter = new ArrayAdapter<String>(
					AppController.currentActivity,
					android.R.layout.simple_spinner_item);
			adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			LinkedList<String> keyList = dataSource
					.getList(getCurrencyType());
			if (keyList != null && keyList.size() >= 0) {
				int count = keyList.size();
				int i = 0;
				while (i < count) {
					adapter.add((String) keyList.get(i));
					++i;
				}
			}
			((tztSpinner) fieldView).setAdapter(adapter);
			((tztSpinner) fieldView).setSelection(0);
			((tztSpinner) fieldView).setOnItemSelectedListener(bankListener);
		} else if (tag.equals("traderzrq_bankbalance_kequjine")) {
			findViewById(2000).setVisibility(8);
		} else if (tag.equals("tradefutures_bank2sc_currencytype")) {
			// Futures pages have no store at construction. The eventType-1 call from initTagViews
			// therefore records this tag and has setBusy send a 176 bank-list lookup on variant 2.
			// The spinner itself is filled only by the eventType-2 call from onClearFields(176).
			if (eventType == 1) {
				lastFieldTag = tag;
				setBusy(false);
			} else if (eventType == 2 && dataSource != null) {
				ArrayAdapter<String> adp = new ArrayAdapter<String>(
						AppController.currentActivity,
						android.R.layout.simple_spinner_item);

				adp.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				LinkedList<String> list = dataSource.getKeyOrder();
				if ((list != null) && (list.size() >= 0)) {
					int size = list.size();
					for (int i = 0; i < size; i++) {
						String carrierName = list.get(i);
						adp.add(carrierName);
					}
				}
				((tztSpinner) fieldView).setAdapter(adp);
				((tztSpinner) fieldView).setSelection(0);
				((tztSpinner) fieldView)
						.setOnItemSelectedListener(currencyListener);
			}
		} else if (tag.equals("tradefutures_bank2sc_banktype")) {
			// Only eventType 2 with a loaded store acts here. The eventType-1 calls made for this
			// tag do nothing.
			if (eventType == 2 && dataSource != null) {
				ArrayAdapter<String> adp = new ArrayAdapter<String>(
						AppController.currentActivity,
						android.R.layout.simple_spinner_item);

				adp.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				LinkedList<String> list = dataSource
						.getList(getCurrencyType());
				if ((list != null) && (list.size() >= 0)) {
					int size = list.size();
					for (int i = 0; i < size; i++) {
						String carrierName = list.get(i);
						adp.add(carrierName);
					}
				}
				((tztSpinner) fieldView).setAdapter(adp);
				((tztSpinner) fieldView).setSelection(0);
				((tztSpinner) fieldView).setOnItemSelectedListener(bankListener);
			}
		} else if (tag.equals("tradefutures_bank2sc_kequjine")) {
			findViewById(2000).setVisibility(8);
		} else if (tag.equals("tradefutures_bank2sc_bankpwd")) {
			// Futures transfer-in bank password: it compares "3", with the same visible default as
			// the margin transfer-in page.
			if (eventType == 1) {
				boolean pwdVisible = true;
				int pwdVisibilityInt = 8;
				if (dataSource != null)
					pwdVisible = dataSource.flagMatches(getCurrencyType()
							+ getBankType(), "3", true);
				if (pwdVisible)
					pwdVisibilityInt = 0;
				findViewById(4000).setVisibility(pwdVisibilityInt);

				if (fieldView instanceof tztEditText) {
					((tztEditText) fieldView)
							.setInputType(InputType.TYPE_CLASS_TEXT
									| InputType.TYPE_TEXT_VARIATION_PASSWORD);
				}
			}
		} else if (tag.equals("tradefutures_bank2sc_zjpwd")) {
			if (eventType == 1) {

				boolean pwdVisible = false;
				int pwdVisibilityInt = 8;
				if (dataSource != null)
					pwdVisible = dataSource.flagMatches(getCurrencyType()
							+ getBankType(), "4", false);
				if (pwdVisible)
					pwdVisibilityInt = 0;
				findViewById(5000).setVisibility(pwdVisibilityInt);

				if (fieldView instanceof tztEditText) {
					((tztEditText) fieldView)
							.setInputType(InputType.TYPE_CLASS_TEXT
									| InputType.TYPE_TEXT_VARIATION_PASSWORD);
				}
			}
		} else if (tag.equals("tradefutures_sc2bank_currencytype")) {
			if (eventType == 1) {
				lastFieldTag = tag;
				setBusy(false);
			} else if (eventType == 2 && dataSource != null) {
				ArrayAdapter<String> adp = new ArrayAdapter<String>(
						AppController.currentActivity,
						android.R.layout.simple_spinner_item);

				adp.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				LinkedList<String> list = dataSource.getKeyOrder();
				if ((list != null) && (list.size() >= 0)) {
					int size = list.size();
					for (int i = 0; i < size; i++) {
						String carrierName = list.get(i);
						adp.add(carrierName);
					}
				}
				((tztSpinner) fieldView).setAdapter(adp);
				((tztSpinner) fieldView).setSelection(0);
				((tztSpinner) fieldView)
						.setOnItemSelectedListener(currencyListener);
			}
		} else if (tag.equals("tradefutures_sc2bank_banktype")) {
			if (eventType == 2 && dataSource != null) {
				ArrayAdapter<String> adp = new ArrayAdapter<String>(
						AppController.currentActivity,
						android.R.layout.simple_spinner_item);

				adp.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				LinkedList<String> list = dataSource
						.getList(getCurrencyType());
				if ((list != null) && (list.size() >= 0)) {
					int size = list.size();
					for (int i = 0; i < size; i++) {
						String carrierName = list.get(i);
						adp.add(carrierName);
					}
				}
				((tztSpinner) fieldView).setAdapter(adp);
				((tztSpinner) fieldView).setSelection(0);
				((tztSpinner) fieldView).setOnItemSelectedListener(bankListener);
			}
		} else if (tag.equals("tradefutures_sc2bank_kequjine")) {
			// For this tag setBusy sends a 406 lookup on session variant 2, the futures session,
			// instead of variant 1 as on the margin page.
			if (eventType == 1) {
				if ((mode == 1)
						&& ((AppController.config.left == 1600) || (AppController.config.left == 1602))) {
					findViewById(2000).setVisibility(8);
				} else if (isSpecialAccount()) {
					findViewById(2000).setVisibility(0);
					lastFieldTag = tag;
					setBusy(false);
				} else {
					findViewById(2000).setVisibility(8);
				}
			} else if (eventType == 2) {
				// Written from onClearFields(406), which refreshes this tag together with the
				// margin available-amount fields.
				GridModel.setFieldValue(this, tag,
						dataSource != null ? dataSource
								.getDescription(getCurrencyType()
										+ getBankType()) : value);
			}
		} else if (tag.equals("tradefutures_sc2bank_bankpwd")) {
			if (eventType == 1) {

				boolean pwdVisible = true;
				int pwdVisibilityInt = 8;
				if (dataSource != null)
					pwdVisible = dataSource.flagMatches(getCurrencyType()
							+ getBankType(), "1", true);
				if (pwdVisible)
					pwdVisibilityInt = 0;
				findViewById(4000).setVisibility(pwdVisibilityInt);
				if (fieldView instanceof tztEditText) {
					((tztEditText) fieldView)
							.setInputType(InputType.TYPE_CLASS_TEXT
									| InputType.TYPE_TEXT_VARIATION_PASSWORD);
				}
			}
		} else if (tag.equals("tradefutures_sc2bank_zjpwd")) {
			if (eventType == 1) {
				boolean pwdVisible = false;
				int pwdVisibilityInt = 8;
				if (dataSource != null)
					pwdVisible = dataSource.flagMatches(getCurrencyType()
							+ getBankType(), "2", false);
				if (pwdVisible)
					pwdVisibilityInt = 0;
				findViewById(5000).setVisibility(pwdVisibilityInt);
				if (fieldView instanceof tztEditText) {
					((tztEditText) fieldView)
							.setInputType(InputType.TYPE_CLASS_TEXT
									| InputType.TYPE_TEXT_VARIATION_PASSWORD);
				}
			}
		} else if (tag.equals("tradefutures_bankbalance_currencytype")) {
			if (eventType == 1) {
				lastFieldTag = tag;
				setBusy(false);
			} else if (eventType == 2 && dataSource != null) {
				ArrayAdapter<String> adp = new ArrayAdapter<String>(
						AppController.currentActivity,
						android.R.layout.simple_spinner_item);

				adp.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				LinkedList<String> list = dataSource.getKeyOrder();
				if ((list != null) && (list.size() >= 0)) {
					int size = list.size();
					for (int i = 0; i < size; i++) {
						String carrierName = list.get(i);
						adp.add(carrierName);
					}
				}
				((tztSpinner) fieldView).setAdapter(adp);
				((tztSpinner) fieldView).setSelection(0);
				((tztSpinner) fieldView)
						.setOnItemSelectedListener(currencyListener);
			}
		} else if (tag.equals("tradefutures_bankbalance_banktype")) {
			if (eventType == 2 && dataSource != null) {
				ArrayAdapter<String> adp = new ArrayAdapter<String>(
						AppController.currentActivity,
						android.R.layout.simple_spinner_item);

				adp.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				LinkedList<String> list = dataSource
						.getList(getCurrencyType());
				if ((list != null) && (list.size() >= 0)) {
					int size = list.size();
					for (int i = 0; i < size; i++) {
						String carrierName = list.get(i);
						adp.add(carrierName);
					}
				}
				((tztSpinner) fieldView).setAdapter(adp);
				((tztSpinner) fieldView).setSelection(0);
				((tztSpinner) fieldView).setOnItemSelectedListener(bankListener);
			}
		} else if (tag.equals("tradefutures_bankbalance_kequjine")) {
			findViewById(2000).setVisibility(8);
		} else if (tag.equals("tradefutures_bankbalance_bankpwd")) {
			if (eventType == 1) {
				boolean pwdVisible = true;
				int pwdVisibilityInt = 8;
				if (dataSource != null)
					pwdVisible = dataSource.flagMatches(getCurrencyType()
							+ getBankType(), "5", true);
				if (pwdVisible)
					pwdVisibilityInt = 0;
				findViewById(4000).setVisibility(pwdVisibilityInt);
				if (fieldView instanceof tztEditText) {
					((tztEditText) fieldView)
							.setInputType(InputType.TYPE_CLASS_TEXT
									| InputType.TYPE_TEXT_VARIATION_PASSWORD);
				}
			}
		} else if (tag.equals("traderzrq_bankbalance_zjpwd")) {
			if (eventType == 1) {
				boolean pwdVisible = false;
				int pwdVisibilityInt = 8;
				if (dataSource != null)
					pwdVisible = dataSource.flagMatches(getCurrencyType()
							+ getBankType(), "6", false);
				if (pwdVisible)
					pwdVisibilityInt = 0;
				findViewById(5000).setVisibility(pwdVisibilityInt);
				if (fieldView instanceof tztEditText) {
					((tztEditText) fieldView)
							.setInputType(InputType.TYPE_CLASS_TEXT
									| InputType.TYPE_TEXT_VARIATION_PASSWORD);
				}
			}
		} else if (tag.equals("trade_bankbalance_transfermoney")) {
			// Balance pages take no amount. initTagViews passes eventType -1 and this branch hides
			// row 3000.
			findViewById(3000).setVisibility(8);
		} else if (tag.equals("traderzrq_bankbalance_transfermoney")) {
			findViewById(3000).setVisibility(8);
		} else if (tag.equals("tradefutures_bankbalance_zjpwd")) {
			if (eventType == 1) {
				boolean pwdVisible = false;
				int pwdVisibilityInt = 8;
				if (dataSource != null)
					pwdVisible = dataSource.flagMatches(getCurrencyType()
							+ getBankType(), "6", false);
				if (pwdVisible)
					pwdVisibilityInt = 0;
				findViewById(5000).setVisibility(pwdVisibilityInt);
				if (fieldView instanceof tztEditText) {
					((tztEditText) fieldView)
							.setInputType(InputType.TYPE_CLASS_TEXT
									| InputType.TYPE_TEXT_VARIATION_PASSWORD);
				}
			}
		} else if (tag.equals("tradefutures_bankbalance_transfermoney")) {
			findViewById(3000).setVisibility(8);
		} else if (tag.equals("tradefutures_bankbalance_kequjine")) {
			findViewById(2000).setVisibility(8);
		} else if (tag.equals("tradefutures_bankbalance_bankpwd")) {
			if (eventType == 1) {
				boolean pwdVisible = true;
				int pwdVisibilityInt = 8;
				if (dataSource != null)
					pwdVisible = dataSource.flagMatches(getCurrencyType()
							+ getBankType(), "5", true);
				if (pwdVisible)
					pwdVisibilityInt = 0;
				findViewById(4000).setVisibility(pwdVisibilityInt);
				if (fieldView instanceof tztEditText) {
					((tztEditText) fieldView)
							.setInputType(InputType.TYPE_CLASS_TEXT
									| InputType.TYPE_TEXT_VARIATION_PASSWORD);
				}
			}
		} else if (tag.equals("tradefutures_bankbalance_zjpwd")) {
			if (eventType == 1) {

				boolean pwdVisible = false;
				int pwdVisibilityInt = 8;
				if (dataSource != null)
					pwdVisible = dataSource.flagMatches(getCurrencyType()
							+ getBankType(), "6", false);
				if (pwdVisible)
					pwdVisibilityInt = 0;
				findViewById(5000).setVisibility(pwdVisibilityInt);

				if (fieldView instanceof tztEditText) {
					((tztEditText) fieldView)
							.setInputType(InputType.TYPE_CLASS_TEXT
									| InputType.TYPE_TEXT_VARIATION_PASSWORD);
				}
			}
		} else if (tag.equals("tradefutures_bankbalance_transfermoney")) {
			findViewById(3000).setVisibility(8);
		}
	}

	/**
	 * Feeds each page's fields through refreshFieldView in a fixed order. The available-amount
	 * field comes first, then the currency spinner before the bank spinner, because the bank list
	 * is looked up by the chosen currency. The two password rows come last, since their flags use
	 * both choices.
	 */
	private void initTagViews() {
		switch (viewState.columnCount) {
		case 2130:
			refreshFieldView(findViewWithTag("trade_bank2sc_kequjine"), 1, "");
			refreshFieldView(findViewWithTag("trade_bank2sc_currencytype"), 2,
					"");
			refreshFieldView(findViewWithTag("trade_bank2sc_banktype"), 2, "");
			refreshFieldView(findViewWithTag("trade_bank2sc_bankpwd"), 1, "");
			refreshFieldView(findViewWithTag("trade_bank2sc_zjpwd"), 1, "");
			break;
		case 2131:
			refreshFieldView(findViewWithTag("trade_sc2bank_kequjine"), 1, "");
			refreshFieldView(findViewWithTag("trade_sc2bank_currencytype"), 2,
					"");
			refreshFieldView(findViewWithTag("trade_sc2bank_banktype"), 2, "");
			refreshFieldView(findViewWithTag("trade_sc2bank_bankpwd"), 1, "");
			refreshFieldView(findViewWithTag("trade_sc2bank_zjpwd"), 1, "");
			break;
		case 2133:
			refreshFieldView(findViewWithTag("trade_bankbalance_kequjine"), 1,
					"");
			refreshFieldView(findViewWithTag("trade_bankbalance_currencytype"),
					2, "");
			refreshFieldView(findViewWithTag("trade_bankbalance_banktype"), 2,
					"");
			refreshFieldView(findViewWithTag("trade_bankbalance_bankpwd"), 1,
					"");
			refreshFieldView(findViewWithTag("trade_bankbalance_zjpwd"), 1, "");
			// -1 matches neither event type, so only a branch that ignores the event type acts;
			// here it hides row 3000.
			refreshFieldView(
					findViewWithTag("trade_bankbalance_transfermoney"), -1, "");
			break;
		case 4016:
			refreshFieldView(findViewWithTag("traderzrq_bank2sc_kequjine"), 1,
					"");
			refreshFieldView(findViewWithTag("traderzrq_bank2sc_currencytype"),
					2, "");
			refreshFieldView(findViewWithTag("traderzrq_bank2sc_banktype"), 2,
					"");
			refreshFieldView(findViewWithTag("traderzrq_bank2sc_bankpwd"), 1,
					"");
			refreshFieldView(findViewWithTag("traderzrq_bank2sc_zjpwd"), 1, "");
			break;
		case 4017:
			refreshFieldView(findViewWithTag("traderzrq_sc2bank_kequjine"), 1,
					"");
			refreshFieldView(findViewWithTag("traderzrq_sc2bank_currencytype"),
					2, "");
			refreshFieldView(findViewWithTag("traderzrq_sc2bank_banktype"), 2,
					"");
			refreshFieldView(findViewWithTag("traderzrq_sc2bank_bankpwd"), 1,
					"");
			refreshFieldView(findViewWithTag("traderzrq_sc2bank_zjpwd"), 1, "");
			break;
		case 4021:
			refreshFieldView(findViewWithTag("traderzrq_bankbalance_kequjine"),
					1, "");
			refreshFieldView(
					findViewWithTag("traderzrq_bankbalance_currencytype"), 2, "");
			refreshFieldView(findViewWithTag("traderzrq_bankbalance_banktype"),
					2, "");
			refreshFieldView(findViewWithTag("traderzrq_bankbalance_bankpwd"),
					1, "");
			refreshFieldView(findViewWithTag("traderzrq_bankbalance_zjpwd"), 1,
					"");
			refreshFieldView(
					findViewWithTag("traderzrq_bankbalance_transfermoney"), -1,
					"");
			break;
		// Futures pages only start their 176 lookup here; their full pass runs in
		// onClearFields(176). A page code outside these nine cases refreshes nothing.
		case 4701:
			refreshFieldView(findViewWithTag("tradefutures_bank2sc_currencytype"), 1, "");
			break;
		case 4702:
			refreshFieldView(findViewWithTag("tradefutures_sc2bank_currencytype"), 1, "");
			break;
		case 4703:
			refreshFieldView(findViewWithTag("tradefutures_bankbalance_currencytype"), 1, "");
			break;
		}
	}

	/**
	 * Futures balance query (369). The bank code comes from getAltValue of the chosen bank name
	 * and the currency code from getValue of the chosen currency name, plus the futures balance
	 * page's two passwords. All four stay empty when no store is loaded.
	 */
	private byte[] buildBankRequest(NetLinkSession session) {
		String bank = "";
		String bankpassword = "";
		String clientpassword = "";
		String currencytype = "";
		if (dataSource != null) {
			// Example: if loadBankGrid stored a row r, choosing bank r[1] sends r[0] here, and
			// choosing currency r[3] sends r[2].
			bank = dataSource.getAltValue(getBankType());
			currencytype = dataSource.getValue(getCurrencyType());
			bankpassword = GridModel.getFieldValue(this,
					"tradefutures_bankbalance_bankpwd");
			clientpassword = GridModel.getFieldValue(this,
					"tradefutures_bankbalance_zjpwd");
		}
		// Each builder calls refresh before its putParam calls. An exception is logged and
		// swallowed, so any parameters after the failing call stay unset. Every builder returns
		// null; its work is done on the session.
		try {
			session.refresh();
			session.putParam("BankIndent", bank);
			session.putParam("BankPassword", bankpassword);
			session.putParam("FetchPassword", clientpassword);
			session.putParam("MONEYTYPE", currencytype);
		} catch (Exception e) {
			LogUtil.logError("error", LogUtil.getStackTrace(e));
		}
		return null;
	}

	/**
	 * Futures transfer (367). Page 4701 sends direction "0" with the bank-to-securities fields and
	 * 4702 sends "1" with the reverse fields. Example: on 4702 with the amount field "500",
	 * BankDirection is "1" and BankVolume is "500".
	 */
	private byte[] buildTransferRequest(NetLinkSession session) {

		String bank = "";
		String bankpassword = "";
		String clientpassword = "";
		String currencytype = "";
		String direction = "";
		String money = "";
		if (dataSource != null) {
			bank = dataSource.getAltValue(getBankType());
			currencytype = dataSource.getValue(getCurrencyType());
		}
		// Any other page code leaves the passwords, direction and amount empty; only bank and
		// currency are filled.
		switch (viewState.columnCount) {
		case 4701:
			bankpassword = GridModel.getFieldValue(this,
					"tradefutures_bank2sc_bankpwd");
			clientpassword = GridModel.getFieldValue(this,
					"tradefutures_bank2sc_zjpwd");
			direction = "0";
			money = GridModel.getFieldValue(this,
					"tradefutures_bank2sc_transfermoney");
			break;
		case 4702:
			bankpassword = GridModel.getFieldValue(this,
					"tradefutures_sc2bank_bankpwd");
			clientpassword = GridModel.getFieldValue(this,
					"tradefutures_sc2bank_zjpwd");
			direction = "1";
			money = GridModel.getFieldValue(this,
					"tradefutures_sc2bank_transfermoney");
			break;
		}
		try {
			session.refresh();
			session.putParam("BankIndent", bank);
			session.putParam("BankDirection", direction);
			session.putParam("BankVolume", money);
			// Key spellings differ between builders (FETCHPASSWORD and BANKPASSWORD here,
			// FetchPassword elsewhere; money_type, MONEYTYPE, MoneyType) and are put exactly as
			// written.
			session.putParam("FETCHPASSWORD", clientpassword);
			session.putParam("BANKPASSWORD", bankpassword);
			session.putParam("money_type", currencytype);

		} catch (Exception e) {
			LogUtil.logError("error", LogUtil.getStackTrace(e));
		}
		return null;
	}

	/**
	 * Bank-list lookup (176), asking for up to 100 rows from position 0. It needs no spinner
	 * choice, so futures pages can send it before their spinners exist in filled form.
	 */
	private byte[] buildPagingRequest(NetLinkSession session) {
		try {
			session.refresh();
			session.putParam("StartPos", "0");
			session.putParam("MaxCount", "100");
		} catch (Exception e) {
			LogUtil.logError("error", LogUtil.getStackTrace(e));
		}
		return null;
	}

	/**
	 * Available-amount lookup (406) for the margin and futures transfer-out pages. Besides paging
	 * it sends AppController.pendingSession.accountNo, so pendingSession must be set before it is
	 * built.
	 */
	private byte[] buildFundPagingRequest(NetLinkSession session) {
		try {
			session.refresh();
			session.putParam("account",
					AppController.pendingSession.accountNo);
			session.putParam("StartPos", "0");
			session.putParam("MaxCount", "100");
		} catch (Exception e) {
			LogUtil.logError("error", LogUtil.getStackTrace(e));
		}
		return null;
	}

	/**
	 * Margin transfer (425). Page 4016 sends direction "0" and 4017 sends "1", each with its own
	 * password and amount fields. The account always comes from pendingSession, whatever the mode.
	 */
	private byte[] buildRzrqTransferRequest(NetLinkSession session) {

		String fetchPassword, bankpassword, bank, currencytype;
		String direction, money;
		// The chained assignment starts all six at "", which is what an unmatched page code sends.
		fetchPassword = bankpassword = bank = direction = money = currencytype = "";
		if (dataSource != null) {
			bank = dataSource.getAltValue(getBankType());
			currencytype = dataSource.getValue(getCurrencyType());
		}
		switch (viewState.columnCount) {
		case 4016:
			direction = "0";
			fetchPassword = GridModel.getFieldValue(this,
					"traderzrq_bank2sc_zjpwd");
			bankpassword = GridModel.getFieldValue(this,
					"traderzrq_bank2sc_bankpwd");
			money = GridModel.getFieldValue(this,
					"traderzrq_bank2sc_transfermoney");
			break;
		case 4017:
			direction = "1";
			fetchPassword = GridModel.getFieldValue(this,
					"traderzrq_sc2bank_zjpwd");
			bankpassword = GridModel.getFieldValue(this,
					"traderzrq_sc2bank_bankpwd");
			money = GridModel.getFieldValue(this,
					"traderzrq_sc2bank_transfermoney");
			break;
		}

		try {
			session.refresh();
			session.putParam("account",
					AppController.pendingSession.accountNo);
			session.putParam("FetchPassword", fetchPassword);
			session.putParam("BankPassword", bankpassword);
			session.putParam("BankIndent", bank);
			session.putParam("BankDirection", direction);
			session.putParam("BankVolume", money);
			session.putParam("MONEYTYPE", currencytype);

		} catch (Exception e) {
			LogUtil.logError("error", LogUtil.getStackTrace(e));
		}
		return null;
	}

	/**
	 * Margin balance query (427). Both passwords, the bank and the currency are read only when a
	 * store is loaded. With none, only the account is non-empty.
	 */
	private byte[] buildBalanceRequest(NetLinkSession session) {

		String fetchPassword, bankpassword, bank, currencytype;
		fetchPassword = bankpassword = bank = currencytype = "";
		if (dataSource != null) {
			fetchPassword = GridModel.getFieldValue(this,
					"traderzrq_bankbalance_zjpwd");
			bankpassword = GridModel.getFieldValue(this,
					"traderzrq_bankbalance_bankpwd");
			bank = dataSource.getAltValue(getBankType());
			currencytype = dataSource.getValue(getCurrencyType());
		}
		try {
			session.refresh();
			session.putParam("account",
					AppController.pendingSession.accountNo);
			session.putParam("FetchPassword", fetchPassword);
			session.putParam("BankPassword", bankpassword);
			session.putParam("BankIndent", bank);
			session.putParam("MoneyType", currencytype);

		} catch (Exception e) {
			LogUtil.logError("error", LogUtil.getStackTrace(e));
		}
		return null;
	}

	/**
	 * Ordinary balance query (128). The passwords are read only when a store is loaded, like the
	 * bank and currency codes.
	 */
	private byte[] buildBankBalanceRequest(NetLinkSession session) {
		String YybCode = "";
		String account = "";
		String accountType = "";
		String password = "";

		String bank = "";
		String bankpassword = "";
		String clientpassword = "";
		String currencytype = "";

		// mode 0 takes all four credentials from AppController.account and mode 1 from
		// pendingSession. Any other value sends them empty.
		switch (mode) {
		case 0:
			YybCode = AppController.account.code;
			account = AppController.account.accountNo;
			accountType = AppController.account.accountType;
			password = AppController.account.password;
			break;
		case 1:
			YybCode = AppController.pendingSession.code;
			account = AppController.pendingSession.accountNo;
			accountType = AppController.pendingSession.accountType;
			password = AppController.pendingSession.password;
			break;
		}
		if (dataSource != null) {
			bank = dataSource.getAltValue(getBankType());
			currencytype = dataSource.getValue(getCurrencyType());
			bankpassword = GridModel.getFieldValue(this,
					"trade_bankbalance_bankpwd");
			clientpassword = GridModel.getFieldValue(this,
					"trade_bankbalance_zjpwd");
		}
		try {
			session.refresh();
			session.putParam("YybCode", YybCode);
			session.putParam("account", account);
			session.putParam("accounttype", accountType);
			session.putParam("password", password);
			session.putParam("BankIndent", bank);
			session.putParam("BankPassword", bankpassword);
			session.putParam("FetchPassword", clientpassword);
			session.putParam("MONEYTYPE", currencytype);

		} catch (Exception e) {
			LogUtil.logError("error", LogUtil.getStackTrace(e));
		}
		return null;
	}

	/**
	 * Ordinary transfer order (126): credentials are chosen by mode, fields by page. Example: mode
	 * 1 on page 2131 sends pendingSession's code, account, account type and password with the
	 * trade_sc2bank fields and direction "1".
	 */
	private byte[] buildTransferOrder(NetLinkSession session) {

		String YybCode = "";
		String account = "";
		String accountType = "";
		String password = "";

		String bank = "";
		String bankpassword = "";
		String clientpassword = "";
		String direction = "";
		String currencytype = "";
		String money = "";

		switch (mode) {
		case 0:
			YybCode = AppController.account.code;
			account = AppController.account.accountNo;
			accountType = AppController.account.accountType;
			password = AppController.account.password;
			break;
		case 1:
			YybCode = AppController.pendingSession.code;
			account = AppController.pendingSession.accountNo;
			accountType = AppController.pendingSession.accountType;
			password = AppController.pendingSession.password;
			break;
		}
		if (dataSource != null) {
			bank = dataSource.getAltValue(getBankType());
			currencytype = dataSource.getValue(getCurrencyType());
		}
		// 2130 is bank to securities (direction "0") and 2131 is the reverse ("1"). Other codes
		// leave the passwords, direction and amount empty.
		switch (viewState.columnCount) {
		case 2130:
			bankpassword = GridModel.getFieldValue(this,
					"trade_bank2sc_bankpwd");
			clientpassword = GridModel.getFieldValue(this, "trade_bank2sc_zjpwd");
			direction = "0";
			money = GridModel.getFieldValue(this, "trade_bank2sc_transfermoney");
			break;
		case 2131:
			bankpassword = GridModel.getFieldValue(this,
					"trade_sc2bank_bankpwd");
			clientpassword = GridModel.getFieldValue(this,
					"trade_sc2bank_zjpwd");
			direction = "1";
			money = GridModel.getFieldValue(this, "trade_sc2bank_transfermoney");
			break;
		}

		try {
			session.refresh();
			session.putParam("YybCode", YybCode);
			session.putParam("account", account);
			session.putParam("accounttype", accountType);
			session.putParam("password", password);
			session.putParam("BankIndent", bank);
			session.putParam("BankPassword", bankpassword);
			session.putParam("FetchPassword", clientpassword);
			session.putParam("BankDirection", direction);
			session.putParam("MONEYTYPE", currencytype);
			session.putParam("BankVolume", money);
		} catch (Exception e) {
			LogUtil.logError("error", LogUtil.getStackTrace(e));
		}
		return null;
	}

	/**
	 * Handles the 406 reply. The Grid text is split into rows; when kyindex is present, the last
	 * row's cell at that column becomes the available amount. That amount is stored as
	 * tradeStore's description under currency + bank and shown later by onClearFields(406). The
	 * method returns true in every case.
	 */
	private boolean parseAccountGrid(NetLinkSession session) {
		String gridString = session.response.getString("Grid");
		if (gridString != null) {
			int lineCount = NetLinkSession.countChar(gridString, '\n');
			viewState.cells = NetLinkSession.splitLines(gridString, lineCount);

			session.response.getInt("ZJKYIndex", -1);
			session.response.getInt("KZCDBIndex", -1);
			int kyIndex = session.response.getInt("kyindex", -1);

			String value = "";
			// With kyindex missing (-1), "" is stored as the description. Example: kyindex 2 with
			// a last row a,b,c stores "c".
			if (kyIndex > -1) {
				value = viewState.cells[viewState.cells.length - 1][kyIndex];
			}
			if (appSettings.tradeStore != null) {
				appSettings.tradeStore.putDescription(getCurrencyType()
						+ getBankType(), value);
				// dataSource switches to tradeStore only when tradeStore exists. Otherwise nothing
				// is stored and dataSource keeps its earlier store.
				dataSource = appSettings.tradeStore;
			}
		}
		return true;
	}

	/**
	 * Returns the first non-empty currency value among the ordinary and margin spinner tags, in
	 * order, then the futures tags.
	 */
	public String getCurrencyType() {
		// The result keys the bank list. Joined with getBankType, it also forms the key for
		// password flags and descriptions: currency "C" and bank "B" give "CB".
		String moneyType = GridModel.getFieldValue(this,
				"trade_bank2sc_currencytype");
		if (DataUtils.isNullOrEmpty(moneyType)) {
			moneyType = GridModel.getFieldValue(this,
					"trade_sc2bank_currencytype");
			if (DataUtils.isNullOrEmpty(moneyType)) {
				moneyType = GridModel.getFieldValue(this,
						"trade_bankbalance_currencytype");
				if (DataUtils.isNullOrEmpty(moneyType)) {
					moneyType = GridModel.getFieldValue(this,
							"traderzrq_bank2sc_currencytype");
					if (DataUtils.isNullOrEmpty(moneyType)) {
						moneyType = GridModel.getFieldValue(this,
								"traderzrq_sc2bank_currencytype");
						if (DataUtils.isNullOrEmpty(moneyType)) {
							moneyType = GridModel.getFieldValue(this,
									"traderzrq_bankbalance_currencytype");
							if (DataUtils.isNullOrEmpty(moneyType)) {
								// Futures pages (4701-4703) hold it under their own tags; a page has only one set.
								moneyType = GridModel.getFieldValue(this, "tradefutures_bank2sc_currencytype")
										+ GridModel.getFieldValue(this, "tradefutures_sc2bank_currencytype")
										+ GridModel.getFieldValue(this, "tradefutures_bankbalance_currencytype");
								return moneyType;
							}
						}
					}
				}
			}
		}
		return moneyType;
	}

	/**
	 * Same lookup order as getCurrencyType over the bank spinner tags, ending with the same
	 * concatenation of the three futures tags.
	 */
	public String getBankType() {
		String bankType = GridModel.getFieldValue(this,
				"trade_bank2sc_banktype");
		if (DataUtils.isNullOrEmpty(bankType)) {
			bankType = GridModel.getFieldValue(this, "trade_sc2bank_banktype");
			if (DataUtils.isNullOrEmpty(bankType)) {
				bankType = GridModel.getFieldValue(this,
						"trade_bankbalance_banktype");
				if (DataUtils.isNullOrEmpty(bankType)) {
					bankType = GridModel.getFieldValue(this,
							"traderzrq_bank2sc_banktype");
					if (DataUtils.isNullOrEmpty(bankType)) {
						bankType = GridModel.getFieldValue(this,
								"traderzrq_sc2bank_banktype");
						if (DataUtils.isNullOrEmpty(bankType)) {
							bankType = GridModel.getFieldValue(this,
									"traderzrq_bankbalance_banktype");
							if (DataUtils.isNullOrEmpty(bankType)) {
								bankType = GridModel.getFieldValue(this, "tradefutures_bank2sc_banktype")
										+ GridModel.getFieldValue(this, "tradefutures_sc2bank_banktype")
										+ GridModel.getFieldValue(this, "tradefutures_bankbalance_banktype");
								return bankType;
							}
						}
					}
				}
			}
		}
		return bankType;
	}

	/**
	 * True for config.left 2700 and 2702 alone. It gates the available-amount lookup on the
	 * transfer-out pages.
	 */
	public boolean isSpecialAccount() {
		boolean res = false;
		switch (AppController.config.left) {
		case 2700:
		case 2702:
			res = true;
			break;
		}
		return res;
	}

	/**
	 * Validates the current page through its summary builder, then opens a confirm dialog whose id
	 * is the page code; onEvent later dispatches on that same code. A builder that finds a missing
	 * field has already shown dialog 941 and returns "". An unknown page code also leaves the
	 * message empty.
	 */
	public void showSubmitPrompt() {
		String message = "";
		switch (viewState.columnCount) {
		case 2130:
			message = buildBank2ScSummary();
			break;
		case 2131:
			message = buildSc2BankSummary();
			break;
		case 2133:
			message = buildBankBalanceSummary();
			break;
		case 4016:
			message = buildRzrqBank2ScSummary();
			break;
		case 4017:
			message = buildRzrqSc2BankSummary();
			break;
		case 4021:
			message = buildRzrqBankBalanceSummary();
			break;
		case 4701:
			message = buildFuturesBank2ScSummary();
			break;
		case 4702:
			message = buildFuturesSc2BankSummary();
			break;
		case 4703:
			message = buildFuturesBankBalanceSummary();
			break;
		}

		// An empty message means validation failed or the page code is unknown, so no confirm
		// dialog is shown.
		boolean emptyMessage = DataUtils.isNullOrEmpty(message);

		if (!emptyMessage) {
			showDialog(viewState.columnCount, "提示信息", message, 0);
		}
	}

	/**
	 * Checks the currency, then the bank, then the amount, and stops at the first problem with a
	 * single dialog 941 (style 3). Only a fully valid page returns a non-empty summary.
	 */
	public String buildFuturesBank2ScSummary() {
		String message = "";
		String moneyType = GridModel.getFieldValue(this,
				"tradefutures_bank2sc_currencytype");

		if (DataUtils.isNullOrEmpty(moneyType)) {
			showDialog(941, "提示信息", "请选择币种", 3);
			return "";
		} else {
			// Lines of the summary are separated by \r\n in the dialog text.
			message += "银行转证券:\r\n";
			message += "转账币种:" + moneyType + "\r\n";
		}

		String bankType = GridModel.getFieldValue(this,
				"tradefutures_bank2sc_banktype");

		if (DataUtils.isNullOrEmpty(bankType)) {
			showDialog(941, "提示信息", "请选择银行", 3);
			return "";
		} else {
			message += "转账银行:" + bankType + "\r\n";
		}

		String money = GridModel.getFieldValue(this,
				"tradefutures_bank2sc_transfermoney");

		// The amount is parsed before the empty check, with 0.0 given as parseDoubleSafe's
		// default. The empty check runs first, so an empty field shows the enter-amount prompt.
		// Example: "-5" parses to -5.0 and is rejected; "250" is accepted.
		double amount = DataUtils.parseDoubleSafe(money, 0.0);

		if (DataUtils.isNullOrEmpty(money)) {
			showDialog(941, "提示信息", "请输入转账金额", 3);
			return "";
		} else if (amount <= 0) {
			showDialog(941, "提示信息", "您输入的金额有误", 3);
			return "";
		} else {
			message += "转账金额:" + money + "\r\n";
		}
		return message;
	}

	public String buildFuturesSc2BankSummary() {
		String message = "";
		String moneyType = GridModel.getFieldValue(this,
				"tradefutures_sc2bank_currencytype");

		if (DataUtils.isNullOrEmpty(moneyType)) {
			showDialog(941, "提示信息", "请选择币种", 3);
			return "";
		} else {
			message += "证券转银行:\r\n";
			message += "转账币种:" + moneyType + "\r\n";
		}

		String bankType = GridModel.getFieldValue(this,
				"tradefutures_sc2bank_banktype");

		if (DataUtils.isNullOrEmpty(bankType)) {
			showDialog(941, "提示信息", "请选择银行", 3);
			return "";
		} else {
			message += "转账银行:" + bankType + "\r\n";
		}

		String money = GridModel.getFieldValue(this,
				"tradefutures_sc2bank_transfermoney");

		double amount = DataUtils.parseDoubleSafe(money, 0.0);

		if (DataUtils.isNullOrEmpty(money)) {
			showDialog(941, "提示信息", "请输入转账金额", 3);
			return "";
		} else if (amount <= 0) {
			showDialog(941, "提示信息", "您输入的金额有误", 3);
			return "";
		} else {
			message += "转账金额:" + money + "\r\n";
		}
		return message;
	}

	/**
	 * Balance summaries stop after the currency and the bank, since these pages have no amount to
	 * check.
	 */
	public String buildFuturesBankBalanceSummary() {
		String message = "";
		String moneyType = GridModel.getFieldValue(this,
				"tradefutures_bankbalance_currencytype");

		if (DataUtils.isNullOrEmpty(moneyType)) {
			showDialog(941, "提示信息", "请选择币种", 3);
			return "";
		} else {
			message += "银行余额:\r\n";
			message += "转账币种:" + moneyType + "\r\n";
		}

		String bankType = GridModel.getFieldValue(this,
				"tradefutures_bankbalance_banktype");

		if (DataUtils.isNullOrEmpty(bankType)) {
			showDialog(941, "提示信息", "请选择银行", 3);
			return "";
		} else {
			message += "转账银行:" + bankType + "\r\n";
		}
		return message;
	}

	/**
	 * Same checks and messages as the futures transfer-in summary, over the margin transfer-in
	 * tags.
	 */
	public String buildRzrqBank2ScSummary() {
		String message = "";
		String moneyType = GridModel.getFieldValue(this,
				"traderzrq_bank2sc_currencytype");

		if (DataUtils.isNullOrEmpty(moneyType)) {
			showDialog(941, "提示信息", "请选择币种", 3);
			return "";
		} else {
			message += "银行转证券:\r\n";
			message += "转账币种:" + moneyType + "\r\n";
		}

		String bankType = GridModel.getFieldValue(this,
				"traderzrq_bank2sc_banktype");

		if (DataUtils.isNullOrEmpty(bankType)) {
			showDialog(941, "提示信息", "请选择银行", 3);
			return "";
		} else {
			message += "转账银行:" + bankType + "\r\n";
		}

		String money = GridModel.getFieldValue(this,
				"traderzrq_bank2sc_transfermoney");

		double amount = DataUtils.parseDoubleSafe(money, 0.0);

		if (DataUtils.isNullOrEmpty(money)) {
			showDialog(941, "提示信息", "请输入转账金额", 3);
			return "";
		} else if (amount <= 0) {
			showDialog(941, "提示信息", "您输入的金额有误", 3);
			return "";
		} else {
			message += "转账金额:" + money + "\r\n";
		}
		return message;
	}

	/**
	 * Same checks as the margin transfer-in summary, over the margin transfer-out tags, with the
	 * transfer-out heading.
	 */
	public String buildRzrqSc2BankSummary() {
		String message = "";
		String moneyType = GridModel.getFieldValue(this,
				"traderzrq_sc2bank_currencytype");

		if (DataUtils.isNullOrEmpty(moneyType)) {
			showDialog(941, "提示信息", "请选择币种", 3);
			return "";
		} else {
			message += "证券转银行:\r\n";
			message += "转账币种:" + moneyType + "\r\n";
		}

		String bankType = GridModel.getFieldValue(this,
				"traderzrq_sc2bank_banktype");

		if (DataUtils.isNullOrEmpty(bankType)) {
			showDialog(941, "提示信息", "请选择银行", 3);
			return "";
		} else {
			message += "转账银行:" + bankType + "\r\n";
		}

		String money = GridModel.getFieldValue(this,
				"traderzrq_sc2bank_transfermoney");

		double amount = DataUtils.parseDoubleSafe(money, 0.0);

		if (DataUtils.isNullOrEmpty(money)) {
			showDialog(941, "提示信息", "请输入转账金额", 3);
			return "";
		} else if (amount <= 0) {
			showDialog(941, "提示信息", "您输入的金额有误", 3);
			return "";
		} else {
			message += "转账金额:" + money + "\r\n";
		}
		return message;
	}

	/**
	 * Margin balance summary: currency and bank only.
	 */
	public String buildRzrqBankBalanceSummary() {
		String message = "";
		String moneyType = GridModel.getFieldValue(this,
				"traderzrq_bankbalance_currencytype");

		if (DataUtils.isNullOrEmpty(moneyType)) {
			showDialog(941, "提示信息", "请选择币种", 3);
			return "";
		} else {
			message += "银行余额:\r\n";
			message += "转账币种:" + moneyType + "\r\n";
		}

		String bankType = GridModel.getFieldValue(this,
				"traderzrq_bankbalance_banktype");

		if (DataUtils.isNullOrEmpty(bankType)) {
			showDialog(941, "提示信息", "请选择银行", 3);
			return "";
		} else {
			message += "转账银行:" + bankType + "\r\n";
		}
		return message;
	}

	/**
	 * Ordinary transfer-in summary, same checks as the other transfer summaries over the
	 * trade_bank2sc tags.
	 */
	public String buildBank2ScSummary() {
		String message = "";
		String moneyType = GridModel.getFieldValue(this,
				"trade_bank2sc_currencytype");

		if (DataUtils.isNullOrEmpty(moneyType)) {
			showDialog(941, "提示信息", "请选择币种", 3);
			return "";
		} else {
			message += "银行转证券:\r\n";
			message += "转账币种:" + moneyType + "\r\n";
		}

		String bankType = GridModel.getFieldValue(this,
				"trade_bank2sc_banktype");

		if (DataUtils.isNullOrEmpty(bankType)) {
			showDialog(941, "提示信息", "请选择银行", 3);
			return "";
		} else {
			message += "转账银行:" + bankType + "\r\n";
		}

		String money = GridModel.getFieldValue(this,
				"trade_bank2sc_transfermoney");

		double amount = DataUtils.parseDoubleSafe(money, 0.0);

		if (DataUtils.isNullOrEmpty(money)) {
			showDialog(941, "提示信息", "请输入转账金额", 3);
			return "";
		} else if (amount <= 0) {
			showDialog(941, "提示信息", "您输入的金额有误", 3);
			return "";
		} else {
			message += "转账金额:" + money + "\r\n";
		}
		return message;
	}

	/**
	 * Ordinary transfer-out summary over the trade_sc2bank tags.
	 */
	public String buildSc2BankSummary() {
		String message = "";
		String moneyType = GridModel.getFieldValue(this,
				"trade_sc2bank_currencytype");

		if (DataUtils.isNullOrEmpty(moneyType)) {
			showDialog(941, "提示信息", "请选择币种", 3);
			return "";
		} else {
			message += "证券转银行:\r\n";
			message += "转账币种:" + moneyType + "\r\n";
		}

		String bankType = GridModel.getFieldValue(this,
				"trade_sc2bank_banktype");

		if (DataUtils.isNullOrEmpty(bankType)) {
			showDialog(941, "提示信息", "请选择银行", 3);
			return "";
		} else {
			message += "转账银行:" + bankType + "\r\n";
		}

		String money = GridModel.getFieldValue(this,
				"trade_sc2bank_transfermoney");

		double amount = DataUtils.parseDoubleSafe(money, 0.0);

		if (DataUtils.isNullOrEmpty(money)) {
			showDialog(941, "提示信息", "请输入转账金额", 3);
			return "";
		} else if (amount <= 0) {
			showDialog(941, "提示信息", "您输入的金额有误", 3);
			return "";
		} else {
			message += "转账金额:" + money + "\r\n";
		}
		return message;
	}

	/**
	 * Ordinary balance summary: currency and bank only.
	 */
	public String buildBankBalanceSummary() {
		String message = "";
		String moneyType = GridModel.getFieldValue(this,
				"trade_bankbalance_currencytype");

		if (DataUtils.isNullOrEmpty(moneyType)) {
			showDialog(941, "提示信息", "请选择币种", 3);
			return "";
		} else {
			message += "银行余额:\r\n";
			message += "转账币种:" + moneyType + "\r\n";
		}

		String bankType = GridModel.getFieldValue(this,
				"trade_bankbalance_banktype");

		if (DataUtils.isNullOrEmpty(bankType)) {
			showDialog(941, "提示信息", "请选择银行", 3);
			return "";
		} else {
			message += "转账银行:" + bankType + "\r\n";
		}
		return message;
	}


	/**
	 * Futures transfer-in. Action 367 is filled by buildTransferRequest, which chooses the
	 * direction from the page code.
	 */
	public void requestBank2ScTransfer() {
		// 367 and 369 go on the futures session (variant 2), as the 176 bank list does; variant 1 is the margin one.
		NetLinkSession session = new NetLinkSession(367, 1, this, 2);
		// pendingRefresh is raised before onFinish, so setBusy sends no lookup while this request
		// is outstanding, and onPacketSent knows to call onFlagsUpdated.
		pendingRefresh = true;
		session.cancelled = false;
		// Every request method follows this construct, flag, onFinish sequence. setBusy does the
		// same but takes cancelled from its argument.
		session.onFinish();
	}

	/**
	 * Uses the same action 367 as transfer-in; buildTransferRequest tells the two apart by page
	 * code.
	 */
	public void requestSc2BankTransfer() {
		NetLinkSession session = new NetLinkSession(367, 1, this, 2);
		pendingRefresh = true;
		session.cancelled = false;
		session.onFinish();
	}

	/**
	 * 369 is the futures balance query, filled by buildBankRequest.
	 */
	public void requestBankBalanceQuery() {
		NetLinkSession session = new NetLinkSession(369, 1, this, 2);
		pendingRefresh = true;
		session.cancelled = false;
		session.onFinish();
	}

	/**
	 * Margin transfer-in uses 425 on session variant 1; buildRzrqTransferRequest sets direction
	 * "0" for page 4016.
	 */
	public void requestRzrqBank2Sc() {
		NetLinkSession session = new NetLinkSession(425, 1, this, 1);
		pendingRefresh = true;
		session.cancelled = false;
		session.onFinish();
	}

	/**
	 * Same action as transfer-in; page 4017 makes buildRzrqTransferRequest send direction "1".
	 */
	public void requestRzrqSc2Bank() {
		NetLinkSession session = new NetLinkSession(425, 1, this, 1);
		pendingRefresh = true;
		session.cancelled = false;
		session.onFinish();
	}

	/**
	 * Publishes the current caption through notifyMessage with empty extra texts. initTitle calls
	 * it once the caption is set.
	 */
	public void showPage() {
		String theTitle = viewState.caption;
		notifyMessage(theTitle, "", "");
	}

	/**
	 * Only flag 23 is handled. The resultCode is the dialog id that showSubmitPrompt used, which
	 * is the page code, and it selects the request to send. Any other flag or code does nothing.
	 */
	@Override
	public void onEvent(int resultCode, int flag) {
		if (flag == 23) {
			switch (resultCode) {
			case 2130:
				requestBank2Sc();
				break;
			case 2131:
				requestSc2Bank();
				break;
			case 2133:
				requestBankBalance();
				break;
			case 4016:
				requestRzrqBank2Sc();
				break;
			case 4017:
				requestRzrqSc2Bank();
				break;
			case 4021:
				requestRzrqBankBalance();
				break;
			case 4701:
				requestBank2ScTransfer();
				break;
			case 4702:
				requestSc2BankTransfer();
				break;
			case 4703:
				requestBankBalanceQuery();
				break;
			}
		}
	}

	/**
	 * colorValue 1104 starts submission through showSubmitPrompt and 1105 calls goBack; every
	 * other value goes to BasePage.
	 */
	@Override
	public void handleMessage(MarkerLabel message) {
		switch (message.colorValue) {
		case 1104:
			showSubmitPrompt();
			break;
		case 1105:
			goBack();
			break;
		default:
			super.handleMessage(message);
			break;
		}
	}

	/**
	 * Receives a session's outcome text. Any non-empty extra is either reported as an error or
	 * posted with its resultCode.
	 */
	@Override
	public void onPacketSent(String extra, int resultCode,
			NetLinkSession session) {
		// Set by every request method and by setBusy, so onFlagsUpdated runs after those sessions.
		if (pendingRefresh) {
			onFlagsUpdated(false, true, 100);
		}

		// With a negative errorNo, isAllowed runs first and may queue clearing of the page's
		// fields; the text then appears in dialog 938.
		if (!DataUtils.isNullOrEmpty(extra)) {
			if (session.errorNo < 0) {
				isAllowed(2, session.errorNo, session.action);
				showDialog(938, "", extra, 3);
			} else {
				postText(extra, resultCode);
			}
		}
	}

	/**
	 * When BasePage allows, this queues onClearFields for a session built with -1, so the
	 * negative-action branch clears the current page's amount and password fields. A failure while
	 * building or queuing that session is ignored.
	 */
	@Override
	public boolean isAllowed(int action, int error, int phase) {
		boolean result = super.isAllowed(action, error, phase);
		if (result == true) {
			try {
				finishRequest(new NetLinkSession(-1, 0, null));
			} catch (Exception e) {
			}
		}
		return result;
	}

	/**
	 * Maps the session's action to the builder that fills its parameters: 126 and 128 for
	 * ordinary, 425 and 427 for margin, 367 and 369 for futures, plus the 176, 194 and 406
	 * lookups. Unknown actions return null, as every builder does.
	 */
	@Override
	public byte[] buildPacket(NetLinkSession session) {
		switch (session.action) {
		case 367:
			return buildTransferRequest(session);
		case 126:
			return buildTransferOrder(session);
		case 128:
			return buildBankBalanceRequest(session);
		case 176:
			return buildPagingRequest(session);
		case 369:
			return buildBankRequest(session);
		case 194:
			return buildFundAccountRequest(session);
		case 406:
			return buildFundPagingRequest(session);
		case 425:
			return buildRzrqTransferRequest(session);
		case 427:
			return buildBalanceRequest(session);
		}
		return null;
	}

	/**
	 * Margin balance query, action 427 on variant 1, filled by buildBalanceRequest.
	 */
	public void requestRzrqBankBalance() {
		NetLinkSession session = new NetLinkSession(427, 1, this, 1);
		pendingRefresh = true;
		session.cancelled = false;
		session.onFinish();
	}

	/**
	 * Ordinary requests use the three-argument constructor, with no session variant. Action 126
	 * serves both directions, and buildTransferOrder picks the side by page code.
	 */
	public void requestBank2Sc() {
		NetLinkSession session = new NetLinkSession(126, 1, this);
		pendingRefresh = true;
		session.cancelled = false;
		session.onFinish();
	}

	/**
	 * Same 126 request as transfer-in; page 2131 gives direction "1".
	 */
	public void requestSc2Bank() {
		NetLinkSession session = new NetLinkSession(126, 1, this);
		pendingRefresh = true;
		session.cancelled = false;
		session.onFinish();
	}

	/**
	 * Ordinary balance query (128), filled by buildBankBalanceRequest.
	 */
	public void requestBankBalance() {
		NetLinkSession session = new NetLinkSession(128, 1, this);
		pendingRefresh = true;
		session.cancelled = false;
		session.onFinish();
	}

	/**
	 * Handles a finished session by action. The 176, 194 and 406 lookups load their grids into a
	 * store. For any other action a non-empty errorMessage is shown in dialog 938, and an empty
	 * one calls goBack.
	 */
	@Override
	public synchronized void sendPacket(NetLinkSession session) {
		switch (session.action) {
		case 176:
			loadBankGrid(session);
			break;
		case 194:
			loadFundGrid(session);
			break;
		case 406:
			parseAccountGrid(session);
			break;
		default:
			if (session.errorMessage != null
					&& !session.errorMessage.equals("")) {
				// If there's an error message from the server, present it.
				showDialog(938, "", session.errorMessage, 1);
			} else {
				goBack();
			}
			break;
		}

		// In every case onClearFields is queued for the same action, so the fields are redrawn
		// from the new store after this method returns; the refreshing state then ends.
		finishRequest(session);
		setRefreshing(false);
	}

	/**
	 * Runs from the Runnable that finishRequest posts, choosing by action what to redraw or reset.
	 */
	public void onClearFields(int action) {
		// After the 194 reply the ordinary available-amount fields get eventType 2. The
		// transfer-out field shows the description loadFundGrid stored, and the other two only
		// hide row 2000.
		if (action == 194) {
			lastFieldTag = "";
			refreshFieldView(
					findViewWithTag("trade_bank2sc_kequjine"),
					2, "");
			refreshFieldView(
					findViewWithTag("trade_sc2bank_kequjine"),
					2, "");
			refreshFieldView(
					findViewWithTag("trade_bankbalance_kequjine"),
					2, "");
		} else if (action == 126
					|| action == 128
					|| action == 427
					|| action == 425) {
			// After a transfer or balance request (126, 128, 425, 427), the amount and password
			// fields of the ordinary and margin tags are emptied. Futures tags are not touched
			// here.
			GridModel.setFieldValue(this,
					"trade_bank2sc_transfermoney", "");
			GridModel.setFieldValue(this, "trade_bank2sc_bankpwd",
					"");
			GridModel.setFieldValue(this, "trade_bank2sc_zjpwd",
					"");

			GridModel.setFieldValue(this,
					"trade_sc2bank_transfermoney", "");
			GridModel.setFieldValue(this, "trade_sc2bank_bankpwd",
					"");
			GridModel.setFieldValue(this, "trade_sc2bank_zjpwd",
					"");

			GridModel.setFieldValue(this,
					"trade_bankbalance_transfermoney", "");
			GridModel.setFieldValue(this,
					"trade_bankbalance_bankpwd", "");
			GridModel.setFieldValue(this,
					"trade_bankbalance_zjpwd", "");
			
			GridModel.setFieldValue(this,
					"traderzrq_bank2sc_transfermoney", "");
			GridModel.setFieldValue(this,
					"traderzrq_bank2sc_bankpwd", "");
			GridModel.setFieldValue(this,
					"traderzrq_bank2sc_zjpwd", "");

			GridModel.setFieldValue(this,
					"traderzrq_sc2bank_transfermoney", "");
			GridModel.setFieldValue(this,
					"traderzrq_sc2bank_bankpwd", "");
			GridModel.setFieldValue(this,
					"traderzrq_sc2bank_zjpwd", "");

			GridModel.setFieldValue(this,
					"traderzrq_bankbalance_transfermoney", "");
			GridModel.setFieldValue(this,
					"traderzrq_bankbalance_bankpwd", "");
			GridModel.setFieldValue(this,
					"traderzrq_bankbalance_zjpwd", "");

		} else if (action == 406) {
			// After the 406 reply, the margin available-amount fields and the futures transfer-out
			// one show the tradeStore description written by parseAccountGrid.
			lastFieldTag = "";
			refreshFieldView(
					findViewWithTag("traderzrq_bank2sc_kequjine"),
					2, "");
			refreshFieldView(
					findViewWithTag("traderzrq_sc2bank_kequjine"),
					2, "");
			refreshFieldView(
					findViewWithTag("traderzrq_bankbalance_kequjine"),
					2, "");
			refreshFieldView(
					findViewWithTag("tradefutures_sc2bank_kequjine"),
					2, "");
		} else if (action == 176) {
			// After the 176 reply the futures page gets the full pass that initTagViews skipped.
			// loadBankGrid may now have set dataSource, so this pass fills its spinners and
			// decides its password rows.
			switch (viewState.columnCount) {
			case 4701:
				refreshFieldView(findViewWithTag("tradefutures_bank2sc_kequjine"), 1, "");
				refreshFieldView(findViewWithTag("tradefutures_bank2sc_currencytype"), 2, "");
				refreshFieldView(findViewWithTag("tradefutures_bank2sc_banktype"), 2, "");
				refreshFieldView(findViewWithTag("tradefutures_bank2sc_bankpwd"), 1, "");
				refreshFieldView(findViewWithTag("tradefutures_bank2sc_zjpwd"), 1, "");
				break;
			case 4702:
				refreshFieldView(findViewWithTag("tradefutures_sc2bank_kequjine"), 1, "");
				refreshFieldView(findViewWithTag("tradefutures_sc2bank_currencytype"), 2, "");
				refreshFieldView(findViewWithTag("tradefutures_sc2bank_banktype"), 2, "");
				refreshFieldView(findViewWithTag("tradefutures_sc2bank_bankpwd"), 1, "");
				refreshFieldView(findViewWithTag("tradefutures_sc2bank_zjpwd"), 1, "");
				break;
			case 4703:
				refreshFieldView(findViewWithTag("tradefutures_bankbalance_kequjine"), 1, "");
				refreshFieldView(findViewWithTag("tradefutures_bankbalance_currencytype"), 2, "");
				refreshFieldView(findViewWithTag("tradefutures_bankbalance_banktype"), 2, "");
				refreshFieldView(findViewWithTag("tradefutures_bankbalance_bankpwd"), 1, "");
				refreshFieldView(findViewWithTag("tradefutures_bankbalance_zjpwd"), 1, "");
				break;
			}
		} else if (action < 0) {
			// Negative action, queued by isAllowed: only the current page's amount and password
			// fields are emptied. Balance pages have no amount to clear.
			switch (viewState.columnCount) {
			case 2130:
				GridModel.setFieldValue(this,
						"trade_bank2scmore_transfermoney", "");
				GridModel.setFieldValue(this,
						"trade_bank2scmore_bankpwd", "");
				GridModel.setFieldValue(this,
						"trade_bank2scmore_zjpwd", "");
				break;
			case 2131:
				GridModel.setFieldValue(this,
						"trade_sc2bankmore_transfermoney", "");
				GridModel.setFieldValue(this,
						"trade_sc2bankmore_bankpwd", "");
				GridModel.setFieldValue(this,
						"trade_sc2bankmore_zjpwd", "");
				break;
			case 2133:
				GridModel.setFieldValue(this,
						"trade_bankbalance_bankpwd", "");
				GridModel.setFieldValue(this,
						"trade_bankbalance_zjpwd", "");
				break;
			case 4016:
				GridModel.setFieldValue(this,
						"traderzrq_bank2sc_transfermoney", "");
				GridModel.setFieldValue(this,
						"traderzrq_bank2sc_bankpwd", "");
				GridModel.setFieldValue(this,
						"traderzrq_bank2sc_zjpwd", "");
				break;
			case 4017:
				GridModel.setFieldValue(this,
						"traderzrq_sc2bank_transfermoney", "");
				GridModel.setFieldValue(this,
						"traderzrq_sc2bank_bankpwd", "");
				GridModel.setFieldValue(this,
						"traderzrq_sc2bank_zjpwd", "");
				break;
			case 4021:
				GridModel.setFieldValue(this,
						"traderzrq_bankbalance_bankpwd", "");
				GridModel.setFieldValue(this,
						"traderzrq_bankbalance_zjpwd", "");
				break;
			case 4701:
				GridModel.setFieldValue(this,
						"tradefutures_bank2sc_transfermoney", "");
				GridModel.setFieldValue(this,
						"tradefutures_bank2sc_bankpwd", "");
				GridModel.setFieldValue(this,
						"tradefutures_bank2sc_zjpwd", "");
				break;
			case 4702:
				GridModel.setFieldValue(this,
						"tradefutures_sc2bank_transfermoney", "");
				GridModel.setFieldValue(this,
						"tradefutures_sc2bank_bankpwd", "");
				GridModel.setFieldValue(this,
						"tradefutures_sc2bank_zjpwd", "");
				break;
			case 4703:
				GridModel.setFieldValue(this,
						"tradefutures_bankbalance_bankpwd", "");
				GridModel.setFieldValue(this,
						"tradefutures_bankbalance_zjpwd", "");
				break;
			}
		}

	}

	/**
	 * A configured PARAM_TITLE is used first. Otherwise the caption comes from the page code, and
	 * transfer-in, transfer-out and balance titles are shared across page families.
	 */
	public void initTitle() {
		viewState.caption = DataUtils.takeConfigValue("PARAM_TITLE", true);
		if (DataUtils.isNullOrEmpty(viewState.caption)) {
			// A code outside the nine leaves the caption as takeConfigValue returned it.
			switch (viewState.columnCount) {
			case 2130:
				viewState.caption = "资金转入";
				break;
			case 2131:
				viewState.caption = "资金转出";
				break;
			case 2133:
				viewState.caption = "银行余额";
				break;
			case 4016:
				viewState.caption = "资金转入";
				break;
			case 4017:
				viewState.caption = "资金转出";
				break;
			case 4021:
				viewState.caption = "银行余额";
				break;
			case 4701:
				viewState.caption = "银转期";
				break;
			case 4702:
				viewState.caption = "期转银";
				break;
			case 4703:
				viewState.caption = "银行余额";
				break;
			}
		}
		showPage();
	}

	/**
	 * Starts the lookup that the last eventType-1 field asked for, unless a request is already
	 * pending. lastFieldTag selects it: 194 for the ordinary transfer-out amount, 406 on variant 1
	 * or 2 for the margin or futures transfer-out amount, and 176 on variant 2 for any futures
	 * currency field. reset becomes the session's cancelled flag; refreshFieldView passes false.
	 */
	@Override
	public void setBusy(boolean reset) {
		if (!pendingRefresh) {
			pendingRefresh = true;
			NetLinkSession session = null;
			if (lastFieldTag.equals("trade_sc2bank_kequjine")) {// 普通账号可用金额信息
				session = new NetLinkSession(194, 1, this);
			} else if (lastFieldTag.equals("traderzrq_sc2bank_kequjine")) {// 融资融券账号可用金额信息
				session = new NetLinkSession(406, 1, this, 1);
			} else if (lastFieldTag.equals("tradefutures_sc2bank_kequjine")) {
				session = new NetLinkSession(406, 1, this, 2);
			} else if (lastFieldTag.equals("tradefutures_bank2sc_currencytype")) {
				session = new NetLinkSession(176, 1, this, 2);
			}else if (lastFieldTag.equals("tradefutures_sc2bank_currencytype")) {
				session = new NetLinkSession(176, 1, this, 2);
			}else if (lastFieldTag.equals("tradefutures_bankbalance_currencytype")) {
				session = new NetLinkSession(176, 1, this, 2);
			}

			// An unmatched tag creates no session, so nothing is sent.
			if (session != null) {
				session.cancelled = reset;
				session.onFinish();
			}
		}
	}

	/**
	 * Ordinary available-amount lookup (194), asking for up to 100 rows from position 0.
	 */
	public byte[] buildFundAccountRequest(NetLinkSession session) {
		try {
			session.refresh();
			session.putParam("StartPos", "0");
			session.putParam("MaxCount", "100");
			
			// When AppController.initialized is set, the filters go as separate parameters: an
			// empty FUNDACCOUNT and MONEYTYPE "0". Otherwise they are packed into one Hsstring
			// parameter as CRLF-separated empty key= lines.
			if (AppController.initialized) {
				session.putParam("FUNDACCOUNT", "");
				session.putParam("MONEYTYPE", "0");
			} else {
				session.putParam("Hsstring", "\r\nFUNDACCOUNT=\r\nMONEYTYPE=\r\nDirection=\r\n");
			}
		} catch (Exception e) {
			Log.e("error", Log.getStackTraceString(e));
		}
		return null;
	}

	/**
	 * Handles the 176 reply and builds appSettings.infoStore. Row 0 is skipped, and columns 0 to 3
	 * of each later row feed the currency and bank lists and codes. A password flag is stored
	 * under currency name + bank name. Returns false only when the grid text is non-empty, is not
	 * the two-row single-cell shape, and one of the five column indexes is missing.
	 */
	public boolean loadBankGrid(NetLinkSession session) {
		session.response.remove("MaxCount");
		String gridString = session.response.getString("Grid");
		boolean res = true;
		if (gridString != null && gridString.length() > 0) {
			// lineCount equals the number of newlines in the grid text.
			int lineCount = NetLinkSession.countChar(gridString, '\n') - 1 + 1;
			String[][] tempGridData = NetLinkSession.splitLines(gridString, lineCount);
			final int availableBalanceIndex = session.response.getInt("availableindex", -1);
			final int fundAccountIndex = session.response.getInt("fundaccountindex", -1);
			final int bankNameIndex = session.response.getInt("banknameindex", -1);
			final int currencyIndex = session.response.getInt("currencyindex", -1);
			final int currencyCodeIndex = session.response.getInt("currencycodeindex", -1);
			// A grid of exactly two rows whose first row has a single cell is passed over. The
			// store is left untouched and res stays true.
			if (tempGridData == null || tempGridData.length != 2 || tempGridData[0].length != 1) {
				if (availableBalanceIndex >= 0 && bankNameIndex >= 0 && currencyIndex >= 0 && fundAccountIndex >= 0 && currencyCodeIndex >= 0) {
					// infoStore is created once and added to on later replies rather than
					// replaced.
					if (appSettings.infoStore == null) {
						appSettings.infoStore = new MultiValueStore();
					}

					// passwordidentifyindex defaults to 5 when the reply omits it.
					int identifyIndex = session.response.getInt("passwordidentifyindex", 5);
					for (int i = 1; i < tempGridData.length; i++) {
						String[] lineData = tempGridData[i];
						if (lineData != null && lineData.length > 0) {
							// For a row r, putValue(r[3], r[2]) and putAltValue(r[1], r[0]) pair
							// the shown currency and bank names with the values the builders read
							// through getValue and getAltValue. addToList(r[3], r[1]) builds the
							// bank list shown for currency r[3].
							appSettings.infoStore.putValue(lineData[3], lineData[2]);
							appSettings.infoStore.putAltValue(lineData[1], lineData[0]);
							appSettings.infoStore.addToList(lineData[3], lineData[1]);
							if (identifyIndex >= 0 && identifyIndex < lineData.length) {
								// Under config 2300 a flag cell of "1" is rewritten to "235"
								// before it is stored; the row array itself is changed.
								if (AppController.config.left == 2300 && lineData[identifyIndex].equals("1")) {
									lineData[identifyIndex] = "235";
								}
								// The flag key is currency + bank name, the same key
								// refreshFieldView forms from getCurrencyType and getBankType. A
								// row too short for identifyIndex gets "235".
								appSettings.infoStore.putFlag(lineData[3]+lineData[1] ,lineData[identifyIndex]);
							} else {
								appSettings.infoStore.putFlag(lineData[3]+lineData[1], "235");
							}
						}
					}
					// This second pass writes into infoStore, and makes infoStore the page's
					// store, only when controller.quoteStore is non-null. A row is used only if
					// all five indexes fall inside it.
					if (controller.quoteStore != null) {
						for (int i = 1; i < tempGridData.length; i++) {
							String[] lineData = tempGridData[i];
							if (lineData != null && lineData.length > 0) {
								if (availableBalanceIndex < lineData.length && fundAccountIndex < lineData.length && bankNameIndex < lineData.length
										&& currencyIndex < lineData.length && currencyCodeIndex < lineData.length) {
									appSettings.infoStore.putDescription(lineData[currencyIndex] + lineData[bankNameIndex],
											lineData[availableBalanceIndex]);
									appSettings.infoStore.addToAltList(lineData[currencyIndex]
											+ lineData[bankNameIndex], lineData[fundAccountIndex]);
								}
							}
						}
						dataSource = appSettings.infoStore;
					}
				} else {
					res = false;
				}
			}
		}
		return res;
	}

	/**
	 * Handles the 194 reply with the same grid checks as loadBankGrid, but writes into
	 * controller.quoteStore and makes that the page's store. Example: a row with "C" at
	 * currencyindex, "B" at banknameindex and "300" at availableindex stores description "300"
	 * under "CB". onClearFields(194) then shows it in the transfer-out amount field.
	 */
	public boolean loadFundGrid(NetLinkSession session) {
		boolean res = true;
		session.response.remove("MaxCount");
		String gridString = session.response.getString("Grid");
		if (gridString != null && gridString.length() > 0) {
			int lineCount = NetLinkSession.countChar(gridString, '\n') - 1 + 1;
			String[][] tempGridData = NetLinkSession.splitLines(gridString, lineCount);
			final int availableBalanceIndex = session.response.getInt("availableindex", -1);
			final int fundAccountIndex = session.response.getInt("fundaccountindex", -1);
			final int bankNameIndex = session.response.getInt("banknameindex", -1);
			final int currencyIndex = session.response.getInt("currencyindex", -1);
			final int currencyCodeIndex = session.response.getInt("currencycodeindex", -1);
			// Same shape test as loadBankGrid: the two-row grid with a single-cell first row
			// leaves the store untouched.
			if (tempGridData == null || tempGridData.length != 2 || tempGridData[0].length != 1) {
				if (availableBalanceIndex >= 0 && bankNameIndex >= 0 && currencyIndex >= 0 && fundAccountIndex >= 0 && currencyCodeIndex >= 0) {
					if (controller.quoteStore != null) {
						for (int i = 1; i < tempGridData.length; i++) {
							String[] lineData = tempGridData[i];
							if (lineData != null && lineData.length > 0) {
								if (availableBalanceIndex < lineData.length && fundAccountIndex < lineData.length && bankNameIndex < lineData.length
										&& currencyIndex < lineData.length && currencyCodeIndex < lineData.length) {
									controller.quoteStore.putDescription(lineData[currencyIndex] + lineData[bankNameIndex],
											lineData[availableBalanceIndex]);
									controller.quoteStore.addToAltList(lineData[currencyIndex]
											+ lineData[bankNameIndex], lineData[fundAccountIndex]);
								}
							}
						}
						dataSource = controller.quoteStore;
					}
				} else {
					res = false;
				}
			}
		}
		return res;
	}

	// Not refreshView: the busy messages (ActionHandler 6 and 7) call BasePage.refreshView, a redraw.
	// Rebuilding there emptied the futures lists the 176 reply had just filled and asked for 176 again.
	public void createViews() {
		// Clears every child, so each call rebuilds the whole page. The header comes first, then
		// the table group for the page code and the footer buttons.
		removeAllViews();

		// In compact mode no header is built, and a header kept from an earlier call is added
		// again if one exists.
		if (!AppController.config.compactMode) {
			headerView = createTitleText(viewState.caption);
		}
		if (headerView != null) {
			addView(headerView);
		}
		GridModel.addTableGroup(this, "", viewState.columnCount, controller);
		GridModel.addFooterButtons(this, "commonyes", 3);
		// initTagViews runs last, because it finds the fields by tag and they must already be
		// added.
		initTagViews();
	}

	/**
	 * Defers onClearFields with post, so it runs after the current call (sendPacket or isAllowed)
	 * has returned. sendPacket calls setRefreshing(false) right after queuing it.
	 */
	private void finishRequest(final NetLinkSession session) {
		post(new Runnable() { public void run() { onClearFields(session.action); } });
	}
}
