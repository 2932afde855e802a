/*
 * Declares the settings a config class supplies: layout numbers such as size, position, margins
 * and padding, display switches, and yes/no checks by integer code for login, online state and
 * features. Beyond the getters it has two operations: createView returns a View, and sendRequest
 * takes a LocalWebServer with raw bytes, a path, a query and a body.
 */
package com.torvivio.android.simple.app;

import android.app.Activity;
import android.view.View;

import com.torvivio.android.simple.base.Bounds;
import com.torvivio.android.simple.base.PageInfo;
import com.torvivio.android.simple.webserver.LocalWebServer;

/**
 * A config class named by tzt_Tztfrom.ini (uiname); AppConfig reads it once.
 */
public interface ConfigProvider
{
  public PageInfo getPage();
  public boolean isEnabled();
  public int getStyle();
  public int getLevel();
  public int getLimit();
  public String getCode();
  public boolean isSwipeEnabled();
  public int getWidth();
  public int getHeight();
  public int getPosX();
  public int getPosY();
  public boolean isFullScreen();
  public int getLeft();
  public int getTop();
  public int getRight();
  public int getBottom();
  public int getPadding();
  public boolean isVisible();
  public boolean isShowTitle();
  public boolean hasBorder();
  public int getMaxItems();
  public int getFlags();
  /**
   * PadViewGroup's createPage calls pass this same sequence of arguments, for example page code
   * 1503 with the top bar bounds, false and true.
   */
  public View createView(Activity activity, View parent, int pageType, Bounds bounds, boolean keepState, boolean showTitle);
  public void sendRequest(LocalWebServer server, byte[] data, String path, String query, String body);
  public boolean isLoggedIn();
  public boolean hasFeature(int code);
  public boolean canShow(int code);
  public boolean canUse(int code);
  public boolean isOnline();
  public boolean isPremium();
  public boolean needsFeatureCheck();
}
