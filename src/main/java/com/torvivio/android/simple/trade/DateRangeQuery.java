/*
 * A date-range query page: the user picks a start and an end date, plus a futures code when the
 * saved state is 4699. sendQuery checks the range, writes the values to config keys and switches
 * to the saved state. buildViews creates the rows, either straight into the page or inside a new
 * ScrollView, and seeds both dates from today. The four listener classes share this page's date
 * fields: the click listeners open a DatePickerDialog from them and the set listeners write the
 * chosen date back. setBusy rebuilds everything, so each call resets both dates to their defaults.
 */
package com.torvivio.android.simple.trade;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.text.InputFilter;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.torvivio.android.simple.app.AppController;
import com.torvivio.android.simple.app.DataUtils;
import com.torvivio.android.simple.app.MyScrollView;
import com.torvivio.android.simple.base.BasePage;
import com.torvivio.android.simple.base.Bounds;
import com.torvivio.android.simple.base.MarkerLabel;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateRangeQuery extends BasePage
{
	/**
	 * Calendar fields hold a zero-based month, as Calendar.MONTH and DatePicker give it; the show
	 * methods and the yyyymmdd encoding add 1.
	 */
	int endDay;
	int endMonth;
	int endYear;
	int startDay;
	int startMonth;
	int startYear;
	int tempDay;
	int tempMonth;
	int tempYear;
	TextView endDateView;
	TextView startDateView;
	private LinearLayout codeRow;
	LinearLayout scrollContent;// rows go here when the host does not scroll (hostIsScroll false)
	boolean hostIsScroll;
	View divider;
	private LinearLayout startRow;
	private LinearLayout endRow;
	private TextView codeLabel;
	private TextView timeLabel;
	private TextView startLabel;
	private TextView endLabel;
	private TextView warningLabel;
	private TextView warningText;
	private EditText futuresCodeInput;
	// dates kept as yyyymmdd numbers
	long startDate = 0;
	long endDate = 0;
	/**
	 * Upper bound, in days, for the span check and for how far the set listeners push the opposite
	 * date; the constructor raises it to 60 for config left 2100 or 2101.
	 */
	int maxDays = 30;
	/**
	 * Turns on the span check in sendQuery and the date coupling in the set listeners; the
	 * constructor sets it false.
	 */
	boolean limitEnabled = true;
	/**
	 * Each listener holds this page so it can read and write the date fields directly.
	 */
	View.OnClickListener startClickListener = new StartDateClickListener(this);
	View.OnClickListener endClickListener = new EndDateClickListener(this);
	DatePickerDialog.OnDateSetListener startDateListener = new StartDateSetListener(
			this);
	DatePickerDialog.OnDateSetListener endDateListener = new EndDateSetListener(
			this);

	public DateRangeQuery(Activity paramActivity, View paramView, int paramInt,
			Bounds paramBounds)
	{
		super(paramActivity, paramView, paramBounds, paramInt, false);

		this.viewState.columnCount = paramInt;

		this.limitEnabled = false;
		if ((AppController.config.left == 2101)
				|| (AppController.config.left == 2100))
			this.maxDays = 60;

		// Config left 1602 gets its bounds passed through adjustBounds; the same value later adds
		// the warning text and widens the date boxes.
		if (AppController.config.left == 1602)
			this.bounds = this.adjustBounds(true, this.bounds);

		this.initTitle();
	}

	/**
	 * Writes the start date as year-MM-dd, adding 1 to the zero-based month; e.g. month 2, day 7
	 * shows as -03-07 after the year.
	 */
	void showStartDate(TextView paramTextView)
	{
		paramTextView.setText(""+ this.startYear + "-"
				+ padTwo(1 + this.startMonth) + "-"
				+ padTwo(this.startDay));
	}

	void showEndDate(TextView paramTextView)
	{
		paramTextView.setText(""+ this.endYear + "-"
				+ padTwo(1 + this.endMonth) + "-" + padTwo(this.endDay));
	}

	/**
	 * Left-pads values below 10 with a zero, e.g. 7 gives "07" while 12 stays "12".
	 */
	private String padTwo(int paramInt)
	{
		if (paramInt < 10)
			return String.valueOf("0" + String.valueOf(paramInt));
		return String.valueOf(paramInt);
	}

	/**
	 * Sends the current title with empty extra fields through notifyMessage.
	 */
	public void showTitle()
	{
		this.notifyMessage(this.viewState.title, "", "");
	}

	/**
	 * Compares the yyyymmdd numbers directly, since that encoding sorts in calendar order; a later
	 * start shows message 941 and stops the query.
	 */
	public void sendQuery()
	{
		if (this.startDate > this.endDate)
		{
			showMessage(941, "", "开始日期不能大于结束日期!",
					2);
			return;
		}

		// The span check runs only while limitEnabled: both dates are parsed back into Date
		// objects and the millisecond gap is divided by one day's length, so a range from the 1st
		// to the 31st of one month gives 30.
		try
		{
			if (this.limitEnabled)
			{
				DateFormat df = new SimpleDateFormat("yyyy-MM-dd");
				Date endDate = df.parse(this.endYear + "-"
						+ (1 + this.endMonth) + "-" + this.endDay);
				Date beginDate = df.parse(this.startYear + "-"
						+ (1 + this.startMonth) + "-" + this.startDay);
				long between = (endDate.getTime() - beginDate.getTime())
						/ (24 * 60 * 60 * 1000);

				// Allows up to maxDays + 1 days: with maxDays 30 a gap of 31 passes and a gap of
				// 32 is rejected.
				if (between > this.maxDays + 1)
				{
					showMessage(941, "", "查询时间跨度不大于" + this.maxDays + "天!",
							2);
					return;
				}
			}
		} catch (Exception ex)
		{
			
		}

		// Old results are cleared before the new parameters are written; the dates go out as plain
		// yyyymmdd strings.
		this.marketData.clearResults();
		DataUtils.putConfigValue("PARAM_DATE_BEGIN", ""+ this.startDate);
		DataUtils.putConfigValue("PARAM_DATE_END", ""+ this.endDate);
		// The code input exists only after buildViews; its text is sent whether or not the code
		// row was shown.
		if (this.futuresCodeInput != null)
			DataUtils.putConfigValue("PARAM_QH_FUTURESCODE",
					futuresCodeInput.getText().toString());
		marketData.hideInputMethods();
		// Switching to the saved state, or its default, runs the query with the parameters just
		// stored.
		onStateChanged(AppController.getSavedStateOrDefault(), false);
	}

	/**
	 * Code 1104 submits; 1105 leaves the page when config.enabled and otherwise only clears
	 * results; any other code goes to the base class.
	 */
	@Override
	public void handleMessage(MarkerLabel paramMarkerLabel)
	{
		switch (paramMarkerLabel.colorValue)
		{
		case 1104:
			sendQuery();
			return;
		case 1105:
			if (AppController.config.enabled)
			{
				this.goBack();
				return;
			}
			marketData.clearResults();
			return;
		default:
			super.handleMessage(paramMarkerLabel);
		}
	}

	/**
	 * The title is set and broadcast only when config.enabled.
	 */
	@Override
	public void initTitle()
	{
		if (AppController.config.enabled)
		{
			this.viewState.title = "时间设置";
			this.showTitle();
		}
	}

	/**
	 * Ignores the flag and rebuilds the whole page, so any picked dates and typed code are
	 * replaced by the defaults.
	 */
	@Override
	public void setBusy(boolean paramBoolean)
	{
		buildViews();
		refreshView();
	}

	/**
	 * Clears the saved state before the base class navigates back.
	 */
	@Override
	public void goBack()
	{
		AppController.resetSavedState();
		super.goBack();
	}

	/**
	 * Rebuilds from scratch; removeAllViews first keeps repeated calls from stacking duplicate
	 * rows.
	 */
	@Override
	public void buildViews()
	{
		this.removeAllViews();

		// When the host is already a MyScrollView, rows go straight into the page; otherwise a
		// ScrollView sized to the bounds height wraps a vertical LinearLayout that holds them.
		if ((rootView instanceof MyScrollView))
		{
			scrollView = null;
			scrollContent = null;
			hostIsScroll = true;
		} else
		{
			hostIsScroll = false;

			scrollView = new ScrollView(getContext());
			scrollView.setLayoutParams(new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT,
					this.getBoundsHeight()));
			scrollContent = new LinearLayout(getContext());
			scrollContent.setLayoutParams(new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT));
			scrollContent.setOrientation(LinearLayout.VERTICAL);
			this.scrollView.addView(scrollContent);
		}

		String str = "请设置查询的时间区间(最大支持" + this.maxDays + "天)";

		this.timeLabel = this
				.createPlainText((AppController.config.enabled) == false ? "请设置查询的时间"
						: str);
				
		this.timeLabel.setTextColor(0xfff0f0f0);
		// The divider is created only without config.enabled, and is added below only if it
		// exists.
		if (!(AppController.config.enabled))
			this.divider = this.createSplitLine();

		LinearLayout.LayoutParams localLayoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		localLayoutParams.weight = 1;

		// Futures code row: a label plus an input limited to 6 characters, added only for saved
		// state 4699.
		this.codeRow = this
				.createPanel((DataUtils.getDrawableId(getContext(),
						"tzt_tablegroupcellheader")), 1);
		codeRow.setOrientation(LinearLayout.HORIZONTAL);
		codeRow.setLayoutParams(localLayoutParams);

		futuresCodeInput = this.createEditText("", this.marketData
				.isFeatureBlocked(160), LinearLayout.LayoutParams.WRAP_CONTENT);
		futuresCodeInput.setFilters(new InputFilter[] { new InputFilter.LengthFilter(6)});
		codeLabel = this.createLabel("合约代码", LinearLayout.LayoutParams.FILL_PARENT,
				controller.colorText, this.controller.isFeatureBlocked(100),
				8);
		codeRow.addView(codeLabel);
		codeRow.addView(futuresCodeInput);

		// In state 4699 the code row above takes the header background, so the start row uses the
		// center one; otherwise the start row heads the group.
		if (AppController.getSavedStateOrDefault() == 4699)
			startRow = this
					.createPanel((DataUtils.getDrawableId(this
							.getContext(), "tzt_tablegroupcellcenter")), 1);
		else
			startRow = this
					.createPanel((DataUtils.getDrawableId(this
							.getContext(), "tzt_tablegroupcellheader")), 0);
		this.startRow.setOrientation(LinearLayout.VERTICAL);
		this.startLabel = this.createTextView("开始日期");
		this.startDateView = this.createTextView("开始日期");
		this.startDateView.setOnClickListener(this.startClickListener);
		this.startDateView.setGravity(Gravity.CENTER_VERTICAL);
		this.startDateView.setBackgroundResource(DataUtils.getDrawableId(
				this.getContext(), "tzt_querystock_srk"));
		this.startRow.addView(this.startLabel);
		this.startRow.addView(this.startDateView);

		this.endRow = this.createPanel((DataUtils.getDrawableId(this.getContext(), "tzt_tablegroupcellcenter")),
				0);
		this.endRow.setOrientation(LinearLayout.VERTICAL);
		this.endLabel = this.createTextView("结束日期");
		this.endDateView = this.createTextView("结束日期");
		this.endDateView.setOnClickListener(this.endClickListener);
		this.endDateView.setGravity(Gravity.CENTER_VERTICAL);
		this.endDateView.setBackgroundResource(DataUtils.getDrawableId(
				this.getContext(), "tzt_querystock_srk"));
		this.endRow.addView(this.endLabel);
		this.endRow.addView(this.endDateView);

		// The warning label and text are built on every call but added only for config left 1602.
		this.warningLabel = this.createTextView("温馨提示");
		warningLabel.setPadding(padding * 3, 0, padding, 0);

		this.warningText = this
				.createPlainText("1.开市时间,查询间隔不能大于30天\r\n2.闭市时间,查询间隔不能大于360天。");
		warningText.setPadding(padding * 3, 0, padding, 0);

		// Both branches add the same rows in the same order (title, divider, code row, start, end,
		// buttons, warning); they differ only in the container the rows go into.
		if ((this.scrollView == null) || (this.hostIsScroll))
		{
			if (!(AppController.config.enabled))
				this.addView(this.timeLabel);
			if (this.divider != null)
				this.addView(this.divider);
			if ((AppController.getSavedStateOrDefault() == 4699)
					&& (this.codeRow != null))
				this.addView(this.codeRow);
			this.addView(this.startRow);
			this.addView(this.endRow);

			this.loadButtons();

			if (AppController.config.left == 1602)
			{
				this.addView(this.warningLabel);
				this.addView(this.warningText);
			}
		} else
		{
			if (!(AppController.config.enabled))
				this.scrollContent.addView(this.timeLabel);
			if (this.divider != null)
				this.scrollContent.addView(this.divider);
			if ((AppController.getSavedStateOrDefault() == 4699)
					&& (this.codeRow != null))
				this.scrollContent.addView(this.codeRow);

			this.scrollContent.addView(this.startRow);
			this.scrollContent.addView(this.endRow);

			this.loadButtons();

			if (AppController.config.left == 1602)
			{
				this.scrollContent.addView(this.warningLabel);
				this.scrollContent.addView(this.warningText);
			}

			this.addView(this.scrollView);
		}

		// Defaults: state 2154 looks forward, from today to 30 days ahead; other states end today
		// and start 6 days back for config left 1600 or 1602, or 30 days back otherwise.
		Calendar localEndCalendar = Calendar.getInstance();
		Calendar localStartCalendar = Calendar.getInstance();

		switch (AppController.getSavedStateOrDefault())
		{
		case 2154:
			localEndCalendar.add(Calendar.DATE, 30);
			break;
		default:
			if ((AppController.config.left == 1600)
					|| (AppController.config.left == 1602))
				localStartCalendar.add(Calendar.DATE, -6);
			else
				localStartCalendar.add(Calendar.DATE, -30);
			break;
		}

		this.endYear = localEndCalendar.get(Calendar.YEAR);
		this.endMonth = localEndCalendar.get(Calendar.MONTH);
		this.endDay = localEndCalendar.get(Calendar.DAY_OF_MONTH);
		// yyyymmdd encoding: year times 10000, plus month+1 times 100, plus day, so month index 11
		// and day 31 end in 1231.
		this.endDate = (this.endYear * 10000 + (1 + this.endMonth) * 100 + this.endDay);

		this.tempYear = this.endYear;
		this.tempMonth = this.endMonth;
		this.tempDay = this.endDay;

		this.showEndDate(this.endDateView);

		this.startYear = localStartCalendar.get(Calendar.YEAR);
		this.startMonth = localStartCalendar.get(Calendar.MONTH);
		this.startDay = localStartCalendar.get(Calendar.DAY_OF_MONTH);
		this.startDate = (this.startYear * 10000 + (1 + this.startMonth) * 100 + this.startDay);

		this.tempYear = this.startYear;
		this.tempMonth = this.startMonth;
		this.tempDay = this.startDay;

		this.showStartDate(this.startDateView);

		// For config left 1600 or 1602 both date boxes span the bounds width minus their left
		// padding and take their height and left padding from the controller.
		if ((AppController.config.left == 1600)
				|| (AppController.config.left == 1602))
		{
			this.startDateView
			.setLayoutParams(new LinearLayout.LayoutParams(this.getBoundsWidth() - this.startDateView.getPaddingLeft(),this.controller.isFeatureBlocked(45)));
	this.endDateView
			.setLayoutParams(new LinearLayout.LayoutParams(this.getBoundsWidth() - this.endDateView.getPaddingLeft(),this.controller.isFeatureBlocked(45)));

				this.startDateView.setPadding(this.controller.isFeatureBlocked(20), this.startDateView.getPaddingTop(), this.startDateView.getPaddingRight(), this.startDateView.getPaddingBottom());
				// The end box copies the start box's top, right and bottom padding.
				this.endDateView.setPadding(this.controller.isFeatureBlocked(20), this.startDateView.getPaddingTop(), this.startDateView.getPaddingRight(), this.startDateView.getPaddingBottom());
		}
	}
}
