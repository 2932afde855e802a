/*
 * Redraws its ProgressBar each time any message arrives, ignoring the message itself, so another
 * thread can post a message and have invalidate() run on the handler's thread.
 */
package com.torvivio.android.simple.ui;

import android.os.Handler;
import android.os.Message;

class ProgressInvalidateHandler extends Handler
{
     final ProgressBar bar;
     
     ProgressInvalidateHandler(ProgressBar bar) {     
         super();
         this.bar= bar;
     }
     
     @Override
    public void handleMessage(Message msg)
     {
        bar.invalidate();
     }

 };
