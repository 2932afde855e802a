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
    * Maps a page type to its page object, and returns null for any type not listed.
    */
   public View createPage(Activity activity, View parent, int pageType, Bounds bounds, boolean keepState, boolean showTitle) {
      BasePage page = null;
      switch(pageType) {
      case 1021:
         page = new PagedListPage(activity, parent, pageType, bounds);
         break;
      case 1557:
      case 1558:
      case 1559:
         page = new InfoListView(activity, parent, pageType, bounds);
         break;
      case 2001:
         page = new HqdlConfigPage(activity, parent, pageType, bounds);
         break;
      default:
         break;
      }

      return page;
   }

   /**
    * Does nothing, so local web server requests get no handling from this config.
    */
   public void onServerRequest(LocalWebServer server, byte[] data, String path, String query, String body) {
   }

   public boolean isShowTitleBar() {
      return true;
   }

   /**
    * These are the page codes that this config treats as trade pages. Any code not listed is
    * false.
    */
   public boolean isTradeCode(int code) {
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

   public int getTextSize() {
      return this.textSize;
   }

   /**
    * These are the page codes this config shows. Any code not listed is hidden.
    */
   public boolean isVisibleCode(int code) {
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

   public int getLineHeight() {
      return this.lineHeight;
   }

   /**
    * No code is ever hidden by this method.
    */
   public boolean isHiddenCode(int code) {
      return false;
   }

   public int getMaxCount() {
      return this.maxCount;
   }

   /**
    * These getters return constants that mirror the final fields above. Changing a field alone
    * does not change what the getter returns.
    */
   public String getAppName() {
      return "newandroid";
   }

   public int getAppColor() {
      return 1907997;
   }

   public int getBorderWidth() {
      return 0;
   }

   public int getBackgroundColor() {
      return 16777215;
   }

   public int getTextColor() {
      return 3692947;
   }

   public int getVersion() {
      return 2301;
   }

   public int getOffset() {
      return 0;
   }

   public int getColumnCount() {
      return 2;
   }

   public int getRowCount() {
      return 1;
   }

   public int getSortIndex() {
      return 1;
   }

   public int getFilterMode() {
      return 0;
   }

   public boolean isEnabled() {
      return true;
   }

   public boolean isAllowRefresh() {
      return true;
   }

   public boolean isAllowSort() {
      return true;
   }

   public boolean isDebug() {
      return false;
   }

   public boolean isCompact() {
      return false;
   }

   public boolean isAllowFilter() {
      return true;
   }

   public int getStartIndex() {
      return 0;
   }

   public PageInfo getDefaultStyle() {
      PageInfo style = new PageInfo();
      style.enabled = true;
      style.type = 1;
      style.leftMargin = 0;
      style.lineCount = 1;
      style.topMargin = 0;
      style.bottomMargin = 0;
      return style;
   }

   public boolean isRememberState() {
      return true;
   }

   public boolean isLandscapeOnly() {
      return false;
   }
}
