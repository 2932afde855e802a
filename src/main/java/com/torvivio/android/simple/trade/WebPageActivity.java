/*
 * Builds a web page screen with a custom title bar and a main web view, and adds a sliding side
 * panel holding a second web view when either button type is "6". The constructor stores the page
 * id, then parseParams reads a "&&"-separated parameter string from the config store into the URL,
 * page type and left/right button settings. initView then builds the views, and updateButtons
 * turns the two button types into drawables, captions and click tags. Web actions reported through
 * handleAction are saved as pendingScript, and refreshCurrent later runs that script or restores
 * the view. goBack closes open panels first, then steps back through web history, and only then
 * leaves the page.
 */
package com.torvivio.android.simple.trade;

import com.torvivio.android.simple.app.AppController;
import com.torvivio.android.simple.app.DataUtils;
import android.app.Activity;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebSettings;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torvivio.android.simple.app.MyScrollView;
import com.torvivio.android.simple.app.PhoneViewGroup;
import com.torvivio.android.simple.app.ViewGroupBase;
import com.torvivio.android.simple.base.BasePage;
import com.torvivio.android.simple.base.Bounds;
import com.torvivio.android.simple.base.CacheFile;
import com.torvivio.android.simple.base.PageCallback;
import com.torvivio.android.simple.webserver.LocalWebServer;
import com.torvivio.android.simple.tool.scrollerview.TztSlindingMenu;
import com.torvivio.android.simple.tool.web.TztWebView;
import com.torvivio.android.simple.tool.web.TztWebViewClientUrlDealListener;
import com.torvivio.android.simple.tool.web.TztWebViewProgressListener;

import java.util.HashMap;
import java.util.Map;

/**
 * <pre>
 * WebView共用页面
 * 主要负责解析param参数作页面左右按钮的处理动作
 * 参数格式：FULLSCREEN=1&&URL=/default.aspx&&TYPE=...&&FIRSTTYPE=...&&SECONDTYPE=...
 * </pre>
 */

public class WebPageActivity extends BasePage {

    /**
     * Copied from the header view's height in initView, before addTitleBar uses it as the bar
     * height.
     */
    protected int titleBarHeight; // 头部高度
    // ======================== View ========================
    protected LinearLayout contentLayout;
    /**
     * Each button is paired with the image view after it, and updateLeftButton or
     * updateRightButton shows only one of the pair.
     */
    protected Button leftButton; // 头部左边按钮
    protected ImageView leftImage; // 头部左边图片
    protected TextView titleText; // 头部标题
    protected Button rightButton; // 头部右边按钮
    protected ImageView rightImage; // 头部右边图片

    /**
     * Script or URL saved by handleAction and run by refreshCurrent, which clears it afterwards.
     * An empty string means nothing is pending.
     */
    protected String pendingScript = "";
    protected TztSlindingMenu slidingMenu; // 左右滑屏
    protected TztWebView subWebView; // 子webView
    public TztWebView webView; // 父webView
    /**
     * Holds either the SECONDURL value from parseParams or the "account" entry from action 10067.
     * Under actions 10066 and 10067, refreshCurrent runs pendingScript only if this equals
     * AppController.account.accountNo.
     */
    protected Object account;
    // ======================== 侧边栏属性 ========================
    /**
     * 左侧按钮行为
     */
    protected String firstType = "0";
    /**
     * 左侧按钮链接
     */
    protected String firstUrl = "";
    /**
     * 右侧按钮行为
     */
    protected String secondType = "0";
    /**
     * 右侧按钮链接
     */
    protected String secondUrl = "";
    /**
     * 页面类型id值
     */
    protected int type = 0;
    // ======================== 页面属性 ========================
    // URL网页地址
    protected String url;
    /**
     * 最后一次处理的动作ID
     */
    protected int lastActionCode = 0;
    /**
     * WebView进度监听
     */
    private TztWebViewProgressListener progressListener = new ProgressListenerAdapter(this);
    /**
     * WebView URL处理监听
     */
    private TztWebViewClientUrlDealListener firstUrlDealListener = new PrimaryUrlListener(this);
    /**
     * The main web view and the side web view get separate URL listeners, so actions from each can
     * be told apart.
     */
    private TztWebViewClientUrlDealListener secondUrlDealListener = new SecondaryUrlListener(this);
    private View.OnClickListener clickListener = new ViewClickListener(this);

    /**
     * Order matters: viewState.columnCount must hold the page id before parseParams switches on
     * it. parseParams must run before initView, because initView reads firstType, secondType and
     * url.
     */
    public WebPageActivity(Activity context, View temp, int Id, Bounds bounds) {
        super(context, temp, bounds, Id, false);
        viewState.columnCount = Id; // 页面ID
        bounds = applyHeader(bounds);
        parseParams(); // 解析参数
        initView(); // 初始化界面

    }

    /**
     * <b>功能:</b> 处理WebView中的动作URL
     */
    boolean handleAction(int actionType, String jstrFileName, Map<String, String> data, TztWebView subWebView) {
        // Saved before the switch so that refreshCurrent can choose its reload branch even for
        // codes this switch ignores.
        lastActionCode = actionType;
        switch (actionType) {
            // Returns false because the work is deferred: the function name becomes a
            // "javascript:" URL that refreshCurrent runs later.
            case 10066:
                pendingScript = "";
                pendingScript = "javascript:" + (String) data.get("jsfuncname");
                break;
            case 10067:
                // Stores the file name with "&&LOGINKIND=0" appended under
                // PARAM_ACTIONPAGETYPE_PARAM. The account to match is saved only when a function
                // name is present.
                DataUtils.putConfigValue("PARAM_ACTIONPAGETYPE_PARAM", jstrFileName + "&&LOGINKIND=0");
                pendingScript = "";
                pendingScript = (String) data.get("jsfuncname");
                if (pendingScript != null && pendingScript.length() > 0) {
                    pendingScript = "javascript:" + pendingScript;
                    account = data.get("account");
                }
                break;
            case 10090:
                String loginkind = (String) data.get("loginkind");
                String logintype = (String) data.get("logintype");
                String url = (String) data.get("url");
                // Already logged in: runs the action at once in the web view passed in, using the
                // url when present and the javascript function otherwise, and returns true.
                if (AppController.isLoggedIn) // 已登录
                {
                    subWebView.loadUrl(DataUtils.isNullOrEmpty(url) ? "javascript:" + (String) data.get("jsfuncname") : url);
                    return true;
                }
                pendingScript = "";
                // Not logged in: the target url, or failing that "javascript:" plus the function
                // name, waits in pendingScript until refreshCurrent finds the user logged in.
                pendingScript = (String) data.get("url"); // 登录后跳转的URL页面
                if (DataUtils.isNullOrEmpty(pendingScript)) {
                    pendingScript = (String) data.get("jsfuncname");
                    pendingScript = "javascript:" + pendingScript;
                }
                // Defaults: a missing logintype becomes "1", and with logintype "1" a missing
                // loginkind also becomes "1". For example, an empty data map stores "loginkind=1".
                if (DataUtils.isNullOrEmpty(logintype)) {
                    logintype = "1";
                }
                if (logintype.equals("1") && DataUtils.isNullOrEmpty(loginkind))
                {
                    loginkind = "1";
                }
                DataUtils.putConfigValue("PARAM_ACTIONPAGETYPE_PARAM", "loginkind=" + loginkind);
                break;
            case 10062:
                // Replaces the ($tztgpsx) and ($tztgpsy) placeholders with the string forms of
                // AppController.gpsX and gpsY. The result always loads in the main web view, not
                // in the one passed in.
                String szUrl = (String) data.get("url");
                szUrl = szUrl.replace("($tztgpsx)", AppController.gpsX + "");
                szUrl = szUrl.replace("($tztgpsy)", AppController.gpsY + "");
                this.webView.loadUrl(szUrl);
                return true;
            case 10063: // 刷新页面
                pendingScript = "";
                pendingScript = (String) data.get("jsfuncname");
                pendingScript = "javascript:" + pendingScript;
                break;
            case 10302: // 提示并退出
                // Dialog 945 asks for confirmation, and onEvent handles the reply. With no account
                // logged in, only the info dialog 941 is shown.
                if (AppController.accountLoggedIn) {
                    showDialog(945, "", "确定要退出当前帐号?", 5); // 提示退出
                } else {
                    showDialog(941, "", "当前没有账号登录!", 1);
                }
                return true;
        }
        // False covers codes with no case here as well as the deferred cases above.
        return false;
    }

    /**
     * <b>功能:</b> 初始化TitleBar，主要是头部控件的生成
     *
     * @param layout 标题条所在布局，为空时加到本页面
     */
    private void addTitleBar(LinearLayout layout) {
        // All four header controls share one click listener, and onViewClick tells them apart by
        // comparing view identity.
        View.OnClickListener listener = clickListener;

        LinearLayout p = new LinearLayout(getContext());
        p.setLayoutParams(new LinearLayout.LayoutParams(getPageWidth(), titleBarHeight));
        p.setOrientation(LinearLayout.HORIZONTAL);
        // Button and image heights match the root header view's height, so the bar lines up with
        // the shared header.
        p.setBackgroundResource(DataUtils.getDrawableId(getContext(), "tzt_titlebarbg"));

        // 左边按钮
        LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                ((ViewGroupBase) rootView).headerView.getHeight());
        buttonParams.gravity = Gravity.CENTER;
        this.leftButton = new Button(p.getContext());
        this.leftButton.setLayoutParams(buttonParams);
        this.leftButton.setOnClickListener(listener);
        this.leftButton.setTextColor(Color.WHITE);
        this.leftButton.setTextSize(controller.fontSize);
        this.leftImage = new ImageView(getContext());
        this.leftImage.setLayoutParams(buttonParams);
        this.leftImage.setOnClickListener(listener);
        this.leftImage.setVisibility(View.GONE);

        // 右边按钮
        LinearLayout.LayoutParams buttonParams_1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                ((ViewGroupBase) rootView).headerView.getHeight());
        buttonParams_1.gravity = Gravity.CENTER;

        this.rightButton = new Button(p.getContext());
        this.rightButton.setLayoutParams(buttonParams_1);
        this.rightButton.setBackgroundResource(DataUtils.getDrawableId(this.getContext(), "tzt_titlerightbtnbg"));
        this.rightButton.setOnClickListener(listener);
        this.rightButton.setTextColor(Color.WHITE);
        this.rightButton.setTextSize(controller.fontSize);
        this.rightImage = new ImageView(getContext());
        this.rightImage.setLayoutParams(buttonParams_1);
        this.rightImage.setOnClickListener(listener);
        this.rightImage.setVisibility(View.GONE);

        // =================================================================
        this.titleText = new TextView(p.getContext());
        // The title's base width is the bounds width minus two button widths. Weight 1 then lets
        // it take whatever horizontal space the visible buttons leave.
        LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(
                getBoundsWidth() - getButtonWidth() - getButtonWidth(),
                LinearLayout.LayoutParams.FILL_PARENT);
        titleParams.weight = 1.0f;
        // A single line with an end ellipsis keeps long page titles from pushing the right button
        // off the bar. setTitle changes the minimum line count for two-line titles.
        this.titleText.setSingleLine();
        this.titleText.setEllipsize(TextUtils.TruncateAt.END);
        this.titleText.getPaint().setFakeBoldText(true);
        this.titleText.setLayoutParams(titleParams);
        this.titleText.setGravity(Gravity.CENTER | Gravity.CENTER);

        // Child order sets the layout from left to right: left button, left image, title, right
        // button, right image.
        p.addView(this.leftButton);
        p.addView(this.leftImage);
        p.addView(this.titleText);
        p.addView(this.rightButton);
        p.addView(this.rightImage);
        // Callers pass contentLayout, so the bar sits above the web view inside the sliding menu's
        // content. A null layout adds it straight to this page.
        if (layout != null) {
            layout.addView(p);
        } else {
            addView(p);
        }
    }

    /**
     * <b>功能:</b> 初始化主界面的WebView
     */
    private void initWebLayout() {
        contentLayout = new LinearLayout(getContext());
        contentLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT));
        contentLayout.setOrientation(LinearLayout.VERTICAL);
        contentLayout.setBackgroundColor(Color.WHITE); // 添加标题条
        // The title bar is added before the web view, so it stays at the top of the vertical
        // layout.
        addTitleBar(contentLayout);
        webView = new TztWebView(getContext());
        // Both web views use the controller's httpServer. This lets relative URLs that parseParams
        // has rewritten to LocalWebServer.getLocalUrl() be served locally.
        webView.setWebServer(controller.httpServer);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        // MATCH_PARENT height with weight 1 makes the web view fill the height left between the
        // title bar and the optional bottom toolbar.
        params.weight = 1.0f;
        webView.setLayoutParams(params);
        webView.setTztWebViewClientUrlDealListener(this.firstUrlDealListener);
        webView.setTztWebViewProgressListener(this.progressListener);
        webView.setOnTouchListener(new WebViewTouchListener(this));
        // pageInfo.pageUrl is set before loading, so it is already filled while the page loads; a
        // null url stays null here.
        pageInfo.pageUrl = url;
        webView.loadUrl(url);
        contentLayout.addView(webView);

        // Type "6" on either side also adds a bottom toolbar below the web view, sized to the root
        // toolbar's bounds height.
        if (firstType.equals("6") || secondType.equals("6")) // 显示底部工具条
        {
            // -----------------------------底部工具条
            BottomToolbar bottomToolbar = new BottomToolbar(AppController.currentActivity, controller.asViewGroupBase(rootView), 1502,
                    controller.asViewGroupBase(rootView).toolbarBounds, false);
            bottomToolbar.setBusy(false);
            LinearLayout.LayoutParams bottomToolbarParams = new LinearLayout.LayoutParams(getPageWidth(),
                    bottomToolbar.getBoundsHeight());
            bottomToolbar.setLayoutParams(bottomToolbarParams);
            contentLayout.addView(bottomToolbar);
        }
        // slidingMenu must already exist; initView creates it before calling this method.
        slidingMenu.setContent(contentLayout);
    }

    /**
     * Called from initView only when a button type is "6". The second web view becomes the menu
     * panel, and its own URL listener reports actions separately from the main view.
     */
    private void initSecondWebView() {
        subWebView = new TztWebView(getContext());
        subWebView.setWebServer(controller.httpServer);
        subWebView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT));
        subWebView.setTztWebViewClientUrlDealListener(this.secondUrlDealListener);
        if (subWebView.getUrl().equals("")) {
            subWebView.loadUrl(secondUrl);
        }
        slidingMenu.setMenu(subWebView);
    }

    /**
     * <b>功能:</b> 解析传入参数
     */
    private void parseParams() {
        Map<String, String> kvs = new HashMap<String, String>();
        // Reads the parameter string under PARAM_HTTPSERVER_PARAM. When it is empty, all fields
        // keep their defaults: url stays null and both types stay "0".
        String szParam = DataUtils.takeConfigValue("PARAM_HTTPSERVER_PARAM", true);
        if (DataUtils.isNullOrEmpty(szParam)) {
            return;
        }
        switch (viewState.columnCount) {
            case 10061: // WebView页面参数解析
                kvs.clear();
                int bFullscreen = 0;
                // Splits on "&&" into kvs. Later lookups use upper-case keys such as FULLSCREEN,
                // URL and TYPE.
                DataUtils.parseGridSections(szParam, null, kvs, "&&", true);
                // 解析的FULLSCREEN为1，加入全屏处理
                String szFullscreen = (String) kvs.get("FULLSCREEN");
                // An absent FULLSCREEN leaves bFullscreen at 0, so bounds are kept. A negative
                // parse result counts as 1, and only the value 1 calls adjustBounds.
                if (!DataUtils.isNullOrEmpty(szFullscreen)) {
                    bFullscreen = DataUtils.parseIntSafe(szFullscreen);
                    if (bFullscreen < 0) {
                        bFullscreen = 1; // 默认是全屏处理
                    }
                }
                if (bFullscreen == 1) {
                    bounds = adjustBounds(true, bounds);
                }
                // 解析的URL为要加载的URL
                String szUrl = (String) kvs.get("URL");
                // Absolute http/https URLs and URLs already on the local server are kept as they
                // are. Anything else gets a leading "/" if needed and the local server prefix. For
                // example, "default.aspx" and "/default.aspx" both become
                // LocalWebServer.getLocalUrl() + "/default.aspx".
                if (!DataUtils.isNullOrEmpty(szUrl)) {
                    if (!szUrl.toLowerCase().startsWith("http://")
                            && !szUrl.toLowerCase().startsWith("https://")
                            && !szUrl.toLowerCase().startsWith(LocalWebServer.getLocalUrl())) {
                        if (!szUrl.startsWith("/")) {
                            szUrl = "/" + szUrl;
                        }
                        szUrl = LocalWebServer.getLocalUrl() + szUrl;
                    }
                    url = szUrl;
                }
                // type
                String szType = (String) kvs.get("TYPE");
                // A negative parse result falls back to 0. The value decides what onViewClick does
                // for 10061 tags (6 or 7 toggles the side panel) and whether setPageTitle applies
                // the saved text size (1).
                if (!DataUtils.isNullOrEmpty(szType)) {
                    type = DataUtils.parseIntSafe(szType);
                    if (type < 0) {
                        type = 0;
                    }
                }
                String szSecondUrl = (String) kvs.get("SECONDURL");
                if (!DataUtils.isNullOrEmpty(szSecondUrl)) {
                    account = szSecondUrl;
                }
                // 解析左右按钮参数
                parseFirstParams(kvs);
                parseSecondParams(kvs);
                break;
            case 10062: // 统一URL加载
                kvs.clear();
                DataUtils.parseGridSections(szParam, null, kvs, "&&", true);
                // For the unified-load page only URL is read. It is copied back into config under
                // PARAM_HTTPServer and used unchanged, without the local-server rewrite.
                String url_ = (String) kvs.get("URL");
                if (url_ != null && url_.length() > 0) {
                    DataUtils.putConfigValue("PARAM_HTTPServer", url_);
                    url = url_;
                }
                break;
        }
    }

    public void updateLeftButton() {
        int nLeftResID = 0;
        int nImageAction_left = 0;
        String Title_Left = "";
        // Maps firstType to a background drawable, a default action id and a caption. A value with
        // no case leaves the resource id at 0 and the caption empty.
        switch (DataUtils.parseIntSafe(firstType)) {
            case 0:
                nLeftResID = DataUtils.getDrawableId(getContext(), "tzttitlewebquerystock");
                nImageAction_left = 1107;
                Title_Left = "";
                break;
            case 1:
                nLeftResID = DataUtils.getDrawableId(getContext(), "tzttitlewebtextsize");
                nImageAction_left = 1522;
                Title_Left = "";
                break;
            case 2:
                nLeftResID = DataUtils.getDrawableId(getContext(), "tzt_titlerightbtnbg");
                nImageAction_left = 10061;
                Title_Left = "订阅";
                break;
            case 3:
                nLeftResID = DataUtils.getDrawableId(getContext(), "tzt_titlerightbtnbg");
                nImageAction_left = 10061;
                Title_Left = "编辑";
                break;
            case 4:
                nLeftResID = DataUtils.getDrawableId(getContext(), "tzt_titlerightbtnbg");
                nImageAction_left = 10061;
                Title_Left = "我要开户";
                break;
            case 5:
                nLeftResID = DataUtils.getDrawableId(getContext(), "tzt_titlerightbtnbg");
                nImageAction_left = 10320;
                Title_Left = "在线客服";
                break;
            case 6:
                nLeftResID = DataUtils.getDrawableId(getContext(), "tzt_titlerightbtnbg");
                nImageAction_left = 10061;
                Title_Left = "筛选";
                break;
            case 9:
                nLeftResID = DataUtils.getDrawableId(getContext(), "tzt_navbargonebg");
                Title_Left = "";
                break;
            case 10: // 返回功能
                nLeftResID = DataUtils.getDrawableId(getContext(), "tzt_navbarbackbg");
                // For the back type, the caption is dropped when AppController.config.left equals
                // 1602, so only the back drawable shows.
                if (AppController.config.left == 1602) {
                    Title_Left = "";
                } else {
                    Title_Left = "返回";
                }
                break;
            case 11:
                nLeftResID = DataUtils.getDrawableId(getContext(), "tzt_titlerightbtnbg");
                Title_Left = "退出";
                break;
            case 15: // 地图显示
                nLeftResID = DataUtils.getDrawableId(getContext(), "tzt_titlerightbtnbg");
                nImageAction_left = 10061;
                Title_Left = "查看地图";
                break;
            case 16:
                nLeftResID = DataUtils.getDrawableId(getContext(), "tzt_titlerightbtnbg");
                Title_Left = "一键清除";
                break;
            default:
                Title_Left = "";
        }

        // A caption shows the text button with the drawable as its background. No caption shows
        // the image view with the drawable instead, so types 0, 1, 9 and 10 appear as icons.
        if (Title_Left.length() > 0) {
            leftImage.setVisibility(View.GONE);
            leftButton.setVisibility(View.VISIBLE);
            leftButton.setBackgroundResource(nLeftResID);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) leftButton.getLayoutParams();
            if (Title_Left != null && Title_Left.length() > 0) {
                // Margins come from controller.isFeatureBlocked(8) for left and right and
                // isFeatureBlocked(5) for top and bottom. These are set on the params the button
                // already uses.
                params.setMargins(controller.isFeatureBlocked(8), controller.isFeatureBlocked(5),
                        controller.isFeatureBlocked(8), controller.isFeatureBlocked(5));
            } else {
                params.setMargins(0, 0, 0, 0);
            }
            leftButton.setText(Title_Left);
        } else {
            leftImage.setImageResource(nLeftResID);
            leftImage.setVisibility(View.VISIBLE);
            leftButton.setVisibility(View.GONE);
        }

        if (firstUrl == null || firstUrl.equals("")) {
            firstUrl = "http://action:" + nImageAction_left;
        }
        // Action and javascript URLs are stored as the tag unchanged. Other URLs are wrapped as a
        // page request, for example FIRSTTYPE=2 with FIRSTURL=/a.htm gives
        // "ANDROIDPAGETYPE=10061&&TYPE=9&&FULLSCREEN=1&&URL=/a.htm".
        if (firstUrl.startsWith("http://action:") || firstUrl.startsWith("javascript:")) {
            leftButton.setTag(firstUrl);
            leftImage.setTag(firstUrl);
        } else {
            String tag = "ANDROIDPAGETYPE=" + nImageAction_left + "&&TYPE=9"
                    + "&&FULLSCREEN=1&&URL=" + firstUrl;
            leftButton.setTag(tag);
            leftImage.setTag(tag);
        }
    }

    public void updateRightButton() {
        // Unlike the left side, the drawable starts at tzt_navbargonebg, so a secondType with no
        // case still gets a valid resource. The back type 10 shows no caption here.
        int nRightResID = DataUtils.getDrawableId(getContext(), "tzt_navbargonebg");
        int nImageAction_right = 0;
        String Title_Right = "";
        switch (DataUtils.parseIntSafe(secondType)) {
            case 0:
                nRightResID = DataUtils.getDrawableId(getContext(), "tzttitlewebquerystock");
                nImageAction_right = 1107;
                Title_Right = "";
                break;
            case 1:
                nRightResID = DataUtils.getDrawableId(getContext(), "tzttitlewebtextsize");
                nImageAction_right = 1522;
                Title_Right = "";
                break;
            case 2:
                nRightResID = DataUtils.getDrawableId(getContext(), "tzt_titlerightbtnbg");
                nImageAction_right = 10061;
                Title_Right = "订阅";
                break;
            case 3:
                nRightResID = DataUtils.getDrawableId(getContext(), "tzt_titlerightbtnbg");
                nImageAction_right = 10061;
                Title_Right = "编辑";
                break;
            case 4:
                nRightResID = DataUtils.getDrawableId(getContext(), "tzt_titlerightbtnbg");
                nImageAction_right = 10061;
                Title_Right = "我要开户";
                break;
            case 5:
                nRightResID = DataUtils.getDrawableId(getContext(), "tzt_titlerightbtnbg");
                nImageAction_right = 10320;
                Title_Right = "在线客服";
                break;
            case 6:
                nRightResID = DataUtils.getDrawableId(getContext(), "tzt_titlerightbtnbg");
                nImageAction_right = 10061;
                Title_Right = "筛选";
                break;
            case 9:
                nRightResID = DataUtils.getDrawableId(getContext(), "tzt_navbargonebg");
                Title_Right = "";
                break;
            case 10: // 返回功能
                nRightResID = DataUtils.getDrawableId(getContext(), "tzt_navbarbackbg");
                Title_Right = "";
                break;
            case 11:
                nRightResID = DataUtils.getDrawableId(getContext(), "tzt_titlerightbtnbg");
                Title_Right = "退出";
                break;
            case 15: // 地图显示
                nRightResID = DataUtils.getDrawableId(getContext(), "tzt_titlerightbtnbg");
                nImageAction_right = 10061;
                Title_Right = "查看地图";
                break;
            case 16:
                nRightResID = DataUtils.getDrawableId(getContext(), "tzt_titlerightbtnbg");
                Title_Right = "一键清除";
                break;
        }
        if (Title_Right.length() > 0) {
            rightImage.setVisibility(View.GONE);
            rightButton.setVisibility(View.VISIBLE);
            rightButton.setBackgroundResource(nRightResID);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) rightButton.getLayoutParams();
            if (Title_Right != null && Title_Right.length() > 0) {
                params.setMargins(controller.isFeatureBlocked(8), controller.isFeatureBlocked(5),
                        controller.isFeatureBlocked(8), controller.isFeatureBlocked(5));
            } else {
                params.setMargins(0, 0, 0, 0);
            }
            rightButton.setText(Title_Right);
        } else {
            rightImage.setImageResource(nRightResID);
            rightImage.setVisibility(View.VISIBLE);
            // In icon mode the right text button becomes INVISIBLE instead of GONE, so it keeps
            // its share of the bar width.
            rightButton.setVisibility(View.INVISIBLE);
        }

        if (secondUrl == null || secondUrl.equals("")) {
            secondUrl = "http://action:" + nImageAction_right;
        }
        if (secondUrl.startsWith("http://action:") || secondUrl.startsWith("javascript:")) {
            rightButton.setTag(secondUrl);
            rightImage.setTag(secondUrl);
        } else {
            String tag = "ANDROIDPAGETYPE=" + nImageAction_right
                    + "&&TYPE=9"
                    + "&&FULLSCREEN=1&&URL=" + secondUrl;
            rightButton.setTag(tag);
            rightImage.setTag(tag);
        }
    }

    /**
     * Bypasses this class's goBack override, so open panels and web history are skipped and the
     * page leaves at once.
     */
    public void exitPage() {
        super.goBack();
    }

    @Override
    public void onEvent(int iOperatorId, int iErrorId) {
        // Only replies to operator 945, the logout confirmation from handleAction, change state.
        // Both error codes clear the login flags, the account and fifthTabPanel, and select 1035
        // in the root group.
        if (iErrorId == 23) {
            if (iOperatorId == 945) {
                // 重置登录状态
                AppController.isLoggedIn = false;
                AppController.amLoggedIn = false;
                controller.logoutFlag = true;
                AppController.account = null;
                AppController.fifthTabPanel = null;
                controller.selectInGroup(1035, controller.asViewGroupBase(rootView));
                onStateChanged(1035, false);
                showDialog(941, "", "账号已经成功退出!", 1);
            }
        } else if (iErrorId == 4) {
            if (iOperatorId == 945) {
                // 重置登录状态
                AppController.isLoggedIn = false;
                AppController.amLoggedIn = false;
                controller.logoutFlag = true;
                AppController.account = null;
                AppController.fifthTabPanel = null;
                controller.selectInGroup(1035, controller.asViewGroupBase(rootView));
                controller.asViewGroupBase(rootView).actionHandler.popStackUntil(controller.asViewGroupBase(rootView).actionHandler.getBackStack(), "1035", false);
                onStateChanged(2050, false);
            }
        }
    }

    public void onViewClick(View v) {
        // Views other than the four header controls fall back to "10" and go back. Types 10 and 11
        // act without reading the tag.
        String szFirstType = "10";
        if (v == leftButton || v == leftImage) {
            szFirstType = firstType;
        } else if (v == rightButton || v == rightImage) {
            szFirstType = secondType;
        }
        if (szFirstType.equals("10")) {
            goBack();
        } else if (szFirstType.equals("11")) {
            exitPage();
        } else {
            // The tag comes from updateLeftButton or updateRightButton. A click before those run,
            // or with an empty tag, does nothing.
            String szTemp = (String) v.getTag();
            if (DataUtils.isNullOrEmpty(szTemp)) {
                return;
            }
            Map<String, String> kvs = new HashMap<String, String>();
            kvs.clear();
            DataUtils.parseGridSections(szTemp, null, kvs, "&&", true);
            // Javascript tags run in the main web view even when they came from the right button.
            if (szTemp.startsWith("javascript:")) {
                webView.loadUrl(szTemp);
            } else {
                // The root view group gets the first chance at every non-javascript tag. Only tags
                // it does not consume go on to the ANDROIDPAGETYPE switch.
                if (controller.asViewGroupBase(rootView).handleUrlAction(this, 0, szTemp)) {
                    return;
                }
                if (kvs.get("ANDROIDPAGETYPE") == null) {
                    return;
                }
                int nPageId = DataUtils.parseIntSafe((String) kvs.get("ANDROIDPAGETYPE"));
                switch (nPageId) {
                    case 10061:
                        // For page types 6 and 7, the 10061 tag opens or closes the side panel.
                        // Its URL is loaded only the first time, while the side view has no URL.
                        if (type == 6 || type == 7) {
                            slidingMenu.toggleMenu();
                            if (subWebView.getUrl().equals("")) {
                                subWebView.loadUrl(kvs.get("URL"));
                            }
                        } else {
                            // Otherwise the prefix is cut by length and the rest is stored under
                            // the key parseParams reads. For example,
                            // "ANDROIDPAGETYPE=10061&&TYPE=9&&FULLSCREEN=1&&URL=/a.htm" stores
                            // "TYPE=9&&FULLSCREEN=1&&URL=/a.htm".
                            DataUtils.putConfigValue("PARAM_HTTPSERVER_PARAM",
                                    szTemp.substring("androidpagetype=10061&&".length()));
                            // 刷新当前页面
                            View view = ((PhoneViewGroup) rootView).contentView;
                            // The root content view may be a MyScrollView wrapper. Its inner
                            // content is the page that receives onStateChanged(10061, true).
                            if (view instanceof MyScrollView) {
                                view = ((MyScrollView) view).content;
                            }
                            if (view != null) {
                                ((PageCallback) view)
                                        .onStateChanged(nPageId, true);
                            }
                        }
                        break;
                    case 1522:
                        controller.showPopup(1522, rootView, null,
                                controller.asViewGroupBase(rootView));
                        break;
                }
            }
        }
    }

    /**
     * <b>功能:</b> 左边按钮参数解析
     *
     * @param kvs 参数集合
     */
    public void parseFirstParams(Map<String, String> kvs) {
        // A missing FIRSTTYPE defaults to "10", the back button, whereas the field itself starts
        // at "0" before parsing.
        String szResult = (String) kvs.get("FIRSTTYPE");
        if (szResult == null || szResult.length() <= 0) {
            firstType = "10"; // 默认为返回键
        } else {
            firstType = szResult;
        }
        szResult = (String) kvs.get("FIRSTURL");
        if (szResult == null || szResult.length() <= 0) {
            szResult = (String) kvs
                    .get("FIRSTJSFUNCNAME");
            if (szResult == null || szResult.length() <= 0) {
                szResult = (String) kvs.get("FIRSTSYSFUNCTION");
                if (szResult != null && szResult.length() > 0
                        && !szResult.startsWith("http://action:")) {
                    szResult = "http://action:" + szResult;
                }
            } else {
                szResult = "javascript:" + szResult;
            }
        }
        // May be null when all three keys are missing. updateLeftButton then replaces it with an
        // action URL.
        firstUrl = szResult;
        if (firstType.equals("6")) { // 全屏
            bounds = adjustBounds(true, bounds);
        }
    }

    /**
     * <b>功能:</b> 右边按钮参数解析
     *
     * @param kvs 参数集合
     */
    public void parseSecondParams(Map<String, String> kvs) {
        // SECONDTYPE falls back to the page TYPE, then to "0". For example, "TYPE=1" alone gives
        // secondType "1".
        String szResult = (String) kvs.get("SECONDTYPE");
        if (szResult == null || szResult.length() <= 0) {
            szResult = (String) kvs.get("TYPE");
            if (szResult == null || szResult.length() <= 0) {
                szResult = "0";
            }
        }
        secondType = szResult;
        // Same URL priority as the left side, using the SECONDURL, SECONDJSFUNCNAME and
        // SECONDSYSFUNCTION keys.
        szResult = (String) kvs.get("SECONDURL");
        if (szResult == null || szResult.length() <= 0) {
            szResult = (String) kvs
                    .get("SECONDJSFUNCNAME");
            if (szResult == null || szResult.length() <= 0) {
                szResult = (String) kvs.get("SECONDSYSFUNCTION");
                if (szResult != null && szResult.length() > 0
                        && !szResult.startsWith("http://action:")) {
                    szResult = "http://action:" + szResult;
                }
            } else {
                szResult = "javascript:" + szResult;
            }
        }
        secondUrl = szResult;
        if (secondType.equals("6")) { // 全屏
            bounds = adjustBounds(true, bounds);
        }
    }

    @Override
    public void refreshCurrent() {
        // Nothing runs while either side panel is open, but the title is still refreshed from the
        // main web view.
        if (!(slidingMenu.isMenuShowing() || slidingMenu.isSecondMenuShowing())) {
            if (webView != null && !DataUtils.isNullOrEmpty(pendingScript)) {
                switch (viewState.columnCount) {
                    case 10061:
                        // The config value is read here whether or not the stock placeholders are
                        // present.
                        String panelMessage = DataUtils.takeConfigValue("PARAM_ACTIONPAGETYPE_PARAM",
                                true);
                        // Only a placeholder found after position 0 is replaced. STOCKCODE and
                        // STOCKNAME come from the "&"-separated config value, and missing keys
                        // become "". This branch skips the lastActionCode checks below.
                        if (pendingScript.indexOf("($stockcode)") > 0) {
                            Map<String, String> kvs = new HashMap<String, String>();
                            kvs.clear();
                            DataUtils.parseGridSections(panelMessage, null, kvs, "&", true);
                            pendingScript = pendingScript.replace("($stockcode)",
                                    kvs.get("STOCKCODE") == null ? "" : (String) kvs
                                            .get("STOCKCODE"));
                            pendingScript = pendingScript.replace("($stockname)",
                                    kvs.get("STOCKNAME") == null ? "" : (String) kvs
                                            .get("STOCKNAME"));
                            webView.loadUrl("javascript:" + pendingScript);
                            break;
                        }
                        // lastActionCode was set by the latest handleAction call. Actions 10066
                        // and 10067 need a login for the same account they named, and action 10090
                        // needs any login. Otherwise the page is restored with the stored go-back
                        // method.
                        switch (lastActionCode) {
                            case 10066:
                            case 10067:
                                if (AppController.isLoggedIn
                                        && (AppController.account != null && AppController.account.accountNo
                                        .equals(account))) {
                                    webView.loadUrl(pendingScript);
                                } else {
                                    webView.GoBackOnLoad(DataUtils
                                            .takeConfigValue("PARAM_AJAXGOBACKONLOAD_PARAM", true));
                                }
                                break;
                            case 10090:
                                if (AppController.isLoggedIn) {
                                    webView.loadUrl(pendingScript);
                                } else {
                                    webView.GoBackOnLoad(DataUtils
                                            .takeConfigValue("PARAM_AJAXGOBACKONLOAD_PARAM", true));
                                }
                                break;
                            default: // 当前页面刷新
                                webView.loadUrl(pendingScript);
                                break;
                        }
                        break;
                    // These page ids run the pending script only when logged in, and it is
                    // discarded otherwise.
                    case 50501:
                    case 50521:
                        if (AppController.isLoggedIn) {
                            webView.loadUrl(pendingScript);
                        }
                        break;
                    default:
                        break;
                }
                // The pending script is cleared on every path, even when the login check kept it
                // from running. The early return also skips the title update.
                pendingScript = "";
                return;
            }
            // With no pending script, the go-back method saved by goBack under
            // PARAM_AJAXGOBACKONLOAD_PARAM is applied, and the value is read with takeConfigValue.
            if (webView != null) {
                webView.GoBackOnLoad(DataUtils.takeConfigValue(
                        "PARAM_AJAXGOBACKONLOAD_PARAM", true));
            }
        }
        if (webView != null) {
            setTitle(webView.getTitle());
        }
    }

    /**
     * Must run after addTitleBar has created the buttons and images, and after parsing has set
     * both types.
     */
    public void updateButtons() {
        updateLeftButton();
        updateRightButton();
    }

    @Override
    public void goBack() {
        // Back closes things in order: the second side panel, then the first, then one step of web
        // history, and only then the page itself.
        if (slidingMenu.isSecondMenuShowing()) {
            slidingMenu.toggleSecondMenu();
        } else if (slidingMenu.isMenuShowing()) {
            slidingMenu.toggleMenu();
        } else {
            if (webView.canGoBack()) {
                webView.goBack();
                setTitle(webView.getTitle());
            } else {
                // Before leaving, the web view's go-back method is saved under
                // PARAM_AJAXGOBACKONLOAD_PARAM, the key refreshCurrent later reads back.
                DataUtils.putConfigValue("PARAM_AJAXGOBACKONLOAD_PARAM",
                        webView.getGoBackOnLoadMethod());
                super.goBack();
            }
        }
    }

    public void setPageTitle(String content) {
        // An empty title is replaced by a fixed default only when AppController.config.left equals
        // 2102. Otherwise setTitle ignores it.
        if (DataUtils.isNullOrEmpty(content) && AppController.config.left == 2102) {
            content = "示例资讯平台";
        }
        setTitle(content);
        if (type == 1 && viewState.columnCount == 10061) { // 设置文字大小
            // For TYPE=1 on page 10061, the saved percentage maps 75, 100 and 125 to SMALLER,
            // NORMAL and LARGER. A negative read gives 100, and any other value stays NORMAL.
            int textSize = DataUtils.parseIntSafe(CacheFile.readString("DetailWebTextSize"));
            if (textSize < 0) {
                textSize = 100;
            }
            WebSettings.TextSize setSize = WebSettings.TextSize.NORMAL;
            switch (textSize) {
                case 75: // 小
                    setSize = WebSettings.TextSize.SMALLER;
                    break;
                case 100: // 正常
                    setSize = WebSettings.TextSize.NORMAL;
                    break;
                case 125: // 大
                    setSize = WebSettings.TextSize.LARGER;
                    break;
            }
            webView.setWebTextSize(setSize);
        }
    }

    public void setTitle(String title) {
        if (title == null || title.length() <= 0) {
            return;
        }
        // A title holding the literal two-character escapes backslash-r and backslash-n after its
        // first character is split into two lines with real CRLF. For example, "Quote\\r\\nSub"
        // shows "Quote" over "Sub".
        if (title.indexOf("\\r\\n") > 0) {
            String newSpace = title.replace("\\r\\n", "\r\n");
            final int iColor = Color.rgb(218, 218, 218);
            SpannableString ss = new SpannableString(newSpace);
            // First line: color -986896 at 35 px. The second span starts at the CRLF and runs to
            // the end: light gray rgb(218,218,218) at 30 px.
            ss.setSpan(new ForegroundColorSpan(-986896),
                    0, newSpace.indexOf("\r\n"),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            ss.setSpan(new ForegroundColorSpan(iColor),
                    newSpace.indexOf("\r\n"), newSpace.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            ss.setSpan(new AbsoluteSizeSpan(35),
                    0, newSpace.indexOf("\r\n"),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            ss.setSpan(new AbsoluteSizeSpan(30),
                    newSpace.indexOf("\r\n"), newSpace.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            titleText.setText(ss);
            // 设置双行
            titleText.setMinLines(2);
        } else {
            // Single-line titles set the color and a size of controller.fontSize + 2 on the view
            // itself rather than through spans.
            titleText.setTextColor(-986896);
            titleText.setTextSize(controller.fontSize + 2);
            titleText.setText(title);
            // 设置单行
            titleText.setMinLines(1);
        }
    }

    /**
     * <b>功能:</b> 初始化主界面的view
     */
    public void initView() {
        // Clears any old children so the page can be rebuilt from scratch; the header height is
        // read again each time.
        removeAllViews();
        titleBarHeight = controller.asViewGroupBase(rootView).headerView.getHeight();// 高度
        DisplayMetrics displaysMetrics = new DisplayMetrics();
        AppController.currentActivity.getWindowManager().getDefaultDisplay()
                .getMetrics(displaysMetrics);
        // 主界面
        slidingMenu = new TztSlindingMenu(getContext());
        slidingMenu.setLayoutParams(new LinearLayout.LayoutParams(getPageWidth(),
                getBoundsHeight()));
        // The panel width is nine tenths of the screen width, using integer division first. For
        // example, 1080 px gives 108 * 9 = 972, and 1079 px gives 107 * 9 = 963.
        slidingMenu.setMenuWidth(displaysMetrics.widthPixels / 10 * 9);
        // The side web view is created before initWebLayout, so the menu is set before the content
        // and the main page starts loading.
        if (firstType.equals("6") || secondType.equals("6")) {
            // 第二层
            initSecondWebView();
        }
        initWebLayout();
        // 主界面
        addView(slidingMenu);
        // Runs last, because the buttons exist only after initWebLayout has built the title bar.
        updateButtons();// 更新按钮
    }

}
