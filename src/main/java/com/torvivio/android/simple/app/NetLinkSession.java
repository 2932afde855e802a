package com.torvivio.android.simple.app;

import com.torvivio.android.simple.base.BasePage;
import com.torvivio.android.simple.base.FormBase;
import com.torvivio.android.simple.base.PageCallback;
import com.torvivio.android.simple.tool.LogUtil;
import com.torvivio.android.simple.tool.ToolSettings;
import com.torvivio.android.simple.webserver.TztNetWork;

import java.util.Vector;

public class NetLinkSession extends TztNetWork.NetRequest {
    PageCallback callback;
    public boolean cancelled;
    private int routeType;
    public boolean enabled;
    public int errorNo;
    public String errorMessage;
    public String extra;
    public boolean needLogin;
    public boolean needRefresh;
    public String label;
    public TztNetWork.NetResponse response;
    public int mode;
    public String info;
    public int status;
    public static String mobileTypeCode;
    public static String tokenMain;
    public static String tokenSecondary;
    public static String tokenTertiary;
    public static String onLineMessage;
    public static String stockAccountText, optionAccountText;

    static {
        onLineMessage = "";
        tokenMain = "";
        tokenSecondary = "";
        tokenTertiary = "";
        NetLinkSession.mobileTypeCode = "3";
    }

    public NetLinkSession() {
        super(null, -1, null);
        cancelled = false;
        callback = null;
        enabled = true;
        routeType = -1;
        extra = "";
        needLogin = false;
        needRefresh = false;
        mode = 0;
        response = null;
    }

    public NetLinkSession(final int action, final int routeType, final PageCallback callback) {
        super(selectRoute(routeType), action, new DataHandler(callback));
        this.cancelled = false;
        this.callback = null;
        this.enabled = true;
        this.routeType = -1;
        this.extra = "";
        this.needLogin = false;
        this.needRefresh = false;
        this.mode = 0;
        this.response = null;
        this.routeType = routeType;
        super.active = this.enabled;
        this.setup(action, callback);
    }

    public NetLinkSession(final int n, final int routeType, final PageCallback pageCallback, final int mode) {
        this(n, routeType, pageCallback);
        this.mode = mode;
    }

    public static int indexOfPipe(final byte[] array, final int n) {
        for (int i = n; i < array.length; ++i) {
            if (array[i] == 124) {
                return i;
            }
        }
        return n;
    }

    public static int countChar(final String s, final int n) {
        int i = s.indexOf(n);
        int n2;
        for (n2 = 0; i >= 0; i = s.indexOf(n, i + 1), ++n2) {
        }
        return n2;
    }

    public static TztNetWork.NetCallback selectRoute(final int n) {
        TztNetWork.NetCallback netCallback = null;
        // a route without its own callback falls through to the next one
        switch (n) {
            default: {
                if (DataUtils.netCallbackFirst != null) {
                    netCallback = DataUtils.netCallbackFirst;
                    break;
                }
            }
            case 3: {
                if (DataUtils.netCallbackSecond != null) {
                    netCallback = DataUtils.netCallbackSecond;
                    break;
                }
            }
            case 2: {
                if (DataUtils.netCallbackThird != null) {
                    netCallback = DataUtils.netCallbackThird;
                    break;
                }
                if (DataUtils.netCallbackFirst != null) {
                    netCallback = DataUtils.netCallbackFirst;
                    break;
                }
            }
            case 1: {
                netCallback = DataUtils.netCallbackFourth != null ? DataUtils.netCallbackFourth
                        : DataUtils.netCallbackFirst != null ? DataUtils.netCallbackFirst : null;
                break;
            }
        }
        return netCallback;
    }

    public static String[] splitPipe(final String s, final int n) {
        final String[] array = new String[n];
        int i = s.indexOf('|', 0);
        int j = 0;
        int n2 = 0;
        while (i >= 0 && j < n) {
            array[j] = s.substring(n2, i);
            ++j;
            n2 = i + 1;
            i = s.indexOf('|', n2);
        }
        return array;
    }

    public static String[][] splitLines(final String s, final int n) {
        String[][] array = null;
        if (s != null) {
            String s2;
            if (s.indexOf("\r\n") < 0) {
                s2 = String.valueOf(s) + "\r\n";
            } else {
                s2 = s;
            }
            final String[] split = s2.split("\r\n");
            if (split.length != n) {

            }

            array = new String[split.length][];
            for (int i = 0; i < split.length; ++i) {
                final String s3 = split[i];
                if (!DataUtils.isNullOrEmpty(s3)) {
                    final String[] splitToArray = DataUtils.splitToArray(s3, "|");
                    if (splitToArray != null && splitToArray.length > 0) {
                        array[i] = splitToArray;
                    }
                }
            }
        }
        return array;
    }

    public int decodeNibbles(final byte[] array, final int n, final int n2) {
        int n3 = 0;
        for (int i = 0; i < n2; ++i) {
            final byte b = array[i + n];
            n3 = n3 + ((b & 0xF) << i * 8) + ((b >> 4 & 0xF) << i * 8 + 4);
        }
        return n3;
    }

    public String readString(final byte[] array, final int n, int n2, final boolean b) {
        final StringBuffer sb = new StringBuffer();
        if (b) {
            n2 /= 2;
        }
        for (int i = 0; i < n2; ++i) {
            char c2;
            if (b) {
                final byte b2 = array[n + i * 2];
                final byte b3 = array[n + i * 2 + 1];
                c2 = (char)(b2 & 0xFF | b3 << 8);
            }
            else {
                c2 = (char)array[n + i];
            }
            if (c2 == '\0') {
                break;
            }
            sb.append(c2);
        }
        return sb.toString();
    }

    public String joinPipe(final String[] array) {
        String string = "";
        for (int i = 0; i < array.length; ++i) {
            string = String.valueOf(string) + array[i] + "|";
        }
        return string;
    }

    public void setup(final int action, final PageCallback callback) {
        this.callback = callback;
        this.action = action;
        if (AppController.config.left == 1600 || AppController.config.left == 1602) {
            if (this.mode == 1) {
                if (super.requestId < 10000) {
                    super.requestId += 10000;
                    super.serialNo += 10000;
                }
            }
            else if (super.requestId >= 10000) {
                super.requestId = 1;
                super.serialNo = 1;
            }
        }
    }

    public void onAnswer(final TztNetWork.NetResponse netResponse) {
        this.action = this.response.getInt("Action");
        this.errorNo = this.response.getInt("ErrorNo");
        this.errorMessage = this.response.getString("ErrorMessage");
        LogUtil.logError("Link",this.action+"====in LinkOnAns()");
        switch (this.mode) {
            case 1: {
                NetLinkSession.tokenSecondary = this.response.getString("Token", NetLinkSession.tokenSecondary);
                break;
            }
            case 2: {
                NetLinkSession.tokenTertiary = this.response.getString("Token", NetLinkSession.tokenTertiary);
                break;
            }
            default: {
                NetLinkSession.tokenMain = this.response.getString("Token", NetLinkSession.tokenMain);
                break;
            }
        }
        NetLinkSession.onLineMessage = this.response.getString("OnLineMessage");
        if (this.action == 2 && AppController.getInstance().enableSort && NetLinkSession.onLineMessage != null && NetLinkSession.onLineMessage.length() > 0 && this.callback != null) {
            this.callback.onNewMessage(NetLinkSession.onLineMessage);
        }
        if (this.action == 2 || !AppController.getInstance().enableSort || NetLinkSession.onLineMessage == null || NetLinkSession.onLineMessage.length() <= 0) {
            if (NetLinkSession.onLineMessage == null) {
                NetLinkSession.onLineMessage = "";
            }
        }
        else {
            if (this.callback != null) {
                this.callback.onNewMessage(NetLinkSession.onLineMessage);
            }
            NetLinkSession.onLineMessage = "";
        }
        if (this.shouldIgnoreError(this.errorNo)) {
            try {
                this.callback.sendPacket(this);
            }
            catch (Exception ex) {
                System.out.println(ex.getMessage());
            }
        }
        else if (this.errorNo == -206008 && !this.cancelled && netResponse != null && netResponse.getInt("NewMarketNo") > 0) {
            FormBase.itemId = 0;
            this.callback.setBusy(true);
        }
        else if (!this.cancelled) {
            try {
                this.callback.onTick();
            } catch (Exception e) {}
            this.callback.onPacketSent(this.errorMessage, 2, this);
        }
        else if (this.cancelled && !AppController.config.quietErrors) {
            this.callback.onPacketSent(this.errorMessage, 0, this);
        }
    }

    public boolean shouldIgnoreError(int n) {
        boolean b = true;
        if (n < 0) {
            boolean ignore;
            if (this.action == 55) {
                ignore = true;
                n = 0;
            }
            else {
                ignore = false;
            }
            if (n == -206010) {
                this.action = 32;
            }
            else if (n != -206008) {
                if (n != -80 || AppController.loginPending) {
                    if (this.isSessionError()) {
                        AppController.getInstance().changeConfig(this);
                        return ignore;
                    }
                    if (n == -202008 || n == -203009 || n == -206016) {
                        return b;
                    }
                    if (n == -19992 || n == -300 || n == -10 || n == -10058) {
                        AppController.getInstance().autoLogin = false;
                        return ignore;
                    }
                    if ((n == -410304076 || n == -485 || n == -162022160 || n == -410309160 || n == -162003150)
                            && AppController.config.left == 2800) {
                        return b;
                    }
                }
                b = ignore;
            }
        }
        return b;
    }

    // reads four little-endian bytes as a float and returns its whole-number part
    public long readDecodedLong(final byte[] array, final int n) {
        long n2 = array[n];
        long n3 = array[n + 1];
        long n4 = array[n + 2];
        long n5 = array[n + 3];
        long n12 = 0L;
        final long n7 = n5 >> 7;
        if (n2 < 0L) {
            n2 += 256L;
        }
        if (n3 < 0L) {
            n3 += 256L;
        }
        if (n4 < 0L) {
            n4 += 256L;
        }
        if (n5 < 0L) {
            n5 += 256L;
        }
        final long n11 = ((n7 < 0L ? n5 ^ 0x80L : n5) << 1) + (n4 >> 7) - 127L;
        final long n10 = n4 | 0x80L;
        if (n11 <= 7L) {
            n12 = n10 >> (int)(7L - n11);
        }
        else if (n11 > 7L && n11 <= 15L) {
            n12 = (n3 >> (int)(15L - n11)) + (n10 << (int)(n11 - 7L));
        }
        else if (n11 > 15L && n11 <= 23L) {
            n12 = (n2 >> (int)(23L - n11)) + (n3 << (int)(n11 - 15L)) + (n10 << (int)(n11 - 7L));
        }
        else if (n11 > 23L) {
            n12 = (n2 << (int)(n11 - 23L)) + (n3 << (int)(n11 - 15L)) + (n10 << (int)(n11 - 7L));
        }
        return n7 < 0L ? n12 * n7 : n12;
    }

    public long readUnsignedInt(final byte[] array, final int n, final int n2) {
        long n3 = 0L;
        try {
            n3 = ((long)(array[n + 3] & 0xFF) << 24 | (long)(array[n + 2] & 0xFF) << 16 | (long)(array[n + 1] & 0xFF) << 8 | (long)(array[n] & 0xFF) << 0);
        }
        catch (Exception ex) {}
        return n3;
    }

    public int readShortPair(final byte[] array, final int n) {
        return array[n] * 100 + array[n + 1];
    }

    /** A page's request is filled by the page's buildPacket before it goes, as onFinish does. */
    @Override
    public void send() {
        onFinish();
    }

    public void onFinish() {
        try {
            LogUtil.logError("Link","1====action="+this.action);
            if (!this.cancelled) {
                this.callback.onFlagsUpdated(true, true, 0);
            }
            if (this.action > 0) {
                this.callback.buildPacket(this);
            }
        }
        catch (Exception ex) {}
        if (this.action > 0) {
            this.onComplete();
        }
    }

    public void fillParams(final String s) {
        try {
            if (this.action == 20198) {
                System.out.println("");
            }
            this.setParam("MobileCode", s);
            this.setParam("MobileType", "3");
            if ((AppController.config.left >= 1000 && AppController.config.left < 1100) || AppController.config.left == 1600 || AppController.config.left == 1602 || AppController.config.left == 2600 || AppController.config.left == 2701 || AppController.config.left == 2700 || AppController.config.left == 2702 || AppController.config.left == 1004 || AppController.config.left == 2900 || AppController.config.left == 2200 || AppController.config.left == 2201 || AppController.config.left == 2102) {
                this.setParam("CFrom", AppController.getInstance().fromText);
                this.putParam("TFrom", AppController.getInstance().fromText);
            }
            else {
                this.setParam("From", AppController.getInstance().fromText);
                this.setParam("CFrom", "");
                this.setParam("TFrom", "");
            }
            switch (this.mode) {
                case 1: {
                    if (this.action == 104 && (AppController.config.left == 1600 || AppController.config.left == 1602)) {
                        this.setParam("Token", "");
                        break;
                    }
                    this.setParam("Token", NetLinkSession.tokenSecondary);
                    break;
                }
                case 2: {
                    this.setParam("Token", NetLinkSession.tokenTertiary);
                    break;
                }
                default: {
                    this.setParam("Token", NetLinkSession.tokenMain);
                    break;
                }
            }
            if ((AppController.config.left == 1600 || AppController.config.left == 1602) && this.routeType == 1 && AppController.account != null && this.action != 100 && this.action != 11) {
                this.setParam("Account", AppController.account.accountNo);
            }
        }
        catch (Exception ex) {}
    }

    public String trimInvalidPrefix(String trimInvalidPrefix) {
        try {
            if (DataUtils.parseIntSafe(trimInvalidPrefix.substring(0, trimInvalidPrefix.indexOf("|"))) == -1) {
                trimInvalidPrefix = this.trimInvalidPrefix(trimInvalidPrefix.substring(1, trimInvalidPrefix.length()));
            }
            return trimInvalidPrefix;
        }
        catch (Exception ex) {
            return null;
        }
    }

    public String formatTime(final byte[] array, final int n) {
        final StringBuffer sb = new StringBuffer();
        final byte b = array[n];
        final byte b2 = array[n + 1];
        sb.append((char)(b / 10 + 48)).append((char)(b % 10 + 48));
        sb.append(':');
        sb.append((char)(b2 / 10 + 48)).append((char)(b2 % 10 + 48));
        return sb.toString();
    }

    public boolean isSessionError() {
        return this.errorNo == -204007 || this.errorNo == -204008 || this.errorNo == -10001 || this.errorNo == -204009;
    }

    public String firstLine(final String s) {
        return s.substring(0, s.indexOf(10) + 1);
    }

    public void onComplete() {
        super.finish();
        if (this.callback != null && !this.cancelled && this.action > 0 && this.callback instanceof BasePage && this.action != 32 && !((BasePage)this.callback).appSettings.canInteract(((BasePage)this.callback).rootView)) {
            ((BasePage)this.callback).appSettings.asViewGroupBase(((BasePage)this.callback).rootView).keyboardView.resetInput();
        }
    }

    public Vector parseLines(final String s) {
        final Vector vector = new Vector();
        if (s != null) {
            int i = s.indexOf('\n', 0);
            int n2;
            for (int n = 0; i >= 0; i = s.indexOf('\n', n2 + 1), n = n2 + 1) {
                final ToolSettings toolSettings = new ToolSettings();
                n2 = i;
                final String substring = s.substring(n, n2);
                int countChar;
                if ((countChar = countChar(substring, 124)) < 5) {
                    countChar = 5;
                }
                final String[] splitPipe = splitPipe(substring, countChar);
                toolSettings.accountNo = splitPipe[0];
                toolSettings.accountType = splitPipe[1];
                toolSettings.code = splitPipe[2];
                toolSettings.label = splitPipe[3];
                toolSettings.hidden = ((splitPipe[4] != null) ? (splitPipe[4].compareTo("1") == 0) : false);
                toolSettings.locked = true;
                if (AppController.pageOffset > 0 && splitPipe.length > AppController.pageOffset) {
                    toolSettings.category = splitPipe[AppController.pageOffset];
                }
                if (AppController.getInstance().orderIndex >= 0 && splitPipe.length > AppController.getInstance().orderIndex) {
                    toolSettings.debugMode = ((splitPipe[AppController.getInstance().orderIndex] == null) ? false : (splitPipe[AppController.getInstance().orderIndex].compareTo("1") == 0));
                }
                else {
                    toolSettings.debugMode = (AppController.getInstance().bufferSize == 1);
                }
                vector.addElement(toolSettings);
            }
            return vector;
        }
        return null;
    }

    public void refresh() {
        this.fillParams(AppController.ipAddress);
    }

    public Vector parseItemsDelim3(final String s) {
        final Vector vector = new Vector();
        if (s != null) {
            int i = s.indexOf('\u0003', 0);
            int n2;
            for (int n = 0; i >= 0; i = s.indexOf('\u0003', n2 + 1), n = n2 + 1) {
                final ToolSettings toolSettings = new ToolSettings();
                n2 = i;
                final String substring = s.substring(n, n2);
                int countChar;
                if ((countChar = countChar(substring, 124)) < 5) {
                    countChar = 5;
                }
                final String[] splitPipe = splitPipe(substring, countChar);
                toolSettings.keyword = splitPipe[0];
                toolSettings.description = splitPipe[1];
                toolSettings.code = splitPipe[2];
                toolSettings.label = splitPipe[3];
                toolSettings.hidden = ((splitPipe[4] != null) ? (splitPipe[4].compareTo("1") == 0) : false);
                toolSettings.locked = true;
                vector.addElement(toolSettings);
            }
            return vector;
        }
        return null;
    }

    public void setParam(String name, String value) {
        putParam(name, value);
    }

    public void addParam(String name, String value) {
        putParam(name, value);
    }

    public void put(String name, String value) {
        putParam(name, value);
    }
}
