/*
 * Runnable that runs tztMsgService.runLoop on whatever thread starts it.
 */
package com.torvivio.android.simple.app;

class MsgServiceTask
  implements Runnable
{
  final tztMsgService service;

  MsgServiceTask(tztMsgService paramtztMsgService)
  {
    this.service = paramtztMsgService;
  }

  public void run()
  {
    this.service.runLoop();
  }
}
