/*
 * Background service that keeps a socket link to the push server and turns received packets into
 * saved records and system notifications. runLoop is the polling loop. It stops when push is
 * turned off, waits while the network check fails, and connects or reconnects when the link is not
 * open. Otherwise it calls receiveData about once a second. receiveData reads an action from 2
 * bytes and, for 2003, a body length from the next 4 bytes, queuing each complete body in
 * pendingPackets. parseMessages decodes each body as GBK key/value text, saves new messages, shows
 * a notification and sends a commit. Outgoing text goes through sendData, which writes the same
 * 6-byte header and an rc4Transform'd body, then flushes.
 */
package com.torvivio.android.simple.app;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.provider.Settings;
import android.util.Log;

import com.torvivio.android.simple.base.ByteUtil;
import com.torvivio.android.simple.base.ConnectState;
import com.torvivio.android.simple.base.PageState;
import com.torvivio.android.simple.tool.LogUtil;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.Random;
import java.util.Vector;

public class tztMsgService extends Service 
{
    private static tztMsgService instance = null ;
    /**
     * runLoop zeroes this whenever the link is not open, so the next idle receiveData pass logs in
     * at once.
     */
    public static long lastLoginTime = 0;
    
    /**
     * Set by other code through setViewGroup; tztActivityMsg reads it in onCreate, and
     * showNotification passes it to an open tztActivityMsg.
     */
    private static ViewGroupBase viewGroup;

    public static ViewGroupBase getViewGroup() 
    {
        return viewGroup;
    }
    
    @SuppressWarnings("static-access")
    public static synchronized void setViewGroup(ViewGroupBase pViewGroup) 
    {
        tztMsgService.viewGroup = pViewGroup;
    }

    /**
     * startThread and reconnect set this, and runLoop clears it when push is turned off; reconnect
     * clears it only briefly while rebuilding the connection.
     */
    public static boolean running = false;
    /**
     * Complete message bodies, filled by receiveData and drained in order by parseMessages.
     */
    private Vector pendingPackets;
    /**
     * Bytes carried between receiveData passes: a partial header, or a packet from its header
     * onward whose body has not fully arrived.
     */
    private byte[] receiveBuffer;
    /**
     * Drives the heartbeat and reconnect timers in receiveData; runLoop sets it to 0 when the link
     * is not open, and reconnect sets it to now.
     */
    private static long lastReceiveTime = 0;
    private Thread thread;
    public ConnectState connState;
    PageState connection;

    public static tztMsgService getInstance() {
        return instance;
    }
    
    /**
     * 重新发送的时间间隔
     */
    private int heartInterval;
    
    /**
     * Time of the last notification allowed to set default-flag bits 1 and 2; showNotification
     * only adds them again after 10 seconds.
     */
    private long lastNotifyTime;
    
    private final String logTag = "tztMsgService";

    /**
     * 推送消息的ID
     */
    private String messageId;
    
    /**
     * 消息标题
     */
    private String title;
    
    private String message;
    
    private String date;
    
    private String stockCode;
    
    private String socId;
    
    private String pushType;

    /**
     * 引用程序窗口
     */
    AppController appState = AppController.getInstance();
    /**
     * connect uses resultAddress as the host and count as the port.
     */
    AddressInfo serverInfo;

    public Runnable runnable;
    
    /**
     * Starts in TConnectNone with empty message fields and no thread; serverInfo is taken from
     * hqAddress here and retried by initConnection if it was null.
     */
    public tztMsgService()
    {
        this.serverInfo = AppController.getInstance().hqAddress;
        this.connState = ConnectState.TConnectNone;
        this.messageId = "";
        this.title = "";
        this.message = "";
        this.date = "";
        this.stockCode = "";
        this.pendingPackets = new Vector();
        this.thread = null;
        runnable = new MsgServiceTask(this);
    }

    /**
     * 开始新的线程
     */
    public void startThread() {
        
        // Calling this again while the thread is alive only sets running; the Thread object is
        // created once and started only when not alive.
        Log.e(logTag, "TztPushMsg StartThread : IsRun " + running);
        running = true;
        if (thread == null) {
            thread = new Thread(runnable);
        }
        
        if (!thread.isAlive()) {
            thread.start();
        }
    }
    
    /**
     * 检查是否可以连接推送服务
     * @return 推送已开启、网络可用且有服务器地址时返回true
     */
    public boolean checkNetwork() {
        
        // In frozen mode, Wi-Fi on plus an available network sets cellSpacing to 2; the returned
        // value is computed afresh below.
        boolean bl = false ;
        
        if (appState.isFrozen) {
            Context context = AppController.currentActivity;
            int wf = Settings.System.getInt(context.getContentResolver(), Settings.System.WIFI_ON, 0);
            if (wf == 1 && AppController.isNetworkAvailable(context)) {
                bl = true ;
            } else {
                bl = false ;
            }
            if (bl) appState.cellSpacing = 2 ;
        }
        
        // With no server address known, the connection objects and serverInfo are rebuilt first.
        if (DataUtils.isNullOrEmpty(this.serverInfo.resultAddress)) {
            initConnection();
        }
        
        // The result is: push enabled, and isGridVisible in frozen mode, and a non-empty server
        // address. For example, autoPushMsg true with an empty resultAddress returns false.
        bl = appState.autoPushMsg ;
        
        if (appState.isFrozen) {
            bl = bl && (appState.isGridVisible);
        }
        bl = bl && !DataUtils.isNullOrEmpty(serverInfo.resultAddress) ;
        
        return bl ;
    }
    
    /**
     * 分析已接收的消息包
     * 执行完后消息队列为空
     * 每条消息处理后向服务器发送一条确认
     */
    private synchronized void parseMessages()
    {
        // A null queue is recreated so the loop below can run.
        if (pendingPackets == null) {
            pendingPackets = new Vector();
        }
        
        byte[] data;
        
        // Bodies are taken from the queue head, so messages are handled in arrival order; the
        // method is synchronized on the service.
        while (!pendingPackets.isEmpty()) {
            
            data = (byte[])pendingPackets.elementAt(0);
            pendingPackets.removeElementAt(0); 
            
            // Each body is GBK text with key/value fields read by getIntConfig and
            // getStringConfig; an empty body or a missing messageid (-1) is skipped without
            // sending a commit.
            String tempData = ByteUtil.readString(data, 0, data.length,"GBK");
            
            LogUtil.logInfo("tztMsgService", "pushmsg=" + tempData);
            
            if (DataUtils.isNullOrEmpty(tempData))
                continue;
            
            LogUtil.logError(logTag, "TztPushMsg OnReciveData " + tempData);
            
            String value = (new StringBuilder(String.valueOf(appState.getIntConfig(tempData, "messageid", -1)))).toString();
            
            if (DataUtils.isNullOrEmpty(value) || value.equals("-1"))
                continue;
            
            this.messageId = value;
            
            title = appState.getStringConfig(tempData, "title", "");
            
            message = appState.getStringConfig(tempData, "message", "");
            
            date = appState.getStringConfig(tempData, "date", "");
            
            stockCode = appState.getStringConfig(tempData, "stockcode", "");
            // A stockcode of -1 is stored as empty.
            stockCode = stockCode.equals("-1") ? "" : stockCode; 
            
            // The largest zxid seen is persisted in quoteMode: with 5 stored, an incoming 7 saves
            // 7, while an incoming 4 leaves 5.
            int zxid = appState.getIntConfig(tempData, "zxid", 0);
            if (zxid > 0) {
                if (zxid > DataUtils.parseIntSafe(appState.quoteMode)) {
                    appState.quoteMode = (new StringBuilder(String.valueOf(zxid))).toString();
                    appState.saveConfig();
                }
            }
            
            Log.e(logTag, "m_sZXID = " + zxid);
            
            // An empty message breaks out of the loop, leaving the remaining queued bodies for the
            // next call and sending no commit for this one.
            if (DataUtils.isNullOrEmpty(this.message)) {
                break;
            }
            
            /**
             * 用来拼接PUSH的图文URL
             */
            this.socId = appState.getStringConfig(tempData, "socid", "");
            this.pushType = appState.getStringConfig(tempData, "type", "");
            
            boolean isStockInZx = false;
            // Saved records are scanned for a row whose column 4 (the zxid written below) equals
            // this zxid, so a redelivered message is not saved or shown again but is still
            // committed.
            String table = appState.loadFormattedData();
            String[][] zx = NetLinkSession.splitLines(table, NetLinkSession.countChar(table, 13));
            
            // With no saved rows or a zxid of 0 or less, the duplicate check is skipped and the
            // message is always saved.
            if (zx == null || zx.length < 1 || zx[0].length < 1 || zxid <= 0) {
                
            } else {
                /**
                 * 判断已保存的消息中是否已有该zxid
                 */
                
                for (int i = 0 ; i < zx.length ; i++) {
                    
                    if (zx[i][zx[0].length - 1] != null) {
                        
                        if (zx[i][4].equals(new StringBuilder(String.valueOf(zxid)).toString())) {
                            isStockInZx = true;
                            break;
                        }
                    }
                }
            }
            
            if (!isStockInZx) {
                String accountType = appState.getStringConfig(tempData, "accounttype", "");
                // The record is |-separated and ends in \r\n, with fields in this order: title,
                // account type, message, stock code, zxid, date, socid, type;
                // tztActivityMsg.buildPushUrl reads columns 6 and 7.
                String strPushMsg = this.title + "|" + accountType + "|" + this.message + "|" + this.stockCode + "|" + zxid + "|" + this.date + "|" + socId + "|" + pushType + "|\r\n";
                
                LogUtil.logError(logTag, "TztPushMsg PushMsgContent : " + strPushMsg);
                appState.saveRecord(strPushMsg, false);
                
                showNotification();
            }
            
            // The commit carries this messageId; a failure is only printed and the loop continues
            // with the next body.
            try {
                
                sendCommitPacket();
                
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }
    
    /**
     * 发送包头
     * @param packageLen 包长度
     * @return 
     */
    public boolean sendAccountPacket(int packageLen) {
        
        // The header is 2 bytes from shortToBytes(2003) followed by the 4 bytes of packageLen from
        // intToBytes, the same layout receiveData parses. Any exception, including a null
        // connection, returns false.
        byte[] packet = new byte[6];
        try
        {
            byte[] buff = ByteUtil.shortToBytes((short) 2003);
            
            packet[0] = buff[0];
            packet[1] = buff[1];
            
            buff = ByteUtil.intToBytes(packageLen);
            packet[2] = buff[0];
            packet[3] = buff[1];
            packet[4] = buff[2];
            packet[5] = buff[3];
            
            getConnection().write(packet, 0, packet.length);
            return true;
        } catch (Exception ex) {
            ex.printStackTrace();
            return false;
        }
    }
    
    /**
     * 打开推送服务连接
     * @param server IP地址
     * @param port 端口
     * @return 
     */
    public boolean sendTextPacket(String server, int port) {
        // Closes any existing link, then connects the PageState to server:port; an exception is
        // printed and reported as false.
        this.closeConnection();
        boolean bl = false ;
        try
        {
            bl = this.getConnection().connect(server, port) ;
        }
        catch (Exception ex)
        {
            ex.printStackTrace() ;
        }
        return bl ;
    }
    
    /**
     * 发送数据
     * @param send 数据内容
     * @param directSend 是否直接发送
     */
    public boolean sendData(String send, boolean directSend) {
        boolean bl = false ;
        
        try {
            
            // Encodes as GBK, the charset parseMessages decodes with; an empty string sends
            // nothing and returns false.
            byte[] bytes = send.getBytes("GBK");
            if (bytes != null && bytes.length > 0 && sendBytes(bytes, bytes.length, directSend)) {
                bl = true;
            } else {
                LogUtil.logError(logTag, "TztPushMsg SendData false");
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        
        return bl;
    }
    
    /**
     * 发送数据
     * @param data 数据内容
     * @param size 数据长度
     * @param directSend 是否直接发送
     */
    public boolean sendBytes(byte[] data, int size, boolean directSend) {
        boolean bl = false;
        
        try {
            // The header goes out through write and the transformed body through append, followed
            // by a flush; the header carries size, the length before rc4Transform.
            sendAccountPacket(size);
            byte[] key = ByteUtil.rc4Transform(data, size, "");
            this.getConnection().append(key,0,key.length);
            
            // The flush is tried only when the state is neither TConnectFail nor TConnectNone and
            // checkNetwork passes; otherwise the state becomes TConnectFail and runLoop calls
            // reconnect. connect sets TConnectOpen before logging in, which lets the login pass
            // this check. A failed flush marks failure only when directSend is false.
            boolean isNotEnd = !(this.connState == ConnectState.TConnectFail || this.connState == ConnectState.TConnectNone);
            
            isNotEnd = isNotEnd && this.checkNetwork() ;
            
            if (isNotEnd) {
                /**
                 * 直接发送
                 */
                bl = getConnection().flush();
                if (!bl && !directSend) {
                    this.connState = ConnectState.TConnectFail;
                }
            } else {
                this.connState = ConnectState.TConnectFail;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        
        return bl ;
    }
    
    /**
     * 重新连接
     */
    public void reconnect()
    {
        // running is cleared while the link is rebuilt and set again before the thread check, so a
        // loop already running keeps going. The old connection is discarded, and initConnection
        // creates a fresh one in TConnectNone, so the next loop pass calls connect. Setting
        // lastReceiveTime to now restarts the heartbeat timers.
        LogUtil.logError(logTag, "TztPushMsg ReConnect()");
        running = false;
        try
        {
            getConnection().close() ;
        }
        catch (Exception e)
        {
            
        }
        connection = null;
        initConnection();
        lastReceiveTime = System.currentTimeMillis();
        running = true;
        
        if (thread == null) {
            thread = new Thread(runnable);
        }
        
        if (!thread.isAlive()) {
            thread.start();
        }
    }

    /**
     * 初始化连接
     */
    public void initConnection()
    {        
        // Creates the PageState only when none exists, resetting the state to TConnectNone;
        // serverInfo falls back to hqAddress, and the address config is loaded if that is still
        // null.
        if (connection == null) {
            connection = new PageState(2,true) ;
            this.connState = ConnectState.TConnectNone;
        }

        if (serverInfo == null) {
            serverInfo = AppController.getInstance().hqAddress;
            if (serverInfo == null) {
                appState.loadAddressConfig();
                serverInfo = AppController.getInstance().hqAddress;
            }
        }
    }
    
    public String getServerIp() {
        return this.serverInfo == null ? "" : this.serverInfo.resultAddress;
    }

    /**
     * 关闭连接
     */
    public void closeConnection()
    {
        if (connection != null) 
            getConnection().close() ;
    }

    /**
     * 获取连接
     */
    public PageState getConnection() 
    {
        return connection;
    }

    @Override
    public IBinder onBind(Intent intent) 
    {
        return null;
    }
    
    @Override
    public void onCreate() 
    {
        super.onCreate();
        instance = this;
        
        // heartInterval is highlightRow minutes in milliseconds and defaults to 3. 3 * 60 * 1000 =
        // 180000, so a heartbeat is due after 3 minutes without data and a reconnect after 6.
        if (appState.highlightRow <= 0) {
            appState.highlightRow = 3;
        }
        this.heartInterval = appState.highlightRow * 60 * 1000;
        Log.e(logTag, "TztPushMsg Service OnCreate");

        // The server address and the remote notice, which login and heartbeat send as MobileCode,
        // are prepared before the thread starts.
        this.serverInfo.resolveAddress((NetLinkSession)null, "service");
        if (DataUtils.isNullOrEmpty(AppController.remoteNotice))
            AppController.loadRemoteNotice();
        startThread();
        initConnection();
        
    }

    @Override
    public void onDestroy()
    {
        this.stopSelf();
        super.onDestroy();
    }
    
    /**
     * 开始轮询主方法
     */
    public void runLoop() {        
        try
        {
            Log.e(logTag, "TztPushMsg RunMsgThread IsRun " + running);
            
            // Each pass sleeps 1000 ms at the end; the branches below either return early with
            // continue or add their own waits.
            while (running)
            {
                // 关闭了推送功能
                if (!appState.autoPushMsg)
                {
                    // Turning push off stops the service through the controller and ends the loop.
                    AppController.getInstance().stopMessageService();
                    running = false;
                    break;
                }

                // 当网络连接断掉时进行判断
                if (!checkNetwork()) {
                    // Without network or push enabled, the loop waits 180000 ms (3 minutes) before
                    // checking again.
                    Thread.sleep(180000);
                    continue;
                }

                // service未启动则启动service
                if (!AppController.isServiceRunning(this, tztMsgService.class.getName())) {
                    
                    /** 启动服务 */
                    AppController.startServiceIfNotRunning(this, tztMsgService.class);
                    // continue skips the trailing sleep, so the next pass rechecks at once.
                    continue;
                }

                // 连接已开启
                if (this.connState == ConnectState.TConnectOpen)
                {
                    // While open, each pass either parses new data or runs the idle timers in
                    // receiveData.
                    receiveData() ;
                }
                // 连接未开启
                else {
                    // Zeroing both timestamps makes the first idle pass after the link opens send
                    // a login, because the login check comes first.
                    lastReceiveTime = 0;
                    
                    lastLoginTime = 0;
                    
                    if (this.connState == ConnectState.TConnectNone)
                    {
                        connect();
                    }
                    else
                    {
                        reconnect();
                    }
                    
                    // After a connect or reconnect attempt, the loop waits 3 seconds in total
                    // (2000 + 1000 ms).
                    Thread.sleep(2000);
                }
                Thread.sleep(1000);
            }
            Thread.sleep(1000);
        }
        catch (InterruptedException e)
        {
            // Interruption ends the loop; TConnectReconn is not TConnectNone, so a later run calls
            // reconnect rather than connect.
            this.connState = ConnectState.TConnectReconn;
        }
    }

    public void receiveData() {
        // packetStart marks where the current packet began, so an incomplete packet is kept from
        // its header onward.
        int packetStart = 0;
        int avail = getConnection().available();
        int total = avail + (receiveBuffer == null ? 0 : receiveBuffer.length);
        // With no new bytes, or fewer than 6 bytes that cannot hold a header, this pass only handles
        // timers: log in again every 10 minutes, send a heartbeat after one interval, reconnect after two.
        if (total < 6 || avail == 0) {
            long timeMs = System.currentTimeMillis();
            // A due login takes priority over the other timers. With heartInterval 180000, 200 s
            // without data sends a heartbeat and 400 s reconnects, unless a login is due.
            boolean bLogin = timeMs - lastLoginTime > 600000;
            if (bLogin) {
                try {
                    sendLoginPacket();
                } catch (Exception e) {
                }
            }
            else if (timeMs - lastReceiveTime > heartInterval * 2) {
                lastReceiveTime = timeMs;
                reconnect();
            } else if (timeMs - lastReceiveTime > heartInterval) {
                if (!sendHeartbeat()) {
                    // 返回false连接断开
                    reconnect();
                }
            }
            return;
        }

        lastReceiveTime = System.currentTimeMillis();

        byte[] tmpBuff = new byte[avail];

        getConnection().read(tmpBuff);

        // New bytes are appended to the carried-over ones, so a packet split across reads is
        // parsed as a whole.
        if (receiveBuffer != null) {
            byte[] raw = new byte[receiveBuffer.length + tmpBuff.length];
            System.arraycopy(receiveBuffer, 0, raw, 0, receiveBuffer.length);
            System.arraycopy(tmpBuff, 0, raw, receiveBuffer.length, tmpBuff.length);
            receiveBuffer = (byte[]) raw.clone();
        } else
            receiveBuffer = (byte[]) tmpBuff.clone();

        LogUtil.logError("OnRecievedData", (new StringBuilder(String.valueOf(total))).toString());

        int pos = 0;
        int len = 0;
        byte[] data;

        NetLinkSession session = new NetLinkSession();
        try {
            while (true) {
                // Fewer than 6 bytes left cannot hold a header; they are kept for the next pass,
                // and the queued bodies are parsed.
                if (receiveBuffer.length - pos < 6) {
                    byte[] rest = new byte[receiveBuffer.length - pos];
                    System.arraycopy(receiveBuffer, pos, rest, 0, rest.length);
                    receiveBuffer = rest;
                    parseMessages();
                    return;
                }
                // Bytes that do not decode to action 2003 are skipped one at a time until a header
                // is found.
                int action = session.decodeNibbles(receiveBuffer, pos, 2);
                if (action == 2003) {
                    // actions 为 2003 时取出包长度
                    pos += 2;
                    len = session.decodeNibbles(receiveBuffer, pos, 4);
                    pos += 4;

                    // A length of 0 or less only logs; pos is already past the 6-byte header, so
                    // parsing resumes after it.
                    if (len <= 0) {
                        if (len == -1)
                            LogUtil.logError("错误", "服务器把我T了");
                        else
                            LogUtil.logError("错误", "断开网络");
                    } else {
                        // For example, a header declaring 100 bytes with only 40 received is kept
                        // from packetStart, so the next pass reads the header again.
                        if (receiveBuffer.length < pos + len) {
                            // 包不完整，从包头起保留到下次接收
                            byte[] newdata = new byte[receiveBuffer.length - packetStart];

                            System.arraycopy(receiveBuffer, packetStart, newdata, 0, newdata.length);

                            receiveBuffer = (byte[]) newdata.clone();
                            parseMessages();
                            return;
                        }

                        data = new byte[len];
                        // 获取消息内容
                        System.arraycopy(receiveBuffer, pos, data, 0, len);
                        pendingPackets.addElement(data);

                        pos += len;
                    }
                } else {
                    pos++;
                }

                // packetStart moves to the next unread byte after each packet or skipped byte.
                if (pos >= receiveBuffer.length)
                    break;
                packetStart = pos;
            }
        } catch (Exception ex) {

        }

        // Leftover bytes after a parse exception are dropped.
        receiveBuffer = null;
        parseMessages();
    }


    /**
     * 发送心跳
     */
    public synchronized boolean sendHeartbeat() {
        // Logs the state's ordinal on failure; receiveData reconnects when this returns false.
        boolean ret = sendHeartPacket();
        
        if (!ret) {
            LogUtil.logError("tztMsgService", "SendHeart:false" + this.connState.ordinal());
        }
        
        return ret;
    }
    
    /** 
     * 上传uniqueid
     */
    public boolean sendHeartPacket() {
        boolean bl;
        
        // Without a remote notice, no heartbeat is sent and false is returned, which makes
        // receiveData reconnect.
        if (!DataUtils.isNotEmpty(AppController.remoteNotice)) {
            bl = false ;
        } else {
            // Each line is a CRLF-terminated key=value pair; IP carries the server's
            // resultAddress.
            String data = "Action=42004\r\n";
            data = data + "IP=" + this.serverInfo.resultAddress + "\r\n";
            data = data + "MobileCode=" + AppController.remoteNotice + "\r\n";
            
            LogUtil.logError(logTag, "TztPushMsg HeartPackage Data : " + data);
            
            bl = sendData(data, true);
        }
        
        return bl;
    }
    
    /**
     * 登陆
     */
    public boolean sendLoginPacket() {
        
        // The time is stamped before the check, so a skipped or failed login still waits 10
        // minutes before the next idle retry.
        lastLoginTime = System.currentTimeMillis();
        
        boolean bl;
        
        if (DataUtils.isNullOrEmpty(AppController.remoteNotice)) {
            bl = false ;
        } else {
            String data = "Action=20250\r\n";
            data = data + "MobileCode=" + AppController.remoteNotice + "\r\n";
            // CFrom and TFrom both carry the controller's fromText.
            data = data + "CFrom=" + appState.fromText + "\r\n";
            data = data + "TFrom=" + AppController.getInstance().fromText + "\r\n";
            
            LogUtil.logError(logTag, "TztPushMsg PushLogin Data : " + data);
            
            bl = sendData(data, true);
        }
        return bl ;
    }
    
    public boolean sendCommitPacket() {
        String data = "Action=20251\r\n";
        // Unlike the other packets, the AccountIndex line has no trailing \r\n; it carries the
        // messageId of the message just parsed.
        data = data + "AccountIndex=" + this.messageId;
        LogUtil.logError(logTag, "TztPushMsg OnReciveData Over Commit " + data);
        
        return sendData(data, true);
    }

    /**
     * 此方法为连接的功能
     * @return 连接并登录成功时返回true
     */
    public boolean connect() 
    {
      // The state becomes TConnectOpen once the socket connects, so sendBytes lets the login
      // through. It stays open only if the login was sent; otherwise it becomes TConnectFail, and
      // runLoop calls reconnect next.
      this.connState = ConnectState.TConnectNone;
      
      Log.e(logTag, "TztPushMsg Connect Address " + this.serverInfo.resultAddress + " port " + this.serverInfo.count);
      
      boolean bl = this.sendTextPacket(this.serverInfo.resultAddress, this.serverInfo.count);
      
      Log.e(logTag, "TztPushMsg Connect IsOpen LoginBefore" + bl);
        
      if (bl) {
          
          this.connState = ConnectState.TConnectOpen;
          
          try {
              
            bl = this.sendLoginPacket();
            
        } catch (Exception e) {
            
        }
          
        Log.e(logTag, "TztPushMsg Connect LoginAfter " + bl);
        
        if (bl) {
            this.connState = ConnectState.TConnectOpen;
        }
      }
      
      if (!bl) {
        this.connState = ConnectState.TConnectFail;
      }
      
      return bl ;
    }

    @Override
    public void onStart(Intent intent, int startId) 
    {
        Log.e(logTag, "TztPushMsg Service OnStart");
        
        // Each start request runs startThread again.
        this.startThread();
        super.onStart(intent, startId);
    }

    @SuppressWarnings("static-access")
    protected void showNotification()
    {
        // parseMessages already stops before reaching this call when the message is empty.
        if (!DataUtils.isNullOrEmpty(this.message))
        {
            Log.e(logTag, "TztPushMsg ShowNotification");

            NotificationManager notificationManager = (NotificationManager) getSystemService(this.NOTIFICATION_SERVICE);

            String contentTitle = title;

            String contentText = message;

            // Tapping the notification opens tztActivityMsg with the message fields as extras,
            // including the Socid and Type its push request reads.
            Intent notificationIntent = new Intent(this, tztActivityMsg.class);

            notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP);

            notificationIntent.putExtra("Title", this.title);
            notificationIntent.putExtra("Message", this.message);
            notificationIntent.putExtra("Times", this.date);
            notificationIntent.putExtra("Stock", this.stockCode);
            // 用来拼接PUSH的图文URL
            notificationIntent.putExtra("Socid", this.socId);
            notificationIntent.putExtra("Type", this.pushType);

            Random rand = new Random() ;
            int appNmeResId = DataUtils.getStringId(this, "tzt_app_name") ;
            // A random request code gives each notification its own PendingIntent, so
            // FLAG_UPDATE_CURRENT does not overwrite the extras of earlier ones; it also serves as
            // the notification id, and an overflowing sum simply wraps.
            int notificationId = rand.nextInt() + appNmeResId ;

            PendingIntent contentIntent = PendingIntent.getActivity(this, notificationId, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);

            int iconId = DataUtils.getDrawableId(this, "tzt_logo") ;
            Notification notification = new Notification(iconId, contentText, System.currentTimeMillis());

            notification.flags = Notification.FLAG_AUTO_CANCEL;

            // Default-flag bits 1 and 2 are added at most once per 10 seconds, so in a burst of
            // messages only the first carries them.
            if (System.currentTimeMillis() - this.lastNotifyTime > 10 * 1000)
            {
                this.lastNotifyTime = System.currentTimeMillis();
                if (appState.noticeWithSound)
                {
                    notification.defaults |= 1;
                }
                if (appState.isHighlighted)
                {
                    notification.defaults |= 2;
                }
            }

            notification.setLatestEventInfo(this, contentTitle, contentText, contentIntent);

            notificationManager.notify(notificationId, notification);

            // A negative unread count is treated as not yet loaded, so the config is reloaded
            // before incrementing; tztActivityMsg.cancelNotifications resets the count to 0.
            if (appState.noReadMsgCount < 0) appState.loadConfig();
            appState.noReadMsgCount++;
            
            appState.saveConfig();
            
            // If the push activity is already open, it receives the current view group.
            if (tztActivityMsg.getInstance() != null) {
                if (viewGroup != null)
                {
                    tztActivityMsg.getInstance().setViewGroup(viewGroup);
                }
            }
        }
    }
}
