/*
 * Builds a page stacked vertically in this order: an index bar in a horizontal scroller, an
 * optional grid block, a tab bar, and a content area holding the page for the selected tab. The
 * tab bar has a toggle icon, one label per configured entry and a trailing label. buildLayout
 * creates all of this from the ini config, and createPanel supplies each content page. Tab clicks
 * swap that page, while togglePanel hides or restores the upper parts and resizes the content
 * area. Heights are shared through fields: the content area gets the bounds height less the tab
 * bar, grid and index bar heights, and InfoTabClickListener reuses that value.
 */
package com.torvivio.android.simple.trade;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torvivio.android.simple.app.ViewGroupBase;
import com.torvivio.android.simple.base.BasePage;
import com.torvivio.android.simple.base.Bounds;
import com.torvivio.android.simple.base.FormBase;
import com.torvivio.android.simple.base.PageCallback;
import com.torvivio.android.simple.stockpage.HomePageFlow;
import com.torvivio.android.simple.tool.BitmapHolder;
import com.torvivio.android.simple.tool.CircleFlowIndicator;
import com.torvivio.android.simple.app.DataUtils;
import com.torvivio.android.simple.app.NetLinkSession;
import com.torvivio.android.simple.app.AppController;

public class InfoPanelView extends BasePage {

	/**
	 * Index bar inside tabScroll; its rowHeight sets tabBarHeight, and onShow asks it to refresh.
	 */
	private IndexBarView adapter;

	/**
	 * One row per comminfotitle entry split on commas: column 0 is the tab label and column 1 its
	 * page code.
	 */
	String[][] infoItems;

	private ImageView toggleIcon;

	/**
	 * Vertical container for the current tab page, sized to panelHeight whenever it is laid out.
	 */
	LinearLayout contentBar;

	/**
	 * Grid block between the index bar and the tab bar. It is either a page from the action
	 * handler for code 1567 or a grid built here, and null when neither is made.
	 */
	View tabContent;

	private HorizontalScrollView tabScroll;
	private LinearLayout tabBar;
	TextView[] tabViews;
	private int textSize;

	/**
	 * Set only when more than eight grid entries are configured; the snap runnable pages it, and
	 * the indicator below it tracks it.
	 */
	HorizontalScrollView gridScroll = null;

	CircleFlowIndicator indicator = null;

	/**
	 * True while the index bar and grid block are shown; togglePanel flips it, and the back key
	 * checks it.
	 */
	private boolean expanded = true;

	/**
	 * Page currently inside contentBar; InfoTabClickListener replaces it.
	 */
	View currentView;
	private int gridCount = 0;

	WebPageView2 pager = null;

	/**
	 * tabBarHeight is the index bar's height, gridHeight the grid block's and tabTitleHeight the
	 * tab bar's; panelHeight is what remains for contentBar.
	 */
	private int tabBarHeight = 0;
	private int gridHeight = 0;
	private int tabTitleHeight = 0;
	int panelHeight = 0;

	/**
	 * Page code last given to createPanel, so togglePanel rebuilds the same page at its new
	 * height.
	 */
	private int currentType = 0;

	public InfoPanelView(Activity activity, View scroller, int queryType, Bounds bounds) {
		super(activity, scroller, bounds, queryType, false);

		// The query type is stored before buildLayout runs; onResume and onEvent branch on it
		// later.
		this.viewState.columnCount = queryType;
		this.buildLayout();
	}

	private ImageView createToggleIcon() {
		ImageView icon = new ImageView(this.getContext());
		icon.setLayoutParams(new ViewGroup.LayoutParams(-2, -2));
		return icon;
	}

	private HorizontalScrollView createTabScroll() {
		HorizontalScrollView scrollView = new HorizontalScrollView(this.getContext());
		scrollView.setPadding(0, 0, 0, 0);
		scrollView.setHorizontalScrollBarEnabled(false);
		scrollView.setLayoutParams(new ViewGroup.LayoutParams(this.getBoundsWidth(), -2));
		return scrollView;
	}

	/**
	 * Creates the page for the given type, falling back to an info list. Package-private
	 * so that the tab listener can switch pages.
	 */
	View createPanel(int type, int height, boolean reload) {
		AppController.selectedIndex = -1;
		this.currentType = type;

		View basePage = this.controller.asViewGroupBase(this.rootView).actionHandler.createPage(
				AppController.currentActivity, this.controller.asViewGroupBase(this.rootView), type,
				new Bounds(0, 0, this.getBoundsWidth(), height), true, false);

		// When the action handler has no page for the code, an InfoListView is made instead, so
		// the result is never null. The page must implement PageCallback, because setBusy(false)
		// is called on it before it is returned.
		if (basePage == null) {
			basePage = new InfoListView(AppController.currentActivity, this.controller.asViewGroupBase(
					this.rootView), type, new Bounds(0, 0, this.getBoundsWidth(), height));
		}

		((PageCallback) basePage).setBusy(false);
		return basePage;

	}

	/**
	 * Expands or collapses the upper part of the page.
	 */
	public void togglePanel() {
		this.expanded = !this.expanded;
		this.removeAllViews();
		if (this.expanded) {
			this.addView(this.tabScroll);
			if (this.tabContent != null) {
				this.addView(this.tabContent);
			}
			// Expanded: the content area gets what is left after the tab bar, grid block and index
			// bar, for example 800 - 60 - 200 - 50 = 490.
			this.panelHeight = this.getBoundsHeight() - this.tabTitleHeight - this.gridHeight
					- this.tabBarHeight;
			this.contentBar.setLayoutParams(new LinearLayout.LayoutParams(this.getBoundsWidth(), this.panelHeight));
			this.toggleIcon.setImageResource(DataUtils.getDrawableId(this.getContext(),
					"tzt_infotitleup"));
		} else {
			// Collapsed: only the tab bar and content area are added back, and the container gets
			// the full bounds height. panelHeight is then reduced by the status bar height, so the
			// page built below is shorter than its container.
			this.panelHeight = this.getBoundsHeight();
			this.contentBar.setLayoutParams(new LinearLayout.LayoutParams(this.getBoundsWidth(), this.panelHeight));
			this.toggleIcon.setImageResource(DataUtils.getDrawableId(this.getContext(),
					"tzt_infotitledown"));
			this.panelHeight -= AppController.getStatusBarHeight(getContext());
		}

		this.contentBar.removeAllViews();
		// The page is rebuilt for the same currentType at the new height rather than resized.
		this.currentView = this.createPanel(this.currentType, this.panelHeight, false);
		this.contentBar.addView(this.currentView);
		this.addView(this.tabBar);
		this.addView(this.contentBar);
		this.refreshLayout();
	}

	@Override
	public void onEvent(int action, int value) {

		switch (action) {
		// Action 937 is the same code passed to showDialog in setBusy.
		case 937: {
			if (this.controller.featureFlags[0] && this.tabContent != null) {
				Bounds[] bounds = new Bounds[3];
				// The three anchor points are half of colorText across at the top, the vertical
				// middle of the grid block, and the grid block's bottom edge. They are drawn as
				// navigation bitmaps before the overlay for this query type is shown.
				bounds[0] = new Bounds(this.controller.colorText / 2, 0, 0, 0);
				bounds[1] = new Bounds(this.controller.colorText / 2, this.tabContent.getBottom()
						- (this.tabContent.getHeight() / 2), 0, 0);
				bounds[2] = new Bounds(0,
						this.tabContent.getBottom(), 0, 0);
				this.controller.drawNavigationBitmaps(0, bounds, this.rootView);

				this.controller.showOverlay(this.viewState.columnCount, 0);
			}

			if (this.controller.isSilent) {
				// In silent mode the page moves on to state 1961 after the overlay step.
				this.onStateChanged(1961, false);
			}

			break;

		}
		default: {
			break;
		}

		}

	}

	@Override
	public boolean onAction(int keyCode) {

		switch (keyCode) {
		// Back key (code 4): a collapsed panel is expanded first. Otherwise config.left 2400 moves
		// to state 1916, and other configs ask the view group to confirm exit. Every path returns
		// false.
		case 4: {
			if (!this.expanded) {
				this.togglePanel();
				break;
			}

			switch (AppController.config.left) {
			case 2400: {
				this.onStateChanged(1916, false);
				return false;
			}

			}

			ViewGroupBase scrollView = this.controller.asViewGroupBase(this.rootView);
			if (scrollView != null) {
				scrollView.confirmExit();
				return false;
			}
		}
		}

		return false;
	}

	@Override
	public void onShow(boolean reload) {
		// updateContent runs both before and after setBusy, the second time after any reload
		// below.
		this.updateContent();
		try {

			this.adapter.refreshOnDemand(reload);

			// The current page is reloaded only when it has no items yet. The cast expects an
			// InfoListView, and any exception here, including a failed cast, is swallowed so that
			// setBusy still runs.
			if (this.currentView != null) {
				if (((InfoListView) this.currentView).items == null
						|| ((InfoListView) this.currentView).items.isEmpty()) {
					((InfoListView) this.currentView).setBusy(reload);
				}
			}
		} catch (Exception ignored) {
		}
		this.setBusy(reload);
		this.updateContent();
	}

	public void updateContent() {
		// Copies the controller's system name into the view state and posts it as the page
		// message.
		this.viewState.sysName = this.controller.sysName;
		this.notifyMessage(this.viewState.sysName, "", "");
	}

	@Override
	public void setBusy(boolean reload) {
		this.refreshLayout();

		// Registers this page with the controller on every call, before the one-time dialog check.
		this.controller.onBind((PageCallback) this);

		// show the disclaimer once
		if (this.controller.pageSize <= 0) {
			// Incrementing pageSize before the dialog is shown means that later calls see a
			// positive value and skip it.
			++this.controller.pageSize;

			this.showDialog(937, "免责条款", AppController.readAsset("tzt_duty.html"), 1);
		}
	}

	public boolean canHandle(int dataType) {
		// Accepts every data type.
		return true;
	}

	@Override
	public void onResume() {
		switch (this.viewState.columnCount) {

		// Query type 1000 treats a resume like the back key; every other type uses the base
		// behaviour.
		case 1000: {
			this.onAction(4);
			break;
		}

		default: {
			super.onResume();
			break;
		}
		}
	}

	public void buildLayout() {
		// The index bar scroller and the content area are created only when their fields are still
		// null; the grid block, tab bar and tab labels are rebuilt on each call.
		this.removeAllViews();
		this.textSize = this.controller.columnX;
		if (this.tabScroll == null) {
			this.tabScroll = this.createTabScroll();
			this.adapter = new IndexBarView(((Activity) this.getContext()), this.rootView,
					this.bounds, false);
			this.adapter.setBusy(false);
			if (AppController.config.left != 1005) {
				this.tabScroll.setBackgroundResource(DataUtils.getDrawableId(this.getContext(),
						"tzt_zhishubg"));

			}

			// Index bar height is the adapter's row height plus the page padding, for example 40 +
			// 10 = 50.
			this.tabBarHeight = this.adapter.rowHeight + this.padding;
			this.tabScroll.setLayoutParams(new LinearLayout.LayoutParams(this.getBoundsWidth(), this.tabBarHeight));
			this.tabScroll.addView(this.adapter);
		}

		this.addView(this.tabScroll);
		this.gridHeight = this.controller.isFeatureBlocked(130);
		// Default grid height is 41 percent of the width, for example 480 * 41 / 100 = 196. It is
		// used when the action handler supplies the page for code 1567.
		this.gridHeight = this.getBoundsWidth() * 41 / 100;

		this.tabContent = this.controller.asViewGroupBase(this.rootView).actionHandler.createPage(
				AppController.currentActivity, this.controller.asViewGroupBase(this.rootView), 1567,
				new Bounds(0, 0, this.getBoundsWidth(), this.gridHeight), false, false);
		// Without a supplied page, the grid comes from the eightgridindex config, parsed as in
		// EightGridView. With no '|' in that config, no grid block is added and gridHeight keeps
		// its default.
		if (this.tabContent != null) {
			this.addView(this.tabContent);
		} else {
			String config = AppController.getIniConfig().getString("eightgridindex", 2);
			this.gridCount = NetLinkSession.countChar(config, '|');

			if (this.gridCount > 0) {
				config = DataUtils.insertLineBreaks(config);
				config = config.replace(",", "|");
				String[][] grid = NetLinkSession.splitLines(config, this.gridCount);
				// The first entry's icon is loaded only to measure it: the grid is two icons tall
				// plus scaled spacing, twice the padding and the cached density.
				BitmapHolder bitmapHolder = new BitmapHolder(AppController.currentActivity, "tzt_"
						+ grid[0][1]);

				// Config 1000 shows a HomePageFlow of the measured height instead of a grid.
				if (AppController.config.left == 1000) {
					this.gridHeight = bitmapHolder.getHeight() * 2
							+ this.controller.isFeatureBlocked(this.controller.getScaledSizeX() * 2) + this.padding
							* 2 + FormBase.getCachedDensity();
					this.tabContent = (new HomePageFlow(AppController.currentActivity, this.rootView, 1288,
							new Bounds(0, 0, this.getBoundsWidth(), this.gridHeight)));
					this.tabContent.setLayoutParams(new LinearLayout.LayoutParams(this.getBoundsWidth(), -2));
					this.addView(this.tabContent);
				} else {

					this.gridHeight = bitmapHolder.getHeight() * 2
							+ this.controller.isFeatureBlocked(this.controller.getScaledSizeX() * 2) + this.padding
							* 2 + FormBase.getCachedDensity();
					if (this.tabContent == null) {
						if (this.gridCount > 8) {
							// more than eight entries: a horizontally paged grid with a page indicator
							int indicatorHeight = FormBase.getCachedDensity() + 1;
							// The indicator is at least the cached density plus one, raised to the
							// scaled columnY size when that is larger. Its height is added to the
							// grid block's.
							if (indicatorHeight < this.controller.isFeatureBlocked(this.controller.columnY)) {
								indicatorHeight = this.controller.isFeatureBlocked(this.controller.columnY);
							}

							// Columns hold two entries each, and the scroller can move over the
							// columns beyond the first four, each a quarter of the width wide. For
							// example, 10 entries on a width of 480 give 5 columns, a scroll width
							// of (5 - 4) * 480 / 4 = 120 and a gridWidth of 5 * 480 / 4 = 600.
							int scrollPageWidth = (this.gridCount / 2 + this.gridCount % 2 - 4)
									* this.getBoundsWidth() / 4;

							this.gridHeight += indicatorHeight;
							int gridWidth = (this.gridCount / 2 + this.gridCount % 2) * this.getBoundsWidth() / 4;

							this.tabContent = new LinearLayout(this.getContext());
							LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(this.getBoundsWidth(),
									this.gridHeight);
							this.tabContent.setLayoutParams(params);
							((LinearLayout) this.tabContent).setOrientation(1);
							((LinearLayout) this.tabContent).setGravity(16);
							// The inner grid spans every column and reserves indicatorHeight, so
							// its cells fit above the indicator.
							EightGridView eightGrid = new EightGridView(AppController.currentActivity, this.rootView,
									1288, new Bounds(0, 0, gridWidth, this.gridHeight), indicatorHeight);

							// setBusy runs first, then loadGrid lays out the entries already
							// parsed here.
							eightGrid.setBusy(true);
							eightGrid.loadGrid(grid);

							this.gridScroll = new InfoPanelScrollView(this, AppController.currentActivity,
									scrollPageWidth);
							this.gridScroll.addView(eightGrid);

							LinearLayout.LayoutParams param3 = new LinearLayout.LayoutParams(this.getBoundsWidth(),
									this.gridHeight);
							this.gridScroll.setLayoutParams(param3);
							this.gridScroll.setBackgroundResource(DataUtils.getDrawableId(
									AppController.currentActivity, "tzt_eightrootbg"));
							this.gridScroll.setHorizontalFadingEdgeEnabled(false);
							this.gridScroll.setVerticalScrollBarEnabled(false);
							this.gridScroll.setHorizontalScrollBarEnabled(false);

							this.gridScroll.setBackgroundResource(DataUtils.getDrawableId(
									AppController.currentActivity, "tzt_eightrootbg"));
							((LinearLayout) this.tabContent).addView(this.gridScroll);

							this.indicator = new CircleFlowIndicator(AppController.currentActivity);
							LinearLayout.LayoutParams param2 = new LinearLayout.LayoutParams(this.getBoundsWidth(),
									indicatorHeight);
							// A negative top margin equal to its own height pulls the indicator up
							// over the bottom of the scroller.
							param2.setMargins(0, -indicatorHeight, 0, 0);
							this.indicator.setLayoutParams(param2);
							this.indicator.setWidth(this.getBoundsWidth());
							((LinearLayout) this.tabContent).addView(this.indicator);

							this.addView(this.tabContent);
						} else {

							// Eight or fewer entries fit on one screen, so a plain full-width
							// EightGridView is used.
							this.tabContent = (new EightGridView(AppController.currentActivity, this.rootView,
									1288, new Bounds(0, 0, this.getBoundsWidth(),
											this.gridHeight)));
							((EightGridView) this.tabContent).loadGrid(grid);
							this.tabContent.setLayoutParams(new LinearLayout.LayoutParams(this.getBoundsWidth(), -2));
							this.tabContent.setBackgroundResource(DataUtils.getDrawableId(
									AppController.currentActivity, "tzt_eightrootbg"));
							this.addView(this.tabContent);
						}
					}
				}
			}
		}

		this.tabBar = new LinearLayout(this.getContext());
		// The tab bar height is the controller's tztTabHeight when that is positive, otherwise the
		// app's title bar height.
		if (this.controller.tztTabHeight > 0) {
			this.tabTitleHeight = this.controller.tztTabHeight;
		} else {
			this.tabTitleHeight = AppController.getTitleBarHeight();
		}

		LinearLayout.LayoutParams tabBarLayoutParams = new LinearLayout.LayoutParams(this.getBoundsWidth(),
				this.tabTitleHeight);
		this.tabBar.setLayoutParams(tabBarLayoutParams);

		this.tabBar.setOrientation(0);
		this.tabBar.setGravity(16);
		this.tabBar.setBackgroundResource(DataUtils.getDrawableId(this.getContext(), "tzt_infotitile"));

		LinearLayout.LayoutParams toggleIconLayoutParams = new LinearLayout.LayoutParams(-2, -2);
		this.toggleIcon = this.createToggleIcon();
		this.toggleIcon.setLayoutParams(toggleIconLayoutParams);
		this.toggleIcon.setImageResource(DataUtils.getDrawableId(this.getContext(), "tzt_infotitleup"));
		this.toggleIcon.setOnClickListener(new InfoPanelToggleListener(this));

		String general_infoString = AppController.getIniConfig().getString("comminfotitle", 3);
		int labelCount = NetLinkSession.countChar(general_infoString, '|');

		String[] tags = NetLinkSession.splitPipe(general_infoString, labelCount);
		int segments = tags.length;
		if (segments < 2) {
			segments = 2;
		}
		// Tab width is three times the bounds width divided by three per slot plus one. The slot
		// count is at least two entries plus the trailing label. For example, a width of 480 with
		// three tabs gives 1440 / (3 * 4 + 1) = 110.
		int width = this.getBoundsWidth() * 3;
		// one extra slot for the "more" label
		++segments;
		int tabWidth = width / (3 * segments + 1);

		// infoItems and tabViews are sized by the real entry count, not by the padded segment
		// count.
		this.infoItems = new String[tags.length][];

		this.tabViews = new TextView[tags.length];
		this.tabBar.addView(this.toggleIcon);

		// each entry is "title,pageId"
		int i = 0;
		while (i < tags.length) {
			this.infoItems[i] = DataUtils.splitByChar(tags[i], ',');
			this.tabViews[i] = this.createLabel(this.infoItems[i][0], DataUtils.getDrawableId(this.getContext(),
					"tzt_infotitile"), this.textSize, tabWidth, 1);
			this.tabViews[i].setTextColor(-6316129);
			if (AppController.config.left == 2100) {
				this.tabViews[i].setTextColor(-1);
			}

			// The first tab starts highlighted, matching the first entry's page placed in
			// contentBar below.
			if (i == 0) {
				this.tabViews[i].setTextColor(-1);
				this.tabViews[i].setBackgroundResource(DataUtils.getDrawableId(this.getContext(),
						"tzt_infotitleselected"));
			}

			// The listener receives the page code, which InfoTabClickListener hands to
			// createPanel.
			int page_code = DataUtils.parseIntSafe(this.infoItems[i][1]);
			this.tabViews[i].setOnClickListener(new InfoTabClickListener(this, page_code));

			this.tabViews[i].setGravity(17);

			this.tabViews[i].setLayoutParams(new LinearLayout.LayoutParams(tabWidth, -2));
			this.tabBar.addView(this.tabViews[i]);
			++i;
		}

		TextView textView = this.createLabel("更多 ", -1, this.textSize,
				-1, 1);
		textView.setTextColor(-6316129);
		if (AppController.config.left == 2100) {
			textView.setTextColor(-1);
		}
		textView.setOnClickListener(new MoreClickListener(this));
		textView.setGravity(5);
		this.tabBar.addView(textView);
		this.addView(this.tabBar);

		if (this.contentBar == null) {
			this.contentBar = new LinearLayout(this.getContext());
			this.contentBar.setOrientation(1);
			this.panelHeight = this.getBoundsHeight() - this.tabTitleHeight - this.gridHeight
					- this.tabBarHeight;
			LinearLayout.LayoutParams contentBarLayoutParams = new LinearLayout.LayoutParams(this.getBoundsWidth(),
					this.panelHeight);

			this.contentBar.setLayoutParams(contentBarLayoutParams);

			// The first content page uses the first tab's page code and is made only on the first
			// build; later builds re-add the same contentBar.
			this.currentView = this.createPanel(DataUtils.parseIntSafe(this.infoItems[0][1]),
					this.panelHeight, false);
			if (this.currentView != null) {
				this.contentBar.addView(this.currentView);
			}
		}

		this.addView(this.contentBar);
		this.updateContent();

	}

}
