package com.torvivio.android.simple.app;

import android.app.Application;
import android.content.Context;
import android.os.Vibrator;

/**
 * The application: the process-wide Context, the vibrator and the location client, and the crash handler.
 */
public class MainApplication extends Application
{
  private static MainApplication instance;
  public Vibrator vibrator;
  public com.baidu.location.g locationService;

  /** Set as soon as the Context works: receivers of the manifest may be built before onCreate. */
  @Override
  protected void attachBaseContext(Context base)
  {
    super.attachBaseContext(base);
    // Set here rather than in onCreate, so getInstance is not null for code that runs before
    // onCreate.
    instance = this;
  }

  @Override
  public void onCreate()
  {
    super.onCreate();
    initialize();
    this.vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
    this.locationService = new com.baidu.location.g(this);
    this.locationService.b(new LocationReceiver(this));
  }

  /** Installs the crash handler once; a restart from a notification calls it again. */
  public static void initialize()
  {
    // Does nothing while instance is still null. isUninitialized keeps a second call from
    // installing the handler twice.
    if (CrashHandler.isUninitialized() && instance != null) {
      CrashHandler.getInstance().install(instance);
    }
  }

  /**
   * All three accessors return the same object, and null before attachBaseContext.
   */
  public static MainApplication getInstance()
  {
    return instance;
  }

  public static Context getAppContext()
  {
    return instance;
  }

  public static Context getContext()
  {
    return instance;
  }
}
