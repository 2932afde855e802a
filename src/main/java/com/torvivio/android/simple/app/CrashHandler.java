/*
 * Installs itself as the process-wide default uncaught-exception handler and keeps the handler
 * that was there before. On a crash it logs the stack trace and passes it to
 * AppController.saveCache32. It then compares the crashing page's id with MainActivity.requestCode
 * to decide whether to start tztRestartActivity, and ends the process. Call install before any
 * crash; setCurrentView supplies the page that is inspected.
 */
package com.torvivio.android.simple.app;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class CrashHandler
  implements Thread.UncaughtExceptionHandler
{
  private static CrashHandler instance;
  private static String stackTrace;
  private Thread.UncaughtExceptionHandler defaultHandler;
  private ViewGroupBase currentView;

  /**
   * Reports every throwable as handled, so bool below stays false and the handler's own path runs
   * instead of the previous handler.
   */
  private boolean handleException(Throwable paramThrowable)
  {
    return true;
  }

  private CrashHandler()
  {
  }

  public static CrashHandler getInstance()
  {
    if (instance == null) {
      instance = new CrashHandler();
    }
    return instance;
  }

  public static boolean isUninitialized()
  {
    return instance == null;
  }

  public void install(Context paramContext)
  {
    // The previous handler is kept so it can be called at the end.
    this.defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
    Thread.setDefaultUncaughtExceptionHandler(this);
  }

  public void setCurrentView(ViewGroupBase paramViewGroupBase)
  {
    this.currentView = paramViewGroupBase;
  }

  public void uncaughtException(Thread paramThread, Throwable paramThrowable)
  {
    // The trace is held in a static field, so the save and the log both see the same text.
    stackTrace = Log.getStackTraceString(paramThrowable);
    boolean bool = false;
    try
    {
      // Only falls back to the previous handler when this one declines the exception.
      bool = (!handleException(paramThrowable)) && (this.defaultHandler != null);
    }
    catch (Exception localException1)
    {
    }
    if (!bool)
    {
      Log.e("uncaughtException", stackTrace);
      try
      {
        AppController.getInstance().saveCache32(stackTrace);
      }
      catch (Exception localException2)
      {
      }
      try
      {
        int i;
        // Phone layout (config.enabled) takes the page id from the content view's tag, and pad
        // layout takes PadViewGroup.pageId. A wrong view type or a null view throws, is logged
        // below, and leaves bool false, so no restart happens.
        if (AppController.config.enabled) {
          i = DataUtils.parseIntSafe(((PhoneViewGroup)this.currentView).contentView.getTag().toString());
        } else {
          i = ((PadViewGroup)this.currentView).pageId;
        }
        // A restart is asked for only when the crashing page is not the one MainActivity was asked
        // to open. For example, a crash on page 1600 with requestCode 1600 starts no restart.
        if (MainActivity.requestCode != i) {
          bool = true;
        }
      }
      catch (Exception localException3)
      {
        Log.e("tztRestartActivity", Log.getStackTraceString(localException3));
      }
      if (bool)
      {
        try
        {
          Intent localIntent = new Intent(AppController.currentActivity, tztRestartActivity.class);
          localIntent.putExtra("restarttype", "uncaughtexception");
          AppController.currentActivity.startActivity(localIntent);
        }
        catch (Exception localException4)
        {
          Log.e("tztRestartActivity", Log.getStackTraceString(localException4));
        }
      }
      // killProcess runs only when fullScreen is off; System.exit(10) follows in either case.
      if (!AppController.config.fullScreen) {
        android.os.Process.killProcess(android.os.Process.myPid());
      }
      System.exit(10);
    }
    else
    {
      this.defaultHandler.uncaughtException(paramThread, paramThrowable);
    }
  }
}
