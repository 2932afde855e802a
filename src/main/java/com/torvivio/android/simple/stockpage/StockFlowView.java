/*
 * Builds a stock page from a custom title bar placed above a ViewFlow of panels, and steps the
 * shown stock through the controller's cellValues rows. The constructor picks the panel ids into
 * the static flowIds, then buildViews creates the flow and calls buildTitleBar, which wires the
 * buttons and title to StockFlowClickListener and StockFlowTouchListener. Refresh, visibility,
 * active-state and busy calls are forwarded to the panel returned by flow.getViewAt(-1). The stock
 * itself lives in FormBase's static titleText, subtitleText and itemId, which stepStock and
 * setBusy rewrite before refreshing.
 */
package com.torvivio.android.simple.stockpage;

import android.app.Activity;
import android.graphics.Color;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torvivio.android.simple.app.AppController;
import com.torvivio.android.simple.app.MyScrollView;
import com.torvivio.android.simple.app.PhoneViewGroup;
import com.torvivio.android.simple.app.StockKey;
import com.torvivio.android.simple.app.DataUtils;
import com.torvivio.android.simple.app.FeatureFlags;
import com.torvivio.android.simple.app.ViewGroupBase;
import com.torvivio.android.simple.base.Bounds;
import com.torvivio.android.simple.base.BasePage;
import com.torvivio.android.simple.base.FormBase;
import com.torvivio.android.simple.base.ListItem;
import com.torvivio.android.simple.base.PageCallback;
import com.torvivio.android.simple.tool.BitmapHolder;
import com.torvivio.android.simple.tool.CircleFlowIndicator;
import com.torvivio.android.simple.tool.PanelAdapter;
import com.torvivio.android.simple.tool.ViewFlow;
import com.torvivio.android.simple.trade.NewsDetailView;
import com.torvivio.android.simple.trade.TitleBar;
import com.torvivio.android.simple.ui.TechCanvasView;
import com.torvivio.android.simple.webserver.NetworkStateHelper;

import java.util.LinkedList;

public class StockFlowView extends BasePage {
	/**
	 * Panel ids handed to the PanelAdapter. Every constructor call rewrites this, so all instances
	 * share the latest choice; its length decides whether buildViews adds the circle indicator.
	 */
	public static int[] flowIds = null;
	// Shared by the stock flow pages (HomePageFlow, SecondPageFlow, StockPagerView).
	public static int menuAction;
	public static boolean hasOwnTitle;
	/**
	 * Last title text built by reloadStockName.
	 */
	public static String stockTitle;
	public static String code;
	public static int pageMode;
	public static boolean dirty;

	public ViewFlow flow;
	
	
	
	/**
	 * One listener is shared by the back button, both arrows and the title, and it tells them
	 * apart by reference.
	 */
	private View.OnClickListener clickListener = new StockFlowClickListener(this);
	private Button hiddenButton;
	
	private int pageId;
	
	public ViewGroupBase parentGroup;
	TextView titleView;
	/**
	 * Set by StockFlowTouchListener on each title touch and read on the following title click as
	 * the step direction.
	 */
	boolean touchedRight;
	
	Button rightArrow;
	Button leftArrow;
	Button backButton;

	public StockFlowView(Activity parent, View view, int pageID, Bounds Bounds) {
		super(parent, view, Bounds, pageID, false);
		StockFlowView.menuAction = pageID;
		// Config left values 1600 and 1602 give a single panel, and any other value gives two;
		// with one panel no indicator is built.
		if (AppController.config.left == 1600 || AppController.config.left == 1602)
			StockFlowView.flowIds = (new int[] { 1588 });
		else
			StockFlowView.flowIds = (new int[] { 1587, 1588 });

		StockFlowView.menuAction = pageID;
		this.pageId = pageID;
		StockFlowView.hasOwnTitle = true;
		// A MyScrollView host contributes its parentGroup. Any other view is cast directly, so it
		// must be a ViewGroupBase or a ClassCastException is thrown.
		parentGroup = (ViewGroupBase) (view instanceof MyScrollView ? ((MyScrollView) view).parentGroup : view);
		if (controller.pageLoader == null) {
			controller.pageLoader = new FeatureFlags("");
		}

		// buildViews must run first, because reloadStockName writes into the titleView that
		// buildTitleBar creates.
		buildViews();
		reloadStockName();
	}

	/**
	 * Lays out, left to right, the back button, the left arrow, the title, the right arrow and an
	 * invisible search-styled button as wide as the back button.
	 */
	private View buildTitleBar() {
		LinearLayout titlebar = new LinearLayout(getContext());
		titlebar.setOrientation(0);
		titlebar.setLayoutParams(new LinearLayout.LayoutParams(-1, -1));
		titlebar.setBackgroundResource(DataUtils.getDrawableId(getContext(), "tzt_titlebarbg"));
		titlebar.setPadding(0, 0, 0, padding);
		if (AppController.config.left == 1602) {
			titlebar.setBackgroundColor(Color.rgb(45, 45, 45));
		}
		BitmapHolder bitmaphandler = new BitmapHolder(getContext(), DataUtils
				.getDrawableId(getContext(), "tzt_navbarbackbg"));
		BitmapHolder bitmaphandler2 = new BitmapHolder(getContext(), DataUtils
				.getDrawableId(getContext(), "tzt_titlesearch"));
		int nHeight1 = 0;
		if (bitmaphandler != null) {

			// When the back image is taller than the title bar, its width is scaled to the bar
			// height. For example, a 100x80 image with a 60 px bar gives 60*100/80 = 75; otherwise
			// the image's own width is used, so nHeight1 holds a width.
			if (bitmaphandler.getHeight() > AppController.getTitleBarHeight()) {
				nHeight1 = (AppController.getTitleBarHeight() * bitmaphandler.getWidth())
						/ bitmaphandler.getHeight();
			} else {
				nHeight1 = bitmaphandler.getWidth();
			}

		}
		int nHeight2 = 0;
		if (bitmaphandler2 != null) {
			// nHeight2 ends up as the search image's width whichever branch runs.
			if (bitmaphandler2.getHeight() >= AppController.getTitleBarHeight()) {
				nHeight2 = bitmaphandler2.getWidth();
			} else {
				nHeight2 = bitmaphandler2.getWidth();
			}

		}
		// Averages the two image widths; for example, 75 and 45 give 60, and the title width later
		// subtracts this twice.
		int nWidth = (nHeight1 + nHeight2) / 2;

		// backButton
		LinearLayout.LayoutParams backParams = new LinearLayout.LayoutParams(
				nHeight1, -2);
		backButton = new Button(getContext());
		backButton.setLayoutParams(backParams);
		backButton.setGravity(17);
		backButton.setBackgroundResource(DataUtils.getDrawableId(
				getContext(), "tzt_navbarbackbg"));
		backButton.setOnClickListener(clickListener);
		// With config left 1602, the back button shows only its image and no text.
		if (AppController.config.left != 1602) {
			backButton.setText("返回");
			backButton.setTextColor(-986896);
		}

		// leftArrow
		LinearLayout.LayoutParams leftParams = new LinearLayout.LayoutParams(
				TitleBar.arrowWidth, controller.isFeatureBlocked(40));
		leftArrow = new Button(getContext());
		leftArrow.setLayoutParams(leftParams);
		leftArrow.setGravity(17);
		leftArrow.setBackgroundResource(DataUtils.getDrawableId(getContext(),
				"tzt_leftarrow"));
		leftArrow.setOnClickListener(clickListener);

		// rightArrow
		LinearLayout.LayoutParams rightParams = new LinearLayout.LayoutParams(
				TitleBar.arrowWidth, controller.isFeatureBlocked(40));
		rightArrow = new Button(getContext());
		rightArrow.setLayoutParams(rightParams);
		rightArrow.setGravity(17);
		rightArrow.setBackgroundResource(DataUtils.getDrawableId(
				getContext(), "tzt_rightarrow"));
		rightArrow.setOnClickListener(clickListener);

		// hiddenButton
		LinearLayout.LayoutParams hiddenParams = new LinearLayout.LayoutParams(
				nHeight1, -2);
		hiddenParams.setMargins(0, controller.isFeatureBlocked(2), 0, controller.isFeatureBlocked(2));
		hiddenButton = new Button(getContext());
		hiddenButton.setLayoutParams(hiddenParams);
		hiddenButton.setBackgroundResource(DataUtils.getDrawableId(
				getContext(), "tzt_titlesearch"));
		hiddenButton.setGravity(17);
		hiddenButton.setTextColor(-1);
		// Visibility 4 is View.INVISIBLE: the button keeps its width in the row but is not drawn
		// and has no click listener.
		hiddenButton.setVisibility(4);

		// The title gets what remains of the page width after two nWidth slots, two arrows and the
		// isFeatureBlocked(-2) term. For example, width 480, nWidth 60 and arrowWidth 40 leave
		// 480-120-80 = 280 before that term.
		int titleWidth = getBoundsWidth() - nWidth * 2 - 2 * TitleBar.arrowWidth
				- controller.isFeatureBlocked(-2);
		titleView = createLabel("", -1, -1, -1, 3);
		titleView.setPadding(0, 0, 0, 0);
		titleView.setTextColor(-986896);
		titleView.setSingleLine();
		titleView.setGravity(17);
		titleView.setEllipsize(TextUtils.TruncateAt.END);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				titleWidth, -1);
		titleView.setLayoutParams(lp);
		titleView.setOnClickListener(clickListener);
		TextPaint tp = titleView.getPaint();
		tp.setFakeBoldText(true);
		// Android delivers the touch to onTouch before the click, so touchedRight is already set
		// when StockFlowClickListener reads it.
		titleView.setOnTouchListener(new StockFlowTouchListener(this));
		// The order of addView calls is the left-to-right order in the horizontal bar.
		titlebar.addView(backButton);
		titlebar.addView(leftArrow);
		titlebar.addView(titleView);
		titlebar.addView(rightArrow);
		titlebar.addView(hiddenButton);
		return titlebar;
	}
	/**
	 * Returns the page id of the panel from flow.getViewAt(-1), or -1 when the flow is not built
	 * yet or no panel is returned; buildViews calls it right after setAdapter.
	 */
	public int getFlowPageId() {

		if (flow == null) {
			return -1;
		}
		PageCallback bv = (PageCallback) flow.getViewAt(-1);
		if (bv == null) {
			return -1;
		}
		int pageId = bv.getPageId();
		return pageId;

	}

	/**
	 * Steps only when the given button is visible (0 is View.VISIBLE) and the controller allows
	 * interaction. The button only gates the step through its visibility, while next alone sets
	 * the direction; a NewsDetailView content uses its own goNext or goPrevious, and any other
	 * content goes through stepStock.
	 */
	public void navigateStock(Button button, boolean next) {
		if (button != null && button.getVisibility() == 0
				&& controller.canInteract(rootView)) {
			// rootView is cast to PhoneViewGroup, and a MyScrollView wrapper is unwrapped to its
			// content.
			View v = ((PhoneViewGroup) rootView).contentView;
			if (v instanceof MyScrollView) {
				v = ((MyScrollView) v).content;
			}
			if (v instanceof NewsDetailView) {
				if (next) {
					((NewsDetailView) v).goNext();
				} else {
					((NewsDetailView) v).goPrevious();
				}
			} else {
				stepStock(next);
			}
		}
	}

	/**
	 * Moves FormBase's stock to the neighbouring row of controller.cellValues. Column 0 is matched
	 * against titleText, column 1 becomes subtitleText and column 2 is parsed into itemId; the new
	 * stock is then recorded as recent, announced and refreshed.
	 */
	public void stepStock(boolean next) {
		View v = ((PhoneViewGroup) rootView).contentView;
		if (v instanceof MyScrollView) {
			v = ((MyScrollView) v).content;
		}
        
		// Acts only when the content is a StockPagerView, TechCanvasView or StockFlowView and
		// cellValues exists.
		if (v != null
				&& controller.cellValues != null
				&& ((v instanceof StockPagerView)
						|| (v instanceof TechCanvasView) || v instanceof StockFlowView)) {
			// index stays 0 when titleText is empty or matches no row, so the first row is taken.
			int index = 0;
			if (!DataUtils.isNullOrEmpty(FormBase.titleText)) {
				String test = FormBase.titleText.trim();
				for (int i = 0; i < controller.cellValues.length; i++) {
					String stcok = controller.cellValues[i][0].trim();
					if (test.equals(stcok)) {
						// Wraps at both ends: with 5 rows, next from row 4 gives 0 and previous
						// from row 0 gives 4.
						if (next)
							index = i >= controller.cellValues.length - 1 ? 0 : i + 1;
						else
							index = i <= 0 ? controller.cellValues.length - 1 : i - 1;
						break;
					}
				}

			}
			if (index >= controller.cellValues.length || index < 0)
				index = 0;
			if (index >= 0) {
				FormBase.titleText = controller.cellValues[index][0];
				FormBase.subtitleText = controller.cellValues[index][1];
				// Keeps only the text after the first dot, so "AB.1234" becomes "1234".
				if (FormBase.subtitleText.indexOf(".") >= 0) {
					FormBase.subtitleText = FormBase.subtitleText.substring(FormBase.subtitleText.indexOf(".") + 1, FormBase.subtitleText.length());
				}
				FormBase.itemId = DataUtils.parseIntSafe(controller.cellValues[index][2]);
				controller.addRecentStock(new StockKey(FormBase.subtitleText, FormBase.titleText, FormBase.itemId));
				// The message text is the subtitle and the title joined by a newline.
				notifyMessage("", (new StringBuilder(String.valueOf(FormBase.subtitleText))).append("\n").append(FormBase.titleText).toString(), "");
				((PageCallback) v).setBusy(false);
				// The content view has just been given setBusy(false); refreshCurrent then reloads
				// the flow's panel.
				refreshCurrent();
			}
		}
	}
	
	/**
	 * Passes the active flag to the panel from flow.getViewAt(-1), checking FormBase before
	 * BasePage; panels of any other type get nothing.
	 */
	@Override
	public void propagateActive(boolean active) {
		super.propagateActive(active);
		View view = flow.getViewAt(-1);
		if (view != null) {
			if (view instanceof FormBase) {
				((FormBase) view).propagateActive(active);

			} else if (view instanceof BasePage) {
				((BasePage) view).propagateActive(active);
			}
		}
	}

	/**
	 * Runs the base refresh first, then the panel's own refresh.
	 */
	@Override
	public void refreshCurrent() {
		super.refreshCurrent();
		PageCallback v = (PageCallback) flow.getViewAt(-1);
		if (v != null) {
			v.refresh();
		}
	}

	/**
	 * Makes sure controller.pageLoader exists before the base class and the panel react, then
	 * notifies the panel through onShow.
	 */
	@Override
	public void setChildVisible(boolean visible) {
		if (controller.pageLoader == null) {
			controller.pageLoader = new FeatureFlags("");
		}
		super.setChildVisible(visible);
		PageCallback v = (PageCallback) flow.getViewAt(-1);
		if (v != null) {
			v.onShow(visible);
		}
	}

	/**
	 * Works only when config.showTitle is set. It builds the title from the root view group with
	 * argument 0, stores it in stockTitle and shows it; otherwise titleView keeps its earlier
	 * text.
	 */
	@Override
	public void reloadStockName() {
		if (AppController.config.showTitle) {
			StockFlowView.stockTitle = controller.asViewGroupBase(rootView).buildTitleText(0);
			titleView.setText(StockFlowView.stockTitle);

		}
	}

	/**
	 * When itemId is not positive, searches titleText and copies the first match's code, name and
	 * parsed type into FormBase. The title is then rebuilt and the flow updates its current page
	 * with the busy flag.
	 */
	@Override
	public void setBusy(boolean busy) {
		// Always passes false here, whereas StockPagerView passes whether its page id is a
		// list-page code.
		NetworkStateHelper.update(getContext(), false);
		if (FormBase.itemId <= 0) {
			// Unlike StockPagerView, this lookup has no null check on stockDbHelper.
			LinkedList selectList = controller.stockDbHelper.searchStocks(FormBase.titleText, 1);
			if (selectList != null && selectList.size() > 0) {
				FormBase.titleText = ((ListItem) selectList.get(0)).code;
				FormBase.subtitleText = ((ListItem) selectList.get(0)).name;
				FormBase.itemId = DataUtils.parseIntSafe(((ListItem) selectList.get(0)).type);
			}
		}
		reloadStockName();
		flow.updateCurrentPage(busy);
	}

	@Override
	public void goBack() {
			super.goBack();
	}

	/**
	 * Only the panel is refreshed; unlike refreshCurrent, the base refresh is not run.
	 */
	@Override
	public void refresh() {

		PageCallback mb = (PageCallback) flow.getViewAt(-1);
		if (mb != null) {
			mb.refresh();
		}

	}

	/**
	 * Rebuilds the whole page: existing children are removed, then the title bar, the flow and,
	 * for more than one panel id, a circle indicator are stacked vertically. The flow gets the
	 * page bounds minus one title-bar height, and the title bar gets that height.
	 */
	public void buildViews() {

		// The indicator height is the cached density plus one, raised to at least the
		// indicatorMinHeight-based value.
		int h = FormBase.getCachedDensity() + 1;
		if (h < controller.isFeatureBlocked(AppController.indicatorMinHeight)) {
			h = controller.isFeatureBlocked(AppController.indicatorMinHeight);
		}
		removeAllViews();
		setOrientation(1);
		Bounds rect = new Bounds(bounds.left, bounds.top, bounds.right,
				bounds.bottom - AppController.getTitleBarHeight());

		Bounds r2 = new Bounds(bounds.left, bounds.top, bounds.right, bounds.top
				+ AppController.getTitleBarHeight());
		// pageId 1587 starts on index 0, while 1588 and any other id start on index 1; a stored
		// PARAM_INFO_SELEETED that parses to 0 or more overrides this.
		int defaultIndex = 0;
		switch (pageId) {
		case 1588:
			defaultIndex = 1;
			break;

		case 1587:
			defaultIndex = 0;
			break;

		default:
			defaultIndex = 1;
			break;
		}

		int selected = DataUtils.parseIntSafe(DataUtils.takeConfigValue("PARAM_INFO_SELEETED", true));
		if (selected < 0) {
			selected = defaultIndex;
		}

		
		flow = new ViewFlow(getContext());
		LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(
				rect.width(), rect.height());
		flow.setLayoutParams(params1);
		PanelAdapter adapter = new PanelAdapter(AppController.currentActivity,
				parentGroup, flowIds, rect, false, 0, selected);
		flow.setAdapter(adapter, this, selected);

		// Clears the pending flag only when the first panel reports id 1587 or 1588.
		int pageid = getFlowPageId();
		if ((pageid == 1587 || pageid == 1588)
				&& AppController.isPending()) {
			AppController.clearPending();
		}

		LinearLayout linearLayout = new LinearLayout(getContext());
		linearLayout.setLayoutParams(new LinearLayout.LayoutParams(
				r2.width(), r2.height()));
		linearLayout.addView(buildTitleBar());
		addView(linearLayout);

		linearLayout = new LinearLayout(getContext());
		linearLayout.setLayoutParams(new LinearLayout.LayoutParams(
				rect.width(), rect.height()));
		linearLayout.addView(flow);
		addView(linearLayout);

		// A negative top margin equal to the indicator's height pulls it up over the bottom of the
		// flow.
		if (flowIds.length > 1) {
			CircleFlowIndicator indic = new CircleFlowIndicator(getContext());
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					bounds.width(), h);
			params.setMargins(0, -h, 0, 0);
			indic.setLayoutParams(params);
			flow.setIndicator(indic);
			addView(indic);

		}

	}
}
