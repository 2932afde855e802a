/*
 * Base for the app's pages: a vertical LinearLayout that stores its page code in a shared
 * ViewState, sizes itself from a Bounds adjusted per platform setting, and builds the common
 * widgets its subclasses use, such as buttons, labels, edit boxes, spinners and a bottom toolbar.
 * Most work is not done in place: the page stores the data (pendingDialog,
 * pendingCode/pendingFlag, pendingText) in fields, then queues an integer code on its
 * ActionHandler. Server replies come in through onPacketSent, which either queues a dialog or
 * posts the text under the function code. Polling runs on the root group's timer, through the
 * per-page pollTask and the class-wide refreshTask.
 */
package com.torvivio.android.simple.base;

import static com.torvivio.android.simple.app.AppController.config;
import static com.torvivio.android.simple.app.AppController.currentActivity;
import static com.torvivio.android.simple.app.DataUtils.colorDark;
import static com.torvivio.android.simple.app.DataUtils.colorDown;
import static com.torvivio.android.simple.app.DataUtils.colorUp;
import static com.torvivio.android.simple.app.DataUtils.getDrawableId;

import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.KeyListener;
import android.text.method.TextKeyListener;
import android.text.style.ImageSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.torvivio.android.simple.app.AppController;
import com.torvivio.android.simple.app.DataUtils;
import com.torvivio.android.simple.app.MyScrollView;
import com.torvivio.android.simple.app.NetLinkSession;
import com.torvivio.android.simple.app.PageNavigator;
import com.torvivio.android.simple.app.RefreshTimerTask;
import com.torvivio.android.simple.app.ViewState;
import com.torvivio.android.simple.stockpage.StockPagerView;
import com.torvivio.android.simple.tool.DragListAdapter;
import com.torvivio.android.simple.tool.DragListView;
import com.torvivio.android.simple.tool.tztSpinner;
import com.torvivio.android.simple.tool.LogUtil;
import com.torvivio.android.simple.ui.BroadcastView;

import java.util.LinkedList;
import java.util.List;
import java.util.Random;
import java.util.Vector;

public class BasePage extends LinearLayout implements PageCallback {
	public static Vector sharedViews = null;
	/**
	 * Static, so it is shared by every page: startRefreshTimer on any page cancels whatever task
	 * another page started through this field.
	 */
	public static RefreshTimerTask refreshTask = null;

	public View rootView;
	/**
	 * viewState.columnCount holds the page code given to the constructor, and getPageId returns
	 * it. The aliases below refer to this same object, so a write through any of them is seen
	 * through all of them.
	 */
	public ViewState viewState = new ViewState();
	public ViewState state = viewState;// 当前状态
	public AppController controller = AppController.getInstance();
	// Other names the pages use for the same page state and controller.
	public ViewState queryState = viewState;
	public ViewState pageInfo = viewState;
	public ViewState formInfo = viewState;
	public AppController appSettings = controller;
	public AppController marketData = controller;
	public AppController pageHelper = controller;
	public AppController settings = controller;

	/**
	 * Used where an inner call needs the page itself: the key listener in applyNumberKeys and
	 * refreshLayout in refreshSafely.
	 */
	public BasePage self = this;
	public int recordCount;
	public List items = null;
	public DragListAdapter adapter = null;
	public DragListView listView = null;
	/**
	 * bounds is set by the constructor and used for every width and height helper. layoutBounds is
	 * rebuilt by updateBounds with the height stretched to the content. savedBounds is reset to
	 * bounds each time.
	 */
	public Bounds bounds;
	public Bounds layoutBounds;
	public Bounds savedBounds;

	/**
	 * Set by dispatchPage, setBusy and setRefreshing(true). Cleared by onTick, refreshSafely and
	 * onFlagsUpdated with interval 100. While it is true, the next onPacketSent ends the
	 * refreshing state first.
	 */
	public boolean pendingRefresh;
	/**
	 * Rows of at least {label, id}. loadButtons fills it, and buildBottomBar reads it for one
	 * button per row.
	 */
	public String[][] buttonTable;
	public Vector buttonList;
	/**
	 * Filled by showDialog just before message 8 is queued, so the handler can read it.
	 * clearDialog drops it.
	 */
	public ActionDialog pendingDialog;
	public NetLinkSession session;
	/**
	 * pendingCode and pendingFlag carry the page code and the push-old flag from onStateChanged to
	 * the handler's message 9.
	 */
	public int pendingCode;// 针对功能
	/**
	 * Reply text stored by postText before its message is queued.
	 */
	public String pendingText;
	public boolean pendingFlag;
	public boolean optionFlag;
	public boolean extraFlag;
	/**
	 * Base spacing unit, taken once at construction. Text views, panels, toolbar margins and
	 * updateBounds all scale from it.
	 */
	public int padding = controller.isFeatureBlocked(5);// LinearLayout内部各项之间的空隙
	public int valueA;
	public int valueB;
	public int valueC;
	public int valueD;
	public int valueE;
	public int targetPageId;// page a wrapper page (1035) stands for; the bottom toolbar lights its item

	public TextView titleView;
	public Button leftButton;
	public Button rightButton;
	public LinearLayout headerLayout;
	// 更新区域
	public LinearLayout upgradeLayout;
	public LinearLayout bottomLayout;
	public boolean inlineBottom = true;// 按钮是否固定在ScrollBar的最底部
	/**
	 * buildButtons puts its toolbar into outerLayout instead of the page only when both of these
	 * are set and inlineBottom is false.
	 */
	public LinearLayout outerLayout = null;
	public ScrollView scrollView = null;
	public LinearLayout bottomBar;
	/**
	 * ActionHandler receives the integer codes this class sends: 0 after refresh, 4 on back, 5 on
	 * relayout, 6 and 7 for refreshing on and off, 8 for a dialog, 9 to open a page, 10 for a
	 * request, plus 13, 15 and reply function codes.
	 */
	public Handler handler = new ActionHandler(this);
	/**
	 * This page's own poll task from scheduleTimer, unlike the static refreshTask. clearTimers
	 * cancels it.
	 */
	public RefreshTimerTask pollTask;

	/**
	 * False until the first onDraw, which then runs refreshLayout once, when child heights are
	 * known.
	 */
	public boolean drawn;

	/**
	 * 统一设置visibility.
	 * 
	 * @param target
	 *            可以是一个{@link View}对象，也可以是{@link LinkedList}中View的集合。
	 * @param visibility
	 *            一个有效的Visibility值，如
	 *            {@link android.view.View#VISIBLE}，{@link android.view.View#INVISIBLE}
	 *            ，{@link android.view.View#GONE}。
	 * @see android.view.View#setVisibility(int)
	 */
	private void applyVisibility(Object target, int visibility) {
		if (target == null)
			return;

		// Only a View or a LinkedList of Views is handled. Any other type, and null entries in the
		// list, are skipped without effect.
		if (target instanceof View) {
			((View) target).setVisibility(visibility);
		} else if (target instanceof LinkedList) {
			LinkedList ll = (LinkedList) target;
			if (ll.size() <= 0)
				return;
			for (int i = 0; i < ll.size(); i++) {
				View v = (View) ll.get(i);
				if (v != null) {
					v.setVisibility(visibility);
					// Buttons are logged with the new visibility and their text, so toolbar
					// changes show up in the log.
					if (v instanceof Button) {
						LogUtil.logError("setViewVisibility",
								visibility + ";" + ((Button) v).getText());

					}
				}
			}
		}
	}

	@Override
	public int getPageId() {
		// This is the code passed to the constructor as code, not a column count.
		return viewState.columnCount;
	}

	@Override
	public void onTick() {
		// Base tick only ends the refreshing flag. refreshSafely calls this and then lays out the
		// page again.
		pendingRefresh = false;
	}

	public BasePage(Context paramContext, View hView, Bounds bd, int code,
			boolean flag) {
		super(paramContext);
		// Stored first, because the bounds check and the background check below both branch on the
		// page code.
		viewState.columnCount = code;
		rootView = hView;
		// When config.enabled is false, the page works on a new Bounds built from bd. Otherwise it
		// keeps bd itself, so later changes to bounds by applyHeader or adjustBounds also change
		// the caller's object.
		if (!AppController.config.enabled) {
			bounds = new Bounds(bd);

			// Only with config.left 1600 in full screen: pages that isMenuAllowed(code, 1)
			// accepts, or the listed codes, stretch their bottom down to the bottom of the root
			// group's quoteBounds.
			if (AppController.config.left == 1600 && AppController.config.fullScreen) {
				boolean flagh = false;
				if (AppController.isMenuAllowed(viewState.columnCount, 1))
					flagh = true;
				else {
					switch (viewState.columnCount) {
					case 1017:
					case 1018:
					case 1026:
					case 1030:
					case 1968:
					case 2061:
					case 2062:
					case 2063:
					case 2064:
					case 2065:
						flagh = true;
						break;
					}
				}
				if (flagh) {
					bounds.bottom = controller.asViewGroupBase(rootView).quoteBounds.bottom;
				}
			}
		} else
			bounds = bd;
		// Both start as the same object as bounds. updateBounds later replaces layoutBounds with a
		// new one.
		layoutBounds = bounds;
		savedBounds = bounds;
		drawn = false;
		setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.FILL_PARENT));
		// 1 is VERTICAL for the orientation and CENTER_HORIZONTAL for the gravity.
		setOrientation(1);
		setGravity(1);
		// 背景色
		if (!AppController.config.enabled
				&& (viewState.columnCount != 1538)
				&& (viewState.columnCount != 1539)
				&& (viewState.columnCount != 1514)
				&& (viewState.columnCount != 2115)
				&& (viewState.columnCount != 4042)
				&& (viewState.columnCount != 1610)
				&& (viewState.columnCount != 1501)
				&& (viewState.columnCount != 1502)
				&& (viewState.columnCount != 1288)
				&& (viewState.columnCount != 1289)
				&& !controller.applyNineGridBackground(
						controller.asViewGroupBase(rootView), viewState.columnCount, this)) {
			// This is reached only when config.enabled is false, the code is not in the list, and
			// applyNineGridBackground returned false. Because of short-circuiting, that call runs
			// only for unlisted codes, and when it returns true no plain color is set.
			if (AppController.config.left == 1602)
				setBackgroundColor(0xff222222);
			else if (AppController.config.left == 2701)
				setBackgroundColor(0xfff0f0f0);
			else
				setBackgroundColor(colorDark);
		}
		// A LinearLayout skips onDraw by default, and the first onDraw is what triggers
		// refreshLayout, so drawing must be turned on.
		setWillNotDraw(false);
	}

	public LinearLayout createSplitLine() {
		LinearLayout l = new LinearLayout(getContext());
		// A full-width divider 2 pixels high.
		l.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, 2));
		l.setBackgroundResource(getDrawableId(getContext(),
				"tzt_poptitlesplit"));
		return l;
	}

	/**
	 * 得到客户端升级时提示标题
	 */
	public String getUpgradeTitle() {
		// Any config.left from 1600 to 1699 gets the first title, for example 1602. Every other
		// value gets the second.
		if (AppController.config.left >= 1600 && AppController.config.left < 1700)
			return "版本升级啦";
		else
			return "升级信息";
	}

	public void showUpgrade() {
		// A page with its own upgrade area toggles it and lays out again. Without one, the root
		// group's panel is used instead.
		if (upgradeLayout != null) {
			upgradeLayout.setVisibility(VISIBLE);
			refreshLayout();
		} else
			controller.asViewGroupBase(rootView).showPanel();
	}

	public void hideUpgrade() {
		if (upgradeLayout != null) {
			upgradeLayout.setVisibility(GONE);
			refreshLayout();
		} else
			controller.asViewGroupBase(rootView).hidePanel();
	}

	public int getButtonWidth() {
		// 1602 lets buttons wrap their text. Otherwise the width is one and a half times the
		// scaled text size, with integer division: 20 gives 30, and 21 gives 31.
		if (AppController.config.left == 1602)
			return ViewGroup.LayoutParams.WRAP_CONTENT;
		return controller.isFeatureBlocked(controller.columnX) * 3 / 2;
	}

	public void startRefreshTimer() {
		// The previous shared task is cancelled first. The first run comes one full period after
		// the call, and then every hqRefreshTime seconds. java.util.Timer rejects a zero period,
		// so hqRefreshTime must be at least 1.
		stopRefreshTimer();
		refreshTask = new RefreshTimerTask(this, 4, 0);
		long l = controller.hqRefreshTime * 1000;
		controller.asViewGroupBase(rootView).timer.schedule(refreshTask, l, l);
	}

	public void stopRefreshTimer() {
		if (refreshTask != null) {
			refreshTask.cancel();
			refreshTask = null;
		}
	}

	public void onInit() {
	}

	public SpannableString buildSpannableText(String paramString1,
			String paramString2) {
		SpannableString sp = new SpannableString(paramString1);
		// When the drawable exists, an image span covers the first character. Callers such as
		// buildButtons put a space in front of the label so the icon takes the space's place.
		// paramString1 must then have at least one character, or setSpan fails.
		int i = getDrawableId(AppController.currentActivity, paramString2);
		if (i > 0) {
			ImageSpan imageSpan = new ImageSpan(AppController.currentActivity,
					i);
			sp = new SpannableString(paramString1);
			sp.setSpan(imageSpan, 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		}
		return sp;
	}

	public LinearLayout.LayoutParams buttonParams(Button button, int size,
			int index) {
		// The button must already carry LinearLayout params, which createButton sets. They are
		// changed in place, not copied.
		LinearLayout.LayoutParams paramm = (LayoutParams) button
				.getLayoutParams();
		// With several buttons, each one shares the row by weight 1. Buttons after the first get a
		// left gap of 18 when there are two, or 8 when there are three or more. For size 3 and
		// index 1 the result is weight 1 and leftMargin 8.
		if (size > 1)
			paramm.weight = 1;
		if (index != 0) {
			if (size < 3)
				paramm.leftMargin = 18;
			else
				paramm.leftMargin = 8;
		}
		return paramm;
	}

	public TextView createTextView(String stringText) {
		TextView tv = new TextView(getContext());
		tv.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		// Twice the padding on the sides and single padding above and below. The text is cut with
		// an ellipsis at the end instead of wrapping.
		tv.setPadding(padding * 2, padding, padding * 2, padding);
		tv.setTextColor(Color.YELLOW);
		tv.setSingleLine();
		tv.setEllipsize(TextUtils.TruncateAt.END);
		if (!AppController.config.enabled) {
			tv.setTextSize(controller.columnX);
		} else
			tv.setTextSize(22);
		tv.setText(stringText);
		return tv;
	}

	public TextView createLabel(String stringText, int inResource,
			int inTextSize, int inWidth, int inPadding) {
		TextView tv = new TextView(getContext());
		tv.setLayoutParams(new LinearLayout.LayoutParams(inWidth,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		// Side padding is added only when there is a background drawable. Top and bottom padding
		// always come from inPadding. Gravity 16 is CENTER_VERTICAL.
		if (inResource > 0) {
			tv.setBackgroundResource(inResource);
			tv.setPadding(padding, controller.isFeatureBlocked(inPadding),
					padding, controller.isFeatureBlocked(inPadding));
		} else
			tv.setPadding(0, controller.isFeatureBlocked(inPadding), 0,
					controller.isFeatureBlocked(inPadding));
		tv.setSingleLine();
		if (inTextSize > 0)
			tv.setTextSize(inTextSize);
		tv.setGravity(16);
		tv.setText(stringText);
		return tv;
	}

	public Bounds applyHeader(Bounds inBounds) {
		// The object passed in is changed and returned: when config.enabled is false, its bottom
		// grows by the height of the root group's account list.
		if (!AppController.config.enabled) {
			viewState.hasHeader = true;
			inBounds.bottom += controller.asViewGroupBase(rootView).accountList.getHeight();
		}
		return inBounds;
	}

	/**
	 * 调整各块的位置
	 * 
	 * @param inBounds
	 *            ：边界
	 * @return 返回调整后的Bounds
	 */
	public Bounds adjustBounds(boolean result, Bounds inBounds) {
		// result is also stored in viewState.dirty. For example, with bottom 800 and a quote area
		// 100 high, a top-aligned layout with result false gives 700. A layout that is not
		// top-aligned with result true gives 900. The other two cases leave the bottom unchanged.
		if (!AppController.config.enabled) {
			viewState.dirty = result;
			if (AppController.isAlignedTop()) {
				if (!result) {
					inBounds.bottom -= controller.asViewGroupBase(rootView).quoteBounds.getHeight();
				}
			} else {
				if (result)
					inBounds.bottom += controller.asViewGroupBase(rootView).quoteBounds.getHeight();
			}

		}
		return inBounds;

	}

	/**
	 * @return 返回编辑框
	 * @param hint
	 *            设置hint文字
	 * @param width
	 *            设置宽
	 * @param height
	 *            设置高
	 */
	public tztEditText createEditText(String hint, int width, int height) {

		tztEditText tet = new tztEditText(currentActivity, this);
		tet.setLayoutParams(new LinearLayout.LayoutParams(width, height));
		tet.setTextSize(controller.columnX);
		tet.setHint(hint);
		tet.setImeOptions(EditorInfo.IME_ACTION_DONE);

		// For 1600 and 1602 the number-key listener is requested, but applyNumberKeys acts only
		// when isMode2700 is also true.
		if (AppController.config.left == 1600 || AppController.config.left == 1602) {
			applyNumberKeys(true, tet);
			tet.setBackgroundResource(getDrawableId(getContext(),
					"tztedittextbg"));
		}

		// Every edit box created here is added to one global list, which is created on first use.
		// Nothing in this class removes entries from it.
		if (AppController.editTexts == null)
			AppController.editTexts = new Vector<tztEditText>();
		AppController.editTexts.add(tet);

		return tet;

	}

	@Override
	public void onEvent(int a, int b) {

	}

	@Override
	public void onActivityResult(int arg0, int arg1, Intent arg2) {
	}

	@Override
	public void onCommand(int a, String b, int c) {
	}

	public void showMessage(int index, String title, String content, int mode) {
		// showMessage and showAlert are plain aliases of showDialog with the same arguments.
		showDialog(index, title, content, mode);
	}

	public void showAlert(int index, String title, String content, int mode) {
		showDialog(index, title, content, mode);
	}

	@Override
	public void showDialog(int index, String title, String content, int mode) {
		// Index 929 is queued even with blank text, and thanks to short-circuiting content may be
		// null only then. Any other index needs non-null content that is not blank after trimming.
		if ((index == 929) || (!DataUtils.isNullOrEmpty(content.trim()))) {
			pendingDialog = new ActionDialog();
			pendingDialog.index = index;
			pendingDialog.title = title;
			pendingDialog.content = content;
			pendingDialog.mode = mode;
			if ((AppController.config.left == 1600)
					|| (AppController.config.left == 1602)) {
				controller.hideInputMethods();
			}
			// With an index of 0 or below, the dialog is stored but no message is queued, so it
			// waits in pendingDialog.
			if (pendingDialog.index > 0)
				handler.sendMessage(Message.obtain(handler, 8));
		}
	}

	public void showDialog(int index, String title, String content,
			String stockCode, int mode) {
		showDialog(index, title, content, mode);
		// The call above refreshes pendingDialog when it accepts the text. stockCode is then
		// stored on whatever pendingDialog holds.
		if (pendingDialog != null)
			pendingDialog.stockCode = stockCode;
	}

	public void dispatchPage(int index, String content, boolean pushOld) {
		// The page is marked busy, its poll task is stopped and the onPrepare hook runs before the
		// controller handles the click.
		pendingRefresh = true;
		clearTimers();
		onPrepare();
		// The last argument is false for 1621, and for 1004 when FormBase.itemId is a single-page
		// stock type.
		controller.dispatchClick(this, rootView, viewState, bounds,
				index, content, pushOld,
				((index != 1004) || (!controller.isSinglePageType(FormBase.itemId)))
						&& (index != 1621));
	}

	/**
	 * 请求打开功能页面
	 */
	@Override
	public void onStateChanged(int index, boolean pushOld) {
		// The open request is queued as message 9 only when checkFeatureAccess returns false. When
		// it returns true, nothing happens here. On 1602 the poll task is stopped first.
		if (!AppController.checkFeatureAccess(index, this)) {
			if (AppController.config.left == 1602) {
				clearTimers();
			}
			pendingCode = index;
			pendingFlag = pushOld;
			handler.sendMessage(Message.obtain(handler, 9));
		}
	}

	/**
	 * 子Page代码科自定义滚动事件
	 */
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	/**
	 * 子Page代码科自定义滚动事件
	 */
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
	}

	@Override
	public void handleMessage(MarkerLabel markerLabel) {
		// colorValue is used as an action code. The controller's error state for it is cleared
		// before branching.
		controller.clearOnErrorCode(markerLabel.colorValue);
		switch (markerLabel.colorValue) {
		case 4:
		case 1104:
		case 1105:
			goBack();
			break;
		case 1000:
			clearTimers();
			// Code 1000 pops the navigator's back stack up to the entry named "1000", after
			// stopping the poll task.
			PageNavigator pageNavigator = controller.asViewGroupBase(rootView).actionHandler;
			pageNavigator.popStackUntil(pageNavigator.getBackStack(), ""
					+ markerLabel.colorValue, true);
			break;
		case 1012:
			// 将界面的标题重置为空
			DataUtils.putConfigValue("PARAM_TITLE", "");
			onStateChanged(markerLabel.colorValue, true);
			break;
		case 1106:
			refreshMenu();
			break;
		case 1514:
			controller.showTradeMenuAt(rootView, -1);
			break;
		case 2103:
		case 2151:
			DataUtils.putConfigValue("PARAM_TITLE", FormBase.titleText);
			onStateChanged(markerLabel.colorValue, true);
			break;
		default:
			onStateChanged(markerLabel.colorValue, true);
			break;
		}
	}

	@Override
	public void onBoundsChanged(Bounds paramBounds, String paramString) {
	}

	public void scheduleTimer(PageCallback task, int millisSec) {
		// Each page holds at most one poll task: the old one is cancelled, then a missing timer is
		// created, or an existing one has its cancelled tasks purged before the new schedule.
		if (pollTask != null)
			clearTimers();
		if (controller.asViewGroupBase(rootView) != null) {
			if (controller.asViewGroupBase(rootView).timer == null) {
				controller.asViewGroupBase(rootView).createTimer();
			} else {
				controller.asViewGroupBase(rootView).timer.purge();
			}
			pollTask = new RefreshTimerTask(task, 0, 0);
			long l = millisSec * 1000;
			Random r = new Random();
			int i = 0;
			if (AppController.config.enabled)
				i = r.nextInt(8000) - 4000;
			// millisSec is in seconds, since it is multiplied by 1000 here. On phones the first
			// run is shifted by a random -4000..3999 ms so many pages do not poll at the same
			// moment; with millisSec = 5 the first run comes after 1000..8999 ms, then every 5000
			// ms. java.util.Timer rejects a period of zero, so millisSec must be at least 1; a first
			// delay below 0 is raised to 0, since it rejects a negative delay too.
			controller.asViewGroupBase(rootView).timer.schedule(pollTask, Math.max(0L, i + l), l);
		}
	}

	public void onItemClick(ListItem item) {
	}

	public void scrollToInput(tztEditText editor) {
		// two levels up
		if (!AppController.config.enabled) {
			// v starts as the editor's parent. If the grandparent is not a page, v moves up to the
			// great-grandparent, or back to the grandparent when the great-grandparent is the
			// page.
			View v = (View) editor.getParent();
			View p = (View) v.getParent();
			if (!(p instanceof BasePage)) {
				v = (View) p.getParent();
				if (v instanceof BasePage)
					v = p;
			}
			// The scroll brings the bottom of v to 28% of the page height. With top 600, height
			// 80, scrollY 100 and page height 1000, it scrolls by 600+80-100-280 = 300. rootView
			// must be a MyScrollView.
			int screen = v.getTop() + v.getHeight()
					- ((MyScrollView) rootView).getScrollY()
					- getBoundsHeight() * 28 / 100;
			((MyScrollView) rootView).scrollBy(0, screen);

		}
	}

	public void setFocusState(tztEditText edit, boolean focus) {
	}

	public void show(Object obj) {
		// VISIBLE here, INVISIBLE in hide (the space is kept) and GONE in setGone (the space is
		// freed).
		applyVisibility(obj, View.VISIBLE);
	}

	public void postText(String message, int i) {
		// The text is stored before the message so the handler can read it. The message code i is
		// the reply's function code.
		pendingText = message;
		handler.sendMessage(Message.obtain(handler, i));
	}

	/**
	 * 响应服务器回包数据
	 * 
	 * @param text
	 *            回包文本。如果错误，此处为错误提示
	 * @param code
	 *            功能号
	 * @param session 
	 */
	@Override
	public void onPacketSent(String text, int code, NetLinkSession session) {
		// An open refreshing state is always ended first, through the interval-100 path of
		// onFlagsUpdated.
		if (pendingRefresh)
			this.onFlagsUpdated(false, true, 100);

		// Short-circuiting means session is read only when code is not -1 and text is not empty. A
		// negative errorNo shows the text as a mode-3 dialog under this page's code. Otherwise the
		// text goes to the handler.
		if (code != -1 && !DataUtils.isNullOrEmpty(text) && !session.cancelled) {
			if (session.errorNo < 0)
				showDialog(viewState.columnCount, "", text, 3);
			else
				postText(text, code);
		}
	}

	public void notifyMessage(String stringVal, String title, String icon) {
		DataUtils.takeConfigValue("PARAM_TITLE", true);
		// The condition reduces to: rootView is set, the code is not 1946, and either canShow
		// accepts the page, or the code is 1621 and the group's current page callback is not a
		// StockPagerView.
		if ((rootView != null) && (viewState.columnCount != 1946)
				&& ((controller.canShow(
						viewState.columnCount, (NetLinkSession) null)) || (viewState.columnCount == 1621)
						&& ((viewState.columnCount != 1621) || (!(controller.asViewGroupBase(rootView).getPageCallback(null) instanceof StockPagerView)))))
		{
			String str = stringVal;
			// With config.left 2800, codes 2101 and up, except 4020, get the account name added
			// while an account exists.
			if ((AppController.config.left == 2800) && (viewState.columnCount >= 2101)
					&& (viewState.columnCount != 4020) && (AppController.account != null))
				str = controller.appendAccountName(stringVal);
			controller.notifyViewMessage(rootView, str, title, icon, this);
		}
	}

	/**
	 * 在2700模式下为输入框设置自定义按键监听
	 */
	public void applyNumberKeys(boolean isBack, View view) {

		// Only in 2700 mode and only for an EditText with isBack true. Every other case leaves the
		// view unchanged.
		if (controller.isMode2700() && view != null) {
			if (view instanceof EditText && isBack) {
				EditText editText = (EditText) view;
				KeyListener keyListener = new NumberKeyListener(self,
						TextKeyListener.Capitalize.NONE, true);
				editText.setKeyListener(keyListener);
				return;
			}
		}
	}

	@Override
	public void onFlagsUpdated(boolean current, boolean onTime, int interval) {
		// Only interval is read here: 0 starts refreshing, 100 ends it, and any other value is
		// ignored.
		if (interval == 0) {
			setRefreshing(true);
		} else if (interval == 100) {
			pendingRefresh = false;
			setRefreshing(pendingRefresh);
		}
	}

	public void buildButtons(String[][] table) {
		// An empty or null table adds nothing. Rows shorter than two entries are skipped, but they
		// still count in table.length for widths and weights.
		if ((table == null) || (table.length <= 0))
			return;
		LinearLayout layout = createPanel(DataUtils.getDrawableId(
				getContext(), "tzt_tablegroupcellfooter"), 2);
		layout.setOrientation(LinearLayout.HORIZONTAL);
		layout.setTag("tzttradetoolbarlayout");
		for (int i = 0; i < table.length; i++) {
			String[] row = (String[]) table[i];
			if ((row == null) || (row.length < 2))
				continue;
			String label = row[0];
			if (DataUtils.isNullOrEmpty(label))
				label = "";
			int vis = -1;
			// A single button is 80% of the page width, for example 576 for a width of 720.
			// Otherwise -1, which is MATCH_PARENT, and the weight from buttonParams splits the
			// row.
			if (table.length == 1)
				vis = getBoundsWidth() * 8 / 10;
			Button button = createButton(label, vis, 0);
			LinearLayout.LayoutParams param = buttonParams(button,
					table.length, i);
			param.height = controller.isFeatureBlocked(45);
			// These margins replace the left margin set by buttonParams. Only its weight survives.
			param.leftMargin = (2 * padding);
			param.rightMargin = (2 * padding);
			// The buy and sell labels get their own backgrounds. With 2800 and a single button,
			// they also get a leading dot icon and the up or down color.
			if (label.equals("买入")) {
				if ((AppController.config.left == 2800)
						&& (table.length == 1)) {
					String str = " " + label;
					button.setText(buildSpannableText(str,
							"tzt_buybutton_dot"));
					button.setTextColor(colorUp);
				} else if (AppController.config.left == 1602)
					button.setTextColor(Color.WHITE);
				button.setBackgroundResource(DataUtils.getDrawableId(
						getContext(), "tzt_tradebtnbg_buy"));
			} else if (label.equals("卖出")) {
				if ((AppController.config.left == 2800)
						&& (table.length == 1)) {
					String str = " " + label;
					button.setText(buildSpannableText(str,
							"tzt_sellbutton_dot"));
					button.setTextColor(colorDown);
				} else if (AppController.config.left == 1602)
					button.setTextColor(Color.WHITE);
				button.setBackgroundResource(DataUtils.getDrawableId(
						getContext(), "tzt_tradebtnbg_sell"));
			} else {
				button.setBackgroundResource(DataUtils.getDrawableId(
						getContext(), "tzt_tradebtnbg"));
			}
			// An empty label keeps its slot in the row but is not shown.
			if (DataUtils.isNullOrEmpty(label))
				button.setVisibility(View.INVISIBLE);
			button.setLayoutParams(param);
			// The id string is stored as the tag and also parsed into the view id. A missing id
			// becomes "0".
			String tag = row[1];
			if (DataUtils.isNullOrEmpty(tag))
				tag = "0";
			button.setTag(tag);
			button.setId(DataUtils.parseIntSafe(tag));
			button.setOnClickListener(new TagClickListener(this));
			layout.addView(button);
		}
		// With a separate scroll layout and the bar not pinned inline, the toolbar goes into
		// outerLayout. Otherwise it is appended to the page.
		if ((scrollView != null) && (outerLayout != null) && (!inlineBottom)) {
			outerLayout.addView(layout);
			return;
		}
		addView(layout);
	}

	@Override
	public boolean onAction(int keyCode) {
		// Back leaves the page. Every key reports as handled.
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			goBack();
			break;
		default:
			break;

		}
		return true;
	}

	public boolean isAllowed(int flag, int code, int allowedPages) {
		boolean flagh = false;
		// Flag 1 always allows. Otherwise a negative code depends only on config.left being 2700
		// or 2702, and any other code depends on allowedPages. For example, flag 0 and code 5 give
		// true for 110, false for 111, and true for -3.
		if (flag != 1) {
			if (code < 0)
				flagh = isSpecialMode();
			else
				flagh = isFlaggedCode(allowedPages);
		} else
			flagh = true;
		return flagh;
	}

	private boolean isFlaggedCode(int allowedPages) {
		// Any negative value passes. Zero and above must be one of the listed values.
		if (allowedPages >= 0) {
			switch (allowedPages) {
			case 110:
			case 126:
			case 128:
			case 139:
			case 140:
			case 142:
			case 143:
			case 144:
			case 146:
			case 147:
			case 148:
			case 153:
			case 208:
			case 344:
			case 345:
			case 346:
			case 382:
			case 400:
			case 421:
			case 422:
			case 425:
			case 427:
			case 430:
			case 460:
			case 466:
			case 467:
			case 468:
			case 521:
			case 551:
			case 615:
			case 641:
			case 642:
			case 1112:
			case 41139:

				return true;
			}
			return false;
		}
		return true;
	}

	private boolean isSpecialMode() {
		switch (AppController.config.left) {
		case 2700:
		case 2702:
			return true;
		}
		return false;
	}

	public boolean isRefreshAction(int code) {
		// True only while the page is shown and the code is one of the listed actions.
		if (this.isShown()) {
			switch (code) {
			case 2103:
			case 2151:
			case 3005:
			case 3007:
			case 3009:
			case 4001:
			case 4003:
			case 4004:
			case 4005:
			case 4022:
			case 4064:
			case 4067:
			case 4632:
			case 4634:
			case 4636:
				return true;
			}
		}
		return false;
	}

	public boolean isAlertCode(int code) {
		// Each listed action is paired with the code after it, except 4064, 4067 and the single
		// 12319.
		switch (code) {
        case 2103:
        case 2104:
        case 2151:
        case 2152:
        case 3005:
        case 3006:
        case 3007:
        case 3008:
        case 3009:
        case 3010:
        case 4001:
        case 4002:
        case 4003:
        case 4004:
        case 4005:
        case 4006:
        case 4022:
        case 4023:
        case 4632:
        case 4633:
        case 4634:
        case 4635:
        case 4636:
        case 4637:
        case 12319:

            return true;

        default:
            return false;
		}
	}

	public boolean handlePushResponse(NetLinkSession record, String clientid,
			String filetype) {
		String str3 = record.response.getString("title");
		record.response.getString("dates");
		String code = record.response.getString("stockcode");
		// oper chooses the branch. When modify is negative, oper is read again with a default of
		// -1.
		int nCode = record.response.getInt("oper");
		int nModify = record.response.getInt("modify");
		String jsonStr = record.response.getString("Grid");
		if (nModify < 0)
			nCode = record.response.getInt("oper", -1);
		// oper 1 or 2 stores a server address built from the ini setting plus the clientid and
		// filetype query. It then opens page 1636 with the title, or, when config.enabled is true,
		// sends a new request for the record's action.
		if ((nCode == 1) || (nCode == 2)) {
			DataUtils.putConfigValue("PARAM_HTTPServer", ""
					+ AppController.getIniConfig().getString(
							"tzttouzikuaiditextpushurl", 1)
					+ "?socid=" + clientid + "&type=" + filetype);
			if (!AppController.config.enabled) {
				DataUtils.putConfigValue("PARAM_TITLE", str3);
				onStateChanged(1636, true);
			} else {
				startRequest(record);
			}
			return true;
		} else if (nCode == 3) {
			if (nModify == 1)
				showDialog(932, str3, jsonStr, code, 3);
			else if (nModify == 2)
				showDialog(944, str3, jsonStr, code, 3);
		}
		return true;
	}

	@Override
	public byte[] buildPacket(NetLinkSession record) { return null; }

	@Override
	public View getView() {
		// Returns the host view given to the constructor, not this layout.
		return rootView;
	}

	public Button createButton(String inText, int inWidth, int inPadding) {
		Button button = new Button(getContext());
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				inWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
		// Only a left margin, scaled from inPadding. Gravity 17 is CENTER.
		layoutParams.setMargins(controller.isFeatureBlocked(inPadding), 0, 0, 0);
		button.setLayoutParams(layoutParams);
		button.setGravity(17);
		button.setBackgroundResource(DataUtils.getDrawableId(getContext(), "tzt_tradebtnbg"));
		button.setTextSize(controller.columnX);
		button.setText(inText);
		return button;
	}

	public LinearLayout createPanel(int inResource, int inType) {
		LinearLayout localLinearLayout = new LinearLayout(getContext());
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				getBoundsWidth(), LinearLayout.LayoutParams.WRAP_CONTENT);
		params.gravity = 1;
		localLinearLayout.setLayoutParams(params);
		localLinearLayout.setGravity(17);
		if (inResource > 0)
			localLinearLayout.setBackgroundResource(inResource);
		localLinearLayout.setPadding(controller.isFeatureBlocked(20),
				controller.isFeatureBlocked(15),
				controller.isFeatureBlocked(20),
				controller.isFeatureBlocked(inType == 2 ? 15 : 10));

		return localLinearLayout;
	}

	public TextView createPlainText(String inText) {
		TextView localTextView = new TextView(getContext());
		localTextView.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		localTextView.setSingleLine();
		localTextView.setTextSize(controller.columnX);
		localTextView.setText(inText);
		return localTextView;
	}

	@Override
	public void onCodeChanged(int code) {
	}

	@Override
	public synchronized void sendPacket(NetLinkSession record) {
		// the pages' requestRefresh/processSession: the reply is shown by onLoadingDone(action)
		parseResponse(record);
	}

	public void addTextWatcher(tztEditText text) {
		text.addTextChangedListener(new EditTextWatcher(this, text));
	}

	public void hide(Object object) {
		applyVisibility(object, View.INVISIBLE);
	}

	@Override
	public void setBusy(boolean busy) {
		pendingRefresh = busy;
	}

	public boolean isMultiRow(String[][] paramArrayOfString) {
		// An empty non-null array fails on row 0. For example, {{"a","1"}} gives false and
		// {{"a","1","x"}} gives true.
		return (paramArrayOfString != null)
				&& ((paramArrayOfString.length > 1) || (paramArrayOfString[0].length > 2));
	}

	public LinearLayout createRow(int inResource, int inType) {
		return createHorizontalPanel(inResource, inType);
	}

	public LinearLayout createHorizontalPanel(int inResource, int inType) {
		LinearLayout localLinearLayout = createPanel(inResource, inType);
		localLinearLayout.setOrientation(LinearLayout.HORIZONTAL);
		// 19 is CENTER_VERTICAL with LEFT.
		localLinearLayout.setGravity(19);
		return localLinearLayout;
	}

	/**
	 * 重新计算边界并通知界面刷新。
	 */
	@Override
	public void refresh() {
		// layoutBounds is recomputed before message 0 is queued, so the handler sees the new size.
		updateBounds();
		handler.sendMessage(Message.obtain(handler, 0));
	}

	public void onTabChanged(int paramInt) {
	}

	public void startRequest(NetLinkSession paramNetLinkSession) {
		// The new session keeps the old action and cancelled flag, and uses this page as its
		// callback. It is started through message 10.
		session = null;
		session = new NetLinkSession(paramNetLinkSession.action, 0,
				this);
		session.cancelled = paramNetLinkSession.cancelled;
		handler.sendMessage(Message.obtain(handler, 10));
	}

	public void onTextClick(tztEditText paramEdit) {
	}

	public void setGone(Object object) {
		applyVisibility(object, View.GONE);
	}

	@Override
	public void onNewMessage(String paramString) {
		// Broadcast text goes only to the root group's broadcast view, and only when
		// config.enabled is true.
		if(AppController.config.enabled)
		{
			View localObject = controller.asViewGroupBase(rootView).broadcastView;
			if (localObject != null)
				((BroadcastView) localObject).onNewMessage(paramString);
		}
	}

	/**
	 * visible true : 转到此页面 false : 不再此页面
	 */
	@Override
	public void onShow(boolean paramBoolean) {
		// Both true and false lead to onAttach. The flag is not read.
		onAttach();
	}

	/**
	 * create title text
	 */
	public TextView createTitleText(String text) {
		TextView tv = new TextView(getContext());
		tv.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		// The title uses the second scaled text size, columnY, unlike the other builders, which
		// use columnX.
		tv.setPadding(padding, padding, padding, padding);// inner boundary
		tv.setTextSize(controller.columnY);
		tv.setText(text);
		return tv;
	}

	// popups built by AppController.showPopup hide the page's own title
	public void setTitleVisible(boolean visible) {
		// Does nothing for pages that never set titleView.
		if (titleView != null)
			titleView.setVisibility(visible ? VISIBLE : GONE);
	}

	@Override
	public void onAttach() {
	}

	/**
	 * 根据buttonTable创建底部按钮栏
	 */
	public void buildBottomBar(int color, int selectedId) {
		// The old bar is always removed and buttonList emptied, so an empty buttonTable leaves the
		// page with no bar.
		if (bottomBar != null)
			removeView(bottomBar);
		buttonList = new Vector();
		if ((buttonTable == null) || (buttonTable.length <= 0))
			return;
		int height = AppController.getToolBarHeight();
		bottomBar = new LinearLayout(getContext());
		bottomBar.setLayoutParams(new LinearLayout.LayoutParams(getBoundsWidth(), height));
		bottomBar.setOrientation(LinearLayout.HORIZONTAL);
		bottomBar.setGravity(1);
		if (AppController.config.left == 1602)
			bottomBar.setBackgroundColor(color);
		else
			bottomBar.setPadding(padding, 0, padding, 0);
		for (int i = 0; i < buttonTable.length; i++) {
			Button button = new Button(getContext());
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			params.gravity = 17;
			params.weight = 1;
			if (AppController.config.left == 1602) {
				button.setBackgroundResource(getDrawableId(getContext(),
						"tzt_hqbottombtnbg"));
			} else {
				button.setBackgroundResource(getDrawableId(getContext(),
						"tzt_bottombtnbarbg"));
				// Only outside 1602 do buttons after the first get a left gap of one padding.
				params.setMargins(i == 0 ? 0 : padding, 0, 0, 0);
			}
			button.setLayoutParams(params);
			button.setFocusable(true);
			// The button whose parsed id equals selectedId gets focus. A selectedId of 0 or below
			// selects none.
			if (selectedId > 0
					&& selectedId == DataUtils.parseIntSafe(buttonTable[i][1])) {
				button.setFocusableInTouchMode(true);
				button.requestFocus();
			}
			button.setTextColor(0xfff0f0f0);
			// The tag here is the row index, while buildButtons stores the id string.
			button.setTag(Integer.valueOf(i));
			button.setText(buttonTable[i][0]);
			button.setSingleLine();
			button.setOnClickListener(new ButtonClickListener(this,
					button, selectedId));
			bottomBar.addView(button);
			buttonList.addElement(button);
		}
		addView(bottomBar);
	}

	public void addFocusListener(tztEditText text) {
		text.setOnFocusChangeListener(new FocusChangeListener(this, text));
	}

	@Override
	public void setPageFocus(boolean busy) {
	}

	/**
	 * 子页面可重写此函数响应键盘按键
	 */
	public boolean isKeyConsumed(int keyCode) {
		return false;
	}

	public tztSpinner createSpinner(String prompt) {
		tztSpinner spinner = new tztSpinner(getContext());
		spinner.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		spinner.setPrompt(prompt);
		if (AppController.config.left == 1600 || AppController.config.left == 1602) {
			spinner.setBackgroundResource(getDrawableId(getContext(),
					"tztspinnerbg"));
		}
		return spinner;
	}

	public void onLoadingDone(int paramInt) {
	}

	// A parsed reply is shown by onLoadingDone(action) on the page's handler thread.
	public void parseResponse(final NetLinkSession session) {
		// sendPacket may run on another thread, so onLoadingDone is posted to the handler's thread
		// with the request's action code.
		handler.post(new Runnable() {
			public void run() {
				onLoadingDone(session.action);
			}
		});
	}

	public void setRefreshing(boolean active) {
		// Message 6 turns refreshing on and 7 turns it off. The flag is set before the message is
		// queued.
		int action = active ? 6 : 7;
		pendingRefresh = active;
		handler.sendMessage(Message.obtain(handler, action));
	}

	@Override
	public void goBack() {
		// 返回时、隐藏输入法
		if ((AppController.config.left == 1600 || AppController.config.left == 1602)) {
			controller.hideInputMethods();
		}
		// While the view cannot interact and the group's keyboard is shown, Back first hides the
		// keyboard and stops there. Platforms 1600/1602 on columns 1107 or 10063 go on to leave
		// the page as well.
		if (!controller.canInteract(rootView)
				&& controller.asViewGroupBase(rootView).keyboardView.getVisibility() == VISIBLE) {
			controller.asViewGroupBase(rootView).keyboardView.resetInput();
			if ((AppController.config.left != 1600 && AppController.config.left != 1602)
					|| (viewState.columnCount != 1107 && viewState.columnCount != 10063)) {
				return;
			}
		}
		// The page's poll task and the shared refresh task are both stopped before message 4 is
		// queued.
		clearTimers();
		stopRefreshTimer();
		handler.sendMessage(Message.obtain(handler, 4));
	}

	@Override
	public void clearTimers() {
		if (pollTask != null) {
			// The root group's timer must exist, because purge is called even when no task was
			// pending.
			pollTask.cancel();
			pollTask = null;
		}
		controller.asViewGroupBase(rootView).timer.purge();
	}

	@Override
	public void onDestroy() {
	}

	public void onAnimationAction(int action) {
	}

	// Pad trade menus (AppController 2103/4001): the menu panel shows these rows; code is the menu's action code.
	public void refreshList(List list, String code) {
		// code is not read here. The list replaces items and is then shown.
		items = list;
		refreshList();
	}

	public void refreshList() {
		if (listView == null)
			LogUtil.logError("notifyListViewDataSetChanged",
					"m_ListView is null");
		else {
			// A new DragListAdapter is made when the list has none or has an adapter of another
			// type. Otherwise the existing one gets the new items and is told to redraw.
			if ((listView.getAdapter() == null)
					|| (!(listView.getAdapter() instanceof DragListAdapter))) {
				adapter = new DragListAdapter(AppController.currentActivity,
						listView, items, viewState.columnCount);
				adapter.setItems(items);
				listView.setAdapter(adapter);
			} else {
				adapter = (DragListAdapter) listView.getAdapter();
				adapter.setItems(items);
				adapter.notifyDataSetChanged();
			}
		}
	}

	public void refreshLayout() {
		refresh();
		// refresh queues message 0 first, so message 5 is handled after it.
		handler.sendMessage(Message.obtain(handler, 5));
	}

	public void clearDialog() {
		pendingDialog = null;

	}

	public void scheduleRefresh() {
		handler.sendMessage(Message.obtain(handler, 13));
	}

	public void onDataReady() {

	}

	public void requestScroll() {
		handler.sendMessage(Message.obtain(handler, 15));
	}

	public void onPrepare() {
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Runs only on the first draw. After that, layout happens through explicit refresh calls.
		if (!drawn) {
			drawn = true;
			refreshLayout();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Every key counts as handled. The menu key skips isKeyConsumed, and the result of
		// isKeyConsumed is ignored.
		switch (keyCode) {
		case KeyEvent.KEYCODE_MENU:
			break;
		default:
			isKeyConsumed(keyCode);
			break;
		}
		return true;
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// Back closes an open popup first. Otherwise it ends any refreshing state and then
			// goes through onAction. Menu shows the trade menu.
			if (controller.isPopupShowing()) {
				controller.closePopupWindow();
			} else {
				if (pendingRefresh)
					setRefreshing(false);
				onAction(keyCode);
			}
			break;
		case KeyEvent.KEYCODE_MENU:
			controller.showTradeMenuAt(rootView, -1);
			break;
		}
		
		return true;
		
	}

	public void onResume() {
	}

	public void refreshSafely() {
		// An exception from a page's onTick is logged and does not stop the relayout that follows.
		try {
			onTick();
		} catch (Exception localException) {
			LogUtil.logError("error",
					LogUtil.getStackTrace(localException));
		}
		pendingRefresh = false;
		self.refreshLayout();
	}

	public void refreshMenu() {
		controller.showOptionsMenu();
	}

	// Hooks the pages override and call themselves: set viewState.caption, build the page's views.
	public void initTitle() {
	}

	public void buildView() {
	}

	public void buildViews() {
	}

	public void buildLayout() {
	}

	// Hook the order pages override to clear their inputs and cached quote data.
	public void resetPage() {
	}

	public void updateBounds() {

		int height = 0;
		// Before layout, the height is twice the bounds height. After layout, it is the sum of the
		// child heights plus one padding. If the children are still zero high, it is height()
		// twice, or one and a half times when config.enabled is true.
		if (getHeight() > 0) {
			int nChild = getChildCount();
			for (int i = 0; i < nChild; i++) {
				View child = getChildAt(i);
				height += child.getHeight();
			}
			if (height <= 0)
				height = (bounds.height() + (!AppController.config.enabled ? bounds.height() : (bounds.height() / 2)));
			else
				height += padding;
		} else {
			height = bounds.getHeight() * 2;
		}

		// Never smaller than the page: with bounds top 100 and height 800, children of 500 and
		// padding 10 give 510, which is raised to 800, so the bottom becomes 900.
		if (height < getBoundsHeight()) {
			height = getBoundsHeight();
		}
		layoutBounds = new Bounds(bounds.left, bounds.top, bounds.right,
				height + bounds.top);
		savedBounds = bounds;
	}

	public void onStop() {
	}

	/**
	 * Hooks run by PageNavigator.restorePage, in this order, when the page comes back from the
	 * back stack; pages that hold child pages (stockpage flows) pass them on.
	 */
	public void propagateActive(boolean active) {
	}

	public void reloadStockName() {
	}

	public void setChildVisible(boolean visible) {
	}

	public void refreshCurrent() {
	}

	public void onTimer() {
	}

	public void loadButtons() {
		// The button rows come from the "commonyes" ini value. They are kept in buttonTable and
		// laid out as a toolbar.
		String string = AppController.getIniConfig().getString("commonyes", 3);
		buttonTable = DataUtils.parseNestedTable(string);
		buildButtons(buttonTable);
	}

	public int getPageWidth() {
		return getBoundsWidth();
	}

	public void openPage(int index, boolean pushOld) {
		// Same path as a menu request: it is queued only when checkFeatureAccess refuses it.
		onStateChanged(index, pushOld);
	}

	public void refreshView() {
		refresh();
	}

	public int getBoundsWidth() {
		return bounds.getWidth();
	}

	public int getBoundsHeight() {
		return bounds.getHeight();
	}

	public void onPause() {
	}
}
