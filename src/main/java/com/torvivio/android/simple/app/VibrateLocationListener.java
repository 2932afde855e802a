/*
 * Location callback that vibrates MainApplication's vibrator for 1000 ms on each a call, ignoring
 * the location and distance it is given.
 */
package com.torvivio.android.simple.app;

public class VibrateLocationListener extends com.baidu.location.d
{
  MainApplication app;

  public void a(com.baidu.location.a_2 location, float distance)
  {
    this.app.vibrator.vibrate(1000L);
  }
}
