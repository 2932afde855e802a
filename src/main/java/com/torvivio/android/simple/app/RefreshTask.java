/*
 * Runnable that LoadHandler starts on a new thread. It calls AppController.loadWelcomeImage and
 * never uses the handler it holds.
 */
package com.torvivio.android.simple.app;

class RefreshTask
  implements Runnable
{
  final LoadHandler handler;

  RefreshTask(LoadHandler paramLoadHandler)
  {
    this.handler = paramLoadHandler;
  }

  public void run()
  {
    AppController.getInstance().loadWelcomeImage();
  }
}
