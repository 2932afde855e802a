package com.torvivio.android.simple.app;

/**
 * Location callback that stores b() and a() as strings into the shared filter fields.
 */
public class LocationReceiver
  implements com.baidu.location.c
{
  final MainApplication application;

  public LocationReceiver(MainApplication paramMainApplication)
  {
    this.application = paramMainApplication;
  }

  public void a(com.baidu.location.a_2 location)
  {
    // A null location leaves the previous values.
    if (location != null)
    {
      AppController.filterName = location.b() + "";
      AppController.filterValue = (location.a() + "");
      // the same fix as numbers, for the urls whose ($tztgpsx)/($tztgpsy) the pages replace
      AppController.gpsX = location.b();
      AppController.gpsY = location.a();
    }
  }

  public void b(com.baidu.location.a_2 location)
  {
  }
}
