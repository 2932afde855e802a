package com.torvivio.android.simple.app;

import android.app.Activity;
import android.util.Log;
import android.view.View;

import com.torvivio.android.simple.base.Bounds;
import com.torvivio.android.simple.base.PageInfo;
import com.torvivio.android.simple.tool.LogUtil;
import com.torvivio.android.simple.tool.handler.DataHandler;
import com.torvivio.android.simple.tool.softupdatetip.UpdateTipHandler;
import com.torvivio.android.simple.webserver.LocalWebServer;

/**
 * Snapshot of a config class chosen by name at runtime. All three handler roles come from the same
 * class.
 */
public class AppConfig
{
  public PageInfo page = null;
  ConfigProvider config = null;
  private ActionHandler viewFactory = null;
  private DataHandler helper = null;
  public final boolean enabled;
  public int style;
  public int level;
  public int limit;
  public final String code;
  public final boolean swipeEnabled;
  public final int width;
  public final int height;
  public final int posX;
  public final int posY;
  public final boolean fullScreen;
  public final int left;
  // Other names the callers use for the variant code in left.
  public final int clientType;
  public final int brokerCode;
  public final int productCode;
  public final int brokerType;
  public final int productType;
  public final int appType;
  public final int versionType;
  public final int productId;
  public final int top;
  public final int right;
  public final int bottom;
  public final int padding;
  public final boolean visible;
  public boolean showTitle;
  public final boolean hasBorder;
  public final int maxItems;
  // Feature flags the info/web pages read; no config class sets them yet, so they stay off.
  public boolean useMenuProtocol, isOffline, simpleMode, enhancedMode, tabMode, localMode, switchWholePage, updateDisabled, saveTitle;
  public boolean compactMode, darkTheme, useDefaultProgress, lrqLogin;
  public int listStyle;
  // allMenusEnabled: AppController.isSpecialPage always true. No config class sets it.
  public boolean allMenusEnabled;
  public boolean quietErrors;// a cancelled session's error is not passed to the page (NetLinkSession.onAnswer)
  // Trade-page switches TradeOrderPage/EntrustPanel/AppController read; no config class sets them yet.
  // canExit: no login gates (AppController.resolveRequiredFeature/isBlockAutoLogin, TradeOrderPage.setBusy).
  public boolean canExit, fundSettingEnabled;
  public int tradeMode, columnMode, fundQueryMode;
  // != 0: card transfers use the newer actions 126/128 instead of 425/427 (TransferView); no config class sets it.
  public int transferMode;
  // 2: the trade login takes a typed account instead of the saved-account spinner (TradeBasePage); no config class sets it.
  public int layoutMode;
  // Mobile login page (LoginView): SMS login waits for the balanced-server reply; ignoreUpdate skips the UpdateSign prompt; loginMode 2/3 pick login request 223/204. No config class sets them.
  public boolean smsLogin, ignoreUpdate;
  // Add-account page (AccountAddView): opened from inside a trade session, not from favorites; channel type 3 shows the channel row. No config class sets them.
  public boolean inTradeState;
  public int channelType;
  public int loginMode;
  // Splash (trade.HeadPage): queue request 2, register the device (44802/44804), keep the welcome image without fading. No config class sets them.
  public boolean requestWelcome, registerDevice, noFade;
  // Quote/display settings pages: standardBuild applies settings without a restart, keepProcess skips killProcess on restart;
  // 1600/2002 custom home title, quote-tab panel layout, update check only after login, 1000 index bar, 2800 legacy bar,
  // K-line settings back button; levelMode (L2 level), accountMode (0 = menu account switch). No config class sets them.
  public boolean standardBuild, keepProcess, customHome, customLayout, usePanelBounds, checkUpdateAfterLogin, indexBarEnabled, useLegacy, hasBackButton;
  public boolean splitScreen;// pad F10 page takes the group's content area
  public int levelMode, accountMode;
  // Chart/list request flags no config class sets: titleFlag = ask the K-line reply for title and yybcode (TechCanvasView),
  // demoMode = sort lists skip the refresh timer and 1208 rows open the block page 1505 (StockSortPage).
  public boolean titleFlag, demoMode;
  // Link ready for the stock search reply (trade.StockSearchView.onPacketSent: true drops the old rows
  // and rebuilds, false shows the error); no config class sets it.
  public boolean linkReady;
  // Stock-list sync on start (41059/41056, HeadPage); off until a config class turns it on.
  public final Features features = new Features();
  public static class Features { public boolean stockSync; public boolean isStockSyncEnabled() { return stockSync; } }
  // customKeyboard: fixed-investment pages 2604/2605 open the keyboard page 10021 before confirming (FundDingTou); off until a config class turns it on.
  public final Options options = new Options();
  // displayMode 0 (no config class sets it): order pages hide the available-amount text and up/down row, show the fund row (RemarkCallback, EntrustPanel).
  public static class Options { public boolean customKeyboard; public int displayMode; public int getDisplayMode() { return displayMode; } public int getAvailableMode() { return displayMode; } }
  public final Options settings = options;
  // Home menu pages (GridPage): gridMode 1 shows every menu page as the icon grid; menuStyle 0 = 1000/1287 as icon grid, 1 = also 1290/1291,
  // others a list. Both 0 (home as icon grid, menus as lists) until a config class sets them.
  public final HomeLayout homeLayout = new HomeLayout();
  public static class HomeLayout { public int gridMode, menuStyle; public int getGridMode() { return gridMode; } public int getMenuStyle() { return menuStyle; } }
  // 0: the list page spinner pages locally, else it requests the chosen page (PageSpinnerListener). No config class sets it.
  public int queryMode;

  public AppConfig()
  {
    String str = "";
    byte[] arrayOfByte = AppController.readAssetBytes(MainApplication.getInstance(), "tzt_Tztfrom.ini");
    try
    {
      // Class name is the package prefix + ".android.simple.config." + the uiname value from
      // tzt_Tztfrom.ini + ".Config".
      str = DataUtils.getPackagePrefix() + ".android.simple.config." + AppController.findLineValue(new String(arrayOfByte), "uiname", true) + ".Config";
      Log.e("configfile", str);
      Class localClass = Class.forName(str);
      // Three separate instances are created; they do not share state.
      this.config = ((ConfigProvider)localClass.newInstance());
      this.viewFactory = ((ActionHandler)localClass.newInstance());
      this.helper = ((DataHandler)localClass.newInstance());
    }
    catch (Exception localException)
    {
      LogUtil.logError("error", LogUtil.getStackTrace(localException));
    }
    this.page = this.config.getPage();
    this.enabled = this.config.isEnabled();
    this.style = this.config.getStyle();
    this.level = this.config.getLevel();
    this.limit = this.config.getLimit();
    this.code = this.config.getCode();
    this.swipeEnabled = this.config.isSwipeEnabled();
    this.width = this.config.getWidth();
    this.height = this.config.getHeight();
    this.posX = this.config.getPosX();
    this.posY = this.config.getPosY();
    this.fullScreen = this.config.isFullScreen();
    this.left = this.config.getLeft();
    this.clientType = this.brokerCode = this.productCode = this.brokerType = this.productType = this.appType = this.versionType = this.productId = this.left;
    this.top = this.config.getTop();
    this.right = this.config.getRight();
    this.bottom = this.config.getBottom();
    this.padding = this.config.getPadding();
    this.visible = this.config.isVisible();
    this.showTitle = this.config.isShowTitle();
    this.hasBorder = this.config.hasBorder();
    this.maxItems = this.config.getMaxItems();
  }

  public View createView(Activity paramActivity, View paramView, int paramInt1, Bounds paramBounds, boolean paramBoolean1, boolean paramBoolean2)
  {
    return this.config.createView(paramActivity, paramView, paramInt1, paramBounds, paramBoolean1, paramBoolean2);
  }

  public void sendRequest(LocalWebServer paramLocalWebServer, byte[] paramArrayOfByte, String paramString1, String paramString2, String paramString3)
  {
    this.config.sendRequest(paramLocalWebServer, paramArrayOfByte, paramString1, paramString2, paramString3);
  }

  public boolean isLoginRequired()
  {
    return this.config.isLoggedIn();
  }

  public boolean isSwipeEnabled(int paramInt)
  {
    return this.config.hasFeature(paramInt);
  }

  public boolean isSupported()
  {
    return true;
  }

  public boolean isShowAinfo(int paramInt)
  {
    return this.config.canShow(paramInt);
  }

  /**
   * Bit 0x10 of the flags.
   */
  public boolean isMarketTab()
  {
    return (this.config.getFlags() & 0x10) == 16;
  }

  public boolean isCategoryTab(int paramInt)
  {
    return this.config.canUse(paramInt);
  }

  /**
   * Bit 0x100 of the flags.
   */
  public boolean isMarketPage()
  {
    return (this.config.getFlags() & 0x100) == 256;
  }

  public boolean isImportTab()
  {
    return this.config.isOnline();
  }

  public boolean isShowPub()
  {
    return this.config.isPremium();
  }

  /**
   * True: page 1502 is the MainToolbar; false: the BottomToolbar (PageNavigator).
   */
  public boolean needsFeatureCheck()
  {
    return this.config.needsFeatureCheck();
  }

  // Fund subscription/purchase first compares the account's risk level (reply 189) with the fund's (FundTradePage, FundTradePanel); on unless a config turns it off.
  public boolean riskEnabled = true;

  public boolean isRiskEnabled()
  {
    return this.riskEnabled;
  }

  public ActionHandler getViewFactory()
  {
    return this.viewFactory;
  }

  public DataHandler getHelper()
  {
    return this.helper;
  }

  // Optional: a config class that also implements UpdateTipHandler fills in the update tips.
  public UpdateTipHandler getUpdateTipHandler()
  {
    return this.config instanceof UpdateTipHandler ? (UpdateTipHandler)this.config : null;
  }

  /**
   * The config class's own action-code mapping (DataUtils.mapErrorCode), when it has one.
   */
  public ActionMap getActionMap()
  {
    return this.config instanceof ActionMap ? (ActionMap)this.config : null;
  }

  public interface ActionMap
  {
    public int getMappedAction(int code);
  }
}
