/*
 * A chart page that stacks a fund card header, an optional horizontal bar of cycle buttons read
 * from the ini "techcycle" entry, and a TechCanvasView chart. The constructor picks chartBounds
 * and forces menuAction to 1004 unless it is 1004 or 1604. It then calls rebuildLayout, which
 * computes the rectangles in layoutRects and adds the views in buildLayout, creating the chart
 * through showPage. Button listeners share state with this view through cycleList, firstToggled
 * and secondToggled. updateCycleButtons highlights the button whose tag matches the chart's
 * indicatorType, and most messages and lifecycle calls are forwarded to the chart.
 */
package com.torvivio.android.simple.trade;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.torvivio.android.simple.app.AppController;
import com.torvivio.android.simple.app.DataUtils;
import com.torvivio.android.simple.base.Bounds;
import com.torvivio.android.simple.base.FormBase;
import com.torvivio.android.simple.base.PageCallback;
import com.torvivio.android.simple.base.MarkerLabel;
import com.torvivio.android.simple.tool.softupdatetip.TztSoftUpdateTipView;
import com.torvivio.android.simple.ui.FundCardView;
import com.torvivio.android.simple.ui.TechCanvasView;

public class TechCycleView extends HqMenuView {
	/**
	 * Static, so it holds the card from the most recent full-layout build of any instance.
	 */
	public static FundCardView fundCardView;
	/**
	 * The last two children are the toggle pair; the highlighting loop skips them.
	 */
	private LinearLayout buttonBar;
	public TechCanvasView cycleList;
	public Bounds headerRect;
	public Bounds searchRect;
	public Bounds contentRect;
	boolean firstToggled;
	boolean secondToggled;
	/**
	 * Set true by the constructor; when true, layoutRects reserves a header band and buildLayout
	 * adds the fund card to it.
	 */
	boolean fullLayout;

	public TechCycleView(Activity context, View root, int pageType,
			Bounds bounds) {
		super(context, root, pageType, bounds);
		this.viewState.columnCount = pageType;
		// The chart page's own area (as QuoteTabView lays out from its bounds); panel layouts take the group's content area.
		chartBounds = this.bounds;
		if (AppController.config.usePanelBounds && !AppController.config.showTitle) {
			chartBounds = controller.asViewGroupBase(this.rootView).contentBounds;
		}
		// Only 1004 and 1604 are kept; any other action becomes 1004, the two cases setBusy
		// forwards to the chart.
		switch (this.menuAction) {
		case 1004:
		case 1604:
			break;
		default:
			this.menuAction = 1004;
		}// End switch
		this.fullLayout = true;
		setBackgroundColor(DataUtils.colorDark);
		// Runs last, after chartBounds and menuAction are settled, since layout reads both.
		rebuildLayout();
	}

	/**
	 * Builds a scrollable row of buttons, one per table row. All rows but the last two become
	 * plain cycle buttons, and the last two become the toggle pair.
	 */
	private View createCycleBar() {
		HorizontalScrollView scroller = new HorizontalScrollView(getContext());
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				controller.isFeatureBlocked(40));
		scroller.setLayoutParams(params);
		scroller.setHorizontalScrollBarEnabled(false);
		buttonBar = new LinearLayout(getContext());
		LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		buttonBar.setLayoutParams(params1);
		// Load button config.
		String cyc = AppController.getIniConfig().getString("techcycle", 8);
		if (cyc != null && cyc.length() > 0) {
			String[][] table = DataUtils.parseNestedTable(cyc);
			if (table != null && table.length > 0) {
				int i = 0;
				// Rows with fewer than two cells are skipped. Example: 5 rows give cycle buttons
				// from rows 0 to 2 and toggles from rows 3 and 4. The table needs at least two
				// rows, each toggle row with two cells, since table[i + 1] is read.
				for (i = 0; i < table.length - 2; i++) {
					if (table[i].length >= 2) {
						Button button = createCycleButton(table[i][0],
								table[i][1]);
						button.setOnClickListener(new TechCycleClickListener(
								this));
						buttonBar.addView(button);
					}
				}// End for.
				// The last two entries are the toggle buttons.
				String[] firstToggleBtn = table[i];
				String[] SecondtoToggleBtn = table[i + 1];
				addCyclePair(firstToggleBtn, SecondtoToggleBtn);
			}
		}
		scroller.addView(buttonBar);
		return scroller;
	}

	/**
	 * Splits chartBounds into horizontal bands. Example: top 0, tabWidth 60 and a bar height of 40
	 * give a header from 0 to 60, a search band from 60 to 100 and content from 100 to the bottom.
	 * Search and content are narrowed by twice the padding on the right.
	 */
	public void layoutRects() {
		if (this.fullLayout){
			// Same condition as the one buildLayout uses to add the cycle bar, so the bar gets its
			// band only when it is shown.
			if(AppController.config.left == 1602
					&& !AppController.config.isSwipeEnabled(FormBase.itemId)){
				headerRect = new Bounds(this.chartBounds.left,
						this.chartBounds.top, this.chartBounds.right,
						this.chartBounds.top + this.tabWidth);
				searchRect = new Bounds(this.chartBounds.left,
						headerRect.bottom, this.chartBounds.right - this.padding
								* 2, headerRect.bottom + controller.isFeatureBlocked(40));
				contentRect = new Bounds(this.chartBounds.left,
						searchRect.bottom, this.chartBounds.right - this.padding
								* 2, this.chartBounds.bottom);
			} else {
				headerRect = new Bounds(this.chartBounds.left,
						this.chartBounds.top, this.chartBounds.right,
						this.chartBounds.top + this.tabWidth);
				contentRect = new Bounds(this.chartBounds.left,
						headerRect.bottom, this.chartBounds.right - this.padding
								* 2, this.chartBounds.bottom);
			}
		} else {
			// Without the header, the chart takes the whole chart area.
			contentRect = this.chartBounds;
		}
	}

	@Override
	public PageCallback createListener() {
		// Each branch falls through; the chart is returned for any action, or null before showPage
		// runs.
		switch (this.menuAction) {
		case 1004:
		case 1604:
		default:
		}// End switch.
		return this.cycleList;
	}

	@Override
	public void handleMessage(MarkerLabel message) {
		switch (message.colorValue) {
		// Message 1119 goes to the chart; every other code goes to the parent class.
		case 1119:
			this.cycleList.handleMessage(message);
			break;
		default:
			super.handleMessage(message);
		}// End switch
	}

	/**
	 * Marks the plain cycle button whose tag equals the chart's indicatorType as selected and
	 * resets the others. With firstButton, also marks the second toggle, the last child, as
	 * selected. Every child is a Button from createCycleButton, so the cast holds.
	 */
	public void updateCycleButtons(boolean firstButton) {
		if (this.buttonBar != null) {
			for (int i = 0; i < buttonBar.getChildCount()-2; ++i) {
				Button btn = (Button) buttonBar.getChildAt(i);
				if (btn != null) {
					int n = DataUtils.parseIntSafe(btn.getTag().toString());
					if (this.cycleList != null && n == this.cycleList.indicatorType) {
						btn.setBackgroundResource(DataUtils.getDrawableId(this.getContext(), "tzttechcyclebg_sel"));
					} else {
						btn.setBackgroundResource(DataUtils.getDrawableId(this.getContext(), "tzttechcyclebg"));
					}
				}
			}
			
			if(firstButton && buttonBar.getChildCount() > 0){
				secondToggled=true;
				// Skipped when the bar has no children, as happens when the techcycle entry is empty.
				buttonBar.getChildAt(buttonBar.getChildCount()-1).setBackgroundResource(DataUtils.getDrawableId(this.getContext(), "tzttechcyclebg_sel"));
			}
		}
	}

	/**
	 * Each item must hold a label at index 0 and a tag at index 1.
	 */
	public void addCyclePair(String[] firstItem, String[] secondItem) {
		Button button = this.createCycleButton(firstItem[0], firstItem[1]);
		button.setOnClickListener(new TechCycleFirstToggleListener(this));
		buttonBar.addView(button);
		
		Button button2 = this.createCycleButton(secondItem[0], secondItem[1]);
		button2.setOnClickListener(new TechCycleSecondToggleListener(this));
		buttonBar.addView(button2);
	}

	public Button createCycleButton(String label, String tag) {
		// Uses buttonBar's context, so buttonBar must already exist; createCycleBar creates it
		// first.
		Button button = new Button(buttonBar.getContext());
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		params.gravity = Gravity.CENTER;
		params.leftMargin=controller.isFeatureBlocked(3);
		params.rightMargin=controller.isFeatureBlocked(3);
		button.setLayoutParams(params);
		button.setGravity(Gravity.CENTER);
		button.setTextColor(Color.WHITE);
		button.setBackgroundResource(DataUtils.getDrawableId(this.getContext(), "tzttechcyclebg"));
		button.setText(label);
		button.setTag(tag);
		return button;
	}

	@Override
	public void onShow(boolean showing) {
		// Relies on cycleList being set, which the constructor's build does through showPage.
		this.cycleList.onShow(showing);
	}

	@Override
	public void setBusy(boolean busy) {
		// Only actions 1004 and 1604 forward the busy flag to the chart.
		switch (this.menuAction) {
		case 1004:
		case 1604:
			this.cycleList.setBusy(busy);
			break;
		default:
		}
		// Every call shows a new update-tip popup for this page's type, including the
		// setBusy(false) that showPage makes on a rebuild.
		TztSoftUpdateTipView popup=new TztSoftUpdateTipView(getContext(), AppController.currentActivity);
		popup.setHostGroup(controller.asViewGroupBase(this.rootView));
		popup.show(this.viewState.columnCount);
	}

	@Override
	public int getSelectedAction() {
		PageCallback action = this.createListener();
		// Returns -1 when no chart exists yet, otherwise the chart's page id.
		return (action == null) ? -1 : action.getPageId();
	}

	public void onDestroy() {
		// The chart is destroyed before the parent class tears this page down.
		if (this.cycleList != null) {
			this.cycleList.onDestroy();
		}
		super.onDestroy();
	}

	/**
	 * Adds children top to bottom: the fund card sized to headerRect, the cycle bar when the
	 * config allows it, then the chart sized to contentRect. headerRect and contentRect must
	 * already be computed by layoutRects.
	 */
	public void buildLayout(int action) {
		if (this.fullLayout) {
			// Page 1257 is created through the root group's action handler and cast to
			// FundCardView.
			fundCardView=(FundCardView)controller.asViewGroupBase(this.rootView).actionHandler.createPage(AppController.currentActivity,rootView,1257,headerRect,false,false);
			
			LinearLayout.LayoutParams layParams=new LinearLayout.LayoutParams(this.headerRect.width(),this.headerRect.height());
			fundCardView.setLayoutParams(layParams);
			fundCardView.setBackgroundResource(DataUtils.getDrawableId(getContext(), "tzt_topquotebg"));
			this.addView(fundCardView);
		}
		
		if (AppController.config.left == 1602
        		&& !AppController.config.isSwipeEnabled(FormBase.itemId)) {
			this.addView(this.createCycleBar());
		}
		this.showPage(action);
		
		LinearLayout.LayoutParams layParams=new LinearLayout.LayoutParams(this.contentRect.width(),this.contentRect.height());
		this.contentView.setLayoutParams(layParams);
		this.addView(this.contentView);
		// Runs after the bar and chart are attached so the highlight reflects the chart's current
		// indicator and the second toggle starts selected.
		updateCycleButtons(true);
	}

	/**
	 * The first call creates the chart in contentRect with the given action. Later calls reuse the
	 * existing chart as the content view and call setBusy(false).
	 */
	public void showPage(int action) {
		this.menuAction = action;
		int pageType = this.menuAction;
		if (this.cycleList == null) {
			this.contentView = new TechCanvasView(AppController.currentActivity, this.rootView,
					this.menuAction, this.contentRect);
			this.cycleList = (TechCanvasView)this.contentView;
		} else {
			this.contentView = this.cycleList;
			this.setBusy(false);
		}
	}

	/**
	 * Children are cleared first so a rebuild does not duplicate them, and layoutRects must
	 * precede buildLayout.
	 */
	public void rebuildLayout() {
		this.removeAllViews();
		setOrientation(LinearLayout.VERTICAL);
		this.layoutRects();
		this.buildLayout(this.menuAction);
	}
}
