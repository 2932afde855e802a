/*
 * Shows a two-pane web page: a fixed-width menu web view on the left and a content web view
 * filling the rest, each inside its own ScrollView. Links followed in either pane are routed by
 * WebPageViewClient, which loads unhandled ones into contentWeb, so the menu drives the content
 * pane. The constructor calls buildLayout, which creates and loads both panes, before setBusy.
 */
package com.torvivio.android.simple.trade;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.torvivio.android.simple.app.AppController;
import com.torvivio.android.simple.app.DataUtils;
import com.torvivio.android.simple.base.BasePage;
import com.torvivio.android.simple.base.Bounds;
import com.torvivio.android.simple.tool.web.TztWebViewDownLoadListener;

public class WebPageView extends BasePage {

    private ScrollView menuScroll;
    private ScrollView contentScroll;
    private WebView menuWeb;
    /**
     * Package-visible so WebPageViewClient can load links into it; null until buildLayout runs.
     */
    WebView contentWeb;
    private String homeUrl;

    public WebPageView(Activity act, View parent, int pageId,
                       Bounds bounds) {
        super(act, parent, bounds, pageId, true);
        viewState.columnCount = pageId;
        setBackgroundColor(Color.WHITE);
        buildLayout();
        setBusy(false);
    }

    /**
     * Creates a web view with JavaScript on, a download listener and this page's clients, adds it
     * to scroll and returns it; the caller keeps the returned view.
     */
    private WebView createWebView(WebView web, ScrollView scroll, int width) {
        web = new WebView(scroll.getContext());
        web.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT,
                LinearLayout.LayoutParams.FILL_PARENT));
        web.setDownloadListener(new TztWebViewDownLoadListener(getContext()));
        WebSettings websettings = web.getSettings();
        websettings.setJavaScriptEnabled(true);
        web.requestFocusFromTouch(); //请求获取焦点
        web.requestFocus();
        web.setWebViewClient(new WebPageViewClient(this, scroll));
        web.setWebChromeClient(new WebPageChromeClient(this));
        scroll.addView(web);
        return web;
    }

    @Override
    public void setBusy(boolean flag) {
        refresh();
    }

    public void buildLayout() {
        removeAllViews();
        // The menu pane's start address comes from the ini entry "tzthomepage", with a fixed
        // default when that is empty.
        homeUrl = AppController.getIniConfig().getString("tzthomepage", 1);
        if (DataUtils.isNullOrEmpty(homeUrl)) {
            homeUrl = "http://wap.portal.example:8080/menu.php?mb=10000000000";
        }
        LinearLayout container = new LinearLayout(getContext());
        container.setLayoutParams(new LinearLayout.LayoutParams(getBoundsWidth(), getBoundsHeight()));
        container.setOrientation(LinearLayout.HORIZONTAL);
        menuScroll = new ScrollView(container.getContext());
        // 230 pixels for the menu; the content pane gets the page width minus the same 230, so the
        // two fill the row.
        menuScroll.setLayoutParams(new LinearLayout.LayoutParams(230, -1));
        menuScroll.setBackgroundColor(Color.GRAY);
        contentScroll = new ScrollView(container.getContext());
        contentScroll.setLayoutParams(new LinearLayout.LayoutParams(getPageWidth() - 230, -1));
        menuWeb = createWebView(menuWeb, menuScroll, 230);
        contentWeb = createWebView(contentWeb,
                contentScroll, getPageWidth() - 230);
        // Loading starts before the container is attached; busy state and progress arrive later
        // through the clients.
        menuWeb.loadUrl(homeUrl);
        contentWeb.loadUrl("http://wap.portal.example:8080/mainsql.php?menu_id=6006&mb=10000000000");
        container.addView(menuScroll);
        container.addView(contentScroll);
        addView(container);
    }
}
