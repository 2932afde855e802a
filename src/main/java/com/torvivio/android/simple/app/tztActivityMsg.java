/*
 * Activity opened from a push notification; it routes the user to the pushed content and then
 * finishes. onCreate registers itself as the static instance and reads title, message and stock
 * from the intent. When the service holds no view group yet, it writes these to the config under
 * PARAM_PUSH_* keys, and it clears all notifications and the unread count. dealPushMsg either
 * sends push request 41048 (non-standard builds) or stores a detail URL built from the saved
 * record table. It then opens page 1636 in the live view group or hands a request code to
 * MainActivity. The static dealingPush flag is raised when a request is sent and cleared in
 * onDestroy.
 */
package com.torvivio.android.simple.app;

import com.torvivio.android.simple.webserver.TztNetWork;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.torvivio.android.simple.base.PageCallback;
import com.torvivio.android.simple.tool.LogUtil;

public class tztActivityMsg extends Activity
{
    private Handler handler;
    private static tztActivityMsg instance = null;
    
    /**
     * title
     */
    private String title;
    
    private String message;
    
    private String stock;
    
    ViewGroupBase viewGroup;
    
    int status;
    
    /**
     * Static, so every instance shares it even though it is written through this; set when a push
     * request is sent and reset in onDestroy.
     */
    public static boolean dealingPush = false;
    
    public static tztActivityMsg getInstance() {
        return instance;
    }
    
    ActivityManager activityManager;
    String packageName;
    
    public tztActivityMsg()
    {
        handler = new MsgHandler(this);
        status = -1;
    }
    
    /**
     * Does nothing on standard builds or when DataUtils.netCallbackFirst is null. The intent's
     * Socid and Type extras become request parameters, together with the remote notice as
     * uniqueid, the IP address as MobileCode, and fromText as both TFrom and CFrom. The same two
     * values, appended to the configured base address, go to the PushCallback.
     */
    private void sendPushRequest(PageCallback currentPage) {
        String socId = this.getIntent().getStringExtra("Socid");
        String pushType = this.getIntent().getStringExtra("Type");
        
        String address = AppController.getIniConfig().getString("tzttouzikuaiditextpushurl", 1);
        // Values are appended without encoding: Socid 12 and Type 3 give base +
        // "?socid=12&type=3", and a missing extra becomes the literal text null.
        address = address + "?socid=" + socId + "&type=" + pushType;
        
        if (!AppController.isStandardBuild()) {
            if (DataUtils.netCallbackFirst != null) {
                this.dealingPush = true;
                LogUtil.logError("ISDEALPUSHReq", "ISDEALPUSHReq:"+this.dealingPush);
                TztNetWork.NetRequest req = new TztNetWork.NetRequest(
                        DataUtils.netCallbackFirst, 41048, new PushCallback(this, address));
                
                req.putParam("socid", socId);
                req.putParam("type", pushType);
                
                req.putParam("uniqueid", AppController.remoteNotice);
                req.putParam("MobileCode", AppController.ipAddress);
                req.putParam("TFrom", AppController.getInstance().fromText);
                req.putParam("CFrom", AppController.getInstance().fromText);
                
                req.send();
            }
        }
    }
    
    public void setViewGroup(ViewGroupBase vg) {
        viewGroup = vg;
    }
    
    /**
     * NotificationManager.cancelAll removes every notification this app posted; the unread counter
     * is reset to 0 and persisted through saveConfig.
     */
    public void cancelNotifications() {
        NotificationManager mNotificationManager = (NotificationManager)this.getSystemService(Context.NOTIFICATION_SERVICE);
        mNotificationManager.cancelAll() ;
        AppController.getInstance().noReadMsgCount = 0;
        AppController.getInstance().saveConfig() ;
    }

    public void sendHandlerMessage() {
        this.handler.sendMessage(Message.obtain(handler, 0));
    }
    
    /**
     * There are two routes. With a live view group, the current page is resolved and driven in
     * place. Without one, MainActivity is started with a request code chosen here. Both routes
     * then flush the stock buffer and finish this activity.
     */
    public void dealPushMsg()
    {
        LogUtil.logError("tztActivityMsg", "dealPushMsg");
        
        if (viewGroup != null)
        {
            LogUtil.logInfo("tztActivityMsg", "dealPushMsg m_pViewGroup != null");
            // When the controller reports busy, MainActivity is brought forward first, but the
            // push is still handled below.
            if (AppController.getInstance().isBusy)
            {
                Intent intent = new Intent();
                intent.setClass(this, MainActivity.class);
                startActivity(intent);
            }
            
            // The content view may be wrapped in a MyScrollView, whose content is then the page;
            // either cast throws ClassCastException if the view is not a PageCallback.
            View currentPageView = viewGroup.contentView;
            
            PageCallback currentPage;
            if (currentPageView instanceof MyScrollView) {
                currentPage = (PageCallback) ((MyScrollView)currentPageView).content;
            } else {
                currentPage = (PageCallback) currentPageView;
            }
            
            if (!AppController.isStandardBuild()) {
                sendPushRequest(currentPage);
                
            } else {
                
                // If no push title is stored yet, the current title with the literal suffix from
                // the code is stored instead.
                String strTitle =  DataUtils.takeConfigValue("PARAM_PUSH_TITLE",false) ;
                if (DataUtils.isNullOrEmpty(strTitle)){
                    DataUtils.putConfigValue("PARAM_PUSH_TITLE", title + "默认") ;
                }
                buildPushUrl() ;
                
                // With config enabled, the current page receives state 1636 itself; otherwise the
                // view group is cast to PadViewGroup and asked to show page 1636.
                if (AppController.config.enabled)
                {
                    currentPage.onStateChanged(1636,true);
                }
                else
                {
                    int nReqIndex = 1636;
                    ((PadViewGroup)viewGroup).showPage(nReqIndex);
                }
                
            }
        }
        else
        {
            if (!AppController.isStandardBuild()) {
                sendPushRequest(null);
            } else {
                
                buildPushUrl();
                if (AppController.config.enabled)
                {
                    // With config enabled, 1636 goes straight into MainActivity.requestCode;
                    // otherwise requestCode is 0x801 and 1636 is placed in DataUtils.defaultCode.
                    MainActivity.requestCode = 1636;
                }
                else
                {
                    MainActivity.requestCode = 0x801;
                    DataUtils.defaultCode = 1636;
                }
                
                Intent intent = new Intent();
                intent.setClass(this, MainActivity.class);
                startActivity(intent);
            }
        }
        
        AppController.getInstance().flushStockBuffer();
        this.finish();
    }
    
    /**
     * Reads the saved record table and takes socid and type from columns 6 and 7 of its first row.
     * These match the field order of the records tztMsgService saves: title, account type,
     * message, stock code, zxid, date, socid, type. Only when both values are non-empty is base
     * URL + "?socid=…&type=…" stored as PARAM_HTTPServer.
     */
    public void buildPushUrl() {
        String errStr = AppController.getInstance().loadFormattedData() ;
        int nCount = NetLinkSession.countChar(errStr, 13) ;
        
        if (nCount > 0) {
            
            String[][] pTableData = NetLinkSession.splitLines(errStr, nCount);
            
            // A first row with 8 or fewer columns yields an empty type (and with 7 or fewer, an
            // empty socid), so the stored URL is left unchanged.
            String socId = (pTableData[0].length > 6) ? pTableData[0][6] : "";
            String pushType = (pTableData[0].length > 7) ? pTableData[0][7] : "";
            
            boolean validSoc = !DataUtils.isNullOrEmpty(socId);
            boolean validType = !DataUtils.isNullOrEmpty(pushType);
            
            if (validSoc && validType) {
                String httpServerIp = AppController.getIniConfig().getString("tzttouzikuaiditextpushurl", 1);
                String httpServerIp2 = httpServerIp + "?socid=" + socId + "&type=" + pushType;
                
                DataUtils.putConfigValue("PARAM_HTTPServer", httpServerIp2);
            }
        }
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        
        super.onCreate(savedInstanceState);
        // The static instance lets tztMsgService.showNotification pass the current view group to
        // this activity while it is open.
        instance = this;
        LogUtil.logError("tztActivityMsg", "onCreate");
        
        MainApplication.initialize();
        activityManager=(ActivityManager)getSystemService(Context.ACTIVITY_SERVICE);
        packageName=getPackageName();
        
        this.title = this.getIntent().getStringExtra("Title");
        this.message = this.getIntent().getStringExtra("Message");
        this.stock = this.getIntent().getStringExtra("Stock");
        // Only when the service has no view group are the push fields also written to the config.
        viewGroup = tztMsgService.getViewGroup();
        
        if (viewGroup == null)
        {
            DataUtils.putConfigValue("PARAM_PUSH_TITLE",title);
            DataUtils.putConfigValue("PARAM_PUSH_MESSAGE",message);
            DataUtils.putConfigValue("PARAM_PUSH_STOCK",stock);
        }
        LogUtil.logError("tztActivityMsg", "onCreate end");
        
        cancelNotifications();
    }
    
    @Override
    protected void onDestroy()
    {
        // Runs on every destroy, including the one after dealPushMsg calls finish, so the flag
        // never outlives the activity.
        this.dealingPush = false;
        LogUtil.logError("ISDEALPUSHReq", "ISDEALPUSHReq:"+this.dealingPush);
        
        AppController.getInstance().flushStockBuffer();
        super.onDestroy();
    }
    
    @Override
    protected void onStart()
    {
        // Posts message 0 to the MsgHandler created in the constructor before the superclass
        // onStart runs.
        this.sendHandlerMessage();
        super.onStart();
    }
    
    
}
