/*
 * Lays out a phone screen as one content page plus a header bar (code 1501), a toolbar (1502) and
 * a broadcast strip (1099), each child identified by the page code in its tag. onAction,
 * switchPage and setCurrentView swap contentView: the leaving page gets onShow(false), a history
 * entry may be recorded through actionHandler.addPage, and the new view goes in through
 * replaceView. The header and toolbar are then shown or hidden from the page's ViewState. onLayout
 * places every child by its tag code against the bounds fields, shrinking the content area around
 * visible bars. layoutPanels creates the first page and ensurePanels builds the bars on demand.
 */
package com.torvivio.android.simple.app;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.torvivio.android.simple.base.BasePage;
import com.torvivio.android.simple.base.Bounds;
import com.torvivio.android.simple.base.FormBase;
import com.torvivio.android.simple.base.PageCallback;
import com.torvivio.android.simple.trade.NewsDetailView;
import com.torvivio.android.simple.trade.InfoListView;
import com.torvivio.android.simple.trade.TitleBar;
import com.torvivio.android.simple.trade.WebPageView2;

public class PhoneViewGroup extends ViewGroupBase {

	/**
	 * A prebuilt view that onAction reuses, instead of creating a page, when its tag code equals
	 * the requested ref.
	 */
	public View placeholder;

	public PhoneViewGroup(Context context) {
		super(context);
	}

	public PhoneViewGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PhoneViewGroup(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public void refreshContent() {
		// headerView must be a TitleBar, or this cast fails.
		TitleBar temp = (TitleBar) headerView;
		temp.updateTextSize();
	}

	// The page leaving the screen is told it is hidden.
	void detachView(View view) {
		// A wrapped page is unwrapped so that the page itself, not its MyScrollView, receives
		// onShow(false).
		if (view instanceof MyScrollView) {
			view = ((MyScrollView) view).content;
		}
		if (view instanceof PageCallback) {
			((PageCallback) view).onShow(false);
		}
	}

	/**
	 * Shows a page over the whole screen: the page is built at screenBounds, the previous page is
	 * recorded under its own tag, and the header, toolbar and broadcast strip are all hidden.
	 */
	public void switchPage(int ref) {
		if (AppController.getInstance().exitFlag) {
			// On exit, screenBounds and contentBounds refer to the same Bounds object.
			screenBounds = contentBounds = new Bounds(0, 0, AppController.getPadding(),
					AppController.getMargin());
		} else {
			screenBounds = new Bounds(
					0,
					0,
					(AppController.getInstance().areaTop + AppController
							.getInstance().bottomOffset)
							+ AppController.getMargin(),
					AppController.getPadding()
							- AppController.getInstance().areaTop);
		}
		View v = actionHandler.createPage(AppController.currentActivity, this, ref,
				screenBounds, false, true);

		if (v != null) {
			v.setLayoutParams(new ViewGroup.LayoutParams(screenBounds.width(), screenBounds
					.getHeight()));
			detachView(contentView);
			actionHandler.addPage(contentView, v,
					new StringBuilder(contentView.getTag().toString()).append("")
							.toString(), false, true);
			setBackgroundDrawable(null);
			contentView = v;

			// The page state's columnCount becomes the tag passed to replaceView, or an empty
			// string when the page has no state.
			ViewState vs = getPageHandler(contentView);
			String cols = vs == null ? "" : vs.columnCount + "";
			replaceView(contentView, cols);
			headerView.setVisibility(View.GONE);
			toolbarView.setVisibility(View.GONE);
			if (footerView != null)
				footerView.setVisibility(View.GONE);
			onLayout(true, 0, 0, 0, 0);
		}
		onLayout(true, 0, 0, 0, 0);
	}

	@Override
	public void handleResult(int requestCode, int resultCode, Intent data) {
		if (contentView != null) {
			getPageCallback(contentView).onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public void setCurrentView(View currentView,String from) {
		if (currentView != null) {
			// The old page is notified and removed before the new one is attached, and the bars
			// are then set from the new page's state.
			detachView(this.contentView);
			removeView(this.contentView);
			this.contentView = null;
			System.gc();

			this.contentView = currentView;
			replaceView(this.contentView, "");
			// A page state with hasHeader set hides the header, otherwise the header is shown; the
			// toolbar follows isRightEnabled the same way.
			if (isLeftEnabled()) {
				hideLeftPanel();
			} else {
				showLeftPanel();
			}
			if (isRightEnabled()) {
				hideRightPanel();
			} else {
				showRightPanel();
			}
		}
	}

	@Override
	public void onAction(ViewState vs, View view, int ref, String from,
			boolean backFamily, boolean animFlag) {
		// In the usual case only code 1543 is ignored; for the default code outside full screen,
		// the request is dropped when the current page already carries that code in its tag.
		if (!(ref == DataUtils.defaultCode && !AppController.config.fullScreen)) {
			if (ref == 1543) {
				return;
			}
		} else {
			int tmp = DataUtils.parseIntSafe(contentView.getTag().toString());
			if (tmp == ref
					&& !(AppController.config.left == 2700 && AppController.config.left == 2701))
				return;
		}
		// Bars are created lazily by the first action that finds either one missing.
		if (headerView == null || toolbarView == null) {
			ensurePanels();
		}
		View page = null;
		boolean flag = false;
		// the view that gets attached; it wraps page when page sits in a MyScrollView
		View currentView = null;
		if (placeholder != null && placeholder.getTag() != null
				&& DataUtils.parseIntSafe(placeholder.getTag().toString()) == ref) {
			page = placeholder;
			flag = true;
			currentView = page;
		}
		if (!flag) {
			// Special actions, trade pages and list pages are attached as created; any other code
			// is wrapped in a MyScrollView, with page set to its inner content.
			if (isSpecialAction(ref)
					|| AppController.getInstance().isTradePage(ref)
					|| AppController.getInstance().isListPage(ref)) {
				page = actionHandler.createPage(AppController.currentActivity, this,
						ref, contentBounds, false, animFlag);
				currentView = page;
			} else if (AppController.getInstance().isTradePage(ref)
					|| AppController.getInstance().isListPage(ref)) {
				boolean f = !AppController.getInstance().exitFlag;
				page = actionHandler.createPage(AppController.currentActivity, this,
						ref, contentBounds, false, f);
				currentView = page;
			} else {
				MyScrollView vb = new MyScrollView(AppController.currentActivity, this,
						actionHandler, contentBounds, ref, false, animFlag);
				page = ((MyScrollView) vb).content;
				currentView = vb;
			}
		}

		// The current page is told it is hidden even when no new page gets attached below.
		detachView(this.contentView);

		if (currentView != null && page != null) {

			// History is recorded only when there is a page state and backFamily is set, keyed by
			// columnCount plus from; the default code is recorded only when config.left is 2700.
			boolean b = backFamily;
			if (ref == DataUtils.defaultCode && AppController.config.left != 2700) {
				b = false;
			}
			if (vs != null && b) {
				actionHandler.addPage(this.contentView, page,
						vs.columnCount + (from == null ? "" : from), false, false);
			}

			removeView(this.contentView);
			this.contentView = null;
			System.gc();
			this.contentView = currentView;

			// State is read again so that the tag and the bar visibility follow the new page.
			vs = getPageHandler(this.contentView);
			String cols = vs == null ? "" : vs.columnCount + "";
			replaceView(this.contentView, cols);
			// A form shown as a page (StockMonitorForm 1246/1247/1254) starts its request here, as
			// createPage starts a BasePage (setBusy(false)); nothing else started it on the phone.
			if (page instanceof FormBase) {
				((FormBase) page).setBusy(false);
			}

			if (isLeftEnabled()) {
				hideLeftPanel();
			} else {
				showLeftPanel();
			}
			if (isRightEnabled()) {
				hideRightPanel();
			} else {
				showRightPanel();
			}
		}
	}

	@Override
	public void layoutPanels(Bounds bounds, int ref) {
		super.layoutPanels(bounds, ref);
		// The loading indicator is half the title bar height, so 96 px gives 48 px; onLayout uses
		// this size for child 999 and the loadingBar.
		loadingSize = AppController.getTitleBarHeight() / 2;
		if (AppController.config.left != 2900) {
			// Unless config.left is 2900, a start at code 2049 opens the default page instead.
			if (ref == 2049) {
				ref = DataUtils.defaultCode;
			}
		}
		// The first page gets the whole area, Bounds(0, 0, padding, margin), and its code as tag.
		View v = actionHandler.createPage(AppController.currentActivity, this, ref,
				new Bounds(0, 0, AppController.getPadding(), AppController
						.getMargin()), false, true);
		contentView = v;
		replaceView(contentView, ref + "");
		// the bars after the first page (a start at another page than 2004, e.g. a push): the toolbar reads the page shown
		if (AppController.config.left != 2900 && ref != 2004)
			ensurePanels();
	}

	@Override
	protected void dispatchPause() {
		if (contentView != null) {
			getPageCallback(contentView).onPause();
		}

	}

	/**
	 * This can turn the toolbar flag true only for config.left 1600 or 1602 in full screen. It
	 * does so when the menu is allowed for the page's columnCount or that code is one of the five
	 * listed; otherwise result comes back unchanged.
	 */
	public boolean adjustForState(boolean result) {
		switch (AppController.config.left) {
		case 1600:
		case 1602:
			if (AppController.config.fullScreen) {
				ViewState vs = getPageHandler(contentView);
				if (AppController.isMenuAllowed(vs.columnCount, 1)) {
					result = true;
				} else {
					switch (getPageHandler(contentView).columnCount) {
					case 1017:
					case 1018:
					case 1026:
					case 1030:
					case 1968:
						result = true;
					}
				}
			}
		}
		return result;
	}

	@Override
	public void reloadPage(int ref) {
		ViewState vs = getPageHandler(contentView);
		if (vs != null) {
			// Re-runs onAction for the current page with history recording on; without a page
			// state nothing happens.
			onAction(vs, contentView, ref, "", true, true);
		}
	}

	public void showLeftPanel() {
		headerView.setVisibility(View.VISIBLE);
		// Passing b = 0 sends onLayout down its own placement branch rather than the superclass
		// one.
		onLayout(true, 0, 0, 0, 0);
	}

	@Override
	public void setTitle2(String title) {

	}

	public void hideLeftPanel() {
		headerView.setVisibility(View.GONE);
		onLayout(true, 0, 0, 0, 0);
	}

	public void showRightPanel() {
		toolbarView.setVisibility(View.VISIBLE);
		onLayout(true, 0, 0, 0, 0);
	}

	public void hideRightPanel() {
		toolbarView.setVisibility(View.GONE);
		onLayout(true, 0, 0, 0, 0);
	}

	@Override
	public void updateTag() {
		// The page's base URL, getHsString result or content text is appended to its tag and
		// recorded as a history entry with no new page; tag 1234 plus a URL gives the key "1234"
		// followed by that URL.
		String extra = "";
		if (contentView instanceof WebPageView2) {
			WebPageView2 wpv = (WebPageView2) contentView;
			extra = wpv.getBaseUrl();
		} else if (contentView instanceof InfoListView) {
			InfoListView ilv = (InfoListView) contentView;
			extra = ilv.getHsString();
		} else if (contentView instanceof NewsDetailView) {
			NewsDetailView ndv = (NewsDetailView) contentView;
			extra = ndv.getContent();
		}
		extra = (extra == null ? "" : extra);
		actionHandler.addPage(contentView, null, new StringBuilder(
				contentView.getTag().toString()).append(extra).toString(), false,
				true);
	}

	public boolean isLeftEnabled() {
		boolean flag = false;
		if (contentView != null) {

			ViewState vs = getPageHandler(contentView);
			if (vs != null) {
				flag = vs.hasHeader;
			}
		}
		return flag;
	}

	@Override
	public boolean isRightEnabled() {
		boolean result = false;
		if (contentView != null) {
			ViewState vs = getPageHandler(contentView);
			if (vs != null) {
				result = vs.dirty;
				// The page's dirty flag decides, and adjustForState may raise it to true.
				result = adjustForState(result);
			}
		}
		return result;
	}

	public boolean isHalfEnabled() {
		boolean result = false;
		if (contentView != null) {
			ViewState vs = getPageHandler(contentView);
			if (vs != null) {
				// When visible is false, onLayout ends the content area at the broadcast strip's
				// top.
				result = vs.visible;
			}
		}
		return result;
	}

	/**
	 * When both bars exist, they and the strip are made visible. Otherwise all three are created
	 * with codes 1501, 1502 and 1099 at their bounds and added by replaceView, without setting
	 * visibility.
	 */
	public void ensurePanels() {
		if (headerView != null && toolbarView != null) {
			headerView.setVisibility(View.VISIBLE);
			toolbarView.setVisibility(View.VISIBLE);
			if (footerView != null)
				footerView.setVisibility(View.VISIBLE);
		} else {
			headerView = actionHandler.createPage(AppController.currentActivity, this,
					1501, topBounds, false, true);
			replaceView(headerView, "1501");
			toolbarView = actionHandler.createPage(AppController.currentActivity, this,
					1502, toolbarBounds, false, true);
			replaceView(toolbarView, "1502");
			// the broadcast strip above the toolbar: onLayout places 1099 in footerBounds, and the pages hand
			// the server's online messages to the group's broadcastView (BasePage/FormBase.onNewMessage)
			broadcastView = footerView = actionHandler.createPage(AppController.currentActivity, this,
					1099, footerBounds, false, true);
			replaceView(footerView, "1099");

			switch (AppController.config.left) {
			default:
			}

		}
	}

	@Override
	public void onLayout(boolean changed, int l, int t, int r, int b) {
		// Internal calls pass b = 0, so the tag-driven placement below runs for them and for any b
		// at or above the margin; other values use the superclass layout.
		if (b <= 0 || b >= AppController.getMargin()) {
			int count = getChildCount();
			for (int i = 0; i < count; i++) {
				View v = getChildAt(i);
				// each child is identified by the page code in its tag
				int tmp = DataUtils.parseIntSafe(v.getTag().toString());
				if (tmp != 999) {
					if (tmp != 1588 && tmp != 1587) {
						if (tmp == 1099) {
							if (AppController.config.left != 2900) {
								v.measure(footerBounds.width(), footerBounds
										.getHeight());
								v.layout(footerBounds.left, footerBounds.top,
										footerBounds.right, footerBounds.bottom);
							}
						} else if (tmp == 2004) {
							Bounds tmpBound;
							if (v instanceof MyScrollView) {
								MyScrollView msv = (MyScrollView) v;
								// A 2004 page wrapped in MyScrollView is unwrapped to read its
								// BasePage bounds.
								BasePage p = (BasePage) msv.content;
								tmpBound = p.bounds;
							} else {
								tmpBound = ((BasePage) v).bounds;
							}
							v.measure(tmpBound.getWidth(), tmpBound.getHeight());
							v.layout(tmpBound.left, tmpBound.top, tmpBound.right,
									tmpBound.bottom);
						} else if (tmp == 1501) {
							if (AppController.config.left != 2900) {
								v.measure(topBounds.width(), topBounds
										.getHeight());
								v.layout(topBounds.left, topBounds.top,
										topBounds.right, topBounds.bottom);
							}
						} else if (tmp == 1502) {
							if (AppController.config.left != 2900) {
								v.measure(toolbarBounds.width(), toolbarBounds
										.getHeight());
								v.layout(toolbarBounds.left, toolbarBounds.top,
										toolbarBounds.right, toolbarBounds.bottom);
							}
						} else {
							// Example with config.left not 2900: topBounds 0-100, toolbar top 1700
							// and strip top 1650, for a page with hasHeader, dirty and visible all
							// false, give top 100 and bottom 1650, since the strip check runs last
							// and wins.
							Bounds tmpBound = new Bounds(contentBounds.left,
									isLeftEnabled() ? topBounds.top
											: topBounds.bottom, contentBounds.right,
									isRightEnabled() ? toolbarBounds.bottom
											: contentBounds.bottom);

							if (AppController.config.left != 2900) {
								if (!isRightEnabled()) {
									tmpBound.bottom = toolbarBounds.top;
								}
								if (!isHalfEnabled()) {
									tmpBound.bottom = footerBounds.top;
								}
							}
							v.measure(tmpBound.getWidth(), tmpBound.getHeight());
							v.layout(tmpBound.left, tmpBound.top, tmpBound.right,
									tmpBound.bottom);
						}
					} else {
						// Full-screen children take screenBounds from the origin, and the
						// loadingBar is placed near the right edge.
						v.measure(screenBounds.width(), screenBounds.height());
						Bounds tmpBound = new Bounds(0, 0, screenBounds.width(),
								screenBounds.height());
						v.layout(tmpBound.left, tmpBound.top, tmpBound.right,
								tmpBound.bottom);
						try {
							// The icon sits two icon widths in from the right edge, with its top
							// half an icon down. For example, width 1080 and loadingSize 540 give
							// iconLeft 0. Any exception, such as a missing loadingBar, is
							// ignored.
							int iconLeft = (screenBounds.width() - loadingSize * 2);
							loadingBar.layout(iconLeft, loadingSize / 2, iconLeft
									+ loadingSize, 3 * loadingSize / 2);

						} catch (Exception e) {

						}

					}
				} else {
					// With the header visible, the indicator sits at the right end of the title
					// bar's content: content width 720 and size 48 put it at x 672.
					if (AppController.config.enabled && headerView != null
							&& headerView.getVisibility() == View.VISIBLE
							&& AppController.config.left != 2700) {
						v.measure(loadingSize, loadingSize);
						int iconLeft = (((TitleBar) headerView).getContentWidth() - loadingSize);
						v.layout(iconLeft, loadingSize / 2, iconLeft + loadingSize,
								3 * loadingSize / 2);
					} else if (AppController.config.enabled && headerView != null
							&& headerView.getVisibility() == View.GONE
							&& AppController.config.left != 1602) {
						v.measure(loadingSize, loadingSize);
						int top = (contentBounds.height() - loadingSize) / 2;
						int left = (contentBounds.width() - loadingSize) / 2;
						v.layout(top, left, (contentBounds.height() + loadingSize) / 2,
								(contentBounds.width() + loadingSize) / 2);
					} else {
						// Otherwise the indicator is centred in the content area: 1080 x 1800 with
						// size 48 gives left 516 and top 876.
						v.measure(loadingSize, loadingSize);
						int top = (contentBounds.height() - loadingSize) / 2;
						int left = (contentBounds.width() - loadingSize) / 2;
						v.layout(left, top, (contentBounds.width() + loadingSize) / 2,
								(contentBounds.height() + loadingSize) / 2);
					}
				}
			}
		} else if (b > 0 && b <= AppController.getMargin()) {
			super.onLayout(changed, l, t, r, b);
		} else {
			super.onLayout(changed, l, t, r, b);
		}
	}
}
