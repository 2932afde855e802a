/*
 * Shows a swipeable intro built from the "|"-separated drawable names in the ini entry
 * "tztintroducepages", followed by a blank page. buildLayout fills a TztScrollerLayout and hands
 * page changes to IntroPageChangeListener. That listener's page-count arithmetic relies on the
 * button page being second to last and the blank page last. Leaving the intro, by the button or by
 * reaching the blank page, records appVersion and opens the default page.
 */
package com.torvivio.android.simple.trade;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.torvivio.android.simple.app.AppController;
import com.torvivio.android.simple.app.DataUtils;
import com.torvivio.android.simple.app.ViewGroupBase;
import com.torvivio.android.simple.base.BasePage;
import com.torvivio.android.simple.base.Bounds;
import com.torvivio.android.simple.tool.scrollerview.TztScrollerLayout;

public class IntroPagesView extends BasePage {

    /**
     * Built in buildLayout and read by IntroPageChangeListener to count pages and switch scrolling
     * on or off.
     */
    TztScrollerLayout scroller;
    int pageIndex = 0;

    public IntroPagesView(Activity act, View parent, int pageId,
                          Bounds bounds) {
        super(act, parent, bounds, pageId, false);
        viewState.columnCount = pageId;
        bounds = applyHeader(bounds);
        bounds = adjustBounds(true, bounds);
        // The pages are built right away in the constructor, not deferred to setBusy.
        buildLayout();
    }

    /**
     * Back goes to the previous page of the root container; the method returns false either way.
     */
    @Override
    public boolean onAction(int keyCode) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            ViewGroupBase page = controller.asViewGroupBase(rootView);
            if (page != null) {
                page.actionHandler.goBack(-1, "");
            }
            return false;
        }
        return false;
    }

    public void buildLayout() {
        removeAllViews();
        scroller = new TztScrollerLayout(getContext());
        scroller.setLayoutParams(new LinearLayout.LayoutParams(
                getPageWidth(),
                getBoundsHeight()));
        scroller.setScrollEnabled(true);
        String[] pages = DataUtils.splitToArray(AppController
                .getIniConfig().getString("tztintroducepages", 0), "|");
        // With no config entry, only the trailing blank page is added.
        if (pages != null) {
            if (pages.length > 1) {
                // Every name but the last becomes a plain full-page image; for "a|b|c", a and b
                // are images, c gets the button, and the blank page follows, four pages in all.
                for (int i = 0; i < pages.length - 1; i++) {
                    ImageView image = new ImageView(scroller.getScrollerContext());
                    image.setLayoutParams(new LinearLayout.LayoutParams(
                            getPageWidth(),
                            getBoundsHeight()));
                    image.setBackgroundResource(DataUtils.getDrawableId(getContext(), pages[i]));
                    scroller.addPage((View) image, true);
                }
            }
            // The last name becomes the background of a page with a bottom-centred button;
            // IntroPageChangeListener turns scrolling off on this page.
            RelativeLayout relativelayout = new RelativeLayout(scroller.getScrollerContext());
            relativelayout.setLayoutParams(new LinearLayout.LayoutParams(
                    getPageWidth(),
                    getBoundsHeight()));
            relativelayout.setBackgroundResource(DataUtils.getDrawableId(getContext(),
                    pages[pages.length - 1]));
            Button button = new Button(getContext());
            button.setBackgroundResource(DataUtils.getDrawableId(getContext(),
                    "tzt_intropages_changepagebtn"));
            RelativeLayout.LayoutParams rParams = new RelativeLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            rParams.alignWithParent = true;
            rParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            rParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            rParams.bottomMargin = 10;
            rParams.topMargin = 10;
            button.setLayoutParams(rParams);
            relativelayout.addView(button);
            button.setOnClickListener(new IntroButtonClickListener(this)

            );
            scroller.addPage((View) relativelayout, true);
        }
        // Trailing blank page: scrolling onto it leaves the intro
        ImageView image = new ImageView(scroller.getScrollerContext());
        image.setLayoutParams(new LinearLayout.LayoutParams(
                getPageWidth(),
                getBoundsHeight()));
        scroller.addPage((View) image, false);
        scroller.setOnPageChangeListener(new IntroPageChangeListener(this));
        addView(scroller);
    }
}
