/*
 * Turns a feature string into booleans, each true when its token occurs anywhere in the string.
 * The test is a plain substring search, so order and separators don't matter: "ddjkzjlx" sets both
 * hasDdjk and hasZjlx. The no-argument constructor passes an empty string, leaving every flag
 * false.
 */
package com.torvivio.android.simple.app;

public class FeatureFlags
{
  public boolean hasDdjk;
  public boolean hasTljd;
  public boolean hasZbcj;
  public boolean hasSdbj;
  public boolean hasZjlx;
  public boolean hasMmdl;
  public boolean hasGzzl;
  public boolean hasDdzj;
  public boolean hasGgjccpx;

  public FeatureFlags()
  {
    this("");
  }

  public FeatureFlags(String paramString)
  {
    this.hasDdjk = (paramString.indexOf("ddjk") != -1);
    this.hasTljd = (paramString.indexOf("tljd") != -1);
    this.hasZbcj = (paramString.indexOf("zbcj") != -1);
    this.hasSdbj = (paramString.indexOf("sdbj") != -1);
    this.hasZjlx = (paramString.indexOf("zjlx") != -1);
    this.hasMmdl = (paramString.indexOf("mmdl") != -1);
    this.hasGzzl = (paramString.indexOf("gzzl") != -1);
    this.hasDdzj = (paramString.indexOf("ddzj") != -1);
    this.hasGgjccpx = (paramString.indexOf("ggjccpx") != -1);
  }
}
