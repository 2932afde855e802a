/*
 * Builds a dimmed bottom panel holding a TztWebView and a close icon; its PopupWindow is supplied
 * through setPopupWindow. The URL is read from config key PARAM_HTTPSERVER_PARAM when the panel is
 * built. Taps on the backdrop or the icon dismiss the window through PopupDismissListener, while
 * PopupUrlListener routes web view links to parentView.
 */
package com.torvivio.android.simple.trade;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.torvivio.android.simple.app.AppController;
import com.torvivio.android.simple.app.DataUtils;
import com.torvivio.android.simple.app.ViewGroupBase;
import com.torvivio.android.simple.tool.web.TztWebView;
import com.torvivio.android.simple.tool.web.TztWebViewClientUrlDealListener;

public class PopupWebPanel extends LinearLayout {
	private TztWebView webView;
	public PopupWebPanel(Context context,ViewGroupBase view,int height) {
		super(context);
		// Links are handed to the parent's content view, not to the ViewGroupBase itself.
		parentView = view.contentView;
		init(height);
	}
	private void init(int height) {
		buildContent(height);
	}
	View parentView;
	public void buildContent(int height){
		setOrientation(VERTICAL);
		setLayoutParams(new LayoutParams(-1, height));
		setGravity(Gravity.BOTTOM);
		// Alpha 170 of 255 gives a semi-transparent black backdrop behind the web content.
		setBackgroundColor(Color.argb(170, 0, 0, 0));
		// The backdrop shares the close icon's listener, so a tap on the dimmed area also
		// dismisses the popup.
		setOnClickListener(clickListener);
		String url = DataUtils.takeConfigValue("PARAM_HTTPSERVER_PARAM",true);
		RelativeLayout rl = new RelativeLayout(getContext());
		rl.setGravity(Gravity.BOTTOM | Gravity.CENTER);
		// The content area takes four fifths of the panel height using integer division; for
		// example, height 503 gives 4*100 = 400 pixels.
		rl.setLayoutParams(new LayoutParams(-1,4*(height/5)));
		
		ImageView im = new ImageView(getContext());
		RelativeLayout.LayoutParams llp = new RelativeLayout.LayoutParams(AppController.getInstance().isFeatureBlocked(40), AppController.getInstance().isFeatureBlocked(40));
		llp.alignWithParent = true;
		llp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		llp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		im.setLayoutParams(llp);
		im.setImageResource(DataUtils.getDrawableId(getContext(), "tztnewwebviewpopwndclose"));
		im.setOnClickListener(clickListener);
		
		webView = new TztWebView(getContext());
		webView.setWebServer(AppController.getInstance().httpServer);
		webView.setGravity(Gravity.BOTTOM | Gravity.CENTER);
		webView.setBackgroundColor(Color.TRANSPARENT);
		webView.setLayoutParams(new RelativeLayout.LayoutParams(-1,4*(height/5)));
		if(url != null && url.length()>0){
			webView.loadUrl(url);
		}
		webView.setTztWebViewClientUrlDealListener(urlListener);
		
		rl.addView(webView);
		rl.addView(im);
		addView(rl);
	}
	public View.OnClickListener clickListener = new PopupDismissListener(this);

	PopupWindow popupWindow;

	private TztWebViewClientUrlDealListener urlListener = new PopupUrlListener(this);
	
	public void setPopupWindow(PopupWindow popup) {
		if (popup != null) {
			this.popupWindow = popup;
		} else {
			this.popupWindow = null;
		}
	}	
}
