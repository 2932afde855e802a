/*
 * Shows a tabbed detail page: a tab bar built from the tzthqtopbarbtn_f10_all config entry sits
 * above one content page, which is chosen by menuAction and created through the root view's action
 * handler. The constructor settles menuAction on a supported tab code, and rebuildLayout then
 * computes bounds and builds the tabs and the first page. updateContent swaps the content when the
 * tab changes. The 1025, 1621 and 1946 pages are kept once created, while the table page and the
 * default page are built anew each time. createListener maps menuAction to the page that receives
 * setBusy and id queries.
 */
package com.torvivio.android.simple.trade;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.torvivio.android.simple.app.AppController;
import com.torvivio.android.simple.app.DataUtils;
import com.torvivio.android.simple.app.PhoneViewGroup;
import com.torvivio.android.simple.base.Bounds;
import com.torvivio.android.simple.base.FormBase;
import com.torvivio.android.simple.base.PageCallback;
import com.torvivio.android.simple.stockpage.StockFlowView;
import com.torvivio.android.simple.stockpage.StockPagerView;
import com.torvivio.android.simple.ui.TechCanvasView;
import com.torvivio.android.simple.ui.TrendView;

public class F10PageView extends HqMenuView {
   /**
    * Page for tab code 1021 and for any code without its own field. createPage replaces it each
    * time such a code is built, and createListener casts it to PageCallback.
    */
   public View defaultPage;
   /**
    * Tab code read from the second cell of the first configured button row; it stays 0 when the
    * table is empty.
    */
   private int defaultTabId;
   /**
    * Pages for tab codes 1025, 1511, 1621 and 1946. All but tablePage are created once and then
    * reused by createPage.
    */
   public QuotePage klinePage;
   public InfoListView tablePage;
   public WebPageView2 tradeSummaryPage;
   public WebPageView2 f10Page;

   public F10PageView(Activity activity, View view, int pageType, Bounds bounds) {
      super(activity, view, pageType, bounds);
      this.viewState.columnCount = pageType;
      // In split-screen mode with config.enabled off, the page takes the content bounds of the
      // root view group instead of the bounds passed in.
      if(AppController.config.splitScreen && !AppController.config.enabled) {
         this.bounds = this.controller.asViewGroupBase(this.rootView).contentBounds;
      }

      // Parsed here only to find the default tab; createTabBar parses the entry again and may put
      // an extra row in front of it.
      this.buttonTable = DataUtils.parseNestedTable(AppController.getIniConfig().getString("tzthqtopbarbtn_f10_all", 8));
      if(this.buttonTable.length > 0) {
         this.defaultTabId = DataUtils.parseIntSafe(this.buttonTable[0][1]);
      }

      // Code 1602 asks for the default tab, and any code other than the five below also falls back
      // to it. For example, 1030 becomes defaultTabId.
      if(this.menuAction == 1602) {
         this.menuAction = this.defaultTabId;
      }

      switch(this.menuAction) {
      case 1021:
      case 1025:
      case 1511:
      case 1621:
      case 1946:
         break;
      default:
         this.menuAction = this.defaultTabId;
      }

      this.setBackgroundColor(DataUtils.colorDark);
      this.rebuildLayout();
   }

   public void computeLayout() {
      // Tab height is 13/200 of the margin, using integer division. For example, a margin of 800
      // gives 52; with a minimum tab height of 60 and config.enabled off, 55 would be used
      // instead.
      int tabHeight = AppController.getMargin() * 13 / 200;
      int height = tabHeight < AppController.getMinTabHeight() && !AppController.config.enabled
            ? AppController.getMinTabHeight() - 5 : tabHeight;

      // The tab strip starts at the top of the page bounds, and the menu area gets the remaining
      // height, bounds.bottom minus the strip's bottom edge; both pass the width less twice the
      // padding.
      this.tabBounds = new Bounds(this.bounds.left, this.bounds.top, this.bounds.width() - this.padding * 2, height + this.bounds.top);
      this.menuBounds = new Bounds(this.bounds.left, 0, this.bounds.width() - this.padding * 2, this.bounds.bottom - this.tabBounds.bottom);
   }

   @Override
   public PageCallback createListener() {
      // Returns the page behind the current tab code, falling back to defaultPage. The result is
      // null until that page has been created, which setBusy and getSelectedAction check.
      Object page;
      switch(this.menuAction) {
      case 1025:
         page = this.klinePage;
         break;
      case 1511:
         page = this.tablePage;
         break;
      case 1621:
         page = this.tradeSummaryPage;
         break;
      case 1946:
         page = this.f10Page;
         break;
      default:
         page = (PageCallback)this.defaultPage;
      }

      return (PageCallback)page;
   }

   public void updateTabVisibility(boolean initial) {
      // Only layout type 1602 changes visibility. If the item is in code group A or C, only the
      // first, fixed info tab stays visible; otherwise that tab is hidden and every other tagged
      // tab is shown. Buttons without a tag are left as they are.
      if(AppController.config.left == 1602) {
         boolean infoOnly;
         if(!this.controller.isCodeGroupA(FormBase.itemId) && !this.controller.isCodeGroupC(FormBase.itemId)) {
            infoOnly = false;
         } else {
            infoOnly = true;
         }

         if(this.tabLayout != null) {
            int childCount = this.tabLayout.getChildCount();
            int index = 0;

            while(index < childCount) {
               // Every child of the tab bar is cast to Button, so the bar must hold nothing else.
               Button button = (Button)this.tabLayout.getChildAt(index);
               if(button.getTag() != null) {
                  int action = DataUtils.parseIntSafe(button.getTag().toString());
                  if(infoOnly) {
                     if(index == 0) {
                        // On the initial build the tab bar is not yet added and initTabs builds
                        // the first page itself, so the info page is opened here only on later
                        // calls.
                        if(!initial) {
                           this.menuAction = action;
                           this.updateContent(this.menuAction);
                        }

                        // Visibility values are the View constants: 0 visible, 4 invisible, 8
                        // gone.
                        button.setVisibility(0);
                        button.setBackgroundResource(DataUtils.getDrawableId(this.getContext(), "tzt_blank"));
                     } else if(index == 1) {
                        button.setVisibility(8);
                        button.setBackgroundResource(DataUtils.getDrawableId(this.getContext(), "tzt_hqtoptabselected"));
                     } else {
                        button.setVisibility(8);
                        button.setBackgroundResource(DataUtils.getDrawableId(this.getContext(), "tzt_hqtoptabdefult"));
                     }
                  } else if(index == 0) {
                     button.setVisibility(8);
                  } else {
                     button.setVisibility(0);
                  }
               }

               ++index;
            }
         }
      }

   }

   public void updateContent(int action) {
      // The old content is removed first. For a code outside the five tab codes, or when no page
      // gets built, nothing is put back and only refresh runs.
      this.removeView(this.contentView);
      this.menuAction = action;
      // pageCode is parsed back from the tag of the button found for this code, so each case below
      // builds a page only when that tag matches the requested action.
      final int pageCode = DataUtils.parseIntSafe(((Button)this.tabLayout.findViewWithTag(this.menuAction)).getTag().toString());
      switch(pageCode) {
         case 1021:
            if(pageCode == action) {
               this.createPage(pageCode);
               this.addView(this.contentView);
            }
            break;
         case 1025:
            if(pageCode == action) {
               this.createPage(pageCode);
               this.addView(this.contentView);
            }
            break;
         case 1511:
            if(pageCode == action) {
               this.createPage(pageCode);
               this.addView(this.contentView);
            }
            break;
         case 1621:
            if(pageCode == action) {
               this.createPage(pageCode);
               this.addView(this.contentView);
            }
            break;
         default:
            switch(pageCode) {
               case 1946:
                  if(pageCode == action) {
                     // An F10 page is built only for an item that isValidCode accepts. Otherwise
                     // contentView points at the cached f10Page, which may be null, without adding
                     // it, and a notice is shown.
                     if(this.controller.isValidCode(FormBase.itemId)) {
                        this.createPage(pageCode);
                        this.addView(this.contentView);
                     } else {
                        this.menuAction = pageCode;
                        this.contentView = this.f10Page;
                        this.showMessage(pageCode, "", "此股票暂无图 表F10", 3);
                     }
                  }
                  break;
            }
      }

      this.refresh();
   }

   @Override
   public void setBusy(boolean keepPage) {
      // With auto-refresh on, the refresh timer stops while the root group shows a pager, flow,
      // trend or tech chart view, or when the config helper claims that group.
      if(controller.autoRefresh) {
         PhoneViewGroup group = (PhoneViewGroup)this.controller.asViewGroupBase(this.rootView);
         if(group.contentView instanceof StockPagerView || group.contentView instanceof StockFlowView || group.contentView instanceof TrendView || group.contentView instanceof TechCanvasView || AppController.config.getHelper() != null && AppController.config.getHelper().isHandled(group)) {
            stopRefreshTimer();
         }
      }

      // Passing false here lets the info tab of a group A or C item become the active content
      // again.
      this.updateTabVisibility(false);
      // For the F10 tab, the content is created, shown, or hidden with a notice according to
      // isValidCode. A hidden page is made invisible, not removed, so the cached page stays for
      // the next valid item.
      if(this.menuAction == 1946 && !keepPage) {
         if(this.controller.isValidCode(FormBase.itemId)) {
            if(this.contentView == null) {
               // With no content yet, updateContent builds and adds the page, and the method
               // returns without forwarding setBusy.
               this.updateContent(this.menuAction);
               return;
            }

            this.contentView.setVisibility(0);
         } else {
            if(this.contentView != null) {
               this.contentView.setVisibility(4);
            }

            this.showMessage(1946, "", "此股票暂无图表F10", 3);
            return;
         }
      }

      // keepPage is false whenever this runs, so the page is always called with false.
      if(this.createListener() != null && !keepPage) {
         this.createListener().setBusy(keepPage);
      }

   }

   @Override
   public int getSelectedAction() {
      // The page's own id is reported when a page exists; otherwise the raw tab code is reported.
      PageCallback page = this.createListener();
      int action;
      if(page == null) {
         action = this.menuAction;
      } else {
         action = page.getPageId();
      }

      return action;
   }

   public void onDestroy() {
      // For 1621 and 1946 the cached web page is destroyed instead of the parent. With no break,
      // 1621 without a trade summary page falls through to the F10 check and then to
      // super.onDestroy. For example, 1621 with only f10Page set destroys f10Page and skips the
      // parent.
      switch(this.menuAction) {
      case 1621:
         if(this.tradeSummaryPage != null) {
            this.tradeSummaryPage.onDestroy();
            break;
         }
      case 1946:
         if(this.f10Page != null) {
            this.f10Page.onDestroy();
            break;
         }
      default:
         super.onDestroy();
      }
   }

   public void initTabs(int action) {
      // The tab bar is added before the page so it sits above it in the vertical layout set by
      // rebuildLayout; the page is sized to menuBounds.
      this.createTabBar(action);
      this.addView(this.tabLayout);
      this.createPage(action);
      LayoutParams tabParams = new LayoutParams(this.menuBounds.getWidth(), this.menuBounds.getHeight());
      this.contentView.setLayoutParams(tabParams);
      this.addView(this.contentView);
   }

   public void createTabBar(int tabId) {
      this.tabLayout = new LinearLayout(this.getContext());
      LayoutParams lp = new LayoutParams(this.tabBounds.getWidth(), this.tabBounds.getHeight());
      this.tabLayout.setLayoutParams(lp);
      // layout type 1602 puts a fixed info tab in front of the configured tabs
      String prefix = "";
      if(AppController.config.left == 1602) {
         prefix = "信息地雷,1511|";
      }

      this.buttonTable = DataUtils.parseNestedTable(prefix + AppController.getIniConfig().getString("tzthqtopbarbtn_f10_all", 8));
      this.buildTabButtons(this.buttonTable, this.tabLayout, tabId);
      // The fixed first tab starts hidden and is styled as a left-aligned label that takes no
      // clicks, with text two units larger than the market font. updateTabVisibility then decides
      // whether it shows.
      if(AppController.config.left == 1602) {
         Button firstTab = (Button)this.tabLayout.getChildAt(0);
         firstTab.setVisibility(8);
         firstTab.setTextColor(-4490496);
         firstTab.setClickable(false);
         firstTab.setTextSize((float)(this.marketData.fontSize + 2));
         firstTab.setGravity(3);
         firstTab.setBackgroundResource(DataUtils.getDrawableId(this.getContext(), "tzt_blank"));
      }

      this.updateTabVisibility(true);
   }

   public void createPage(int action) {
      // Sets menuAction and points contentView at the page for it without adding it. The 1025,
      // 1621 and 1946 pages are created on first use, then reused and restarted through this
      // view's setBusy(false). Code 1511 and every other code set the controller's current action
      // (1511, or 1021 for the rest) and build a new page each time.
      this.menuAction = action;
      switch(this.menuAction) {
         case 1025:
            if(this.klinePage == null) {
               this.contentView = this.controller.asViewGroupBase(this.rootView).actionHandler.createPage(AppController.currentActivity, this.rootView, this.menuAction, this.menuBounds, false, false);
               this.klinePage = (QuotePage)this.contentView;
            } else {
               this.contentView = this.klinePage;
               this.setBusy(false);
            }

            return;
         case 1511:
            this.controller.setCurrentAction(1511);
            this.contentView = this.controller.asViewGroupBase(this.rootView).actionHandler.createPage(AppController.currentActivity, this.rootView, this.menuAction, this.menuBounds, false, false);
            this.tablePage = (InfoListView)this.contentView;
            return;
         case 1621:
            if(this.tradeSummaryPage == null) {
               this.contentView = this.controller.asViewGroupBase(this.rootView).actionHandler.createPage(AppController.currentActivity, this.rootView, this.menuAction, this.menuBounds, false, false);
               this.tradeSummaryPage = (WebPageView2)this.contentView;
            } else {
               this.contentView = this.tradeSummaryPage;
               this.setBusy(false);
            }

            return;
         case 1946:
            if(this.f10Page == null) {
               this.contentView = this.controller.asViewGroupBase(this.rootView).actionHandler.createPage(AppController.currentActivity, this.rootView, this.menuAction, this.menuBounds, false, false);
               this.f10Page = (WebPageView2)this.contentView;
            } else {
               this.contentView = this.f10Page;
               this.setBusy(false);
            }

            return;
         default:
            this.controller.setCurrentAction(1021);
            this.contentView = this.controller.asViewGroupBase(this.rootView).actionHandler.createPage(AppController.currentActivity, this.rootView, this.menuAction, this.menuBounds, false, false);
            this.defaultPage = this.contentView;
      }
   }

   public void rebuildLayout() {
      // computeLayout must run before initTabs, which sizes the tab bar and the page from the
      // bounds it sets.
      this.removeAllViews();
      this.setOrientation(1);
      this.computeLayout();
      this.initTabs(this.menuAction);
   }
}
