/*
 * Applies the text size picked from a popup. The popup is dismissed, and the tapped view's tag
 * selects a WebView text size and a matching scale. Both are applied when the popup's target is
 * one of two web page types.
 */
package com.torvivio.android.simple.tool;

import android.view.View;
import android.webkit.WebSettings;

import com.torvivio.android.simple.app.DataUtils;
import com.torvivio.android.simple.trade.WebPageActivity;
import com.torvivio.android.simple.trade.WebPageView2;

class TextSizeClickListener implements View.OnClickListener {
    final TextSizePopupHost popup;

    TextSizeClickListener(TextSizePopupHost aPopupHost)
    {
        this.popup = aPopupHost;
    }

    @Override
    public void onClick(View aView)
    {
        if (aView != null)
        {
            if ((this.popup.popupWindow != null) && (this.popup.popupWindow
                    .isShowing()))
            {
                // Dismissal happens first, so the popup closes even when the tag is empty or the
                // target is not a web page.
                this.popup.popupWindow.dismiss();
            }
            String lsTag = (String) aView.getTag();
            if (!DataUtils.isNullOrEmpty(lsTag))
            {
                // The defaults cover "MIDDLE" and any unrecognised tag, giving NORMAL at 100.
                // "SMALL" gives SMALLER at 75, and "BIG" gives LARGER at 125.
                int lnProgress = 100;
                WebSettings.TextSize loTextSize = WebSettings.TextSize.NORMAL;
                if (lsTag.equals("SMALL"))
                {
                    loTextSize = WebSettings.TextSize.SMALLER;
                    lnProgress = 75;
                } else if (lsTag.equals("MIDDLE"))
                {
                    loTextSize = WebSettings.TextSize.NORMAL;
                } else if (lsTag.equals("BIG"))
                {
                    loTextSize = WebSettings.TextSize.LARGER;
                    lnProgress = 125;
                }
                // Any other target, or null, gets no change beyond the dismissal.
                if ((this.popup.target != null) && (this.popup.target
                        instanceof WebPageView2))
                {
                    ((WebPageView2) (this.popup.target)).webView.setWebTextSize(loTextSize);
                    this.popup.applyTextScale(lnProgress);
                } else if ((this.popup.target != null) && (this.popup.target
                        instanceof WebPageActivity))
                {
                    ((WebPageActivity) (this.popup.target)).webView.setWebTextSize(loTextSize);
                    this.popup.applyTextScale(lnProgress);
                }
            }
        }
    }
}
