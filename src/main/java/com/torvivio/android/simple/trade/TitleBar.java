/*
 * Builds and drives a page's top navigation bar: a horizontal row of buttons, a logo, an optional
 * title image and a two-line title block. createViews adds every child to barLayout once, and
 * their left-to-right order stays fixed. updateLayoutForType then decides, per page type and per
 * AppController.config.left, which children are shown, hidden or set gone, and relabels or
 * restyles them. setTitleParts stores title text and routes through requestUpdate and
 * onLoadingDone into updateTitle, which writes the labels, reruns the type layout and picks the
 * arrow visibility. The action methods find the current page under rootView, unwrapping a
 * MyScrollView, and forward navigation, favorites, popups or stock switching to it.
 */
package com.torvivio.android.simple.trade;

import android.app.Activity;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torvivio.android.simple.app.AppController;
import com.torvivio.android.simple.app.DataUtils;
import com.torvivio.android.simple.app.MyScrollView;
import com.torvivio.android.simple.app.NetLinkSession;
import com.torvivio.android.simple.app.PhoneViewGroup;
import com.torvivio.android.simple.app.StockKey;
import com.torvivio.android.simple.app.ViewGroupBase;
import com.torvivio.android.simple.base.BasePage;
import com.torvivio.android.simple.base.Bounds;
import com.torvivio.android.simple.base.FormBase;
import com.torvivio.android.simple.base.PageCallback;
import com.torvivio.android.simple.stockpage.StockFlowView;
import com.torvivio.android.simple.stockpage.StockPagerView;
import com.torvivio.android.simple.tool.BitmapHolder;
import com.torvivio.android.simple.tool.LogUtil;
import com.torvivio.android.simple.ui.TechCanvasView;

import java.util.LinkedList;

public class TitleBar extends BasePage {
	public TextView titleView;
	public TextView subtitleView;
	public LinearLayout centerLayout;
	public LinearLayout barLayout;
	public Button searchButton;
	public ImageView logoView, editStockIcon;
	public Button rightArrowButton, leftArrowButton;
	public Button editStockButton;
	public Button backButton;
	public Button sentButton;
	public Button openAccountButton;
	public ImageView imageTitleView;
	/* 导航条用到的按钮图片宽度 */
	public	static	int midWidth = AppController.getInstance().isFeatureBlocked(61);
	/**
	 * Static, so every TitleBar shares these widths. Each call to createViews overwrites them, and
	 * getTitleWidth and getContentWidth read whatever was set last.
	 */
	public	static	int logoWidth, searchWidth, arrowWidth;
	
	/**
	 * Cached by updateTitle from getCurrentPageType before the layout is rebuilt.
	 */
	public	int	currentPageType;
	public	boolean	needsRefresh;

	/**
	 * Asks the root view group for its page callback with a null view and returns that page's id.
	 * It returns 0 when there is no callback, and 0 matches no explicit case in the switches
	 * below.
	 */
	public	int	getCurrentPageType() {
		int type = 0;
		PageCallback callback = controller.asViewGroupBase(rootView).getPageCallback((View) null);
		if (callback != null) {
			type = callback.getPageId();
		}
		return type;
	}
	
	/**
	 * The content view must implement PageCallback, or the casts below throw ClassCastException.
	 * Type 1000 gets goBack only when left is 1600 or 2002 and customHome is set; otherwise it
	 * gets onStateChanged(1000, true). Every other type gets goBack.
	 */
	public	void	openCurrentPage() {
		int type = getCurrentPageType();
		View view = ((PhoneViewGroup)rootView).contentView;
		// The page itself is the scroll view's content, so callbacks must go to that inner view
		// and not to the wrapper.
		if (view instanceof MyScrollView) {
			view = ((MyScrollView)view).content;
		}
		if(view != null){
			switch (type) {
			case 1000:
				if((AppController.config.left == 1600 && AppController.config.customHome) || (AppController.config.left == 2002 && AppController.config.customHome)) 
					((PageCallback)view).goBack();
				else
					((PageCallback) view).onStateChanged(type, true);
				break;
				
			default:
				((PageCallback)view).goBack();
				break;
			}
		}
	}
	
	/**
	 * Maps the current page type to a state change on the content page. Most types go to 1107, and
	 * a few have their own target or no move at all.
	 */
	public	void	navigateBack() {
		int type = getCurrentPageType();
		View view = ((PhoneViewGroup)rootView).contentView;
		if (view instanceof MyScrollView) {
			view = ((MyScrollView)view).content;
		}

		PageCallback pb = null;
		if (view != null) {
			// Reads PARAM_PAGETYPE_WST with the flag set to true on every back action, before the
			// switch runs. Only case 1946 then stores a value, "1946", before moving to 1107.
			DataUtils.takeConfigValue("PARAM_PAGETYPE_WST", true);
			switch (type) {
			// Type 1107 is left as it is; back does nothing here.
			case 1107:
				break;
			case 4614:
				((PageCallback)view).onStateChanged(4611, true);
				break;
			case 50501:
				((PageCallback) view).onStateChanged(50502, true);
				break;
			case 1946:
				DataUtils.putConfigValue("PARAM_PAGETYPE_WST", "1946");
				((PageCallback) view).onStateChanged(1107, true);
				break;
			// These four types do not navigate. They only add a favorite, and only when the
			// current page is a WebPageView2 or a NewsDetailView.
			case 1152:
			case 1153:
			case 1634:
			case 1635:
				pb = getCurrentPage();
				if (pb != null && (pb instanceof WebPageView2 || pb instanceof NewsDetailView)) {
					addFavorite();
				}
				break;
			case 1636:
				// Type 1636 navigates to 1107 only for left 1602. For other products it behaves
				// like the favorite types above.
				if (AppController.config.left == 1602)
					((PageCallback) view).onStateChanged(1107, true);
				else {
					pb = getCurrentPage();
					if (pb != null && (pb instanceof WebPageView2 || pb instanceof NewsDetailView)) {
						addFavorite();
					}
				}
				break;
			default:
				((PageCallback) view).onStateChanged(1107, true);
				break;
			}
		}
	}
	
	/**
	 * Opens popup 1610 just under the bar. It is skipped when the content is a BasePage whose
	 * viewState.columnCount is already 1610.
	 */
	public	void	showPopup() {
		View view = ((PhoneViewGroup) rootView).contentView;
		if (view instanceof MyScrollView) {
			view = ((MyScrollView)view).content;
		}
		if (view != null && (!(view instanceof BasePage) || ((BasePage)view).viewState.columnCount != 1610)) {
			// Popup top is the bar height plus controller.areaTop, and its width is three column
			// widths.
			int y = 	getBoundsHeight() + controller.areaTop;
			int x = AppController.getColumnWidth() * 3;
			// The height is isFeatureBlocked(41) times 11, capped at the content area. Example: y
			// 50, factor 40 gives dy 490; with content height 300 the cap makes dy 350, so the
			// bounds are (0, 50, x, 350).
			int offset = controller.isFeatureBlocked(41) * 11;
			int dy = offset + y;
			if (dy > y + controller.asViewGroupBase(rootView).contentBounds.height()) {
				dy = y +  controller.asViewGroupBase(rootView).contentBounds.height();
			}
			Bounds bounds = new Bounds(0, y,x, dy);
			controller.showPopup(1610, null, bounds, controller.asViewGroupBase(rootView));
		}
	}
	
	/**
	 * Adds the entry in PARAM_STOCKDETAIL_CONTENT to the stored favorites string and reports the
	 * result in dialog 941. An empty entry does nothing. An entry already present as a substring
	 * shows the duplicate message with style 3 and leaves the store unchanged.
	 */
	public	void	addFavorite() {
		String pt = DataUtils.takeConfigValue("PARAM_STOCKDETAIL_CONTENT", false);
		if (!DataUtils.isNullOrEmpty(pt)) {
			String str = controller.loadFormattedDataAlt();
			
			if (str.indexOf(pt) >= 0) {
				showDialog(941, "", "收藏重复", 3);
			} else {
				// 13 is the carriage-return code, so nl is the number of stored lines.
				int nc = 13;
				int nl = NetLinkSession.countChar(str, nc);
				// With fewer than 50 lines the whole old string follows the new entry, so the
				// newest favorite comes first.
				if (nl < 50) {
					pt += str;
				} else {
					// This overwrites this page's viewState.cells. Only rows 0 to nl-2 are copied
					// back, one "|" after each field. Example: with nl 50, the new entry is
					// followed by 49 old rows, so the oldest row is dropped.
					viewState.cells = NetLinkSession.splitLines(str, nl);
					for (int i = 0; i < nl-1; i ++) {
						for (int j = 0; j < viewState.cells[i].length;j ++) {
							pt += viewState.cells[i][j] + "|";
						}
						// Six-field rows are padded with two empty fields. The row then gets
						// the usual line break.
						if (viewState.cells[i].length == 6) {
							pt += "||";
						}
						pt += "\r\n";
					}
				}
				// The combined string replaces the stored one, and then the success message is
				// shown with style 1.
				controller.saveCache28(pt);
				showDialog(941, "", "收藏成功", 1);
			}
		}
	}
	
	/**
	 * Same lookup as getCurrentPageType but returns the callback itself. Callers must handle null.
	 */
	public	PageCallback	getCurrentPage() {
		PageCallback result = controller.asViewGroupBase(rootView).getPageCallback((View) null);
		return result;
	}
	
	/**
	 * Space left for the title after the search slot, padding on both sides, and the edit icon and
	 * right arrow when they are VISIBLE. Example: 480 - 60 - 2*5 = 410, and a visible 60-wide edit
	 * icon leaves 350. searchWidth equals logoWidth after createViews.
	 */
	public int	getContentWidth() {
		int w = getBoundsWidth() - searchWidth - padding*2;
		if ((editStockIcon != null) && (editStockIcon.getVisibility() == View.VISIBLE)) {
			w -= editStockIcon.getWidth();
		}
		if ((rightArrowButton != null) && (rightArrowButton.getVisibility() == View.VISIBLE)) {
			w -= rightArrowButton.getWidth();
		}
		return w;
	}
	
	/**
	 * closeStyle goes both to BasePage and into viewState.columnCount. showPopup compares that
	 * field with 1610 when this kind of page is the content.
	 */
	public	TitleBar(Activity activity, View parent, int closeStyle, Bounds bounds) {
		super(activity, parent, bounds, closeStyle, false);
		viewState.columnCount = closeStyle;
	}
	/**
	 * Written by setTitleParts and read by updateTitle. title must be non-null when setTitleParts
	 * splits it.
	 */
	public	String	titleKey;
	public	String	title;
	public	String	subtitle;

	/**
	 * The chained assignment sets all three fields to the same empty string.
	 */
	public	void	clearTitle() {
		title = subtitle = titleKey = "";
	}
	
	public void createViews() {
		// Clears the previous bar so that a rebuild from setBusy does not stack a second bar on
		// top.
		removeAllViews();
		// The bar height h is 40 without a rootView; otherwise it follows the parent's topBounds
		// height.
		int h = 40;
		if (rootView != null) {
			ViewGroupBase parentForm = (ViewGroupBase)rootView;
			h = parentForm.topBounds.height();
		}
		
		BitmapHolder arrowImg = new BitmapHolder(getContext(), DataUtils.getDrawableId(getContext(), "tzt_rightarrow"));
		if (arrowImg != null) {
			// Arrow height is isFeatureBlocked(40), and the width keeps the image's aspect ratio.
			// Multiplying before dividing keeps integer precision. Example: height 40 and a 20x30
			// image give 40*20/30 = 26.
			arrowWidth = controller.isFeatureBlocked(40) * arrowImg.getWidth() / arrowImg.getHeight();
		} else {
			arrowWidth = controller.isFeatureBlocked(25);
		}

		BitmapHolder logoImg = new BitmapHolder(getContext(), DataUtils.getDrawableId(getContext(), "tzt_navbarbackbg"));
		BitmapHolder searchImg = new BitmapHolder(getContext(), DataUtils.getDrawableId(getContext(), "tzt_titlesearch"));
		if (logoImg != null) {
			// A logo taller than the bar is scaled to the bar height with its ratio kept. Example:
			// bar 50 and a 120x60 image give 50*120/60 = 100. Otherwise the native width is used.
			if (logoImg.getHeight() > getBoundsHeight()) {
				logoWidth = getBoundsHeight() * logoImg.getWidth() / logoImg.getHeight();
			} else {
				logoWidth = logoImg.getWidth();
			}
		}
		if (searchImg != null) {
			if (searchImg.getHeight() >= getBoundsHeight()) {
				searchWidth = searchImg.getWidth();
			} else {
				searchWidth = searchImg.getWidth();
			}
		}
		// midWidth must be computed before searchWidth is overwritten. From the next line on, the
		// search button, edit icon and open-account button are sized from logoWidth.
		midWidth=(logoWidth + searchWidth) / 2;
		searchWidth	=	logoWidth;

		// This one LayoutParams object is shared by editStockButton, backButton and sentButton, so
		// changing it changes all three.
		LinearLayout.LayoutParams	commonLayout	=	new	LinearLayout.LayoutParams(logoWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
		commonLayout.setMargins(controller.isFeatureBlocked(1), controller.isFeatureBlocked(2), 0, controller.isFeatureBlocked(2));
		
		barLayout = new LinearLayout(getContext());
		// Initial size only; updateLayoutForType replaces it with the bounds width and height on
		// every call.
		LinearLayout.LayoutParams lcas = new LinearLayout.LayoutParams(bounds.width(), h);
		barLayout.setLayoutParams(lcas);
		barLayout.setBackgroundResource(DataUtils.getDrawableId(getContext(), "tzt_titlebarbg"));
		barLayout.setOrientation(LinearLayout.HORIZONTAL);
		barLayout.setGravity(Gravity.CENTER);

		searchButton = new Button(getContext());
		LinearLayout.LayoutParams slayout = new LinearLayout.LayoutParams(searchWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
		slayout.setMargins(0, controller.isFeatureBlocked(2), 0, controller.isFeatureBlocked(2));
		searchButton.setLayoutParams(slayout);
		searchButton.setBackgroundResource(DataUtils.getDrawableId(getContext(), "tzt_titlesearch"));
		searchButton.setGravity(Gravity.CENTER);
		searchButton.setOnClickListener(clickListener);
		searchButton.setTextColor(Color.WHITE);
		openAccountButton = new Button(getContext());
		// The open-account button is a quarter wider than the search slot; for example 80 + 80/4 =
		// 100.
		LinearLayout.LayoutParams	lp = new LinearLayout.LayoutParams(searchWidth+searchWidth/4, LinearLayout.LayoutParams.WRAP_CONTENT);
		openAccountButton.setLayoutParams(lp);
		openAccountButton.setOnClickListener(clickListener);
		openAccountButton.setTextColor(0xfff0f0f0);
		openAccountButton.setTextSize(controller.titleFontSize);
		
		rightArrowButton = new Button(getContext());
		// Both arrows share these params. The height is the same isFeatureBlocked(40) value used
		// to derive arrowWidth.
		LinearLayout.LayoutParams layout3 = new LinearLayout.LayoutParams(arrowWidth, controller.isFeatureBlocked(40));
		rightArrowButton.setLayoutParams(layout3);
		rightArrowButton.setGravity(Gravity.CENTER);
		rightArrowButton.setBackgroundResource(DataUtils.getDrawableId(getContext(), "tzt_rightarrow"));
		rightArrowButton.setOnClickListener(clickListener);

		leftArrowButton = new Button(getContext());
		leftArrowButton.setLayoutParams(layout3);
		leftArrowButton.setGravity(Gravity.CENTER);
		leftArrowButton.setBackgroundResource(DataUtils.getDrawableId(getContext(), "tzt_leftarrow"));
		leftArrowButton.setOnClickListener(clickListener);

		// The same width sizes centerLayout and bounds the title image scaling below.
		int titleWidth = getTitleWidth(midWidth);
		centerLayout = new LinearLayout(getContext());
		LinearLayout.LayoutParams clayout = new	LinearLayout.LayoutParams(titleWidth, h);
		centerLayout.setLayoutParams(clayout);
		centerLayout.setOrientation(LinearLayout.HORIZONTAL);
		centerLayout.setGravity(Gravity.CENTER);
		
		LinearLayout	layoutText	=	new	LinearLayout(centerLayout.getContext());
		LinearLayout.LayoutParams	layout0	=	new	LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		layoutText.setLayoutParams(layout0);
		layoutText.setOrientation(LinearLayout.VERTICAL);
		layoutText.setGravity(Gravity.CENTER);
		
		titleView = createLabel("", -1, -1, -1, 3);
		titleView.setPadding(0, 0, 0, 0);
		titleView.setTextColor(0xfff0f0f0);
		titleView.setSingleLine();
		titleView.setGravity(Gravity.BOTTOM|Gravity.CENTER_HORIZONTAL);
		titleView.setEllipsize(TextUtils.TruncateAt.END);
		titleView.getPaint().setFakeBoldText(true);
		subtitleView = createLabel("", -1, -1, -1, 3);
		subtitleView.setPadding(0, 0, 0, 0);
		LinearLayout.LayoutParams clayout2 = new	LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		// The negative top margin pulls the subtitle up against the title line.
		clayout2.setMargins(0, -padding, 0, 0);
		subtitleView.setLayoutParams(clayout2);
		subtitleView.setGravity(Gravity.CENTER_HORIZONTAL|Gravity.TOP);
		subtitleView.setTextColor(0xff9f9f9f);
		subtitleView.setSingleLine();
		layoutText.addView(titleView);
		layoutText.addView(subtitleView);
		centerLayout.addView(layoutText);
		centerLayout.setOnClickListener(clickListener);
		centerLayout.setOnTouchListener(new NavTouchListener(TitleBar.this));
		editStockButton = new Button(getContext());
		editStockButton.setLayoutParams(commonLayout);
		editStockButton.setTextColor(0xfff0f0f0);
		editStockButton.setGravity(Gravity.CENTER);
		editStockButton.setBackgroundResource(DataUtils.getDrawableId(getContext(), "tzt_userstockeditbg"));
		editStockButton.setOnClickListener(clickListener);
		logoView = new ImageView(getContext());
		logoView.setLayoutParams(new LinearLayout.LayoutParams(logoWidth, LinearLayout.LayoutParams.WRAP_CONTENT));
		// For left 1600 or 1602 the logo is set as a background stretched to the view; otherwise
		// it is the image content.
		if (AppController.config.left == 1600 || AppController.config.left == 1602)
			logoView.setBackgroundResource(DataUtils.getDrawableId(getContext(), "tztnavbarlogbg"));
		else
			logoView.setImageResource(DataUtils.getDrawableId(getContext(), "tzt_logo"));
		logoView.setOnClickListener(clickListener);

		imageTitleView = new ImageView(getContext());
		BitmapHolder imageTitleHolder = new BitmapHolder(AppController.currentActivity, "tzt_imagetitle");
		int bw = 0, bh = 0;
		// Without the bitmap, imageTitleView stays empty with default layout params.
		if(imageTitleHolder.bitmap != null){
			// 标题图片按标题区域等比缩放
			float	ratio = imageTitleHolder.getWidth() * 100 / imageTitleHolder.getHeight();
			if(imageTitleHolder.getWidth() > titleWidth){
				bw = titleWidth;
				bh = (int) (bw*100/ratio);
				if(bh > h){
					bw = (int)(h* ratio/100);
					bh = h;
				}
			}else if(imageTitleHolder.getHeight() > h){
				bh = h;
				bw = (int) (h*ratio/100);
				if(titleWidth < bw){
					bw = titleWidth;
					bh = (int) (bw*100/ratio);
				}
			}else{
				bw = imageTitleHolder.getWidth();
				bh = imageTitleHolder.getHeight();
			}
			// The view takes the full titleWidth with the computed height, and CENTER_INSIDE keeps
			// the image's ratio inside it.
			imageTitleView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
			imageTitleView.setLayoutParams(new LinearLayout.LayoutParams(titleWidth, bh));
			imageTitleView.setImageBitmap(imageTitleHolder.bitmap);
		}
		
		editStockIcon = new ImageView(getContext());
		LinearLayout.LayoutParams	stocklayout	=	new	LinearLayout.LayoutParams(searchWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
		stocklayout.setMargins(0, controller.isFeatureBlocked(2), 0, controller.isFeatureBlocked(2));
		editStockIcon.setLayoutParams(stocklayout);
		editStockIcon.setImageResource(DataUtils.getDrawableId(getContext(), "tzt_titleedituserstock"));
		editStockIcon.setOnClickListener(clickListener);
		backButton = new Button(getContext());
		backButton.setLayoutParams(commonLayout);
		backButton.setGravity(Gravity.CENTER);
		backButton.setBackgroundResource(DataUtils.getDrawableId(getContext(), "tzt_navbarbackbg"));
		backButton.setOnTouchListener(new NavBackTouchListener(TitleBar.this));
		backButton.setOnFocusChangeListener(new NavBackFocusListener(TitleBar.this));
		backButton.setTextSize(controller.titleFontSize);
		backButton.setText(" 返回");
		backButton.setTextColor(0xfff0f0f0);
		backButton.setOnClickListener(clickListener);

		
		sentButton = new Button(getContext());
		sentButton.setLayoutParams(commonLayout);
		sentButton.setGravity(Gravity.CENTER);
		sentButton.setBackgroundResource(DataUtils.getDrawableId(getContext(), "tzt_daifayifabg"));
		sentButton.setOnTouchListener(new PublishStateTouchListener(TitleBar.this));
		sentButton.setTextSize(controller.titleFontSize);
		Log.i("1", "---------out txtSize = " + controller.titleFontSize);
		sentButton.setText(" 已发");
		sentButton.setTextColor(0xfff0f0f0);
		sentButton.setOnClickListener(clickListener);
		
		
		// The add order fixes left-to-right positions for good. imageTitleView is added only for
		// left 1500 or 2800, and sentButton only for 1500. Later code changes only visibility,
		// text and backgrounds.
		barLayout.addView(logoView);
		barLayout.addView(backButton);
		barLayout.addView(leftArrowButton);
		if (AppController.config.left == 1500 || AppController.config.left == 2800){
			barLayout.addView(imageTitleView);
		}
		barLayout.addView(centerLayout);
		barLayout.addView(rightArrowButton);
		barLayout.addView(editStockIcon);
		barLayout.addView(searchButton);		
		if (AppController.config.left == 1500){
			barLayout.addView(sentButton);
		}
		barLayout.addView(editStockButton);
		barLayout.addView(openAccountButton);
		addView(barLayout);
	}

	/**
	 * titleView must already exist, because only backButton and sentButton are null-checked.
	 */
	public void updateTextSize() {
		titleView.setTextSize(controller.titleFontSize + 2);
		if (backButton != null)
			backButton.setTextSize(controller.titleFontSize);
		if (sentButton != null)
			sentButton.setTextSize(controller.titleFontSize);		
	}

	public void updateTitle(int t) {
		currentPageType = getCurrentPageType();
		// Type 10422 always shows this fixed title, whatever setTitleParts stored.
		if (currentPageType == 10422)
			title = "全部预警";
		// Without a subtitle the title is two sizes larger and bold, and the subtitle row is
		// removed. With one, both rows use the base font size.
		if (DataUtils.isNullOrEmpty(subtitle)) {
			titleView.setTextSize(controller.titleFontSize + 2);
			titleView.setText(title);
			titleView.getPaint().setFakeBoldText(true);
			subtitleView.setVisibility(GONE);
		} else {
			titleView.setText(title);

			titleView.setTextSize(controller.titleFontSize);
			subtitleView.setVisibility(VISIBLE);
			subtitleView.setTextSize(controller.titleFontSize);
			subtitleView.setText(subtitle);
		}
		// This runs before the arrow choice because types 1603 and 1107 set editStockIcon to GONE,
		// which changes the branch taken below.
		updateLayoutForType(currentPageType);
		View view = ((PhoneViewGroup)rootView).contentView;
		if (view instanceof MyScrollView) {
			view = ((MyScrollView)view).content;
		}
		
		if (	(view instanceof StockPagerView)
				// 这里判断是否要显示左右滑动
			||(controller.isSinglePageType(FormBase.itemId) && ((view instanceof TechCanvasView) 
			|| (view instanceof TechCycleView)))
			||(view instanceof StockFlowView)
		//个股资讯
			||(view instanceof NewsDetailView && currentPageType != 1018 )
			|| (currentPageType == 1600 && AppController.config.left == 1602)
			|| (currentPageType == 1601 && AppController.config.left == 1602)
			||(currentPageType == 2115 && AppController.config.left == 1602)
			||(currentPageType == 4042 && AppController.config.left == 1602)
		){			
				show(rightArrowButton);
				show(leftArrowButton);
		} else	{
			// When the edit icon is visible the arrows go through setGone; otherwise through hide.
			if (editStockIcon != null && editStockIcon.getVisibility() == View.VISIBLE) {
				setGone(rightArrowButton);
				setGone(leftArrowButton);
			} else {
				hide(rightArrowButton);
				hide(leftArrowButton);
			}
		}
		applyLayout();
	}

	/**
	 * 左右切换：由当前页面处理，其它页面切换股票
	 */
	public void handleButtonClick(Button buttonView, boolean toggle) {
		// Clicks on a missing or invisible arrow are ignored, as are clicks while the controller
		// refuses interaction for rootView. toggle true means forward.
		if ((buttonView == null) || (buttonView != null) && (buttonView.getVisibility() != VISIBLE)
				|| !controller.canInteract(rootView)) {
			return;
		}
		
		View view = ((PhoneViewGroup)rootView).contentView;
		if (view instanceof MyScrollView) {
			view = ((MyScrollView)view).content;
		}
		if (view instanceof NewsDetailView) {
			if (toggle) {
				((NewsDetailView) view).goNext();
			} else {
				((NewsDetailView) view).goPrevious();
			}
		} else if (view instanceof StockDetailPage) {
			if (toggle) {
				((StockDetailPage) view).nextRecord();
			} else {
				((StockDetailPage) view).previousRecord();
			}
		} else {
			switchStock(toggle);
		}
	}

	@Override
	public void setBusy(boolean empty) {
		// The views must exist before initLayout, because updateLayoutForType reads centerLayout,
		// the buttons and barLayout. The title then falls back to controller.pageTitle.
		createViews();
		initLayout();
		setTitleParts("", controller.pageTitle, "");
	}

	// A rebuilt bar takes the item layout of the current page at once; updateTitle redoes it when
	// the title arrives.
	void initLayout() {
		// Uses the type known now, before updateTitle refreshes currentPageType.
		updateLayoutForType(getCurrentPageType());
	}

	// Lays the bar out again after updateTitle has shown, hidden or collapsed its items.
	void applyLayout() {
		requestLayout();
	}

	/**
	 * Bar width minus two side slots of w, two arrow widths and isFeatureBlocked(-2). Example: 480
	 * - 2*70 - 2*26 - k gives 288 - k.
	 */
	public	int	getTitleWidth(int w) {
		return getBoundsWidth()-w*2-arrowWidth*2-controller.isFeatureBlocked(-2);
	}

	public void setTitleParts(String titlekey, String mtitle, String subTitle) {
		// The fields are cleared first, so nothing from a previous title survives.
		clearTitle();
		this.titleKey = titlekey;
		title = mtitle;
		subtitle = subTitle;
		
		LogUtil.logError("setTitle", title + "="
				+ subtitle);
		// Text after the first newline replaces the subTitle argument. Example: "AAA\nBBB" gives
		// title "AAA" and subtitle "BBB". A newline at index 0 is not split.
		int nIndex = title.indexOf("\n");
		if (nIndex > 0) {
			subtitle = title.substring(nIndex + 1,
					title.length());
			title = title.substring(0,
					nIndex);
		}
		LogUtil.logError("setTitle", title + ":"
				+ subtitle);
		// An exception from the update is logged, and the new title fields stay set.
		try	{
			requestUpdate(new NetLinkSession());
		} catch (Exception e) {
			LogUtil.logError("error", LogUtil.getStackTrace(e));
		}
	}
	
	/**
	 * @param toggle 是否正向切换
	 */
	public	void	switchStock(boolean toggle) {
		View view = ((PhoneViewGroup)rootView).contentView;
		if (view instanceof MyScrollView) {
			view = ((MyScrollView)view).content;
		}
		// Stock switching only happens on pager, chart or flow views, or on types 1600 and 1601
		// for product 1602. It also needs a non-null cellValues (the stock list).
		if(view == null || controller.cellValues == null || (!((view instanceof StockPagerView) || (view instanceof TechCanvasView) || (view instanceof TechCycleView) || (view instanceof StockFlowView )) && !((getCurrentPageType() == 1600 || getCurrentPageType() == 1601) && AppController.config.left == 1602)))
			return;
		
		try {
			int i = 0;
			// With no current title the switch lands on row 0 without stepping.
			if (!DataUtils.isNullOrEmpty(FormBase.titleText)) {
				String str = FormBase.titleText.trim();
				// Looks for the row whose column 0 matches the trimmed title and steps with
				// wrap-around. Example: with 5 rows, a match at 4 moving forward gives 0, and a
				// match at 0 moving backward gives 4.
				for (i = 0; i < controller.cellValues.length; i++) {
					if (str.equals(controller.cellValues[i][0].trim())) {
						if (toggle) {
							if (i < controller.cellValues.length - 1) {
								i++;
							} else {
								i = 0;
							}
						} else {
							if (i > 0) {
								i--;
							} else {
								i = controller.cellValues.length - 1;
							}
						}
						break;
					}
				}
			} else {
				i = 0;
			}
			// If the title is not found, the loop leaves i equal to the list length, and this
			// check resets it to the first stock. An empty list makes the cellValues[i] access
			// throw, and that exception is caught below.
			if(i >= controller.cellValues.length || i < 0)
				i = 0;
			if ( i >= 0) {
				int oldStockId = FormBase.itemId;
				// Column 0 becomes the title, column 1 the subtitle and column 2 the parsed item
				// id.
				FormBase.titleText = controller.cellValues[i][0];
				FormBase.subtitleText = controller.cellValues[i][1];
				
				// Text up to and including the first '.' is dropped, so "X.Y" becomes "Y".
				int ct = FormBase.subtitleText.indexOf(".");
				if (ct >= 0) {
					FormBase.subtitleText = FormBase.subtitleText.substring(
							ct + 1, FormBase.subtitleText.length());
				}
				FormBase.itemId = DataUtils.parseIntSafe(controller.cellValues[i][2]);
				StockKey sk = new StockKey(FormBase.subtitleText, FormBase.titleText,
						FormBase.itemId);
				controller.addRecentStock(sk);
				// Joined as subtitle, newline, title, so setTitleParts shows subtitleText on the
				// main line and titleText below it.
				setTitleParts("", FormBase.subtitleText + "\n"
						+ FormBase.titleText, "");
				// Leaving a single-page type for a type that is not single-page sets
				// PARAM_INFO_SELEETED to "1" and moves to state 1600. Every other switch reloads
				// the current view with setBusy(false).
				if (AppController.getInstance().isSinglePageType(oldStockId)) {
					if (AppController.getInstance().isSinglePageType(FormBase.itemId)) {
						((PageCallback) view).setBusy(false);
					} else {
						DataUtils.putConfigValue("PARAM_INFO_SELEETED", "1");
						onStateChanged(1600, false);
					}
				} else {
					((PageCallback) view).setBusy(false);
				}
				
				refresh();
			}
		} catch (Exception e) {
			// Any failure, including an empty list, clears cellValues. Later calls then return at
			// the guard until a list is set again.
			controller.cellValues = null;
		}
	}

	/**
	 * One listener object is attached to every clickable child built in createViews.
	 */
	public View.OnClickListener clickListener = new TitleSearchClickListener(TitleBar.this);

	protected int lastType	=	0;
	
	
	// 每个类型对应的布局
	protected void updateLayoutForType(int type) {
		// The list names do not set positions; the addView order in createViews does. The lists
		// only pick a visibility, passed at the end to setGone, hide and show in that order. A
		// view in more than one list ends with the call that runs last on it, so centeritems wins.
		LinkedList<View> leftItems = new LinkedList<View>();
		LinkedList<View> centeritems = new LinkedList<View>();
		LinkedList<View> rightItems = new LinkedList<View>();
		if (type == 1588 || type == 1587) {
			// Types 1587 and 1588 take their width from AppController.getMargin(); all others span
			// the bounds width.
			LinearLayout.LayoutParams lcas = new LinearLayout.LayoutParams(AppController.getMargin(), getBoundsHeight());
			barLayout.setLayoutParams(lcas);
			
		} else {
			LinearLayout.LayoutParams lcas = new LinearLayout.LayoutParams(getBoundsWidth(), getBoundsHeight());
			barLayout.setLayoutParams(lcas);

		}
		// The background is reset on every call, so the solid gray set for left 1602 in some cases
		// does not stay after a type change.
		barLayout.setBackgroundResource(DataUtils.getDrawableId(getContext(), "tzt_titlebarbg"));

		LinearLayout.LayoutParams clayout = (LinearLayout.LayoutParams) centerLayout.getLayoutParams();
		// The center width is recomputed each time; case 1001 and its group widen it again.
		clayout.width = getTitleWidth(midWidth);
		centerLayout.setLayoutParams(clayout);
		rightItems.clear();
		leftItems.clear();
		centeritems.clear();
		// These defaults apply to every type before the switch adds to or removes from the lists.
		rightItems.add(editStockButton);
		if (AppController.config.left == 1500)
			rightItems.add(sentButton);
		rightItems.add(openAccountButton);
		rightItems.add(editStockIcon);

		centeritems.add(centerLayout);
		leftItems.add(searchButton);
		if (AppController.config.left == 1602)
			backButton.setText("");
		searchButton.setText("");

		switch (type) {
		case 1000:
			// For left 1500 and 2800, centerLayout moves to the gone list and imageTitleView is
			// shown instead, with the logo also gone. The other products show the logo, search or
			// back according to the branch.
			if (AppController.config.left != 1500 && AppController.config.left != 2800) {
				if (AppController.config.left == 2200) {
					rightItems.add(imageTitleView);
					rightItems.add(backButton);
					leftItems.add(logoView);
					leftItems.add(searchButton);
				} else if (AppController.config.left == 1600 && AppController.config.customHome) {
					rightItems.add(imageTitleView);
					rightItems.add(logoView);
					centeritems.add(backButton);
				} else {
					rightItems.add(imageTitleView);
					rightItems.add(backButton);
					centeritems.add(logoView);
					centeritems.add(searchButton);
				}
			} else {
				centeritems.add(imageTitleView);
				leftItems.add(backButton);
				rightItems.add(logoView);
				rightItems.add(centerLayout);
				centeritems.remove(centerLayout);
			}
			rightItems.add(editStockIcon);
			break;
		case 1003:
		case 1004:
		case 1599:
		case 1600:
		case 1039:
		case 1601:
		case 1602:
			if (AppController.config.left == 1602) {
				barLayout.setBackgroundColor(Color.rgb(45, 45, 45));
			}
			rightItems.add(imageTitleView);
			rightItems.add(logoView);
			rightItems.add(editStockIcon);
			centeritems.add(titleView);
			centeritems.add(backButton);
			centeritems.add(searchButton);

			backButton.setBackgroundResource(DataUtils.getDrawableId(getContext(),
					"tzt_navbarbackbg"));
			if (AppController.config.left == 1602) {
				backButton.setText("");
			} else {
				backButton.setText(" 返回");
			}

			searchButton.setBackgroundResource(DataUtils.getDrawableId(getContext(),
					"tzt_titlesearch"));
			searchButton.setText("");
			// Touch and focus listeners set here stay on searchButton across later calls, because
			// only some cases replace them; case 4614, for example, keeps whichever pair was set
			// last.
			searchButton.setOnTouchListener(new TitleSearchTouchListener2(
					TitleBar.this));
			searchButton
					.setOnFocusChangeListener(new TitleSearchFocusListener2(
							TitleBar.this));
			break;
		case	1133:
		case	1134:
		case	1516:
		case	1001:
			// getWidth is 0 before the first layout pass. Example: 284 - 70 + 2*26 = 266 once the
			// arrows are laid out, but 214 before that.
			clayout.width = getTitleWidth(midWidth) - searchWidth + rightArrowButton.getWidth()*2;
			centerLayout.setLayoutParams(clayout);
			rightItems.add(imageTitleView);
			rightItems.add(logoView);
			centeritems.add(titleView);
			centeritems.add(editStockIcon);
			centeritems.add(backButton);
			backButton.setBackgroundResource(DataUtils.getDrawableId(getContext(),
					"tzt_navbarbackbg"));
			if (AppController.config.left != 1600
					&& AppController.config.left != 1602) {
				backButton.setText(" 返回");
			}

			centeritems.add(searchButton);
			searchButton.setBackgroundResource(DataUtils.getDrawableId(getContext(),
					"tzt_titlesearch"));
			searchButton.setText("");
			break;
		case 1587:
		case 1588:
			centeritems.add(imageTitleView);
			centeritems.add(logoView);
			centeritems.add(editStockIcon);
			centeritems.add(titleView);
			centeritems.add(searchButton);
			centeritems.add(backButton);
			backButton.setBackgroundResource(DataUtils.getDrawableId(getContext(),
					"tzt_navbarbackbg"));
			if (AppController.config.left != 1602) {
				backButton.setText(" 返回");
			} else {
				barLayout.setBackgroundColor(Color.rgb(45, 45, 45));
			}
			searchButton.setBackgroundResource(DataUtils.getDrawableId(getContext(),
					"tzt_titlesearch"));
			break;
		case 1603:
			// Types 1603 and 1107 remove the edit icon directly, so updateTitle then sends the
			// arrows to setGone. Search is only in the hidden list, and back is shown.
			if (editStockIcon != null) {
				editStockIcon.setVisibility(GONE);
			}

			leftItems.add(searchButton);
			searchButton.setBackgroundResource(DataUtils.getDrawableId(getContext(),
					"tzt_titlesearch"));
			centeritems.add(backButton);
			rightItems.add(logoView);
			if (AppController.config.left == 1602) {
				barLayout.setBackgroundColor(Color.rgb(45, 45, 45));
			}
			break;

		case 1018:
		case 1026:
		case 1968:
		case 10066:
			rightItems.add(imageTitleView);
			rightItems.add(logoView);
			rightItems.add(editStockIcon);
			centeritems.add(titleView);
			centeritems.add(backButton);
			leftItems.add(searchButton);

			backButton.setBackgroundResource(DataUtils.getDrawableId(getContext(),
					"tzt_navbarbackbg"));
			if (AppController.config.left == 1602) {
				backButton.setText("");
			} else {
				backButton.setText(" 返回");
			}
			searchButton.setBackgroundResource(DataUtils.getDrawableId(getContext(),
					"tzt_titlesearch"));
			searchButton.setText("");
			searchButton.setOnTouchListener(new TitleSearchTouchListener(
					TitleBar.this));
			searchButton
					.setOnFocusChangeListener(new TitleSearchFocusListener(
							TitleBar.this));
			break;
			
		case 10061:
			
			rightItems.add(imageTitleView);
			rightItems.add(logoView);
			rightItems.add(editStockIcon);
			rightItems.add(searchButton);
			// Search moves from the hidden list to the gone list, and the open-account button is
			// shown.
			leftItems.remove(searchButton);
			
			centeritems.add(titleView);
			centeritems.add(backButton);	
			centeritems.add(openAccountButton);	
			backButton.setBackgroundResource(DataUtils.getDrawableId(getContext(),
					"tzt_navbarbackbg"));
			backButton.setText("");
			break;

		case 10090:
			
			// Only left 1602 shows a labeled open-account button. Its tag holds a page descriptor
			// whose URL comes from the ini key tzttradekaihuurl. Other products put the button in
			// the gone list.
			if(AppController.config.left == 1602){
				openAccountButton.setText("开户");
				openAccountButton.setBackgroundResource(DataUtils.getDrawableId(getContext(), "tzt_titlerightbtnbg"));
				openAccountButton.setTag("ANDROIDPAGETYPE=10061&&TYPE=0&&FULLSCREEN=1&&URL=" + AppController.getIniConfig().getString("tzttradekaihuurl", 1));
				rightItems.add(imageTitleView);
				rightItems.add(logoView);
				rightItems.add(editStockIcon);
				rightItems.add(searchButton);
				centeritems.add(openAccountButton);
				backButton.setText("");
			} else {
				rightItems.add(imageTitleView);
				rightItems.add(logoView);
				rightItems.add(editStockIcon);
				rightItems.add(openAccountButton);
				backButton.setText(" 返回");
			}
			
			leftItems.remove(searchButton);
			centeritems.add(titleView);
			centeritems.add(backButton);
			backButton.setBackgroundResource(DataUtils.getDrawableId(getContext(), "tzt_navbarbackbg"));
			break;
		case 4614:
			// Only the search button is added here, relabeled on the title-right background. The
			// default lists handle the rest.
			centeritems.add(searchButton);
			searchButton.setBackgroundResource(DataUtils.getDrawableId(getContext(),
					"tzt_titlerightbtnbg"));
			searchButton.setText("功能");
			
			break;
		case 50501:
		case	50521:
			rightItems.add(imageTitleView);
			rightItems.add(logoView);
			rightItems.add(editStockIcon);
			centeritems.add(titleView);
			centeritems.add(backButton);
			centeritems.add(searchButton);
			backButton.setBackgroundResource(DataUtils.getDrawableId(getContext(),
					"tzt_navbarbackbg"));
			backButton.setText("");
			searchButton.setBackgroundResource(DataUtils.getDrawableId(getContext(),
					"tzt_titlesearch"));
			searchButton.setText("");
			searchButton.setOnTouchListener(new TitleSearchTouchListener4(TitleBar.this));
			searchButton
					.setOnFocusChangeListener(new TitleSearchFocusListener4(TitleBar.this));
			break;

		case	1152	:
		case	1153	:
		case	1192	:
		case	1200	:
		case	1634	:
		case	1635	:
		case	1636	:
			// For 1200 the title image and edit icon go to the gone list.
			if (type == 1200 && editStockIcon != null) {
				rightItems.add(imageTitleView);
				rightItems.add(editStockIcon);
			}
			centeritems.add(backButton);
			// Left 2700 with type 1200 shows only back, with search hidden. Every other type in
			// this group shows back and search with white text, and the logo is gone.
			if (AppController.config.left == 2700 && type == 1200) {
				leftItems.add(searchButton);
			} else {
				rightItems.add(logoView);
				centeritems.add(backButton);
				centeritems.add(searchButton);
				searchButton.setBackgroundResource(DataUtils.getDrawableId(getContext(),
						"tzt_navbarleftbg"));
				searchButton.setTextColor(0xfff0f0f0);
				// 1200 and 1192 go back to the plain search icon and back text, the favorite types
				// get the favorite label, and 1636 depends on left 1602.
				if (type == 1200 || type == 1192) {
					if (AppController.config.left == 2700) {
						leftItems.add(searchButton);
					} else {
						rightItems.add(logoView);
						centeritems.add(backButton);
						backButton.setText(" 返回");
						searchButton.setBackgroundResource (DataUtils.getDrawableId(getContext(),
								"tzt_titlesearch"));
						searchButton.setText("");
					}
				} else if(type == 1152 || type == 1153 || type == 1634 || type == 1635){
					searchButton.setText("收藏");
				}else if(type == 1636){
					if (AppController.config.left == 1602)	{
						searchButton.setBackgroundResource(DataUtils.getDrawableId(getContext(),
								"tzt_titlesearch"));
						searchButton.setText("");
					} else {
						searchButton.setText("收藏");
					}
				}
				searchButton.setOnTouchListener(new NavLeftTouchListener(TitleBar.this));
				searchButton.setOnFocusChangeListener(new NavLeftFocusListener(TitleBar.this));
			}
			break;
			
		case 1107:
			if (editStockIcon != null) {
				editStockIcon.setVisibility(GONE);
			}
			leftItems.add(searchButton);
			searchButton.setBackgroundResource(DataUtils.getDrawableId(getContext(),
					"tzt_titlesearch"));
			centeritems.add(backButton);
			rightItems.add(logoView);
			break;
		case	15032:
		case 12334:
		case 15031:
		case 12333:
			// Every type in this group shows sentButton; only 15031 and 12333 reset its label.
			// Search goes to the gone list.
			if (type == 15031 || type == 12333)	{
				sentButton.setText(" 已发");
			}
			rightItems.add(imageTitleView);
			rightItems.add(logoView);
			rightItems.add(editStockIcon);
			leftItems.remove(searchButton);
			rightItems.add(searchButton);
			centeritems.add(titleView);
			centeritems.add(backButton);
			centeritems.add(sentButton);
			break;
		default:
			rightItems.add(imageTitleView);
			rightItems.add(logoView);
			rightItems.add(editStockIcon);
			centeritems.add(titleView);
			centeritems.add(backButton);
			centeritems.add(searchButton);
			if (AppController.config.left != 1602) {
				backButton.setText(" 返回");
			} else {
				backButton.setText("");
			}
			backButton.setBackgroundResource(DataUtils.getDrawableId(getContext(),
					"tzt_navbarbackbg"));
			searchButton.setBackgroundResource(DataUtils.getDrawableId(getContext(),
					"tzt_titlesearch"));
			searchButton.setText("");
			searchButton.setOnTouchListener(new TitleSearchTouchListener3(
					TitleBar.this));
			searchButton
					.setOnFocusChangeListener(new TitleSearchFocusListener3(
							TitleBar.this));
			break;
		}		
		// The three calls must stay in this order, or the rule that centeritems wins changes.
		setGone(rightItems);
		hide(leftItems);
		show(centeritems);
	}

	// The title is redrawn on the page's handler thread (BasePage.parseResponse -> onLoadingDone).
	void requestUpdate(NetLinkSession session) {
		// setTitleParts is the only caller in this class, and it passes a fresh session each time.
		parseResponse(session);
	}

	@Override
	public void onLoadingDone(int action) {
		// Each completed update rewrites the labels, reruns the type layout and picks the arrow
		// visibility again.
		updateTitle(action);
	}
}
