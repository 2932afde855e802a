/*
 * Activity that posts message 0 to a RestartHandler bound to it on each start. dealRefresh sets
 * MainActivity.requestCode and DataUtils.defaultCode to 0x7D4, starts MainActivity with the extra
 * restart set to "1", and then finishes. onDestroy flushes the controller's stock buffer before
 * the superclass teardown.
 */
package com.torvivio.android.simple.app;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.torvivio.android.simple.tool.LogUtil;

public class tztRestartActivity extends Activity 
{
    private Handler restartHandler;
    
    public tztRestartActivity()
    {
        this.restartHandler = new RestartHandler(this);
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }
    
    @Override
    protected void onDestroy()
    {
        AppController.getInstance().flushStockBuffer();
        
        super.onDestroy();
    }
    
    @Override
    protected void onStart()
    {
        LogUtil.logInfo("tztRestartActivity", "onStart()");
        
        this.restartHandler.sendMessage(Message.obtain(this.restartHandler, 0));
        super.onStart();
    }
    
    public void dealRefresh()
    {
        LogUtil.logInfo("tztRestartActivity", "dealRefresh()");
        
        if (AppController.config.enabled)
        {
            MainActivity.requestCode = 0x7D4;
            DataUtils.defaultCode = 0x7D4;
        }
        else
        {
            MainActivity.requestCode = 0x7D4;
            DataUtils.defaultCode = 0x7D4;
        }
        

        Intent intent = new Intent();
        intent.setClass(this, MainActivity.class) ;
        intent.putExtra("restart", "1") ;
        
        startActivity(intent);
        
        // Finishing right after startActivity removes this activity, so MainActivity is left in
        // its place.
        finish();
    }
}
