package com.torvivio.android.simple.app;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.PopupWindow;

import com.torvivio.android.simple.base.Bounds;
import com.torvivio.android.simple.base.CacheFile;
import com.torvivio.android.simple.base.FormBase;
import com.torvivio.android.simple.base.PageCallback;
import com.torvivio.android.simple.base.ProtocolCallback;
import com.torvivio.android.simple.base.RaceData;
import com.torvivio.android.simple.tool.LogUtil;
import com.torvivio.android.simple.tool.ToolSettings;
import com.torvivio.android.simple.trade.GridPage;
import com.torvivio.android.simple.trade.InfoPanelView;
import com.torvivio.android.simple.ui.StockSearchView;
import java.util.Vector;

public class AppController {
    public static ToolSettings account = null;

    public String accountNo;

    public String accountPassword;

    @SuppressWarnings("rawtypes")
    public static Vector selfStocks = new Vector();

    public static Activity currentActivity = null;

    public boolean busy = false;

    public final String appTitle;

    public int bufferSize;

    public static Intent launchIntent;

    public boolean hasMarket;

    public static boolean initialized = false;

    public static boolean debugMode = false;

    public int barHeight;

    public boolean enableSort;

    public RaceData accountManager;

    public String[][] gridTable;

    public String[][] cellValues;

    public static boolean loginPending = false;

    public static boolean amLoggedIn = false;

    public static boolean accountLoggedIn = false;

    public int index;

    public String lastInputCode;

    public static boolean quoteLoaded = false;

    public int offsetY;

    public String pendingKey;

    public AddressInfo jyAddress;

    public PopupWindow popupWindow;

    public final int gridSpacing;

    public int cellSpacing;

    public int cellPadding;

    public int colorDown;

    public float scale;

    public int bottomOffset;

    public static AppConfig config = new AppConfig();

    public void loadZxAddress(AddressInfo address) {
        // The host parameter always ends with "&" so values can be appended to it directly.
        address.hostParam = getSettingStore().getValue("tztZxHost", 0);
        if (!address.hostParam.endsWith("&")) {
            address.hostParam = new StringBuilder(String.valueOf(address.hostParam)).append("&").toString();
        }
        address.currentHost = address.hostParam;
        // The old port is kept so keepPort can restore it. The port parameter is still built from
        // the configured value.
        int oldPort = address.port;
        address.port = StringUtil.toInt(getSettingStore().getValue("tztZxPort", 0));
        address.portParam = new StringBuilder(String.valueOf(address.port)).append("&").toString();
        if (address.keepPort) {
            address.port = oldPort;
        }
        // A negative port, for example from an unparsable setting, falls back to 7778.
        if (address.port < 0) {
            address.port = 7778;
        }
    }

    public synchronized void onPacket(NetLinkSession session, PageCallback page) {

    }

    public void onBind(PageCallback page) {

    }

    public void dispatchClick(PageCallback page, View view, ViewState state,
            Bounds bounds, int code, String param, boolean flag1, boolean flag2) {
        ViewGroupBase base = this.asViewGroupBase(view);
        if (AppController.config.enabled) {
            if (base != null) {
                // When the child shown for this code is an info panel or grid page already
                // carrying the same code, the click is dropped so the page is not opened again.
                if (code == AppController.config.limit) {
                    View child = base.getChildView(code);
                    if ((child instanceof InfoPanelView ? ((InfoPanelView) child).info.code
                            : child instanceof GridPage ? ((GridPage) child).info.code : 0) == code) {
                        return;
                    }
                }
                // Unless the left setting is 2700, a login is already pending or the code is
                // restricted, the code is stored and the login flow starts in place of the click;
                // otherwise the view group handles the click itself.
                if (AppController.config.left != 2700 && !AppController.loginPending && !AppController.isRestricted(code)) {
                    AppController.prepareCode(code);
                    this.handleLoginRequest(page);
                } else {
                    base.handleClick(state, view, code, param, flag1, flag2);
                }
            }
        } else if (base != null) {
            int redirected = 0;
            int pageCode;
            // codes above 10000 may stand for a page code followed by one extra digit
            if (code > 10000 && isAllowedCommand(code)) {
                pageCode = code / 10;
                redirected = 1;
            } else {
                pageCode = code;
            }
            // The checks run in a fixed order: login first, then the account, the second login and
            // the quote gates, each showing its own popup. Reordering them changes which prompt
            // the user sees first.
            if (!AppController.isRestricted(pageCode) && !AppController.loginPending && !AppController.isTradeReady()) {
                AppController.prepareCode(code);
                this.handleLoginRequest(page);
            } else if (AppController.isPairBlocked(pageCode, 0) && !AppController.accountLoggedIn) {
                AppController.prepareCode(code);
                this.showPopup(2050, null, null, base);
            } else if (AppController.isBlockedCode(pageCode) && !AppController.amLoggedIn) {
                AppController.prepareCode(code);
                this.showPopup(4020, null, null, base);
            } else if (AppController.isLockedCode(pageCode) && !AppController.quoteLoaded) {
                // This branch stores the reduced page code, while the branches above store the
                // code as it came in.
                AppController.prepareCode(pageCode);
                this.showPopup(4691, null, null, base);
            } else if (pageCode > 10000 && isAllowedCommand(pageCode)) {
                int subCode = pageCode / 10;
            } else if (redirected != 0) {
                // Only redirected codes reach this switch; a code not listed here is ignored.
                switch (pageCode) {
                    case 1061:
                        ((PadViewGroup) base).openLink("tztdgzqcftrooturl", 1061);
                        ((PadViewGroup) base).setTitle("\u8d22\u5bcc\u901a");
                        break;
                    case 1071:
                        if (!StringUtil.isNullOrEmpty(StringUtil.takeConfigValue("PARAM_HTTPServer", false))) {
                            ((PadViewGroup) base).pendingUrl = null;
                            ((PadViewGroup) base).openLinkWithFlag("tztdgzqcftrooturl", 1061, true);
                            ((PadViewGroup) base).setTitle("\u8d22\u5bcc\u901a");
                        }
                        break;
                    case 1072:
                        ((PadViewGroup) base).openLink("tztdgzqcfthudongurl", 1072);
                        ((PadViewGroup) base).setTitle("TQ\u4e92\u52a8");
                        break;
                    case 1630:
                        ((PadViewGroup) base).selectCode(pageCode);
                        ((PadViewGroup) base).setTitle("\u6295\u8d44\u5feb\u901f");
                        break;
                    case 1962:
                        ((PadViewGroup) base).selectCode(pageCode);
                        ((PadViewGroup) base).setTitle("\u6211\u7684\u7092\u8ddf");
                        break;
                    case 2005:
                        this.showPopup(pageCode, null, null, this.asViewGroupBase(view));
                        break;
                    case 2103:
                    case 2104:
                    case 2151:
                    case 2152:
                    case 12319:
                        ((PadViewGroup) base).setTitle("");
                        ((PadViewGroup) base).markCode(pageCode);
                        ((PadViewGroup) base).findPanel(((PadViewGroup) base).panel).refreshList(((PadViewGroup) base).list, "2103");
                        break;
                    case 2117:
                        ((PadViewGroup) base).setTitle("");
                        ((PadViewGroup) base).resetCode(pageCode);
                        break;
                    case 4001:
                    case 4002:
                        ((PadViewGroup) base).setTitle("");
                        ((PadViewGroup) base).loadCode(pageCode);
                        ((PadViewGroup) base).findPanel(((PadViewGroup) base).panel).refreshList(((PadViewGroup) base).list, "4001");
                        break;
                    case 4015:
                        ((PadViewGroup) base).setTitle("");
                        ((PadViewGroup) base).showCode(pageCode);
                        break;
                    case 4026:
                        ((PadViewGroup) base).showCode(pageCode);
                        ((PadViewGroup) base).setTitle("\u62c5\u4fdd\u54c1\u5212\u8f6c");
                        break;
                    default:
                        break;
                }
            } else {
                // With no redirect, the child already holding this page is looked up, and a scroll
                // view is unwrapped to its content.
                View child = base.getChildView(pageCode);
                if (child instanceof MyScrollView) {
                    child = ((MyScrollView) child).content;
                }
                if (child == null) {
                    // When no child exists for the code, a column count of 2116 falls back to the
                    // child for 2100, and 2001 opens the default code and ends the dispatch.
                    if (state.columnCount == 2116) {
                        child = base.getChildView(2100);
                        if (child instanceof MyScrollView) {
                            child = ((MyScrollView) child).content;
                        }
                    } else if (state.columnCount == 2001 && base != null) {
                        ((PadViewGroup) base).openDefault(StringUtil.defaultCode, false);
                        return;
                    }
                }
                // Clears the busy state of the page that handled the code.
                if (child instanceof ProtocolCallback) {
                    ((ProtocolCallback) child).setBusy(false);
                }
            }
        }
    }

    /**
     * Replaces one tagged section in cache file 30 and leaves the other sections as they are.
     * Errors are logged, not thrown.
     */
    public void writeSection(String content, int sectionId) {
        try {
            // The current bytes are read through a read-only handle before the file is opened for
            // writing. If that reopen fails, the read-only handle is used for the write.
            CacheFile file = new CacheFile(30, false);
            byte[] data = file.readBytes();
            try {
                file = new CacheFile(30, true);
            } catch (Exception ignored) {
            }

            String text = "";
            // With section id 3 the section is stored as "start=[3]\r\n" + content + "end=[3]",
            // with nothing after the end tag.
            String startTag = "start=[" + sectionId + "]\r\n";
            String endTag = "end=[" + sectionId + "]";
            // drop the old copy of this section before appending the new one
            if (data != null) {
                text = new String(data);
                int start = text.indexOf(startTag);
                // Text before the start tag and after the end tag is kept. Without an end tag,
                // everything from the start tag onward is dropped.
                if (start >= 0) {
                    int end = text.indexOf(endTag);
                    if (end >= 0) {
                        text = new StringBuilder(String.valueOf(text.substring(0, start)))
                                .append(text.substring(endTag.length() + end, text.length())).toString();
                    } else {
                        text = text.substring(0, start);
                    }
                }
            }

            // The new copy always goes at the end of the file, so rewriting a section moves it
            // last.
            file.writeBytes(new StringBuilder(String.valueOf(text)).append(startTag).append(content).append(endTag)
                    .toString().getBytes());
            file.commit();
        } catch (Exception e) {
            LogUtil.logError("error", LogUtil.getStackTrace(e));
        }
    }

    /**
     * Prepends a record to cache file 27, so the newest record comes first. Synchronized so two
     * writers do not read the same history and lose a record.
     */
    public synchronized void saveRecord(String record, boolean replace) {
        try {
            String trimmed;
            // A record ending in a blank line loses one CRLF, so it ends with a single line break.
            if (record.endsWith("\r\n\r\n")) {
                trimmed = record.substring(0, record.length() - 2);
            } else {
                trimmed = record;
            }

            // A record that is only a line break adds nothing.
            String head = trimmed.equals("\r\n") ? "" : trimmed;
            String history;
            // With replace set, the older records are discarded and the file holds only the new
            // record.
            if (!replace) {
                history = this.loadFormattedData();
            } else {
                history = "";
            }

            // keep only the first 49 lines of the older records
            if (NetLinkSession.countChar(history, 13) >= 50) {
                String rest = history;
                history = "";
                for (int line = 0; line < 49; line++) {
                    int pos = rest.indexOf("\r\n");
                    if (pos >= 0) {
                        history = new StringBuilder(String.valueOf(history)).append(rest.substring(0, pos + 2)).toString();
                        pos += 2;
                        rest = rest.substring(pos, rest.length());
                    }
                }
            }

            String all = new StringBuilder(String.valueOf(head)).append(history).toString();
            CacheFile file = new CacheFile(27, false);
            try {
                file = new CacheFile(27, true);
            } catch (Exception ignored) {
            }

            file.writeBytes(all.getBytes());
            file.commit();
        } catch (Exception e) {
            LogUtil.logError("error", LogUtil.getStackTrace(e));
        }
    }

    /**
     * Writes each key as "name,code,market|", for example "ABC,600000,16|". A null list writes
     * nothing.
     */
    public void saveAdList(Vector stocks, int fileId, boolean force) {
        if (stocks != null) {
            try {
                String text = "";
                for (int i = 0; i < stocks.size(); i++) {
                    StockKey key = (StockKey) stocks.elementAt(i);
                    text = new StringBuilder(String.valueOf(text)).append(key.codeName).append(",").append(key.code)
                            .append(",").append(key.marketType).append("|").toString();
                }

                // Without force, an empty result does not overwrite the file when the list had
                // elements or the saved list holds more than one entry. Only an empty list over a
                // near-empty file is written.
                if (StringUtil.isNullOrEmpty(text) && !force) {
                    int empty = stocks.size() <= 0 ? 1 : 0;
                    Vector saved = this.loadStockList(fileId);
                    if (empty == 0 || saved.size() > 1) {
                        return;
                    }
                }

                CacheFile file = new CacheFile(fileId, true);
                file.writeBytes(text.getBytes());
                file.commit();
                return;
            } catch (Exception e) {
                LogUtil.logError("error", LogUtil.getStackTrace(e));
            }
        }
    }

    public void addItem(boolean remove, StockKey key) {
        this.addItemTo(remove, key, AppController.currentActivity);
    }

    /**
     * The key is removed first so it appears at most once. When re-added it goes to the end, then
     * the list is reloaded.
     */
    public void addItemTo(boolean remove, StockKey key, Activity activity) {
        key.remove(AppController.selfStocks);
        if (!remove) {
            AppController.selfStocks.addElement(key);
        }

        AppController.getInstance().loadSelfStocks();
    }

    /**
     * values[0] is the reference that most change colours compare against. A null array leaves all
     * fields unchanged.
     */
    public void bindQuote(long[] values, int decimals, int stockType) {
        if (values == null) {
            return;
        }

        long reference = values[0];
        this.accountManager.setLastLap(StringUtil.formatSignedValue(values[4], false, true, decimals, stockType));
        this.accountManager.setBrakeBias(StringUtil.getChangeColor(values[4], reference));
        // A zero values[4] logs the formatted value and forces the next two fields to zero.
        if (values[4] == 0L) {
            LogUtil.logError("m_pStockData", "    m_pStockData=" + this.accountManager.getLastLap() + ";" + values[4]);
        }

        this.accountManager.setPitTime(StringUtil.formatSignedValue(values[4] == 0L ? 0L : values[29], false,
                values[4] == 0L, decimals, stockType));
        this.accountManager.setTyrePressure(StringUtil.getChangeColor(values[29], 0L));
        this.accountManager.setFuelPct(StringUtil.formatPercent(values[4] == 0L ? 0L : values[30], 10000, false));
        this.accountManager.setBrakeTemp(this.accountManager.getPitCountColorAlt());
        this.accountManager.setBestLap(StringUtil.formatSignedValue(values[0], false, true, decimals, stockType));
        this.accountManager.setErsPct(StringUtil.getChangeColor(reference, reference));
        this.accountManager.setTyreCompound(StringUtil.formatSignedValue(values[1], false, true, decimals, stockType));
        this.accountManager.setErsMode(StringUtil.getChangeColor(values[1], reference));
        this.accountManager.setGapToLeader(StringUtil.formatSignedValue(values[2], false, true, decimals, stockType));
        this.accountManager.setPitStatus(StringUtil.getChangeColor(values[2], reference));
        this.accountManager.setIntervalAhead(StringUtil.formatSignedValue(values[3], false, true, decimals, stockType));
        this.accountManager.setFuelConsumption(StringUtil.getChangeColor(values[3], reference));
        switch (stockType) {
            case 16:
            case 32:
            case 4352:
            case 4608: {
                // The thresholds pick the unit suffix. For example, 250000000 is divided by 100000
                // to give 2500, which is formatted with 2 decimals and the first suffix. 56789 is
                // divided by 10000 to give 5 with the second suffix. Up to 10000 the number is
                // printed as is.
                String volume = values[5] > 100000000L
                        ? new StringBuilder(String.valueOf(StringUtil.formatSignedValue(values[5] / 100000L, false, true, 2, stockType)))
                                .append("\u4ebf").toString()
                        : values[5] > 10000L
                                ? new StringBuilder(String.valueOf(values[5] / 10000L)).append("\u4e07").toString()
                                : new StringBuilder(String.valueOf(values[5])).toString();
                this.accountManager.setPenalty(volume);
                // Here values[6] uses thresholds ten times smaller than values[5], and small
                // values are multiplied by 10. For example, 1500 gives 1 with the second suffix
                // and 800 gives "8000".
                String amount = values[6] > 10000000L
                        ? new StringBuilder(String.valueOf(StringUtil.formatSignedValue(values[6] / 10000L, false, true, 2, stockType)))
                                .append("\u4ebf").toString()
                        : values[6] > 1000L
                                ? new StringBuilder(String.valueOf(values[6] / 1000L)).append("\u4e07").toString()
                                : new StringBuilder(String.valueOf(values[6] * 10L)).toString();
                this.accountManager.setGrid(amount);
                // Unlike values[5], values[9] and values[10] above 100000000 are divided by the
                // whole 100000000 with no decimals.
                String value9 = values[9] > 100000000L
                        ? new StringBuilder(String.valueOf(values[9] / 100000000L)).append("\u4ebf").toString()
                        : values[9] > 10000L
                                ? new StringBuilder(String.valueOf(values[9] / 10000L)).append("\u4e07").toString()
                                : new StringBuilder(String.valueOf(values[9])).toString();
                this.accountManager.setSpeedKmh(value9);
                String value10 = values[10] > 100000000L
                        ? new StringBuilder(String.valueOf(values[10] / 100000000L)).append("\u4ebf").toString()
                        : values[10] > 10000L
                                ? new StringBuilder(String.valueOf(values[10] / 10000L)).append("\u4e07").toString()
                                : new StringBuilder(String.valueOf(values[10])).toString();
                this.accountManager.setTyreAge(value10);
                this.accountManager.setEngineTemp(StringUtil.formatPercent(values[13], 10000, false));
                this.accountManager.setSector1(StringUtil.getChangeColor(values[13], 0L));
                this.accountManager.setKersStatus(new StringBuilder(String.valueOf(values[14])).toString());
                this.accountManager.setEngineTempColor(StringUtil.getChangeColor(values[14], 0L));
                // These formatAmount results are discarded, and the raw numbers are shown.
                StringUtil.formatAmount(values[7], 0, 0);
                this.accountManager.setGear(new StringBuilder(String.valueOf(values[7])).toString());
                StringUtil.formatAmount(values[15], 0, 0);
                // A negative values[15] shows "--".
                this.accountManager.setTopSpeed(values[15] < 0L ? "--" : new StringBuilder(String.valueOf(values[15])).toString());
                StringUtil.formatAmount(values[8], 0, 0);
                this.accountManager.setFuelLaps(new StringBuilder(String.valueOf(values[8])).toString());
                this.accountManager.setThrottlePct(StringUtil.formatPercent(values[31], 10000, false));
                break;
            }
            // These types set only the subset of fields below and leave the rest as last set.
            case 81:
            case 82:
            case 83:
            case 33024:
            case 33280:
            case 33536: {
                this.accountManager.setThrottlePct(StringUtil.formatPercent(values[33], 10000, false));
                this.accountManager.setBestLapDelta(StringUtil.formatSignedValue(values[13], false, true, decimals, stockType));
                this.accountManager.setTyreAgeColor(StringUtil.getChangeColor(values[13], reference));
                this.accountManager.setOilPressure(new StringBuilder(String.valueOf(StringUtil.formatDecimal(values[14], 2, 0))).toString());
                this.accountManager.setSectorTime1(StringUtil.formatSignedValue(values[7], false, true, decimals, stockType));
                this.accountManager.setDrsStatus(StringUtil.getChangeColor(values[7], reference));
                this.accountManager.setWaterTemp(new StringBuilder(String.valueOf(StringUtil.formatDecimal(values[8], 2, 0))).toString());
                this.accountManager.setTyreTempPct(new StringBuilder(String.valueOf(StringUtil.formatDecimal(values[27], 2, 0))).toString());
                break;
            }
            default: {
                this.accountManager.setBestLapDelta(StringUtil.formatSignedValue(values[13], false, true, decimals, stockType));
                this.accountManager.setTyreAgeColor(StringUtil.getChangeColor(values[13], reference));
                this.accountManager.setOilPressure(new StringBuilder(String.valueOf(StringUtil.formatDecimal(values[14], 2, 0))).toString());
                this.accountManager.setSectorTime1(StringUtil.formatSignedValue(values[7], false, true, decimals, stockType));
                this.accountManager.setDrsStatus(StringUtil.getChangeColor(values[7], reference));
                this.accountManager.setWaterTemp(new StringBuilder(String.valueOf(StringUtil.formatDecimal(values[8], 2, 0))).toString());
                // Both bounds hold only for types above 8192. These types show most values divided
                // by 100 and skip the detailed fields after this block.
                if (stockType > 70 && stockType > 8192) {
                    this.accountManager.setEngineTemp(StringUtil.formatPercent(values[31], 10000, false));
                    this.accountManager.setSector1(StringUtil.getChangeColor(values[31], 0L));
                    this.accountManager.setKersStatus(new StringBuilder(String.valueOf(values[32] / 100L)).toString());
                    this.accountManager.setEngineTempColor(this.accountManager.getSpeedMs());
                    this.accountManager.setPenalty(new StringBuilder(String.valueOf(values[5] / 100L)).toString());
                    this.accountManager.setTrackTemp(new StringBuilder(String.valueOf(values[9] / 100L)).toString());
                    this.accountManager.setTyreTempPct(new StringBuilder(String.valueOf(values[27] / 100L)).toString());
                    this.accountManager.setAirTemp(new StringBuilder(String.valueOf(values[19] / 100L)).toString());
                    this.accountManager.setLapCount(new StringBuilder(String.valueOf(values[15] / 100L)).toString());
                    this.accountManager.setPitStops(new StringBuilder(String.valueOf(values[17] / 100L)).toString());
                    this.accountManager.setManufacturer(new StringBuilder(String.valueOf(StringUtil.formatDecimal(values[21], 2, 0))).toString());
                    this.accountManager.setSector2(new StringBuilder(String.valueOf(values[22] / 100L)).toString());
                    this.accountManager.setManufacturerColor(StringUtil.getChangeColor(values[22], reference));
                    this.accountManager.setSector3(new StringBuilder(String.valueOf(values[23] / 100L)).toString());
                    this.accountManager.setSector3Color(StringUtil.getChangeColor(values[23], reference));
                    this.accountManager.setGapAhead(new StringBuilder(String.valueOf(values[25] / 100L)).toString());
                    this.accountManager.setGapAheadColor(StringUtil.getChangeColor(values[25], reference));
                    this.accountManager.setTyreTempPct(new StringBuilder(String.valueOf(values[27] / 100L)).toString());
                    break;
                }

                this.accountManager.setRpm(StringUtil.formatSignedValue(values[28], false, true, decimals, stockType));
                this.accountManager.setOilPressureColor(StringUtil.getChangeColor(values[28], reference));
                this.accountManager.setPenalty(new StringBuilder(String.valueOf(values[5] / 100L)).toString());
                // Same scale as values[5] in the first group, but formatted with the stock's own
                // decimals.
                String amount = values[6] > 100000000L
                        ? new StringBuilder(String.valueOf(StringUtil.formatSignedValue(values[6] / 100000L, false, true, decimals, stockType)))
                                .append("\u4ebf").toString()
                        : values[6] > 10000L
                                ? new StringBuilder(String.valueOf(values[6] / 10000L)).append("\u4e07").toString()
                                : new StringBuilder(String.valueOf(values[6])).toString();
                this.accountManager.setGrid(amount);
                this.accountManager.setTyreTempPct(new StringBuilder(String.valueOf(values[27] / 100L)).toString());
                this.accountManager.setRankText(StringUtil.formatPercent(values[34], 10000, false));
                this.accountManager.setEngineTemp(StringUtil.formatPercent(values[31], 10000, false));
                this.accountManager.setSector1(StringUtil.getChangeColor(values[31], 0L));
                this.accountManager.setKersStatus(new StringBuilder(String.valueOf(StringUtil.formatDecimal(values[32], 2, 0))).toString());
                this.accountManager.setEngineTempColor(StringUtil.getChangeColor(values[32], 0L));
                this.accountManager.setLapCount(new StringBuilder(String.valueOf(StringUtil.formatDecimal(values[35], 2, 0))).toString());
                this.accountManager.setPitStops(new StringBuilder(String.valueOf(StringUtil.formatDecimal(values[36], 2, 0))).toString());
                this.accountManager.setBrakeWear(StringUtil.formatSignedValue(values[25], false, true, decimals, stockType));
                this.accountManager.setBrakeWearColor(StringUtil.getChangeColor(values[25], reference));
                this.accountManager.setFuelLevel(new StringBuilder(String.valueOf(StringUtil.formatDecimal(values[26], 2, 0))).toString());
                this.accountManager.setTyreWearRear(StringUtil.formatSignedValue(values[23], false, true, decimals, stockType));
                this.accountManager.setTyreWearRearColor(StringUtil.getChangeColor(values[23], reference));
                this.accountManager.setSpeedMph(new StringBuilder(String.valueOf(StringUtil.formatDecimal(values[24], 2, 0))).toString());
                this.accountManager.setTyreWearFront(StringUtil.formatSignedValue(values[17], false, true, decimals, stockType));
                this.accountManager.setBestSectorDelta(StringUtil.getChangeColor(values[17], reference));
                this.accountManager.setKersCharge(new StringBuilder(String.valueOf(StringUtil.formatDecimal(values[18], 2, 0))).toString());
                this.accountManager.setBestSectorTime(StringUtil.formatSignedValue(values[15], false, true, decimals, stockType));
                this.accountManager.setBestSectorColor(StringUtil.getChangeColor(values[15], reference));
                this.accountManager.setThrottle(new StringBuilder(String.valueOf(StringUtil.formatDecimal(values[16], 2, 0))).toString());
                this.accountManager.setSectorTime2(StringUtil.formatSignedValue(values[9], false, true, decimals, stockType));
                this.accountManager.setErsCharge(StringUtil.getChangeColor(values[9], reference));
                this.accountManager.setErsLevel(new StringBuilder(String.valueOf(StringUtil.formatDecimal(values[10], 2, 0))).toString());
                this.accountManager.setSectorTime3(StringUtil.formatSignedValue(values[11], false, true, decimals, stockType));
                this.accountManager.setSectorTime3Color(StringUtil.getChangeColor(values[11], reference));
                this.accountManager.setTyrePressureText(new StringBuilder(String.valueOf(StringUtil.formatDecimal(values[12], 2, 0))).toString());
                this.accountManager.setLapDelta(StringUtil.formatSignedValue(values[19], false, true, decimals, stockType));
                this.accountManager.setLapDeltaColor(StringUtil.getChangeColor(values[19], reference));
                this.accountManager.setBrakeTempText(new StringBuilder(String.valueOf(StringUtil.formatDecimal(values[20], 2, 0))).toString());
                this.accountManager.setLastLapDelta(StringUtil.formatSignedValue(values[21], false, true, decimals, stockType));
                this.accountManager.setLastLapDeltaColor(StringUtil.getChangeColor(values[21], reference));
                this.accountManager.setEngineTempText(new StringBuilder(String.valueOf(StringUtil.formatDecimal(values[22], 2, 0))).toString());
                this.accountManager.setThrottlePct(StringUtil.formatPercent(values[33], 10000, false));
                this.accountManager.setTyreTempAvg(StringUtil.formatPercent(values[38], 10000, false));
                this.accountManager.setTyreTempColor(StringUtil.getChangeColor(values[38], 0L));
                this.accountManager.setSpeedPct(StringUtil.formatDecimal(values[37], 2, 2));
                this.accountManager.setSector1Best(StringUtil.formatDecimal(values[39], 3, decimals));
                this.accountManager.setSector2Best(StringUtil.formatDecimal(values[40], 4, decimals));
                this.accountManager.setGearText(StringUtil.getChangeColor(values[40], 0L));
                // Above 10000 the amount is shifted 4 digits and given the first suffix. Otherwise
                // it is shown unshifted with the second suffix.
                this.accountManager.setSector3Best(new StringBuilder(String.valueOf(StringUtil.formatAmount(values[41], values[41] > 10000L ? 4 : 0, decimals)))
                        .append(values[41] > 10000L ? "\u4ebf" : "\u4e07").toString());
                this.accountManager.setLapBest(new StringBuilder(String.valueOf(StringUtil.formatAmount(values[42], values[42] > 10000L ? 4 : 0, decimals)))
                        .append(values[42] > 10000L ? "\u4ebf" : "\u4e07").toString());
                break;
            }
        }
    }

    /**
     * Row 0 of the table is a header and is skipped, so the result has one row fewer. Each output
     * row is the last column trimmed, the first column, and a count. The table's first column is
     * changed in place.
     */
    public void setTable(String[][] table, String[] counts) {
        if (table == null) {
            return;
        }

        String[][] cells = new String[table.length + -1][3];
        int row = 1;
        while (row < table.length) {
            cells[row + -1][0] = table[row][table[0].length - 1].trim();
            // Text up to the first dot is dropped, so "1.ABC" becomes "ABC".
            int dot = table[row][0].indexOf(".");
            if (dot >= 0) {
                table[row][0] = table[row][0].substring(dot + 1, table[row][0].length());
            }

            cells[row + -1][1] = table[row][0];
            String count = "0";
            // A missing or short counts array leaves the count at "0".
            try {
                count = counts[row + -1];
            }
            catch (Exception ignored) {
            }

            cells[row + -1][2] = count;
            ++row;
        }

        this.cellValues = cells;
    }

    /**
     * When the gate passes, a session that is null or not cancelled may be shown. A cancelled
     * session or a failed gate gives false.
     */
    public boolean canShow(int code, NetLinkSession session) {
        boolean result;
        if (!AppController.config.enabled || !isSilentCode(code) || this.isHoldingCode(FormBase.itemId) || code == 1599) {
            if (session == null) {
                result = true;
            }
            else if (session != null && !session.cancelled) {
                result = true;
                return result;
            }
            else {
                result = false;
            }
        }
        else {
            result = false;
        }

        return result;
    }

    /**
     * Returns true whenever the login flow applies, even when silent suppresses it. A silent call
     * only reports that login is needed.
     */
    public boolean tryOpenPage(int code, boolean silent, ViewGroupBase base) {
        boolean result = true;
        if (!AppController.config.enabled && !AppController.isRestricted(code) && !this.isLockedState()) {
            if (!silent) {
                if (this.popupWindow != null) {
                    this.dismissPopupIfShowing();
                }

                // Any open popup is dismissed before the login page starts.
                this.handleLoginRequest((PageCallback) (StockSearchView) base.page);
            }
        }
        else {
            result = false;
        }

        return result;
    }

    /**
     * Interaction is refused only when a market is present and the view group already hosts a
     * popup.
     */
    public boolean canInteract(View view) {
        boolean result;
        if (this.hasMarket) {
            ViewGroupBase base = this.asViewGroupBase(view);
            if (base != null) {
                if (base.popupHost != null) {
                    result = false;
                    return result;
                }
            }
        }

        result = true;
        return result;
    }

    /**
     * The background is applied only with left set to 2800, the config enabled, and a code that is
     * neither a feature, a known code nor a refresh code. The return value tells the caller
     * whether the background was applied.
     */
    public boolean applyNineGridBackground(ViewGroupBase base, int code, View view) {
        boolean applied = AppController.config.left == 2800 && AppController.config.enabled && !AppController.config.hasFeature(code) && !this.isKnownCode(code) && !this.isRefreshCode(code) ? true : false;
        if (applied) {
            view.setBackgroundResource(StringUtil.getDrawableId(AppController.currentActivity, "tzt_ninegridbgimg"));
        }

        return applied;
    }

    public boolean isValidItem(StockKey key) {
        boolean result;
        // A null key or an empty self-stock list counts as not found.
        if (key != null && !StringUtil.isEmptyVector(AppController.selfStocks) && key.contains(AppController.selfStocks)) {
            result = true;
        }
        else {
            result = false;
        }

        return result;
    }

    /**
     * Synchronized with onPacket so login packets are parsed one at a time.
     */
    public synchronized boolean checkMessage(NetLinkSession session) {
        boolean result;
        if (this.parseLoginPacket(session)) {
            result = true;
        }
        else {
            result = false;
        }

        return result;
    }

}
