/*
 * For type 0, fills display settings, a string table and device codes. The table comes from the
 * text readKeyString returns, or else from a fixed default table of index rows. Any other type
 * leaves every field at its default.
 */
package com.torvivio.android.simple.app;

import android.view.View;

public class TableLayoutConfig
{
  public int type;
  public int sort;
  public int align;
  public int width;
  public int flag;
  public int min;
  boolean initialized;
  public String[][] table;
  public String[] codes;
  public View currentItem;

  public TableLayoutConfig(AppController paramAppController, int paramInt)
  {
    switch (paramInt)
    {
    case 0:
      this.type = 2;
      this.sort = 0;
      this.align = 5;
      this.width = 3;
      this.flag = 1;
      this.min = 4;
      String str = paramAppController.readKeyString();
      if (!DataUtils.isNullOrEmpty(str))
      {
        int i = 0;
        // Text before "DeviceType=" is the table, split into lines by counting char 13. Text after
        // the marker is split on '|' into codes. Without the marker the whole text is the table
        // and codes stays null.
        if ((i = str.indexOf("DeviceType=")) >= 0)
        {
          String str2 = str.substring(0, i);
          this.table = NetLinkSession.splitLines(str2, NetLinkSession.countChar(str2, 13));
          String str3 = str.substring(i + "DeviceType=".length(), str.length());
          this.codes = DataUtils.splitByChar(str3, '|');
        }
        else
        {
          this.table = NetLinkSession.splitLines(str, NetLinkSession.countChar(str, 13));
        }
      }
      // This also covers an empty key string. The fallback sets a header row, two index rows and
      // two codes.
      if (this.table == null)
      {
        String[] arrayOfString = { "名称", "幅度", "最新", "涨跌", "总额", "代码" };
        this.table = new String[][] { arrayOfString, { "上证指数", "--.--%", "--.--", "--.--", "--", "1A0001" }, { "深圳成指", "--.--%", "--.--", "--.--", "--", "2A01  " } };
        this.codes = new String[] { "4352", "4608" };
      }
      break;
    }
  }

  public void setInitialized()
  {
    this.initialized = true;
  }

  public boolean isInitialized()
  {
    return this.initialized;
  }

  /**
   * The initialized flag is left as it is.
   */
  public void clear()
  {
    this.table = null;
    this.codes = null;
  }
}
