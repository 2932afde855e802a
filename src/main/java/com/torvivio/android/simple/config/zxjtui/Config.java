/*
 * Supplies fixed app settings: createView turns a page type code into a page, hasFeature and
 * canShow test a code against fixed lists, and the remaining getters return constants. Only
 * getStyle, getLevel and getLimit read fields. Those fields are the mutable textSize, lineHeight
 * and maxCount, so reassigning them is the one way to change a getter's answer at run time. None
 * of the final fields is read by any method here. Getters such as getCode and getWidth return
 * their own literals, which currently equal appName and appColor.
 */
package com.torvivio.android.simple.config.zxjtui;

import android.app.Activity;
import android.view.View;

import com.torvivio.android.simple.app.ConfigProvider;
import com.torvivio.android.simple.base.BasePage;
import com.torvivio.android.simple.base.Bounds;
import com.torvivio.android.simple.base.PageInfo;
import com.torvivio.android.simple.webserver.LocalWebServer;
import com.torvivio.android.simple.trade.InfoListView;
import com.torvivio.android.simple.trade.PagedListPage;

public class Config implements ConfigProvider {
   public final boolean showTitleBar = true;
   public int textSize = 40;
   public int lineHeight = 60;
   public int maxCount = 1000;
   public final boolean debug = false;
   public final boolean compact = false;
   public final boolean enabled = true;
   public final String appName = "newandroid";
   public final int appColor = 1907997;
   public final int borderWidth = 0;
   public final int backgroundColor = 16777215;
   public final int textColor = 3692947;
   public final int version = 2301;
   public final int offset = 0;
   public final int columnCount = 2;
   public final int rowCount = 1;
   public final int filterMode = 0;
   public final boolean allowRefresh = true;
   public final boolean allowSort = true;
   public final boolean allowFilter = true;

   /**
    * Returns null for any pageType not listed, so callers get no page for unknown codes.
    */
   public View createView(Activity activity, View parent, int pageType, Bounds bounds, boolean keepState, boolean showTitle) {
      BasePage page = null;
      switch(pageType) {
      case 1021:
         page = new PagedListPage(activity, parent, pageType, bounds);
         break;
      // Codes 1557 to 1559 all build an InfoListView, each passing its own pageType through.
      case 1557:
      case 1558:
      case 1559:
         page = new InfoListView(activity, parent, pageType, bounds);
         break;
      // Type 2001 builds HqdlConfigPage, whose applyCellStyles styles cells only for this same
      // code.
      case 2001:
         page = new HqdlConfigPage(activity, parent, pageType, bounds);
         break;
      default:
         break;
      }

      return page;
   }

   public void sendRequest(LocalWebServer server, byte[] data, String path, String query, String body) {
   }

   // showTitleBar is AppConfig.showTitle, the app-wide title bar (first-commit callers also read it as config.showTitleBar)
   public boolean isShowTitle() {
      // Returns true no matter what showTitleBar holds, so changing that field alone does not
      // change this answer.
      return true;
   }

   /**
    * Membership test over a fixed code list: hasFeature(1021) is true, hasFeature(1022) is false.
    * The list differs from canShow's; for example, 1511 passes here but not there.
    */
   public boolean hasFeature(int code) {
      boolean result;
      switch(code) {
      case 1003:
      case 1004:
      case 1020:
      case 1021:
      case 1025:
      case 1031:
      case 1032:
      case 1033:
      case 1240:
      case 1241:
      case 1242:
      case 1250:
      case 1252:
      case 1257:
      case 1511:
      case 1599:
      case 1600:
      case 1601:
      case 1602:
         result = true;
         break;
      default:
         result = false;
      }

      return result;
   }

   /**
    * Yields the mutable textSize, which is 40 unless reassigned, rather than a constant.
    */
   public int getStyle() {
      return this.textSize;
   }

   /**
    * Same pattern as hasFeature but with its own list: 1002 and 1946 pass here, while hasFeature
    * rejects both.
    */
   public boolean canShow(int code) {
      boolean result;
      switch(code) {
      case 1002:
      case 1003:
      case 1004:
      case 1005:
      case 1007:
      case 1008:
      case 1009:
      case 1012:
      case 1020:
      case 1021:
      case 1024:
      case 1025:
      case 1029:
      case 1031:
      case 1032:
      case 1033:
      case 1172:
      case 1173:
      case 1174:
      case 1176:
      case 1177:
      case 1178:
      case 1179:
      case 1205:
      case 1208:
      case 1240:
      case 1241:
      case 1242:
      case 1251:
      case 1505:
      case 1600:
      case 1601:
      case 1602:
      case 1608:
      case 1946:
         result = true;
         break;
      default:
         result = false;
      }

      return result;
   }

   public int getLevel() {
      // Reads the mutable lineHeight, which is 60 by default.
      return this.lineHeight;
   }

   public boolean canUse(int code) {
      return false;
   }

   public int getLimit() {
      // Reads the mutable maxCount, which is 1000 by default.
      return this.maxCount;
   }

   public String getCode() {
      return "newandroid";
   }

   public int getWidth() {
      // Returns a literal, not the appColor field, so editing that field's initializer would leave
      // this result unchanged.
      return 1907997;
   }

   public int getHeight() {
      return 0;
   }

   public int getPosX() {
      return 16777215;
   }

   public int getPosY() {
      return 3692947;
   }

   public int getLeft() {
      return 2301;
   }

   public int getTop() {
      return 0;
   }

   public int getRight() {
      return 2;
   }

   public int getBottom() {
      return 1;
   }

   public int getPadding() {
      return 1;
   }

   public int getMaxItems() {
      return 0;
   }

   public boolean isEnabled() {
      return true;
   }

   public boolean isFullScreen() {
      return true;
   }

   public boolean isVisible() {
      return true;
   }

   public boolean isSwipeEnabled() {
      return false;
   }

   public boolean hasBorder() {
      return false;
   }

   public boolean isLoggedIn() {
      return true;
   }

   public int getFlags() {
      return 0;
   }

   public PageInfo getPage() {
      // A new PageInfo is built on each call, so a caller that alters the returned object does not
      // affect later calls.
      PageInfo style = new PageInfo();
      style.enabled = true;
      style.type = 1;
      style.leftMargin = 0;
      style.lineCount = 1;
      style.topMargin = 0;
      style.bottomMargin = 0;
      return style;
   }

   public boolean isOnline() {
      return true;
   }

   public boolean isPremium() {
      return false;
   }

   /**
    * The bottom bar 1502 of the home page is the plain BottomToolbar (MainToolbar serves the
    * 1600/1602/2700/2800 variants).
    */
   public boolean needsFeatureCheck() {
      return false;
   }
}
