/*
 * Shows a web page for the page code held in viewState.columnCount, choosing bounds, title, button
 * bar and address by that code. The constructor sets bounds, flags and title, and setBusy builds
 * the TztWebView when none exists through createWebView, which runs chooseUrlByPageType,
 * resolveUrlByKey and loadUrl; later setBusy calls with false resolve and load again. targetUrl
 * and viewState.pageUrl hold the shared address state, which clearPageState empties before
 * handleMessage retargets the page to another code. Back presses walk web history first, and a
 * version check runs through buildPacket, sendPacket and handleUpdateResponse, with its dialogs
 * answered in onEvent.
 */
package com.torvivio.android.simple.trade;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torvivio.android.simple.app.AppController;
import com.torvivio.android.simple.app.DataUtils;
import com.torvivio.android.simple.app.NetLinkSession;
import com.torvivio.android.simple.app.PadViewGroup;
import com.torvivio.android.simple.app.ViewGroupBase;
import com.torvivio.android.simple.base.BasePage;
import com.torvivio.android.simple.base.Bounds;
import com.torvivio.android.simple.base.FormBase;
import com.torvivio.android.simple.base.MarkerLabel;
import com.torvivio.android.simple.base.PageCallback;
import com.torvivio.android.simple.tool.BitmapHolder;
import com.torvivio.android.simple.tool.LogUtil;
import com.torvivio.android.simple.tool.web.TztWebView;
import com.torvivio.android.simple.ui.ButtonBarForm;
import com.torvivio.android.simple.webserver.LocalWebServer;
import com.torvivio.android.simple.webserver.NetworkStateHelper;

public class WebPageView2 extends BasePage
{
    /**
     * Shared by every instance. sendPageType clears it at the moment it starts LoadPageTask, so
     * later calls log an empty string and start no further task.
     */
    private static boolean ajaxWapFirst = true;

    /**
     * Address the web view is pointed at. resolveUrlByKey and several chooseUrlByPageType cases
     * write it, clearPageState empties it, and setBusy, createWebView and handleMessage pass it to
     * loadUrl.
     */
    public String targetUrl;
    public TztWebView webView;
    /**
     * Non-null only while the placeholder from showLoadingPage is on screen; handleMessage tests
     * it to put the web view back, then clears it.
     */
    public View loadingView;
    public PageCallback pageView;

    private int itemWidth;
    /**
     * Code currently written into the segment tab URLs; updateStockCodes needs this old value to
     * find and replace it.
     */
    private String stockCode;
    private CheckBox noMoreTipCheck;
    TextView titleText;

    /**
     * Row of viewState.cells for the active segment tab; updateStockCodes reloads that row's
     * address.
     */
    int selectedIndex = 0;

    /**
     * Stays true until the first loadUrl call or the first skipped load in setBusy, so page 1621
     * without a configured PARAM_HTTPServer skips only its very first load.
     */
    private boolean initialLoadPending = true;

    /**
     * When true, an offline back press on the default page goes to the view group's action handler
     * instead of the base class. It is set for page 1609 on app types 2700 and 2701, for page 1630
     * on 2102, and by resolveUrlByKey for 1609.
     */
    public boolean backToHomeOnExit = false;

    /**
     * onAction consumes the back key either way; while this is false, one back press is swallowed
     * without navigating and the flag is set back to true.
     */
    public boolean interceptBack = true;

    /**
     * A URL waiting for refreshCurrent. It is loaded only on pages 50501 and 50521 while an
     * account is logged in, and it is emptied on every refresh that finds it set.
     */
    String pendingUrl = "";

    /**
     * Height of the header view, recorded only for the page codes that get applyHeader in the
     * constructor; createWebView subtracts it from the web view height.
     */
    private int titleBarHeight = 0;

    String extraText = "";
    String extraValue = "";

    public WebPageView2(Activity activity, View parent, int pageCode, Bounds bounds)
    {
        super(activity, parent, bounds, pageCode, false);
        // The page code lives in viewState.columnCount; every switch in this class keys on it, and
        // handleMessage may overwrite it later.
        viewState.columnCount = pageCode;
        if (AppController.isListPageCode(viewState.columnCount))
        {
            // Settings are initialised only while controller.httpServer is null; createWebView
            // later passes controller.httpServer to the web view.
            ensureInitialized();

            if (AppController.config.appType == 2700)
            {
                viewState.showTitle = false;
                // On app type 2700 the page hides its title and its bottom edge is moved to the
                // top of the view group's content bounds.
                Bounds adjustedBounds = controller.asViewGroupBase(rootView).contentBounds;
                bounds.bottom = adjustedBounds.top;
            }
        }
        if (AppController.config.appType == 1602)
        {
            // These codes on app type 1602 only adjust their bounds; the next group also gets a
            // header.
            if (viewState.columnCount == 4611 || viewState.columnCount == 1527 ||
                    viewState.columnCount == 4119 ||
                    viewState.columnCount == 1636 ||
                    viewState.columnCount == 4019 ||
                    viewState.columnCount == 2129 ||
                    viewState.columnCount == 2061 ||
                    viewState.columnCount == 4626)
            {
                bounds = adjustBounds(true, bounds);
            }
            else if (viewState.columnCount == 50501 || viewState.columnCount == 1287 || viewState.columnCount == 50521 ||
                    viewState.columnCount == 4614)
            {
                // For this group the header height is read last, after adjustBounds and
                // applyHeader have run, and kept in titleBarHeight.
                DataUtils.takeConfigValue("PARAM_NEEDFULLSCREEN_PARAM", true);
                bounds = adjustBounds(true, bounds);
                bounds = applyHeader(bounds);
                titleBarHeight = controller.asViewGroupBase(rootView).headerView.getHeight();
            }
        }

        if (viewState.columnCount == 50521)
        {
            // 营业厅 starts the location (a null activity: the current one); its fix fills ($tztgpsx)/($tztgpsy)
            controller.startLocation((Activity) null);
        }
        // Only two codes set backToHomeOnExit here, each for specific app types; every other code
        // keeps false.
        switch (viewState.columnCount) {
        case 1609:
            if (AppController.config.appType == 2700 || AppController.config.appType == 2701)
            {
                backToHomeOnExit = true;
            }
            break;
        case 1630: // 投资快递
            if (AppController.config.appType == 2102)
            {
                backToHomeOnExit = true;
            }
            break;
        default:
            break;
        }

        // updateTitle fills viewState.title while it is still empty, and loadBarConfig fills
        // buttonTable from the ini module of the pages that carry a button bar.
        updateTitle();

        loadBarConfig();// 加载底栏设置

        // Page 1636 resolves its address already in the constructor; every other code waits for
        // createWebView or setBusy.
        if (viewState.columnCount == 1636)
        {
            // 推送消息
            chooseUrlByPageType();
        }
    }

    final void navigateBackDefault()
    {
        super.goBack();
    }

    /**
     * Builds the segment tab strip from the ini key "tztsdyj" and adds it before the web view, so
     * it sits above it. Each tab is capped at 127 px: a 480 px page with 3 tabs gives 160, capped
     * to 127, while 300 px with 3 tabs gives 100. createSegmentTabs has already filled
     * viewState.cells, which chooseUrlByPageType reads straight after this call.
     */
    private void addSegmentTabs()
    {
        LinearLayout linearLayout = createSegmentTabs("tztsdyj", "tzt_webview_sdyj_bg", "tzt_webview_sdyj_btn_com", "tzt_webview_sdyj_btn_on");

        int tabNum = linearLayout.getChildCount();
        if ((getBoundsWidth()) / tabNum > 127)
            itemWidth = 127;
        else
            itemWidth = getBoundsWidth() / tabNum;

        // A fresh strip always starts on the first tab, matching the highlight set in
        // createSegmentTabs.
        selectedIndex = 0;

        addView(linearLayout);
    }

    /**
     * Creates one TextView per ini entry and stores each entry's fields in viewState.cells, where
     * field 1 is the label and field 2 the address. Every entry needs at least three
     * comma-separated fields, or reading index 2 throws ArrayIndexOutOfBoundsException. btnPre is
     * the drawable of the selected tab and btnNor that of the others.
     */
    private LinearLayout createSegmentTabs(String url, String bgOne, String btnNor, String btnPre)
    {
        LinearLayout lLayout = new LinearLayout(getContext());
        lLayout.setGravity(Gravity.CENTER);
        lLayout.setBackgroundDrawable(new BitmapDrawable(new BitmapHolder(getContext(), bgOne).bitmap));
        lLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        // 每项格式: 序号,标题,地址
        String tztpages = AppController.getIniConfig().getValue(url, 1);
        // splitPipe receives the number of '|' characters in the value as its count.
        String[] pageStrs = NetLinkSession.splitPipe(tztpages, NetLinkSession.countChar(tztpages, '|'));

        int pageCount = pageStrs.length;
        // A null or blank last piece, as left by a trailing separator, does not become a tab.
        if (null == pageStrs[pageCount - 1] || pageStrs[pageCount - 1].trim().length() == 0)
        {
            pageCount--;
        }

        BitmapDrawable dbCur = new BitmapDrawable(new BitmapHolder(getContext(), btnPre).bitmap); // 当前tab图片
        BitmapDrawable dbNor = new BitmapDrawable(new BitmapHolder(getContext(), btnNor).bitmap); // 非当前tab图片

        viewState.cells = new String[pageCount][];
        TextView[] segments = new TextView[pageCount];

        if ((getBoundsWidth()) / pageCount > 127)
            itemWidth = 127;
        else
            itemWidth = getBoundsWidth() / pageCount;

        LinearLayout.LayoutParams layoutSegments = new LinearLayout.LayoutParams(itemWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutSegments.weight = 1;
        // FormBase.titleText is the stock code filled into each address; when it is null or blank
        // "600600" is used, and the value is kept so updateStockCodes can replace it later.
        stockCode = (FormBase.titleText == null || FormBase.titleText.trim().equals("")) ? "600600" : FormBase.titleText;

        for (int i = 0; i < pageCount; i++)
        {
            viewState.cells[i] = pageStrs[i].split(",");
            viewState.cells[i][2] = AppController.fillStockCode(viewState.cells[i][2], stockCode);

            segments[i] = new TextView(lLayout.getContext());
            segments[i].setLayoutParams(layoutSegments);
            segments[i].setText(viewState.cells[i][1]);
            segments[i].setGravity(Gravity.CENTER);
            // Only the first tab starts with the selected text colour and drawable, and each tab's
            // tag holds its index.
            segments[i].setTextColor(i == 0 ? -16764565 : -1);
            segments[i].setTag(i);
            segments[i].setTextSize(controller.fontSize);
            segments[i].setPadding(0, controller.fontSize / 2, 0, 0);
            segments[i].setBackgroundDrawable(i == 0 ? dbCur : dbNor);
            // Each tab gets its own TabClickListener4 carrying this page and both drawables.
            segments[i].setOnClickListener(new TabClickListener4(this, dbNor, dbCur));
            lLayout.addView(segments[i]);
        }
        return lLayout;
    }

    /**
     * Static and tied to AppController.currentActivity rather than to this page. Confirming passes
     * url to OpenUrlDialogListener, while cancelling uses EmptyDialogListener; the message asks
     * the user to accept leaving for the system browser.
     */
    public static void showSystemBrowserDialog(final String url)
    {
        AlertDialog.Builder alertDia = new AlertDialog.Builder(AppController.currentActivity);
        alertDia.setTitle("温馨提示");
        alertDia.setMessage("该功能将调用系统浏览器，掌财通程序将最少化，是否要继续 ？");
        alertDia.setPositiveButton("确定", new OpenUrlDialogListener(url));
        alertDia.setNegativeButton("取消", new EmptyDialogListener());
        alertDia.show();
    }

    /**
     * Maps the page code to an ini key and resolves it; resolveUrlByKey writes targetUrl itself,
     * so cases that ignore its return value still set the address. A few codes bypass it: 1152
     * reads PARAM_INFOSTRING, 1543 uses a bundled asset, 1544 takes the first segment tab, 1901,
     * 1902 and 1946 read the ini directly without prefix rewriting, and 1961 uses
     * controller.gongGaoInform. The default and 1074 pass an empty key, so the address then comes
     * only from PARAM_HTTPServer or the page URL already held.
     */
    public void chooseUrlByPageType()
    {
        switch (viewState.columnCount) {
        case 1011:
            this.resolveUrlByKey("tzthomepage");
            break;
        case 1012:
            this.resolveUrlByKey("tzthomepage");
            break;
        case 1013:
            this.resolveUrlByKey("rechargeway");
            break;
        case 1017:
            this.resolveUrlByKey("tztaboutsoftwareurl");
            break;
        case 1021:
            this.resolveUrlByKey("F10info");
            break;
        case 1030:
            this.resolveUrlByKey("tztservercenterurl");
            break;
        case 1037:
            this.targetUrl = resolveUrlByKey("tzthtschomepagecenterurl");
            break;
        case 1061:
            this.resolveUrlByKey("tztdgzqcftrooturl");
            break;
        case 1071:
            this.resolveUrlByKey("tztdgzqcftccinfourl");
            break;
        case 1074:
            this.resolveUrlByKey("");
            break;
        case 1152:
            targetUrl = DataUtils.takeConfigValue("PARAM_INFOSTRING", true);
            break;
        case 1287:
            this.resolveUrlByKey("tzttradegridurl");
            break;
        case 1510:
            // The F9 key depends on FormBase.itemId: fund codes use FundF9info, codes in group D
            // use HKF9info, and every other code uses F9info.
            if (controller.isFundTypeCode(FormBase.itemId))
                this.resolveUrlByKey("FundF9info");
            else if (controller.isCodeGroupD(FormBase.itemId))
                this.resolveUrlByKey("HKF9info");
            else
                this.resolveUrlByKey("F9info");
            break;
        case 1524:
            this.resolveUrlByKey("tzthelpurl");
            break;
        case 1527:// 预警设置
            this.resolveUrlByKey("tztyujingurl");
            break;
        case 1533:// 常见问题
            this.resolveUrlByKey("tztkefuqaurl");
            break;
        case 1534:// 全部提问
            this.resolveUrlByKey("tztkefuonlineurl");
            break;
        case 1535:// 我的提问
            this.resolveUrlByKey("tztkefumyurl");
            break;
        case 1536:// 客服热线
            this.resolveUrlByKey("tztkefurexianurl");
            break;
        case 1543:
            this.targetUrl = "file:///android_asset/tzt_testpage.html";
            break;
        case 1544:
            // addSegmentTabs has to run first because it fills viewState.cells; the first tab's
            // address becomes the page address.
            addSegmentTabs();
            targetUrl = viewState.cells[0][2];
            break;
        case 1549:
            this.resolveUrlByKey("tztkefuphoneurl");
            break;
        case 1564:
        case 1565:
        case 1566:
            // The key carries the page code, so page 1565 reads "tzteightnewsurl1565".
            this.resolveUrlByKey("tzteightnewsurl" + viewState.columnCount);
            break;
        case 1567:
            resolveUrlByKey("tzteightgridwebviewurl");
            break;
        case 1608:
            this.resolveUrlByKey("tztindexurl");
            break;
        case 1609:
            this.resolveUrlByKey("tztindexurl");
            break;
        case 1610:
            this.resolveUrlByKey("tzticonmenuurl");
            break;
        case 1612:
            this.resolveUrlByKey("tztinfocenterurl");
            break;
        case 1614:
            this.resolveUrlByKey("tztserviceurl");
            break;
        case 1615:
            this.resolveUrlByKey("tztproducturl");
            break;
        case 1616:
            this.resolveUrlByKey("tztuserurl");
            break;
        case 1617:
            this.resolveUrlByKey("tztmessageindexurl");
            break;
        case 1618:
            this.resolveUrlByKey("tztimindexurl");
            break;
        case 1619:
            this.resolveUrlByKey("tztpkurl");
            break;
        case 1620:
            this.resolveUrlByKey("tztregisterurl");
            break;
        case 1621:
            this.resolveUrlByKey("tztxinxidileiurl");
            break;
        case 1623:
            this.resolveUrlByKey("tzteducationurl");
            break;
        case 1624:// 模拟交易
            this.resolveUrlByKey("tztmonijiaoyiurl");
            break;
        case 1630:// 投资快递
            this.resolveUrlByKey("tzttouzikuaidiurl");
            break;
        case 1631:// 收藏夹
            this.resolveUrlByKey("tzttouzikuaidishoucangjiaurl");
            break;
        case 1632:// 收件箱
            this.resolveUrlByKey("tzttouzikuaidishoujianxiangurl");
            break;
        case 1634:
            this.resolveUrlByKey("tzttouzikuaidicontenturl");
            break;
        case 1635:
            this.resolveUrlByKey("tzttouzikuaidiurlpushurl");
            break;
        case 1636:// 推送消息
            this.resolveUrlByKey("tzttouzikuaiditextpushurl");
            break;
        case 1901:
            this.targetUrl = AppController.getIniConfig().getValue("zyscwodekongjian", 1);
            break;
        case 1902:
            this.targetUrl = AppController.getIniConfig().getValue("zyscyuyuekaihu", 1);
            break;
        case 1903:
            this.resolveUrlByKey("zysczhongyuangonggaourl");
            break;
        case 1904:
            this.resolveUrlByKey("zyscyingyiebuxingxiurl");
            break;
        case 1908:
            this.resolveUrlByKey("zyscjinpinzhixuurl");
            break;
        case 1909:
            this.resolveUrlByKey("zysctouzhijiaoyuurl");
            break;
        case 1910:
            this.resolveUrlByKey("zysczhuanxiankefuurl");
            break;
        case 1911:
            this.resolveUrlByKey("zysczhaixiantiwunurl");
            break;
        case 1912:
            this.resolveUrlByKey("zysczhaixianliuyanurl");
            break;
        case 1913:
            this.resolveUrlByKey("zysckehujinlishengfenxinxiurl");
            break;
        case 1914:
            this.resolveUrlByKey("zysckehujinlizhaixiantiwunurl");
            break;
        case 1915:
            this.resolveUrlByKey("zysckehujinlizhaixianliuyanurl");
            break;
        case 1943:
            this.resolveUrlByKey("tztchaijinzhongxinurl");
            break;
        case 1945:
            this.resolveUrlByKey("tztzhifufangshiurl");
            break;
        case 1946:
            // The F10 address gets the current stock code filled in, with "000001" when
            // FormBase.titleText is empty.
            this.targetUrl = AppController.fillStockCode(AppController.getIniConfig().getString("tztf10url", 1), DataUtils.isNullOrEmpty(FormBase.titleText) ? "000001" : FormBase.titleText);
            break;
        case 1947:
            this.resolveUrlByKey("tztfzhuceurl");
            break;
        case 1950:
            this.resolveUrlByKey("tztfwtkurl");
            break;
        case 1951:
            this.resolveUrlByKey("tztyywdurl");
            break;
        case 1960:
            this.resolveUrlByKey("tzttzzbhurl");
            break;
        case 1961:
            // Page 1961 shows the notice address held by the controller.
            targetUrl = controller.gongGaoInform;
            break;
        case 1962:
            this.resolveUrlByKey("tztchaogen");
            break;
        case 1963:
            this.resolveUrlByKey("tztchaogensetting");
            break;
        case 1964:
            this.resolveUrlByKey("tztchaogengoto");
            break;
        case 1966:
            this.resolveUrlByKey("tztgerenzhongxinurl");
            break;
        case 1969:
            this.resolveUrlByKey("tztchangepasswordurl");
            break;
        case 1970:
            this.resolveUrlByKey("tzthuangjinurl");
            break;
        case 1971:
            this.resolveUrlByKey("tztfutrueurl");
            break;
        case 1979:
            this.resolveUrlByKey("gtjajinpinzhixunurl");
            break;
        case 1980:
            this.resolveUrlByKey("gtjayiyangzhijieshaourl");
            break;
        case 1981:
            this.resolveUrlByKey("gtjafengxiantishiurl");
            break;
        case 2061:
            this.resolveUrlByKey("tzttraderesetcommpwdurl");
            break;
        case 2129:
            this.resolveUrlByKey("tzttradestockyzzzgridurl");
            break;
        case 2149:
            this.resolveUrlByKey("tzttsxyqsurl");
            break;
        case 2150:
            this.resolveUrlByKey("tztfxpcurl");
            break;
        case 2671:
            this.resolveUrlByKey("tztdingtoushuominurl");
            break;
        case 4019:
            this.resolveUrlByKey("tzttraderzrqyzzzgridurl");
            break;
        case 4119:
            this.resolveUrlByKey("tzttradexjlcopenxjlc");
            break;
        case 4380:
            this.resolveUrlByKey("tztfundfxcpurl");
            break;
        case 4381:
            this.resolveUrlByKey("tztfundfxjssurl");
            break;
        case 4382:
            this.resolveUrlByKey("tztfunddzhtqianshuurl");
            // 将基金代码转入
            FormBase.titleText = DataUtils.takeConfigValue("PARAM_JIJIN_CHAXUNDAIMA", false);
            if (!DataUtils.isNullOrEmpty(FormBase.titleText))
                targetUrl = String.format(targetUrl, FormBase.titleText);
            break;
        case 4501:
            this.resolveUrlByKey("tztfunddsdezzcyqianyueurl");
            // 将基金代码转入
            if (!DataUtils.isNullOrEmpty(DataUtils.takeConfigValue("PARAM_JIJIN_CHAXUNDAIMA", false)))
                targetUrl = String.format(targetUrl, DataUtils.takeConfigValue("PARAM_JIJIN_CHAXUNDAIMA", false));
            break;
        case 4611:
            this.resolveUrlByKey("tzttradedkrygridurl");
            break;
        case 4614:
            this.resolveUrlByKey("tzttradefunddkrygridurl");
            break;
        case 4626:
            this.resolveUrlByKey("tzttradefunddkryfxtsurl");
            break;
        case 4639:
            this.resolveUrlByKey("tzttradepermissionurl");
            break;
        case 10021:
            targetUrl = resolveUrlByKey("tztfunddtsignfileurl");
            break;
        case 12333:
        case 15031:
            this.resolveUrlByKey("daifaxingguurl");
            break;
        case 12334:
        case 15032:
            this.resolveUrlByKey("yifaxingguur");
            break;
        case 12396:
            this.resolveUrlByKey("tradetuishizhenliurl");
            break;
        case 12847:
            this.resolveUrlByKey("tztfundxieyiqianshuurl");
            // 将基金代码转入
            if (!DataUtils.isNullOrEmpty(DataUtils.takeConfigValue("PARAM_JIJIN_CHAXUNDAIMA", false)))
                targetUrl = String.format(targetUrl, DataUtils.takeConfigValue("PARAM_JIJIN_CHAXUNDAIMA", false));
            break;
        case 20013:
            this.resolveUrlByKey("otcdianzhihetongurl");
            break;
        case 50501:// 商城首页
            this.targetUrl = resolveUrlByKey("tzthtscshangchengurl");
            break;
        case 50521:// 营业厅
            this.targetUrl = resolveUrlByKey("tzthtscyingyetingurl");
            break;
        default:
            this.resolveUrlByKey("");
            break;
        }
    }

    /**
     * Emptying viewState.pageUrl matters because resolveUrlByKey reuses a non-empty pageUrl and
     * consults the ini key only when it is empty; handleMessage clears both before pointing the
     * page at another code.
     */
    public void clearPageState()
    {
        viewState.pageUrl = "";
        targetUrl = "";
    }

    public boolean canGoBackInWeb()
    {
        // False until setBusy has created the web view.
        return (webView != null) && webView.canGoBack();
    }

    /**
     * Offline builds show nothing here. Otherwise all children are replaced by an EntrustListPage
     * of code 1965, kept in loadingView until handleMessage swaps the web view back. Its bottom
     * edge leaves room for the toolbar and double padding: bounds bottom 800, toolbar 60 and
     * padding 5 give 730.
     */
    public void showLoadingPage()
    {
        if (AppController.config.isOffline)
            return;

        removeAllViews();

        loadingView = new EntrustListPage(AppController.currentActivity, rootView, 1965, new Bounds(bounds.left, bounds.top, bounds.right, bounds.bottom - AppController.getToolBarHeight() - padding * 2));
        loadingView.setBackgroundColor(DataUtils.colorDark);
        ((EntrustListPage)loadingView).setBusy(false);
        addView(loadingView);
        buildBottomBar(-986896, 0);
    }

    /**
     * Replaces the old code in every tab address before updating stockCode, since replaceOnce
     * needs the old value: with stockCode "600600" and a new code "000001", ".../f10?code=600600"
     * becomes ".../f10?code=000001". The selected tab is then reloaded. This relies on the
     * viewState.cells filled by createSegmentTabs.
     */
    public void updateStockCodes()
    {
        String newStockCode = (FormBase.titleText == null || FormBase.titleText.trim().equals("")) ? "600600" : FormBase.titleText;
        for (int i = 0; i < viewState.cells.length; i++)
        {
            viewState.cells[i][2] = AppController.replaceOnce(viewState.cells[i][2], stockCode, newStockCode);
        }
        stockCode = newStockCode;
        loadUrl(viewState.cells[selectedIndex][2]);
    }

    public boolean refreshTitleState()
    {
        // The listed codes have no title bar; for every other code showTitleBar is true.
        boolean showTitleBar = (viewState.columnCount == 1543 ||

        viewState.columnCount == 1621 ||

        viewState.columnCount == 1566 ||

        viewState.columnCount == 1565 ||

        viewState.columnCount == 1564 ||

        viewState.columnCount == 1567 ||

        viewState.columnCount == 1610) ? false : true;

        // 用网页标题刷新页面标题
        if ((webView != null) && AppController.isListPageCode(viewState.columnCount) && showTitleBar)
        {
            // An empty page title never replaces viewState.title, but titleText is still set to
            // it, so the bar text can go blank while the stored title survives.
            final String pageTitle = webView.getTitle();
            if (!DataUtils.isNullOrEmpty(pageTitle))
            {
                viewState.title = pageTitle;
            }
            if (titleText != null)
                titleText.setText(pageTitle);
        }
        if (!DataUtils.isNullOrEmpty(viewState.title))
        {
            showTitleIfNeeded();
        }
        // Returns true for codes without a title bar, and refreshCurrent skips
        // super.refreshCurrent in that case: page 1610 gives true and the base refresh is not run.
        return !showTitleBar;
    }

    public void showTitleIfNeeded()
    {
        // Notifies only when the title is empty, the build is offline or the page is 1511, and
        // never for page 1012 when config.left is 2101. The third argument is "设置" for page 1962
        // and empty for every other code.
        if ((AppController.config.left != 2101 || viewState.columnCount != 1012)
                && (DataUtils.isNullOrEmpty(viewState.title) || AppController.config.isOffline || viewState.columnCount == 1511))
        {
            notifyMessage(viewState.title, "", viewState.columnCount == 1962 ? "设置" : viewState.columnCount == 1946 ? "" : "");
        }
    }

    public String getBaseUrl()
    {
        String baseUrl = viewState.pageUrl;
        if (!DataUtils.isNullOrEmpty(viewState.pageUrl))
        {
            int index = viewState.pageUrl.indexOf("?");
            if (index >= 0)
            {
                baseUrl = viewState.pageUrl.substring(0, index);
                if (AppController.config.appType == 2700)
                {
                    if (baseUrl.equals(AppController.getIniConfig().getValue("tztindexurl", 1)))
                    {
                        baseUrl = "";
                    }
                }
            }
        }
        return baseUrl;
    }

    public boolean shouldShowTitleBar()
    {
        // Only online builds on a list page code write the title into titleView in updateTitle;
        // the rest go through showTitleIfNeeded.
        return !AppController.config.isOffline && AppController.isListPageCode(viewState.columnCount);
    }

    /**
     * Builds a horizontal bar of back icon, title text and right button, as tall as the view
     * group's header. The bar is added for every caller but hidden unless the page is 4614;
     * titleText is still assigned, so refreshTitleState writes web page titles into it even while
     * it is hidden.
     */
    public void createTitleBar()
    {
        LinearLayout ll_titleBar = new LinearLayout(getContext());
        ll_titleBar.setOrientation(LinearLayout.HORIZONTAL);
        ll_titleBar.setLayoutParams(new LinearLayout.LayoutParams(getBoundsWidth(), controller.asViewGroupBase(rootView).headerView.getHeight()));
        ll_titleBar.setBackgroundResource(DataUtils.getDrawableId(getContext(), "tzt_titlebarbg"));
        ll_titleBar.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);

        // 创建返回图标
        LinearLayout.LayoutParams launchbannerPara;
        launchbannerPara = new LinearLayout.LayoutParams(TitleBar.logoWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
        // The left margin plus the icon width equals TitleBar.midWidth, so the icon fills a slot
        // of that width.
        launchbannerPara.setMargins(TitleBar.midWidth - TitleBar.logoWidth, controller.isFeatureBlocked(2), 0, controller.isFeatureBlocked(2));
        launchbannerPara.gravity = Gravity.CENTER;

        ImageView logoIcon = new ImageView(getContext());
        logoIcon.setLayoutParams(launchbannerPara);
        logoIcon.setBackgroundResource(DataUtils.getDrawableId(getContext(), "tzt_navbarbackbg"));
        logoIcon.setOnClickListener(new ActionClickListener2(this));

        Button leftButton = new Button(getContext());
        LinearLayout.LayoutParams launchButtonPara = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        launchButtonPara.gravity = Gravity.CENTER;
        // Pages 50501 and 1287 show an icon-only button, 4614 a "功能" button, and all others the
        // online service button; every variant sends clicks to TradeClickListener3.
        if (viewState.columnCount == 50501)
        {
            leftButton.setText("");
            leftButton.setBackgroundResource(DataUtils.getDrawableId(getContext(), "tzttitlewebquerystock"));
        }
        else if (viewState.columnCount == 1287)
        {
            leftButton.setText("");
            leftButton.setBackgroundResource(DataUtils.getDrawableId(getContext(), "tzttitlewebquerystock"));
        }
        else if (viewState.columnCount == 4614)
        {
            launchButtonPara.setMargins(controller.isFeatureBlocked(8), 0, controller.isFeatureBlocked(8), 0);
            leftButton.setText("功能");
            leftButton.setBackgroundResource(DataUtils.getDrawableId(getContext(), "tzt_titlerightbtnbg"));
        }
        else
        // 标题栏右侧按钮(在线客服)
        {
            launchButtonPara.setMargins(controller.isFeatureBlocked(8), controller.isFeatureBlocked(8), controller.isFeatureBlocked(8), controller.isFeatureBlocked(8));
            leftButton.setText("在线客服");
            leftButton.setBackgroundResource(DataUtils.getDrawableId(getContext(), "tzt_titlerightbtnbg"));
        }
        leftButton.setLayoutParams(launchButtonPara);
        leftButton.setTextColor(-986896);
        leftButton.setTextSize(controller.fontSize);
        leftButton.setOnClickListener(new TradeClickListener3(this));

        {
            TextView textView = new TextView(getContext());
            // The title takes the bounds width minus three TitleBar.midWidth slots and the value
            // of controller.isFeatureBlocked(-2): with width 480 and midWidth 60 that is 300 minus
            // that value.
            LinearLayout.LayoutParams launchTextPara = new LinearLayout.LayoutParams(getBoundsWidth() - TitleBar.midWidth * 2 - controller.isFeatureBlocked(-2) - TitleBar.midWidth,
                LinearLayout.LayoutParams.FILL_PARENT);
            launchTextPara.gravity = Gravity.CENTER;
            textView.setLayoutParams(launchTextPara);
            textView.setGravity(Gravity.CENTER);
            textView.setTextColor(-986896);
            textView.setTextSize(controller.fontSize + 2);
            textView.setText("");
            textView.getPaint().setFakeBoldText(true);
            textView.setSingleLine();
            titleText = textView;
        }

        ll_titleBar.addView(logoIcon);
        ll_titleBar.addView(titleText);
        ll_titleBar.addView(leftButton);

        if (viewState.columnCount != 4614)
        {
            // View.GONE takes the bar out of layout entirely for every page but 4614.
            ll_titleBar.setVisibility(View.GONE);
        }

        addView(ll_titleBar);
    }

    /**
     * Called from the constructor and from handleMessage before loading; it does nothing once
     * controller.httpServer exists.
     */
    public void ensureInitialized()
    {
        if (controller.httpServer == null)
        {
            controller.initSettings();
        }
    }

    @Override
    public void onEvent(int controlId, int eventCode)
    {
        // Only event codes 4 and 23 are handled. Under code 4, controls 2128 and 945 log out:
        // login flags and the account are cleared, the stock list is cleared and state 2050 is
        // signalled.
        switch (eventCode) {
        case 4:
            switch (controlId) {
            case 2128:
            case 945:
                AppController.accountLoggedIn = false;
                AppController.amLoggedIn = false;
                AppController.account = null;
                AppController.fifthTabPanel = null;
                controller.logoutFlag = true;
                controller.clearStock();
                onStateChanged(2050, false);
                break;
            }
            break;

        case 23:
            // 934 and 935 are the dialog ids raised by handleUpdateResponse; confirming either
            // opens controller.updateUrl, falling back to the ini tztupdateurl when the response
            // gave no address.
            if ((controlId == 934) || (controlId == 935))
            {
                if (DataUtils.isNullOrEmpty(controller.updateUrl))
                {
                    controller.updateUrl = AppController.getIniConfig().getString("tztupdateurl", 1);
                }
                controller.openUrl(AppController.currentActivity, controller.updateUrl, true, controller.asViewGroupBase(rootView));
            }

            // The same logout as under event code 4, but it reports success and reloads the
            // current web page instead of signalling state 2050; this needs the web view to exist.
            switch (controlId) {
            case 2128:
            case 945:
                AppController.accountLoggedIn = false;
                AppController.amLoggedIn = false;
                AppController.account = null;
                AppController.fifthTabPanel = null;
                controller.logoutFlag = true;
                controller.clearStock();
                showMessage(941, "", "账号已经成功退出!", 1);
                webView.getCurWebView().reload();
                break;
            }
            break;
        }
    }

    public void setPageView(View pageView)
    {
        // The cast throws ClassCastException for a view that is not a PageCallback.
        this.pageView = (PageCallback)pageView;
    }

    @Override
    public void handleMessage(MarkerLabel label)
    {
        // Receiving a message first swaps the pendingRefresh view back out for the web view. m_Loading
        // records that swap, so a back request in the same message does not also navigate back.
        boolean m_Loading = false;
        if (loadingView != null)
        {
            removeAllViews();
            loadingView = null;
            addView(webView);

            buildBottomBar(-986896, 0);
            m_Loading = true;
        }
        // colorValue acts as the command: 1000 is forwarded to onStateChanged, 1105 goes back, and
        // 4381 matters only on page 4501, where it signals state 4503.
        switch (label.colorValue) {
        case 1000:
            onStateChanged(label.colorValue, false);
            break;
        case 1105:
            // Offline back goes straight to the base class and skips web history; online it walks
            // web history through goBack unless this message has just removed the loading view.
            if (AppController.config.isOffline)
            {
                super.goBack();
            }
            else if (!m_Loading)
            {
                this.goBack();
            }
            break;
        case 4381:
            switch (viewState.columnCount) {
            case 4501:
                onStateChanged(4503, true);
                break;
            default:
                break;
            }
            break;

        default:
            if (AppController.config.isOffline)
            {
                super.handleMessage(label);
            }
            else
            {
                // Online, the current addresses are cleared first so resolveUrlByKey looks up the
                // new code's key. Code 1140 opens a service page elsewhere and returns, and any
                // code not listed also returns, leaving targetUrl and pageUrl empty.
                clearPageState();
                switch (label.colorValue) {
                case 1140: // 快递设置
                    controller.openServiceUrl((PadViewGroup)controller.asViewGroupBase(rootView), label.colorValue, "快递设置", true);
                    return;
                case 1527:
                    this.resolveUrlByKey("tztyujingurl");
                    break;
                case 1533:
                    this.resolveUrlByKey("tztkefuqaurl");
                    break;
                case 1534:
                    this.resolveUrlByKey("tztkefuonlineurl");
                    break;
                case 1535:
                    this.resolveUrlByKey("tztkefumyurl");
                    break;
                case 1536:
                    this.resolveUrlByKey("tztkefurexianurl");
                    break;
                case 1609:
                    this.resolveUrlByKey("tztindexurl");
                    break;
                case 1624:
                    this.resolveUrlByKey("tztmonijiaoyiurl");
                    break;
                case 1630:
                    this.resolveUrlByKey("tzttouzikuaidiurl");
                    break;
                case 1631:
                    this.resolveUrlByKey("tzttouzikuaidishoucangjiaurl");
                    break;
                case 1632:
                    this.resolveUrlByKey("tzttouzikuaidishoujianxiangurl");
                    break;
                case 1962:
                    this.resolveUrlByKey("tztchaogen");
                    break;
                case 1963:
                    this.resolveUrlByKey("tztchaogensetting");
                    break;
                case 1966:
                    this.resolveUrlByKey("tztgerenzhongxinurl");
                    break;
                case 1969:
                    // Page 1969 reads the raw ini value, so it gets no local-server rewriting and
                    // viewState.pageUrl stays empty.
                    this.targetUrl = AppController.getIniConfig().getValue("tztchangepasswordurl", 1);
                    break;
                default:
                    return;
                }
                // 重置页面CODE
                viewState.columnCount = label.colorValue;
                // After the code switch the title, settings and address follow the new code;
                // loadUrl does nothing while the web view has not been created.
                updateTitle();
                ensureInitialized();
                if (!AppController.config.isOffline)
                {
                    this.loadUrl(this.targetUrl);
                }
                if (titleView != null)
                {
                    updateTitle();
                    titleView.setText(viewState.title);
                }
                refreshLayout();
            }
            break;
        }
    }

    @Override
    public void onBoundsChanged(Bounds bounds, String pageAddress)
    {
        // Grows or shrinks the web view by the height difference while keeping its width: bounds
        // going from 700 to 760 high add 60 px. The bounds field is replaced only when the height
        // differs.
        if (bounds.height() != getBoundsHeight())
        {
            webView.setLayoutParams(new LinearLayout.LayoutParams(webView.getWidth(), webView
                    .getHeight() + (bounds.height() - getBoundsHeight())));
            this.bounds = bounds;
        }

        // A non-empty pageAddress goes straight to the web view, bypassing loadUrl's view-group
        // handling and address rewriting.
        if (!DataUtils.isNullOrEmpty(pageAddress))
        {
            webView.loadUrl(pageAddress);
        }
    }

    @Override
    public void onPacketSent(String socketName, int code, NetLinkSession theSession)
    {
        super.onPacketSent(socketName, code, theSession);
        // Response handling runs after the base class; any exception from it is caught and
        // dropped, leaving the page as it was.
        try
        {
            sendPacket(theSession);
        }
        catch (Exception ex)
        {
        }
    }

    /**
     * Only app types other than 1602, 2100 and 2700 act here. While ajaxWapFirst is set, a call
     * with startWap true logs the network type, clears the flag and starts LoadPageTask on a new
     * thread; otherwise it logs "m_bAjaxWithWapFirst=true", or an empty string once the flag is
     * cleared. setBusy calls it with true on offline list pages.
     */
    public void sendPageType(boolean startWap)
    {
        if (AppController.config.appType != 1602 && AppController.config.appType != 2100 && AppController.config.appType != 2700)
        {
            String _s = "";
            if (ajaxWapFirst)
            {
                _s = "m_bAjaxWithWapFirst=true";
                if (startWap)
                {
                    _s = "bWap=true;Rc.getCurrNetState()=" + AppController.getNetworkType(null);
                    ajaxWapFirst = false;
                    (new Thread(new LoadPageTask(this))).start();
                }
            }
            LogUtil.logError("nPageType", _s + "");
        }
    }

    @Override
    public boolean onAction(final int keyCode)
    {
        // true is returned for every key code, the back key included.
        switch (keyCode) {
        case KeyEvent.KEYCODE_BACK:
            if (interceptBack)
            {
                this.goBack();
            }
            else
            {
                interceptBack = true;
            }
            return true;
        }
        return true;
    }

    @Override
    public byte[] buildPacket(NetLinkSession session)
    {
        // Every action yields null; for action 2, buildVersionPacket puts the version parameter
        // into the session itself.
        byte[] resultBytes = null;
        switch (session.action) {
        case 2:
            resultBytes = this.buildVersionPacket(session);
            break;
        }
        return resultBytes;
    }

    @Override
    public synchronized void sendPacket(NetLinkSession session)
    {
        // Only action 2, the version check, is handled; other actions are ignored.
        switch (session.action) {
        case 2:
            handleUpdateResponse(session);
            break;
        }
    }

    public void onPageShown(int direction)
    {
        if (AppController.isListPageCode(viewState.columnCount))
        {
            // Marks that a list page was returned to, then setBusy(true) creates a missing web
            // view but leaves an existing one loaded as it is.
            AppController.hasReturned = true;
        }
        this.setBusy(true);
    }

    @Override
    public void refreshCurrent()
    {
        // Special-feature pages reset the date range parameters on each refresh.
        if (AppController.isSpecialFeature(viewState.columnCount))
        {
            DataUtils.putConfigValue("PARAM_DATE_BEGIN", "");
            DataUtils.putConfigValue("PARAM_DATE_END", "");
        }

        // A pending URL is consumed here: only pages 50501 and 50521 load it, and only while an
        // account is logged in; on other pages it is dropped.
        if ((webView != null) && !DataUtils.isNullOrEmpty(pendingUrl))
        {
            switch (viewState.columnCount) {
            case 50501:
            case 50521:
                if (AppController.accountLoggedIn)
                {
                    this.loadUrl(pendingUrl);
                }
                break;
            }
            pendingUrl = "";
        }
        else
        {
            if (webView != null)
            {
                // Restores the go-back-on-load method that goBack saved into
                // PARAM_AJAXGOBACKONLOAD_PARAM.
                webView.GoBackOnLoad(DataUtils.takeConfigValue("PARAM_AJAXGOBACKONLOAD_PARAM", true));
            }

            if (AppController.isListPageCode(viewState.columnCount) && (controller.httpServer != null))
            {
                // List pages hand their web view to the controller's HTTP server on every refresh.
                controller.httpServer.setWebView(webView);
            }

            // The base refresh runs only for pages with a title bar, because refreshTitleState
            // returns true for the rest.
            if (!refreshTitleState())
            {
                super.refreshCurrent();
            }
        }
    }

    /**
     * Assigns a default title only while viewState.title is empty, so a title taken from a web
     * page or PARAM_TITLE wins. Code 1610, and codes 1960 and 1961 when online, return early and
     * skip the title bar step at the end.
     */
    public void updateTitle()
    {
        // 页面标题
        if ((viewState.title == null) || viewState.title.equals(""))
        {
            switch (viewState.columnCount) {
            case 1011:
                viewState.title = "互动社区";
                break;
            case 1013:
                viewState.title = "软件充值";
                break;
            case 1017:
                if (DataUtils.isNullOrEmpty(viewState.title))
                {
                    viewState.title = "版本信息";
                }
                break;
            case 1030:
                if ((AppController.config.appType == 1600) || (AppController.config.appType == 1602))
                {
                    viewState.title = "系统设置";
                }
                else
                {
                    viewState.title = "服务中心";
                }
                break;
            case 1524:
                viewState.title = "激活帮助";
                break;
            case 1527:
                viewState.title = "预警设置";
                break;
            case 1533:
                viewState.title = "常见问题";
                break;
            case 1534:
                viewState.title = "全部提问";
                break;
            case 1535:
                viewState.title = "我的提问";
                break;
            case 1536:
                viewState.title = "客服热线";
                break;
            case 1549:
                viewState.title = "客服电话";
                break;
            case 1609:
                viewState.title = "华彩人生";
                break;
            case 1610:
                return;
            case 1623:
                viewState.title = "投资教育";
                break;
            case 1624:
                if (DataUtils.isNullOrEmpty(viewState.title))
                {
                    viewState.title = "模拟交易";
                }
                break;
            case 1630:
                viewState.title = "投资快递";
                break;
            case 1631:
                viewState.title = "收藏夹";
                break;
            case 1632:
                viewState.title = "收件箱";
                break;
            case 1636:
                viewState.title = "推送消息";
                break;
            case 1901:
                viewState.title = "我的空间";
                break;
            case 1902:
                viewState.title = "预约开户";
                break;
            case 1903:
                viewState.title = "鸿远公告";
                break;
            case 1904:
                viewState.title = "营业部信息";
                break;
            case 1908:
                viewState.title = "精品资讯";
                break;
            case 1909:
                viewState.title = "投资教育";
                break;
            case 1910:
                viewState.title = "专线客服";
                break;
            case 1911:
                viewState.title = "在线提问";
                break;
            case 1912:
                viewState.title = "在线留言";
                break;
            case 1913:
                viewState.title = "客户经理";
                break;
            case 1914:
                viewState.title = "在线提问";
                break;
            case 1915:
                viewState.title = "在线留言";
                break;
            case 1943:
                viewState.title = "财经中心";
                break;
            case 1946:
                // Page 1946 builds its title through the view group rather than a fixed string.
                viewState.title = controller.asViewGroupBase(rootView).buildTitleText(1);
                break;
            case 1950:
                viewState.title = "服务条款";
                break;
            case 1951:
                viewState.title = "营业网点";
                break;
            case 1960:
                if (AppController.config.isOffline)
                    viewState.title = "投保服务";
                else
                    return;
                break;
            case 1961:
                if (AppController.config.isOffline)
                    viewState.title = "公告";
                else
                    return;
                break;
            case 1962:
                viewState.title = "我的炒跟";
                break;
            case 1963:
                viewState.title = "炒跟设置";
                break;
            case 1966:
                viewState.title = "个人中心";
                break;
            case 1969:
                viewState.title = "修改密码";
                break;
            case 1970:
                viewState.title = "黄金资讯";
                break;
            case 1971:
                viewState.title = "期货资讯";
                break;
            case 1979:
                viewState.title = "精品资讯";
                break;
            case 1980:
                viewState.title = "掌财通介绍";
                break;
            case 1981:
                viewState.title = "风险提示";
                break;
            case 2129:
                viewState.title = "银证转账";
                break;
            case 2671:
                viewState.title = "基金定投业务说明";
                break;
            case 4019:
                viewState.title = "银证转账";
                break;
            case 4381:
                if ((AppController.config.appType == 1600) || (AppController.config.appType == 1602))
                {
                    viewState.title = "风险测评";
                }
                break;
            case 4382:
                if ((AppController.config.appType == 1600) || (AppController.config.appType == 1602))
                {
                    viewState.title = "电子合同";
                }
                break;
            case 4639:
                viewState.title = "权限设置";
                break;
            case 10021:
                // Online, page 10021 keeps an empty title; createWebView gives it its own title
                // text instead.
                if (!AppController.config.isOffline)
                {
                    viewState.title = "";
                }
                else
                    viewState.title = "待发新股";
                break;
            case 10061:
                viewState.title = "详细";
                break;
            case 12333:
            case 15031:
                viewState.title = "待发新股";
                break;
            case 12334:
            case 15032:
                viewState.title = "已发新股";
                break;
            case 12396:
                viewState.title = "退市整理";
                break;
            case 12847:
                viewState.title = "协议签署";
                break;
            case 20013:
                viewState.title = "OTC电子合同";
                break;
            case 50501:
                viewState.title = "商城首页";
                break;
            case 50521:
                viewState.title = "掌上营业厅";
                break;
            default:
                // Codes without a fixed title take PARAM_TITLE from config, except on app type
                // 2700.
                if (AppController.config.appType != 2700)
                {
                    if (DataUtils.isNullOrEmpty(viewState.title))
                        viewState.title = DataUtils.takeConfigValue("PARAM_TITLE", true);
                }
                break;
            }
        }

        // 标题栏样式
        if (shouldShowTitleBar())
        {
            if (titleView != null)
            {
                titleView.setText(viewState.title);
            }
        }
        else
        {
            // Without a title bar the config title is read and not used, and showTitleIfNeeded
            // decides whether to notify the stored title.
            DataUtils.takeConfigValue("PARAM_TITLE", true);
            showTitleIfNeeded();
        }
    }

    /**
     * b is true when the page is only being shown and false when it must reload: a call that finds
     * no web view builds one through createWebView, and later calls with false resolve the address
     * and load it again. List pages enable NetworkStateHelper, ignoring any failure, while other
     * pages disable it.
     */
    @Override
    public void setBusy(boolean b)
    {
        if (AppController.isListPageCode(viewState.columnCount))
        {
            try
            {
                NetworkStateHelper.setEnabled(getContext(), true);
            }
            catch (Exception e)
            {
            }

            // 首次进入且未配置服务地址时不加载
            if ((viewState.columnCount == 1621)
                    && initialLoadPending
                    && DataUtils.isNullOrEmpty(DataUtils.takeConfigValue("PARAM_HTTPServer", false)))
            {
                // Only the first call skips; clearing the flag lets the next call create the web
                // view.
                initialLoadPending = false;
            }
            else
            {
                if (webView == null)
                {
                    createWebView();
                }
                else if (!b)
                {
                    chooseUrlByPageType();
                    this.loadUrl(targetUrl);
                }
                refreshLayout();
                // Offline list pages also report their page type, which can start LoadPageTask the
                // first time.
                if (AppController.config.isOffline)
                {
                    sendPageType(true);
                }
            }
        }
        else
        {
            NetworkStateHelper.setEnabled(getContext(), false);

            if (webView == null)
            {
                createWebView();
            }
            else if (!b)
            {
                chooseUrlByPageType();
                this.loadUrl(targetUrl);
            }

            refreshLayout();
        }
    }

    /**
     * Refreshes the session and adds the app version as the "Version" parameter; a failure is
     * logged, and the method returns null in every case.
     */
    public byte[] buildVersionPacket(NetLinkSession session)
    {
        try
        {
            session.refresh();
            session.putParam("Version", controller.appVersion);
        }
        catch (Exception ex)
        {
            LogUtil.logError("error", LogUtil.getStackTrace(ex));
        }
        return null;
    }

    public boolean handleUpdateResponse(NetLinkSession session)
    {
        // A missing or empty UpdateSign, or updates being disabled, reports that the version is
        // current and returns true. UpdateAddr, when present, replaces controller.updateUrl before
        // any dialog. Sign "1" raises dialog 935, and sign "2" clears loginPending and raises
        // dialog 934; both return false, and their confirmation comes back through onEvent with
        // code 23. Any other sign also reports the current version.
        String update = session.response.getString("UpdateSign");
        if ((update != null) && (update.length() > 0) && !AppController.config.updateDisabled)
        {
            String message = session.errorMessage;
            String address = session.response.getString("UpdateAddr");
            if ((address != null) && (address.length() > 0))
            {
                controller.updateUrl = address;
            }

            if (update.equals("1"))
            {
                showDialog(935, getUpgradeTitle(), message, 0);
                return false;
            }
            if (update.equals("2"))
            {
                AppController.loginPending = false;
                showDialog(934, getUpgradeTitle(), message, 0);
                return false;
            }
        }

        showMessage(934, "", "当前已经是最新版本!", 3);
        return true;
    }

    @Override
    public void goBack()
    {
        // Web history comes first, with refreshTitleState run straight after the step back; online
        // with no web history nothing happens.
        if (canGoBackInWeb())
        {
            webView.goBack();

            refreshTitleState();
        }
        else if (AppController.config.isOffline)
        {
            // The default page with backToHomeOnExit set on the listed config.left values asks the
            // view group's action handler to go back with -1. Otherwise a list page waiting on
            // pendingRefresh shows a wait message and returns, and all other pages leave through
            // the base class.
            if (((AppController.config.left == 2700) || (AppController.config.left == 2701) || (AppController.config.left == 2102)) && (viewState.columnCount == DataUtils.defaultCode) && backToHomeOnExit)
            {
                ViewGroupBase group = controller.asViewGroupBase(rootView);
                if (group != null)
                {
                    group.actionHandler.goBack(-1, "");
                }
            }
            else
            {
                if (AppController.isListPageCode(viewState.columnCount) && pendingRefresh)
                {
                    postText("正在请求数据，请稍后......", 0);
                    return;
                }
                super.goBack();
            }

            // The web view's go-back-on-load method is saved so refreshCurrent can restore it; the
            // early return above skips this.
            DataUtils.putConfigValue("PARAM_AJAXGOBACKONLOAD_PARAM", webView.getGoBackOnLoadMethod());
        }
    }

    public void loadUrl(String url)
    {
        initialLoadPending = false;
        if ((webView == null) || DataUtils.isNullOrEmpty(url))
        {
            return;
        }

        if ((controller.asViewGroupBase(rootView) != null) && controller.asViewGroupBase(rootView).handleUrlAction(this, -1, url))
        {
            return;
        }

        // 本地服务地址替换为实际地址，相对地址补全
        if ((null != url) && url.startsWith("http://127.0.0.1:8888"))
        {
            url = LocalWebServer.getLocalUrl() + url.substring("http://127.0.0.1:8888".length(), url.length());
        }
        else if ((null != url) && !url.startsWith("http://") && !url.startsWith("https://") && !url.startsWith("file://") && !url.startsWith("javascript:"))
        {
            if (!url.startsWith("/"))
            {
                url = "/" + url;
            }
            url = LocalWebServer.getLocalUrl() + url;
        }
        webView.loadUrl(url);
    }

    public String resolveUrlByKey(String key)
    {
        // PARAM_HTTPServer wins when set: it becomes viewState.pageUrl and targetUrl, and the key
        // is ignored. Otherwise a non-empty pageUrl is reused, and only an empty one triggers the
        // ini lookup; an empty ini value keeps the previous targetUrl.
        String url = DataUtils.takeConfigValue("PARAM_HTTPServer", true);

        viewState.pageUrl = (DataUtils.isNullOrEmpty(url) ? viewState.pageUrl : url);
        if (DataUtils.isNullOrEmpty(viewState.pageUrl))
        {
            String resultStr = AppController.getIniConfig().getValue(key, 1);
            targetUrl = (DataUtils.isNullOrEmpty(resultStr) ? targetUrl : resultStr);

            switch (viewState.columnCount) {
            case 1021: // f10
                // F10 uses "1A0001" in place of the stock code when FormBase.itemId is in code
                // group A, and FormBase.titleText otherwise, filled into the address's format
                // specifier.
                boolean stockBylectorSh = controller.isCodeGroupA(FormBase.itemId);
                boolean stockBylectorSz = controller.isCodeGroupA(FormBase.itemId);

                boolean isIndex = stockBylectorSh || stockBylectorSz;
                String stkCode = isIndex ? "1A0001" : FormBase.titleText;

                targetUrl = String.format(targetUrl, stkCode);
                break;
            case 1527: // 预警设置
                String param = "StockCode";
                targetUrl += ((targetUrl.indexOf("?") >= 0) ? "&" : "?") + param + "=" + FormBase.titleText;
                break;
            case 1609:
                backToHomeOnExit = true;
                break;
            case 1964:
                targetUrl = targetUrl + DataUtils.takeConfigValue("PARAM_HTTPServer", true);
                break;
            }

            viewState.pageUrl = targetUrl;
        }
        else
        {
            targetUrl = viewState.pageUrl;
        }

        // 地址前缀处理
        if ((null != targetUrl) && targetUrl.startsWith("http://127.0.0.1:8888"))
        {
            // targetUrl and viewState.pageUrl are equal at this point on both branches, so cutting
            // the same prefix length from pageUrl holds.
            targetUrl = LocalWebServer.getLocalUrl() + targetUrl.substring("http://127.0.0.1:8888".length(), targetUrl.length());
            viewState.pageUrl = LocalWebServer.getLocalUrl() + viewState.pageUrl.substring("http://127.0.0.1:8888".length(), viewState.pageUrl.length());
        }
        else if ((null != targetUrl) && !targetUrl.startsWith("http://") && !targetUrl.startsWith("https://") && !targetUrl.startsWith("file://"))
        {
            // Relative addresses get the local server base on targetUrl only; viewState.pageUrl
            // keeps the relative form, which getBaseUrl then sees.
            if (targetUrl.startsWith("/"))
                targetUrl = LocalWebServer.getLocalUrl() + targetUrl;
            else
                targetUrl = LocalWebServer.getLocalUrl() + "/" + targetUrl;
        }

        return targetUrl;
    }

    /**
     * Rebuilds the page from nothing: clearing FLAG_ALT_FOCUSABLE_IM lets the window work with the
     * input method as usual, all children are removed, and the optional title bar is added first
     * so it stays above the web view. The address is resolved before sizing because page 1544 adds
     * its tab strip during that step. The web view gets the height left after the bottom bar,
     * title text and header.
     */
    public void createWebView()
    {
        AppController.currentActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        removeAllViews();

        if ((AppController.config.appType == 1602))
        {
            if ((viewState.columnCount == 50501) || // 商城首页
                    (viewState.columnCount == 1287) ||
                    (viewState.columnCount == 50521) || // 掌上营业厅
                    viewState.columnCount == 4614)
            {
                createTitleBar();
            }
        }

        webView = new TztWebView(getContext());
        // The web view shares the controller's HTTP server.
        webView.setWebServer(controller.httpServer);

        chooseUrlByPageType();

        int titleHeight;
        switch (viewState.columnCount) {
        case 1152:
        case 10021:
            // Online, pages 1152 and 10021 get their own title text and bottom bar, reserving
            // three times controller.isFeatureBlocked(fontSize); offline the case has no break and
            // falls into default, giving 0.
            if (!AppController.config.isOffline)
            {
                String title = "";

                switch (viewState.columnCount) {
                case 1152:
                    title = "资讯正文";
                    break;
                case 10021:
                    title = "定投协议";
                    break;
                default:
                    break;
                }
                titleView = createTitleText(title);
                this.addView(titleView);

                buildBottomBar(-986896, 0);
                titleHeight = controller.isFeatureBlocked(controller.fontSize) * 3;
                break;
            }
        default:
            titleHeight = 0;
            break;
        // The notice page reserves that height once offline and twice online, where it also adds a
        // "公告" title. The check box starts checked when controller.showNotice is false and is
        // added below the web view at the end.
        case 1961: // 公告
        {
            int noticeTitleHeight;
            if (!AppController.config.isOffline)
            {
                setGravity(Gravity.CENTER_HORIZONTAL);
                titleView = createTitleText("公告");
                this.addView(titleView);
                noticeTitleHeight = controller.isFeatureBlocked(controller.fontSize) * 3 + 0;
            }
            else
            {
                noticeTitleHeight = 0;
            }
            controller.isShowGongGao = false;

            titleHeight = controller.isFeatureBlocked(controller.fontSize) * 3 + noticeTitleHeight;

            noMoreTipCheck =
                    new CheckBox(getContext());
            noMoreTipCheck.setChecked(!controller.showNotice);
            noMoreTipCheck.setText("当日不再显示此公告信息");
            noMoreTipCheck.setOnCheckedChangeListener(new BankCheckChangeListener(this));
            break;
        }
        }

        int bottomBarHeight;
        switch (viewState.columnCount) {
        case 1527:
        case 1533:
        case 1534:
        case 1535:
        case 1536:
        case 1624:
        case 1630:
        case 1631:
        case 1632:
        case 1636:
        case 1962:
        case 1966:
        case 4381:
        case 4382:
        case 4501:
        case 12847:
            // On app type 1600 these codes fall through to default and get 0, on 1602 they get 0
            // directly, and on other types they get the toolbar height only when loadBarConfig
            // produced a non-empty buttonTable, otherwise falling through to 0.
            if (AppController.config.appType != 1600)
            {
                if (AppController.config.appType == 1602)
                {
                    bottomBarHeight = 0;
                    break;
                }
                this.setOrientation(LinearLayout.VERTICAL);
                this.loadBarConfig();

                if ((buttonTable != null) && (buttonTable.length > 0))
                {
                    bottomBarHeight = AppController.getToolBarHeight();
                    break;
                }
            }
        default:
            bottomBarHeight = 0;
            break;
        }

        int paddingHeight;
        // Online, the listed codes get padding on all sides and lose twice the padding from the
        // width, held in paddingHeight. Offline, page 1610 gets padding and a set background
        // colour, and page 1979 reserves the toolbar height for the bar added below.
        if (!AppController.config.isOffline)
        {
            if (viewState.columnCount == 1152 || viewState.columnCount == 1961 || viewState.columnCount == 1074
                    || viewState.columnCount == 1071 || viewState.columnCount == 10021)
            {
                setPadding(padding, padding, padding, padding);
                paddingHeight = padding * 2;
            }
            else
            {
                paddingHeight = 0;
            }
        }
        else if (viewState.columnCount == 1610) // 菜单
        {
            setPadding(padding, padding, padding, padding);
            paddingHeight = padding * 2;
            webView.setBackgroundColor(-12895429);
        }
        else if (viewState.columnCount == 1979) // 精品资讯
        {
            bottomBarHeight = AppController.getToolBarHeight();
            paddingHeight = 0;
        }
        else
        {
            paddingHeight = 0;
        }

        // Bounds of 480 by 800 with a 60 px bottom bar, no title text and a 50 px header give a
        // 480 by 690 web view.
        webView.setLayoutParams(new LinearLayout.LayoutParams(
            getBoundsWidth() - paddingHeight,
            getBoundsHeight() - bottomBarHeight - titleHeight - titleBarHeight));

        webView.setMinimumHeight(getBoundsHeight() - bottomBarHeight);
        webView.setVerticalScrollBarEnabled(false);

        // URL handling and load progress are reported to listeners holding this page.
        webView.setTztWebViewClientUrlDealListener(new BrowserUrlDealListener(this));

        webView.setTztWebViewProgressListener(new BrowserProgressListener(this));

        // The address is loaded before the view is added, and the web view is added even when
        // loadUrl returned early.
        this.loadUrl(this.targetUrl);
        addView(webView);

        switch (viewState.columnCount) {
        case 1527:
        case 1533:
        case 1534:
        case 1535:
        case 1536:
        case 1624:
        case 1630:
        case 1631:
        case 1632:
        case 1636:
        case 1962:
        case 1966:
        case 4381:
        case 4382:
        case 4501:
        case 12847:
            // The bottom bar is built here only for app types 1000 to 1005.
            if (AppController.config.appType != 1600 && AppController.config.appType != 1602
                    && AppController.config.appType >= 1000 && AppController.config.appType <= 1005)
            {
                buildBottomBar(-986896, 0);
            }
            break;
        case 1961:
            addView(noMoreTipCheck);
            break;
        case 1979: // 精品资讯底栏
        {
            // The 1979 bar is one toolbar high, takes its rows from the ini key "olduserstockbar"
            // and is added below the web view.
            Bounds controlBounds =
                    new Bounds(
                            bounds.left, 0,
                            bounds.right, AppController.getToolBarHeight());
            ButtonBarForm chaoGuBar = new ButtonBarForm(AppController.currentActivity, rootView, viewState.columnCount, controlBounds);

            String[][] table =
                    DataUtils.parseNestedTable(AppController.getIniConfig().getValue("olduserstockbar", 3));
            chaoGuBar.forwardTableData(table);

            chaoGuBar.setLayoutParams(new LinearLayout.LayoutParams(controlBounds.getWidth(),
                    controlBounds.getHeight()));
            this.addView(chaoGuBar);
            break;
        }
        default:
            break;
        }
    }

    /**
     * Picks the ini module holding the page's button bar. Codes 1533 to 1536 have one only on app
     * types 1000 to 1003, and 4381, 4382, 4501 and 12847 have none on 1600 and 1602. With no
     * module name, buttonTable keeps whatever it held.
     */
    public void loadBarConfig()
    {
        String modName = "";
        switch (viewState.columnCount) {
        case 1527:
            modName = "yujingajaxbar";
            break;
        case 1533:
        case 1534:
        case 1535:
        case 1536:
            if ((AppController.config.appType >= 1000) &&
                (AppController.config.appType <= 1003))
            {
                modName = "kefuonlinebar";
            }
            break;
        case 1624: // 模拟交易
            modName = "monichaoguajaxbar";
            break;
        case 1630:
        case 1631:
        case 1632:
        case 1636:
            modName = "touzhikuaidiajaxbar";
            break;
        case 1962: // 我的炒跟
        case 1966:
            modName = "chaogenajaxbar";
            break;
        case 4381:
        case 4382:
        case 4501:
        case 12847:
            if (AppController.config.appType != 1600 && AppController.config.appType != 1602)
            {
                modName = "fundfxjss";
            }
            break;
        default:
            break;
        }

        if (modName.length() > 0)
        {
            buttonTable = DataUtils.parseNestedTable(AppController.getIniConfig().getString(modName, 9));
        }
    }
}
