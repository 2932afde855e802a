/*
 * Shows a tabbed panel: a toolbar of tab buttons above a content area. The content area holds
 * either one shared web view or a page built by viewFactory. buildLayout reads the tab table
 * through loadConfig, then builds the toolbar, the content container and one button per table row.
 * refreshContent then uses the selected button's tag to fill the container. TabClickListener3 and
 * ToggleClickListener3 keep a reference to the panel and write its fields directly. Resizes, tab
 * taps and setBusy all end in refreshContent, and buildLayout must run first because it creates
 * contentContainer and bodyRect.
 */
package com.torvivio.android.simple.trade;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.torvivio.android.simple.app.AppController;
import com.torvivio.android.simple.app.DataUtils;
import com.torvivio.android.simple.app.MyScrollView;
import com.torvivio.android.simple.app.PadViewGroup;
import com.torvivio.android.simple.app.PageNavigator;
import com.torvivio.android.simple.base.BasePage;
import com.torvivio.android.simple.base.Bounds;
import com.torvivio.android.simple.base.FormBase;
import com.torvivio.android.simple.ui.TrendView;

import java.util.Vector;

public class InfoPanel extends BasePage
{
    // --- 字段 ---
    Bounds bodyRect;
    Button toggleButton;
    /**
     * Set to true by loadConfig when a web info entry exists. It decides the button tag format,
     * the content background and whether refreshContent loads URLs or builds pages.
     */
    boolean hasToggle = false; // 区分两种格式
    /**
     * Arrow state, flipped by ToggleClickListener3 or set by setToggled, and passed to the host's
     * setPanelState. It starts false, which matches the initial up arrow image.
     */
    boolean toggled = false;
    /**
     * Field initializers run after the BasePage constructor returns and before buildLayout, so
     * controller and rootView are read as BasePage left them.
     */
    PageNavigator viewFactory = controller.asViewGroupBase(rootView).actionHandler;
    View currentView; // 当前子视图
    /**
     * The tab whose tag refreshContent reads. It is set in buildLayout for index
     * viewState.selected and by TabClickListener3 on a tap; while it is null, refreshContent uses
     * type 0.
     */
    Button selectedButton;
    LinearLayout tabBar;
    LinearLayout contentContainer;
    /**
     * Created on the first web-mode refresh and then reused, being moved into each new
     * contentContainer after a rebuild.
     */
    WebPageView2 newsView;

    /**
     * Builds and fills the panel during construction, so it shows content as soon as it exists.
     */
    public InfoPanel(Activity ctx, View parent, int infoType, Bounds bounds)
    {
        super(ctx, parent, bounds, infoType, false);
        // 先构建再刷新
        buildLayout();
        // refreshContent reads selectedButton, contentContainer and buttonTable, which buildLayout
        // sets up. Calling it first would dereference a null contentContainer.
        refreshContent();
    }

    /** 创建滚动列表视图 (type=1252) */
    public View createScrollView()
    {
        // Scroll list of page type 1252 sized to bodyRect, built through the same viewFactory as
        // the other children.
        return new MyScrollView(AppController.currentActivity,
                controller.asViewGroupBase(rootView), viewFactory, bodyRect, 1252, false, true);
    }

    /**
     * 创建图表/右侧面板视图
     * 固定 type=1255 的 TrendView
     */
    public View createDetailView()
    {
        // The cast assumes viewFactory returns a TrendView for type 1255. The tag set next is what
        // dispatchSubAction checks before forwarding selections.
        TrendView tv = (TrendView) viewFactory.createPage(AppController.currentActivity, controller.asViewGroupBase(rootView), 1255, bodyRect, false, true);
        tv.setTag(1255);
        return tv;
    }

    /**
     * 刷新内容。
     * 网页模式下加载所选 Tab 的 URL，否则按 Tab 类型创建对应页面并放入内容容器。
     */
    public void refreshContent()
    {
        // With no selected button the type stays 0. In web mode that picks buttonTable[0]; otherwise
        // it falls through to createViewFor(0).
        int type = 0;
        // In page mode the tag is the column-1 string, so a tag of "1255" becomes 1255 and selects
        // the detail branch below.
        if (selectedButton != null)
            type = DataUtils.parseIntSafe(selectedButton.getTag().toString());
        // In web mode the button tag is the tab index, so type indexes buttonTable. In page mode the
        // tag is the page type from column 1.
        if (hasToggle)
        {
            // 网页模式: buttonTable[i][2] 存 URL 直接加载
            String url = replaceCodePlaceholder(buttonTable[type][2]);
            if (newsView == null)
            {
                // The URL is stored under PARAM_HTTPServer before the view is created, and no
                // loadUrl call follows on this first path.
                DataUtils.putConfigValue("PARAM_HTTPServer", url);
                newsView = new WebPageView2(AppController.currentActivity, controller.asViewGroupBase(rootView), 1511, bodyRect);
                newsView.setBusy(false);
                // Drops any page-mode child so the web view is the only content.
                contentContainer.removeAllViews();
                contentContainer.addView(newsView);
            } else
            {
                // buildLayout replaces contentContainer, so after a rebuild newsView still sits in
                // the old container. Android refuses to add a View that already has a parent, so
                // it is detached first.
                if (newsView.getParent() != contentContainer)
                {
                    if (newsView.getParent() != null)
                        ((ViewGroup) newsView.getParent()).removeView(newsView);
                    contentContainer.removeAllViews();
                    contentContainer.addView(newsView);
                }
                // Runs on every later refresh, including each tab tap, so the URL is loaded again
                // even when it has not changed.
                newsView.loadUrl(url);
            }
        } else
        {
            switch (type)
            {
                case 1252:
                    currentView = createScrollView();
                    break;
                case 1255:
                    currentView = createDetailView();
                    break;
                case 1511:
                    // 配置类型为 1701 时改用页面 1560
                    if (AppController.config.left == 1701)
                        currentView = viewFactory.createPage(AppController.currentActivity, controller.asViewGroupBase(rootView), 1560, bodyRect, false, true);
                    else currentView = viewFactory.createPage(AppController.currentActivity, controller.asViewGroupBase(rootView), 1511, bodyRect, false, true);
                    break;
                default:
                    currentView = createViewFor(type);
                    break;
            }
            // The old child is dropped on every page-mode refresh, so each refresh builds a new
            // page instead of reusing one.
            contentContainer.removeAllViews();
            contentContainer.addView(currentView);
            // 强制父容器重排以撑开子视图
            controller.asViewGroupBase(rootView).onLayout(true, 0, 0, 0, 0);
        }
    }

    /** 加载 Tab 配置: 有网页资讯配置时进入网页模式，否则读 comminfotitle，缺省为单个"最新要闻"Tab。 */
    public void loadConfig()
    {
        // The key depends on whether the host is a stock pad. The host is cast to PadViewGroup, so
        // it must be one.
        String val = AppController.getIniConfig().getValue(
                ((PadViewGroup) controller.asViewGroupBase(rootView)).isStockPad() ? "tztpadstockwebinfo" : "tztpadindexwebinfo", 1);
        if (!DataUtils.isNullOrEmpty(val))
        {
            // 网页模式: 每个 Tab={标题,类型,URL}
            hasToggle = true;
        } else
        {
            val = AppController.getIniConfig().getValue("comminfotitle", 3);
            // The fallback string names page type 1511 as its only tab, so refreshContent takes
            // the 1511 branch.
            if (DataUtils.isNullOrEmpty(val))
                val = "\u6700\u65b0\u8981\u95fb,1511,|";
        }
        // Each call overwrites buttonTable. buildLayout calls this on every rebuild, so config
        // changes are picked up.
        buttonTable = DataUtils.parseNestedTable(val);
    }

    @Override
    public void onShow(boolean visible)
    {
        super.onShow(visible);
    }

    /** 尺寸变化或代码非空时，更新区域并重建布局、刷新内容。 */
    @Override
    public void onBoundsChanged(Bounds rect, String code)
    {
        // code must be non-null, because equals is called on it.
        String itemid = code;
        if (code.equals("1021")) // "1021" 时改读 F10info 配置
            itemid = replaceCodePlaceholder(AppController.getIniConfig().getValue("F10info", 1));
        // itemid only decides whether to skip. For example, an unchanged size with code "1021"
        // still rebuilds when the F10info entry is non-empty.
        if (rect.width() == getBoundsWidth() && rect.height() == getBoundsHeight() && DataUtils.isNullOrEmpty(itemid))
        {
            // 尺寸未变且无代码 → 不做事
        } else
        {
            // The new rectangle is stored before the rebuild, so buildLayout and refreshContent
            // both run with it in place.
            bounds = rect;
            buildLayout();
            refreshContent();
        }
    }

    /** 重新加载。 */
    @Override
    public void setBusy(boolean value)
    {
        // The flag is ignored, so any setBusy call just refreshes the current tab.
        refreshContent();
    }

    /** 设置切换状态，并按状态更新按钮背景图 ("tzt_infotitledown"/"tzt_infotitleup")。 */
    public void setToggled(boolean show)
    {
        // Unlike ToggleClickListener3, this does not notify the host. toggleButton exists only in
        // web mode, so callers need hasToggle to be true.
        toggled = show;
        toggleButton.setBackgroundResource(DataUtils.getDrawableId(getContext(),
                toggled ? "tzt_infotitledown" : "tzt_infotitleup"));
    }

    /** 当前子视图为 type=1255 的 TrendView 时，转交其切换选中项。 */
    public void dispatchSubAction(int index, boolean param)
    {
        // Forwards only when the current child's tag parses to 1255, as set in createDetailView;
        // in every other case the call does nothing.
        if (currentView != null && currentView.getTag() != null
                && ((currentView == null) ? 0
                : DataUtils.parseIntSafe(currentView.getTag().toString()))
                == 1255)
            if (currentView instanceof TrendView)
                ((TrendView) currentView).selectIndex(index, param);
    }

    /** 把文本中的 "######" 替换为 FormBase.titleText。 */
    public String replaceCodePlaceholder(String text)
    {
        // text must be non-null. For example, with titleText "ABC", "q=######" becomes "q=ABC",
        // and text without the marker is returned unchanged.
        return text.indexOf("######") >= 0 ? text.replace("######", FormBase.titleText) : text;
    }

    /** 按类型经 viewFactory 创建页面。 */
    public View createViewFor(int type)
    {
        // Default route for tab types without a special case. Each child gets bodyRect and the
        // same trailing flags.
        return viewFactory.createPage(AppController.currentActivity, controller.asViewGroupBase(rootView), type, bodyRect, false, true);
    }

    /**
     * 构建布局:
     * 顶部横向工具栏 (Tab 按钮容器, 网页模式下另加切换箭头按钮),
     * 下方内容容器, 每个 buttonTable 一个 Tab 按钮。
     */
    public void buildLayout()
    {
        setPadding(0, 0, 0, 0);
        removeAllViews();
        // loadConfig runs before anything is built, because hasToggle and buttonTable decide the
        // toggle button, the background colour and the number of tabs.
        loadConfig();
        // 1. 顶部工具栏与 Tab 按钮容器
        LinearLayout top = new LinearLayout(getContext());
        // 0 is horizontal, so the tab strip and the toggle button sit side by side.
        top.setOrientation(0);
        top.setBackgroundResource(DataUtils.getDrawableId(getContext(), "tzt_toolbarbg"));
        tabBar = new LinearLayout(getContext());
        // The tab strip is one toolbar height narrower than the panel, which leaves room on the
        // right for the toggle button.
        tabBar.setLayoutParams(new LinearLayout.LayoutParams(getBoundsWidth() - AppController.getToolBarHeight(), AppController.getToolBarHeight()));
        top.addView(tabBar);

        // 2. 切换箭头按钮 (hasToggle=1 网页模式)
        if (hasToggle)
        {
            toggleButton = new Button(getContext());
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(-2, -2);
            lp.gravity = Gravity.RIGHT;
            lp.setMargins(0, 0, 0, 0);
            toggleButton.setLayoutParams(lp);
            toggleButton.setBackgroundResource(DataUtils.getDrawableId(getContext(), "tzt_infotitleup"));
            toggleButton.setOnClickListener(new ToggleClickListener3(this));
            top.addView(toggleButton);
        }
        addView(top);
        // 3. 底部内容容器 (网页模式白底)
        contentContainer = new LinearLayout(getContext());
        // Content height is the panel height minus the toolbar height; for example 600 - 60 = 540.
        // bodyRect below uses the same numbers.
        contentContainer.setLayoutParams(new LinearLayout.LayoutParams(getBoundsWidth(), getBoundsHeight() - AppController.getToolBarHeight()));
        contentContainer.setBackgroundColor(hasToggle ? Color.WHITE : DataUtils.colorDark);
        addView(contentContainer);
        // 4. Tab 按钮 (每个 buttonTable 一个)
        buttonList = new Vector<>();
        bodyRect = new Bounds(0, 0, getBoundsWidth(), getBoundsHeight() - AppController.getToolBarHeight());
        for (int i = 0; i < buttonTable.length; i++)
        {
            // 标题
            Button t = new Button(getContext());
            LinearLayout.LayoutParams lpText = new LinearLayout.LayoutParams(-2, -2);
            lpText.gravity = Gravity.CENTER;
            // Only the first tab has no left padding, so tabs are spaced by padding between one
            // another.
            int m = i==0?0:padding;
            lpText.setMargins(m, 0, 0, 0);
            t.setLayoutParams(lpText);
            t.setFocusable(true);
            String tztTab = "tzt_bottombtnbarbg";
            t.setBackgroundResource(DataUtils.getDrawableId(getContext(), tztTab)); // 项目 drawable
            t.setTextColor(-986896);
            // In web mode the tag is the index i; otherwise it is the page-type string from column
            // 1. refreshContent parses either form as an int.
            t.setTag(hasToggle?i:buttonTable[i][1]);
            t.setText(buttonTable[i][0]);
            // The selection comes from viewState.selected, which TabClickListener3 updates, so a
            // rebuild keeps the tab that was chosen before it.
            if (i == viewState.selected)
            {
                selectedButton = t;
                t.setSelected(true);
            }
            t.setOnClickListener(new TabClickListener3(this, t));
            tabBar.addView(t);
            buttonList.addElement(t);
        }
    }

}
