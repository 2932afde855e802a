package com.torvivio.android.simple.app;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.torvivio.android.simple.base.BasePage;
import com.torvivio.android.simple.base.Bounds;
import com.torvivio.android.simple.trade.NewsDetailView;
import com.torvivio.android.simple.trade.InfoListView;
import com.torvivio.android.simple.trade.TitleBar;
import com.torvivio.android.simple.trade.WebPageView2;

/**
 * Phone layout that holds one current page plus a title bar (code 1501) and a footer bar (code
 * 1502). Every child is identified by the page code in its tag.
 */
public class PhoneViewGroup extends ViewGroupBase {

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
		// titleBar must be a TitleBar, or this cast fails.
		TitleBar temp = (TitleBar) titleBar;
		temp.updateTextSizes();
	}

	public void switchPage(int ref) {
		if (AppController.getInstance().exitFlag) {
			// On exit, fullBounds and pageBounds refer to the same Bounds object.
			fullBounds = pageBounds = new Bounds(0, 0, AppController.getPadding(),
					AppController.getMargin());
		} else {
			fullBounds = new Bounds(
					0,
					0,
					(AppController.getInstance().getRegion() + AppController
							.getInstance().getStatusBarHeight())
							+ AppController.getMargin(),
					AppController.getPadding()
							- AppController.getInstance().getRegion());
		}
		View v = pageNavigator.createPage(AppController.currentActivity, this, ref,
				fullBounds, false, true);
		v.setLayoutParams(new ViewGroup.LayoutParams(fullBounds.getWidth(), fullBounds
				.getHeight()));
		// The old page is detached first and then recorded in the navigator history under its tag.
		detachView(currentView);

		if (v != null) {
			pageNavigator.addPage(currentView, v,
					new StringBuilder(currentView.getTag().toString()).append("")
							.toString(), false, true);
			setPalette(null);
			currentView = v;

			ViewState vs = getViewState(currentView);
			String cols = vs == null ? "" : vs.columnCount + "";
			setViewTitle(currentView, cols);
			titleBar.setVisibility(View.GONE);
			footerBar.setVisibility(View.GONE);
			onLayout(true, 0, 0, 0, 0);
		}
		// Layout is re-run with b = 0, which takes the custom placement branch in onLayout.
		onLayout(true, 0, 0, 0, 0);
	}

	@Override
	public void dispatchActivityResult(int requestCode, int resultCode, Intent data) {
		if (currentView != null) {
			getPageController(currentView).onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public void setCurrentView(View currentView,String from) {
		if (currentView != null) {
			detachView(this.currentView);
			removeView(this.currentView);
			this.currentView = null;
			// The old page is removed and unreferenced before collection is requested.
			System.gc();

			this.currentView = currentView;
			setViewTitle(this.currentView, "");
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
	public void showPage(ViewState vs, View view, int ref, String from,
			boolean backFamily, boolean animFlag) {
		// For other codes only 1543 is ignored. For the default code outside full screen, a
		// request for the page already shown returns early.
		if (!(ref == DataUtils.defaultCode && !AppController.config.fullScreen)) {
			if (ref == 1543) {
				return;
			}
		} else {
			int tmp = DataUtils.parseIntSafe(currentView.getTag().toString());
			if (tmp == ref
					&& !(AppController.config.left == 2700 && AppController.config.left == 2701))
				return;
		}
		if (titleBar == null || footerBar == null) {
			ensurePanels();
		}
		View page = null;
		boolean flag = false;
		// the view that gets attached; it wraps page when page sits in a MyScrollView
		View currentView = null;
		// A placeholder whose tag matches ref is reused instead of creating a new page.
		if (placeholder != null && placeholder.getTag() != null
				&& DataUtils.parseIntSafe(placeholder.getTag().toString()) == ref) {
			page = placeholder;
			flag = true;
			currentView = page;
		}
		if (!flag) {
			if (isSpecialPage(ref)
					|| AppController.getInstance().isKnownCode(ref)
					|| AppController.getInstance().isRefreshCode(ref)) {
				page = pageNavigator.createPage(AppController.currentActivity, this,
						ref, pageBounds, false, animFlag);
				currentView = page;
			} else if (AppController.getInstance().isKnownCode(ref)
					|| AppController.getInstance().isRefreshCode(ref)) {
				boolean f = !AppController.getInstance().exitFlag;
				page = pageNavigator.createPage(AppController.currentActivity, this,
						ref, pageBounds, false, f);
				currentView = page;
			} else {
				// Other codes are wrapped in a MyScrollView. page is the wrapped content, but the
				// wrapper is what gets attached.
				MyScrollView vb = new MyScrollView(AppController.currentActivity, this,
						pageNavigator, pageBounds, ref, false, animFlag);
				page = ((MyScrollView) vb).content;
				currentView = vb;
			}
		}

		detachView(this.currentView);

		if (currentView != null && page != null) {

			boolean b = backFamily;
			// The default code is kept out of history unless the config is 2700.
			if (ref == DataUtils.defaultCode && AppController.config.left != 2700) {
				b = false;
			}
			if (vs != null && b) {
				pageNavigator.addPage(this.currentView, page,
						vs.columnCount + (from == null ? "" : from), false, false);
			}

			removeView(this.currentView);
			this.currentView = null;
			System.gc();
			this.currentView = currentView;

			vs = getViewState(this.currentView);
			String cols = vs == null ? "" : vs.columnCount + "";
			setViewTitle(this.currentView, cols);

			// A header flag on the view state hides the title bar, and the dirty flag hides the
			// footer.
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
	public void setupLayout(Bounds bounds, int ref) {
		super.setupLayout(bounds, ref);
		iconSize = AppController.getScreenWidth() / 2;
		// Config 2900 builds no panels, and code 2049 is remapped to the default page.
		if (AppController.config.left != 2900) {
			if (ref != 2004)
				ensurePanels();
			if (ref == 2049) {
				ref = DataUtils.defaultCode;
			}
		}
		View v = pageNavigator.createPage(AppController.currentActivity, this, ref,
				new Bounds(0, 0, AppController.getPadding(), AppController
						.getMargin()), false, true);
		currentView = v;
		setViewTitle(currentView, ref + "");
	}

	@Override
	protected void dispatchPause() {
		if (currentView != null) {
			getPageController(currentView).onPause();
		}

	}

	public boolean adjustForState(boolean result) {
		switch (AppController.config.left) {
		case 1600:
		case 1602:
			if (AppController.config.fullScreen) {
				ViewState vs = getViewState(currentView);
				// Under 1600/1602 in full screen, flagged states and the listed codes count as
				// right-enabled. The view state must be non-null here.
				if (AppController.hasFlag(vs.columnCount, 1)) {
					result = true;
				} else {
					switch (getViewState(currentView).columnCount) {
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
		ViewState vs = getViewState(currentView);
		if (vs != null) {
			showPage(vs, currentView, ref, "", true, true);
		}
	}

	public void showLeftPanel() {
		titleBar.setVisibility(View.VISIBLE);
		onLayout(true, 0, 0, 0, 0);
	}

	@Override
	public void setTitle2(String title) {

	}

	public void hideLeftPanel() {
		titleBar.setVisibility(View.GONE);
		onLayout(true, 0, 0, 0, 0);
	}

	public void showRightPanel() {
		footerBar.setVisibility(View.VISIBLE);
		onLayout(true, 0, 0, 0, 0);
	}

	public void hideRightPanel() {
		footerBar.setVisibility(View.GONE);
		onLayout(true, 0, 0, 0, 0);
	}

	@Override
	public void updateTag() {
		// Extends the history key with page-specific text such as a URL or content. A null becomes
		// "".
		String extra = "";
		if (currentView instanceof WebPageView2) {
			WebPageView2 wpv = (WebPageView2) currentView;
			extra = wpv.getBaseUrl();
		} else if (currentView instanceof InfoListView) {
			InfoListView ilv = (InfoListView) currentView;
			extra = ilv.getHsString();
		} else if (currentView instanceof NewsDetailView) {
			NewsDetailView ndv = (NewsDetailView) currentView;
			extra = ndv.getContent();
		}
		extra = (extra == null ? "" : extra);
		pageNavigator.addPage(currentView, null, new StringBuilder(
				currentView.getTag().toString()).append(extra).toString(), false,
				true);
	}

	public boolean isLeftEnabled() {
		boolean flag = false;
		if (currentView != null) {

			ViewState vs = getViewState(currentView);
			if (vs != null) {
				flag = vs.hasHeader;
			}
		}
		return flag;
	}

	@Override
	public boolean isRightEnabled() {
		boolean result = false;
		if (currentView != null) {
			ViewState vs = getViewState(currentView);
			if (vs != null) {
				result = vs.dirty;
			}
			result = adjustForState(result);
		}
		return result;
	}

	public boolean isHalfEnabled() {
		boolean result = false;
		if (currentView != null) {
			ViewState vs = getViewState(currentView);
			if (vs != null) {
				result = vs.visible;
			}
		}
		return result;
	}

	public void ensurePanels() {
		if (titleBar != null && footerBar != null) {
			titleBar.setVisibility(View.VISIBLE);
			footerBar.setVisibility(View.VISIBLE);
		} else {
			titleBar = pageNavigator.createPage(AppController.currentActivity, this,
					1501, titleBounds, false, true);
			setViewTitle(titleBar, "1501");
			footerBar = pageNavigator.createPage(AppController.currentActivity, this,
					1502, footerBounds, false, true);
			setViewTitle(footerBar, "1502");

			switch (AppController.config.left) {
			default:
			}

		}
	}

	@Override
	public void onLayout(boolean changed, int l, int t, int r, int b) {
		// The custom placement runs for the onLayout(true,0,0,0,0) calls (b <= 0) and for bottoms
		// at or beyond the margin. Everything in between goes to the base class.
		if (b <= 0 || b >= AppController.getMargin()) {
			int count = getChildCount();
			for (int i = 0; i < count; i++) {
				View v = getChildAt(i);
				// each child is identified by the page code in its tag
				int tmp = DataUtils.parseIntSafe(v.getTag().toString());
				// 999 is the overlay icon, and 1587/1588 are full-screen pages.
				if (tmp != 999) {
					if (tmp != 1588 && tmp != 1587) {
						if (tmp == 1099) {
							if (AppController.config.left != 2900) {
								v.measure(menuBounds.getWidth(), menuBounds
										.getHeight());
								v.layout(menuBounds.left, menuBounds.top,
										menuBounds.right, menuBounds.bottom);
							}
						} else if (tmp == 2004) {
							Bounds tmpBound;
							if (v instanceof MyScrollView) {
								MyScrollView msv = (MyScrollView) v;
								BasePage p = (BasePage) msv.content;
								tmpBound = p.pageBounds;
							} else {
								tmpBound = ((BasePage) v).pageBounds;
							}
							v.measure(tmpBound.getWidth(), tmpBound.getHeight());
							v.layout(tmpBound.left, tmpBound.top, tmpBound.right,
									tmpBound.bottom);
						} else if (tmp == 1501) {
							if (AppController.config.left != 2900) {
								v.measure(titleBounds.getWidth(), titleBounds
										.getHeight());
								v.layout(titleBounds.left, titleBounds.top,
										titleBounds.right, titleBounds.bottom);
							}
						} else if (tmp == 1502) {
							if (AppController.config.left != 2900) {
								v.measure(footerBounds.getWidth(), footerBounds
										.getHeight());
								v.layout(footerBounds.left, footerBounds.top,
										footerBounds.right, footerBounds.bottom);
							}
						} else {
							// The page starts at the title top when the header flag is set,
							// otherwise below the title. The bottom is then adjusted, and the
							// half-visible check is applied last, so it overrides the footer
							// adjustment.
							Bounds tmpBound = new Bounds(pageBounds.left,
									isLeftEnabled() ? titleBounds.top
											: titleBounds.bottom, pageBounds.right,
									isRightEnabled() ? footerBounds.bottom
											: pageBounds.bottom);

							if (AppController.config.left != 2900) {
								if (!isRightEnabled()) {
									tmpBound.bottom = footerBounds.top;
								}
								if (!isHalfEnabled()) {
									tmpBound.bottom = menuBounds.top;
								}
							}
							v.measure(tmpBound.getWidth(), tmpBound.getHeight());
							v.layout(tmpBound.left, tmpBound.top, tmpBound.right,
									tmpBound.bottom);
						}
					} else {
						v.measure(fullBounds.getWidth(), fullBounds.getHeight());
						Bounds tmpBound = new Bounds(0, 0, fullBounds.getWidth(),
								fullBounds.getHeight());
						v.layout(tmpBound.left, tmpBound.top, tmpBound.right,
								tmpBound.bottom);
						try {
							// The icon sits two icon widths in from the right edge, with its top
							// half an icon down. For example, width 1080 and iconSize 540 give
							// iconLeft 0. Any exception, such as a missing overlayView, is
							// ignored.
							int iconLeft = (fullBounds.getWidth() - iconSize * 2);
							overlayView.layout(iconLeft, iconSize / 2, iconLeft
									+ iconSize, 3 * iconSize / 2);

						} catch (Exception e) {

						}

					}
				} else {
					if (AppController.config.enabled && titleBar != null
							&& titleBar.getVisibility() == View.VISIBLE
							&& AppController.config.left != 2700) {
						v.measure(iconSize, iconSize);
						int iconLeft = (((TitleBar) titleBar).getContentWidth() - iconSize);
						v.layout(iconLeft, iconSize / 2, iconLeft + iconSize,
								3 * iconSize / 2);
					} else if (AppController.config.enabled && titleBar != null
							&& titleBar.getVisibility() == View.GONE
							&& AppController.config.left != 1602) {
						v.measure(iconSize, iconSize);
						int top = (pageBounds.getHeight() - iconSize) / 2;
						int left = (pageBounds.getWidth() - iconSize) / 2;
						v.layout(top, left, (pageBounds.getHeight() + iconSize) / 2,
								(pageBounds.getWidth() + iconSize) / 2);
					} else {
						v.measure(iconSize, iconSize);
						// Centres the icon in the page area. For example, an area of 1080x1600
						// with icon 540 spans 270..810 horizontally and 530..1070 vertically.
						int top = (pageBounds.getHeight() - iconSize) / 2;
						int left = (pageBounds.getWidth() - iconSize) / 2;
						v.layout(left, top, (pageBounds.getWidth() + iconSize) / 2,
								(pageBounds.getHeight() + iconSize) / 2);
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
