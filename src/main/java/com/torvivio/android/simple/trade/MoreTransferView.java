package com.torvivio.android.simple.trade;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import com.torvivio.android.simple.app.AppController;
import com.torvivio.android.simple.app.DataUtils;
import com.torvivio.android.simple.base.BasePage;
import com.torvivio.android.simple.base.Bounds;
import com.torvivio.android.simple.tool.tztSpinner;

import java.util.LinkedList;

/**
 * Multi-bank transfer forms (PageNavigator's Page2135View): 2135 bank to securities, 2136 securities
 * to bank, 2138 bank balance and 2140 fund account to fund account, laid out by GridModel from
 * tzttrade_banksctransfermore_* / zj2zj. Same kind of tag-driven form as BankTransferPage.
 */
public class MoreTransferView extends BasePage {

	/** The form prefixes of the tags, in the order getCurrencyType and getBankNo try them. */
	private static final String[] PREFIXES = { "trade_bank2scmore_", "trade_sc2bankmore_", "trade_bankbalance_", "trade_zj2zj_" };

	/** Currency and bank lists, and amount/fund account per bank number + currency type. */
	MultiValueStore dataSource;
	private AdapterView.OnItemSelectedListener bankTypeListener = new MoreBankTypeSelectListener(this);
	private AdapterView.OnItemSelectedListener fieldsListener = new MoreTransferFieldsListener(this);
	private AdapterView.OnItemSelectedListener fundAccountListener = new Zj2ZjFundAccountListener(this);

	public MoreTransferView(Activity activity, View view, int pageType, Bounds bounds) {
		super(activity, view, bounds, pageType, false);
		setGravity(Gravity.LEFT);
		// This is the controller's own infoStore object, so later changes there are seen here.
		dataSource = controller.infoStore;
		GridModel.addTableGroup(this, "", pageType, controller);
		GridModel.addFooterButtons(this, "commonyes", 3);
		// The currency spinner comes first: the bank lists are looked up by the currency shown.
		for (int i = 0; i < PREFIXES.length; i++) {
			View currency = findViewWithTag(PREFIXES[i] + "currencytype");
			if (currency instanceof tztSpinner) {
				fillSpinner((tztSpinner) currency, dataSource.getKeyOrder(), bankTypeListener);
			}
		}
	}

	/**
	 * Event 2 fills a bank spinner from the lists of the current currency, or sets a text field to
	 * value; event -1 (password fields) clears the field. A null view or one without a tag is ignored.
	 */
	static void applyFieldValue(MoreTransferView page, View fieldView, int eventType, String value) {
		// Tags must be Strings, because the cast would throw for any other tag type.
		if (fieldView == null || DataUtils.isNullOrEmpty((String) fieldView.getTag()))
			return;
		String tag = (String) fieldView.getTag();
		if (fieldView instanceof tztSpinner) {
			// Spinners react only to event 2. The fund-to-fund target bank spinner gets its own
			// listener; every other spinner gets the shared fields listener.
			if (eventType == 2)
				page.fillSpinner((tztSpinner) fieldView, page.dataSource.getList(page.getCurrencyType()),
						tag.equals("trade_zj2zj_zhuanrubank") ? page.fundAccountListener : page.fieldsListener);
		} else
			GridModel.setViewText(page, tag, eventType == -1 ? "" : value);
	}

	/**
	 * Keys are added in list order, and a null list leaves the spinner empty. Each call replaces
	 * the spinner's adapter and listener.
	 */
	private void fillSpinner(tztSpinner spinner, LinkedList keyList, AdapterView.OnItemSelectedListener listener) {
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(AppController.currentActivity,
				android.R.layout.simple_spinner_item);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		if (keyList != null) {
			for (int i = 0; i < keyList.size(); i++)
				adapter.add((String) keyList.get(i));
		}
		spinner.setAdapter(adapter);
		spinner.setSelection(0);
		spinner.setOnItemSelectedListener(listener);
	}

	/** The first non-empty currency spinner of the forms; "" when none. */
	public String getCurrencyType() {
		return firstText("currencytype");
	}

	/** The first non-empty bank spinner of the forms; "" when none. */
	public String getBankNo() {
		return firstText("banktype");
	}

	/**
	 * When several forms carry text, PREFIXES order decides which one wins.
	 */
	private String firstText(String field) {
		for (int i = 0; i < PREFIXES.length; i++) {
			String text = GridModel.getViewText(this, PREFIXES[i] + field);
			if (!DataUtils.isNullOrEmpty(text))
				return text;
		}
		return "";
	}
}
