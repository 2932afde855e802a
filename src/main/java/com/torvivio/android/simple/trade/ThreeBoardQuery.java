/*
 * A query page with a category spinner and a stock code input: ThreeBoardTypeListener keeps
 * queryType in step with the spinner. Submitting writes the code and type to config keys and
 * switches to the state resolved from 3011. The constructor builds the views once and setBusy only
 * refreshes, so entered values survive. The title row and divider appear only when config.enabled
 * is false.
 */
package com.torvivio.android.simple.trade;

import android.app.Activity;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torvivio.android.simple.app.AppController;
import com.torvivio.android.simple.app.DataUtils;
import com.torvivio.android.simple.base.BasePage;
import com.torvivio.android.simple.base.Bounds;
import com.torvivio.android.simple.base.MarkerLabel;
import com.torvivio.android.simple.base.tztEditText;
import com.torvivio.android.simple.tool.tztSpinner;

public class ThreeBoardQuery extends BasePage
{
	private LinearLayout codeRow;


	private LinearLayout typeRow;


	private tztEditText stockCodeInput;


	private tztSpinner typeSpinner;


	private TextView codeLabel;


	private TextView typeLabel;


	private TextView titleLabel;
	View divider;// under the title when embedded
	/**
	 * Type code sent with the query; "all" matches spinner position 0, which is selected at build
	 * time.
	 */
	String queryType = "all";

	
	public ThreeBoardQuery(Activity paramActivity, View paramView, int paramInt,
			Bounds paramBounds)
	{
		super(paramActivity, paramView, paramBounds, paramInt, false);
		this.initTitle();
		this.buildViews();
	}

	
	/**
	 * Reads the input as typed with no checks, so an empty code is sent as an empty string.
	 */
	private void sendQuery()
	{
		DataUtils.putConfigValue("PARAM_STOCKCODE", this.stockCodeInput.getText()
				.toString());
		DataUtils.putConfigValue("PARAM_SANBAN_TYPE", queryType);

		onStateChanged(AppController.resolveSavedState(3011), false);
	}


	@Override
	public void handleMessage(MarkerLabel paramMarkerLabel)
	{
		switch (paramMarkerLabel.colorValue)
		{
    		// Codes 23 and 1104 both submit.
    		case 23:
    		case 1104:
    		{
    			sendQuery();
    			break;
    		}
    		// With config.enabled the page goes back; otherwise only the results are cleared.
    		case 1105:
    		{
    			if (AppController.config.enabled)
    			{
    				this.goBack();
    				return;
    			}
    			this.marketData.clearResults();
    			return;
    		}
    		default:
    		{
    			super.handleMessage(paramMarkerLabel);
    			return;
    		}
		}
	}

	@Override
	public void initTitle()
	{
		// Sets and broadcasts the title on every call; the constructor calls it before buildViews.
		this.viewState.title = "三板行情";
		this.notifyMessage(this.viewState.title, "", "");
	}


	@Override
	public void setBusy(boolean paramBoolean)
	{
		// Ignores the flag and only refreshes; with no rebuild, the typed code and spinner choice
		// are kept.
		this.refreshView();
	}


	@Override
	public void buildViews()
	{
		// The title and divider are added only without config.enabled.
		this.titleLabel = this.createPlainText("三板行情查询");
		if (!AppController.config.enabled)
		{
			this.addView(this.titleLabel);
		}
		if (!AppController.config.enabled)
		{
			this.divider = this.createSplitLine();
			this.addView(this.divider);
		}
		this.typeRow = this.createRow(
				(DataUtils.getDrawableId(this.getContext(), "tzt_tablegroupcellheader")), 1);
		this.typeRow.setOrientation(LinearLayout.VERTICAL);
		this.typeLabel = this.createLabel("选择查询类别", 0,
				this.marketData.colorText, LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		this.typeSpinner = this.createSpinner("选择查询类别");
		ArrayAdapter localArrayAdapter = new ArrayAdapter(
				AppController.currentActivity, DataUtils.getLayoutId(this.getContext(),
						"tzt_spinneradapteritem"));
		localArrayAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		// Entry order fixes the spinner positions that ThreeBoardTypeListener maps to codes;
		// reordering here needs the same change there.
		localArrayAdapter.add("查询全部");
		localArrayAdapter.add("定价买入");
		localArrayAdapter.add("定价卖出");
		localArrayAdapter.add("意向买入");
		localArrayAdapter.add("意向卖出");
		this.typeSpinner.setOnItemSelectedListener(new ThreeBoardTypeListener(this));
		this.typeSpinner.setAdapter(localArrayAdapter);
		// Position 0 is chosen up front so the spinner agrees with the default queryType.
		this.typeSpinner.setSelection(0);
		this.typeRow.addView(this.typeLabel);
		this.typeRow.addView(this.typeSpinner);
		this.addView(this.typeRow);
		this.codeRow = this.createRow(
				(DataUtils.getDrawableId(this.getContext(), "tzt_tablegroupcellcenter")), 0);
		this.codeRow.setOrientation(LinearLayout.VERTICAL);
		this.codeLabel = this.createLabel("输入股票代码", 0,
				this.marketData.colorText, LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		this.stockCodeInput = this.createEditText("股票代码",
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		this.codeRow.addView(this.codeLabel);
		this.codeRow.addView(this.stockCodeInput);
		this.addView(this.codeRow);
		// Buttons come after the type and code rows.
		this.loadButtons();
	}
}
