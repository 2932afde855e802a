/*
 * Handles JavaScript dialogs and progress for the WebViews built by TztWebView. Alert and confirm
 * messages that match a listed network-error text are shown as a toast, mark AppController busy
 * and cancel the script result. Other messages go to the configured view factory through a
 * JsDialogPage carrying the result, or to a native AlertDialog when no factory exists. Prompts
 * always use a native dialog with a single-line text field, and one shared key listener is
 * attached to every native dialog.
 */
package com.torvivio.android.simple.tool.web;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Message;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.EditText;

import com.torvivio.android.simple.app.AppController;
import com.torvivio.android.simple.base.Bounds;
import com.torvivio.android.simple.trade.JsDialogPage;

/**
 * 设置 webview 页面时，顶部有进度条显示
 * 
 * 
 */
public class TztWebViewChromeListener extends WebChromeClient {

	protected Activity m_pActivity;

	protected WebView m_vWebView;

	private DialogInterface.OnKeyListener m_pOnKeyListener = new ChromeKeyListener(this);

	public TztWebViewChromeListener(Activity pActivity, WebView pWebView) {
		super();
		m_vWebView = pWebView;
		m_pActivity = pActivity;
	}

	/**
	 * 
	 * 网络异常
	 * 
	 * @param vMessage
	 */
	public boolean IsNetworkError(String vMessage) {
		boolean result = false;
		if (vMessage != null) {
			// A message matches when it forms the ending of one of the listed texts, so a trailing
			// fragment of a text also counts as a network error, not only the full text.
			if ("网络似乎是不通的！".endsWith(vMessage)
					|| "请检查网络通讯状态是否良好！".endsWith(vMessage)
					|| "连接服务器失败，请检查网络通讯状态是否良好！".endsWith(vMessage)
					|| "发送数据失败，请检查网络通讯状态是否良好！".endsWith(vMessage)
					|| "等待应答超时，请检查网络通讯状态是否良好！".endsWith(vMessage)
					|| "接收数据失败，请检查网络通讯状态是否良好！".endsWith(vMessage)) {
				result = true;
			}
		}
		return result;
	}

	@Override
	public void onCloseWindow(WebView window) {
		super.onCloseWindow(window);
	}

	@Override
	public boolean onCreateWindow(WebView view, boolean isDialog,
			boolean isUserGesture, Message resultMsg) {
		return super.onCreateWindow(view, isDialog, isUserGesture, resultMsg);
	}

	@Override
	public boolean onJsAlert(WebView view, String url, String message,
			JsResult result) {
		// Returning true tells the WebView the alert is handled here, in both branches.
		if (IsNetworkError(message)) {
			AppController.getInstance().busy = true; // 强制 中断应答
			AppController.getInstance().showToast(message);
			result.cancel(); // 关闭掉 窗口
			return true;
		} else {
			if (AppController.config.getViewFactory() != null) {
				JsDialogPage pTztJsDialogPage = new JsDialogPage(
						AppController.currentActivity, null, 0, new Bounds());
				pTztJsDialogPage.setResult(result);
				AppController.config.getViewFactory().handleClick(view.getContext(),
						pTztJsDialogPage, 948, "", message,
						3);
			} else {
				AlertDialog.Builder b = new AlertDialog.Builder(
						view.getContext());
				b.setTitle("提示信息").setMessage(message)
						.setPositiveButton("确定", null);
				b.setOnKeyListener(m_pOnKeyListener);
				// Back presses and outside touches cannot cancel this alert.
				b.setCancelable(false);
				b.create().show();
			}
			// Confirmed right after the dialog is shown, on both the factory and native paths, so
			// the page script continues without waiting for the user.
			result.confirm();
		}
		return true;
	}

	@Override
	public boolean onJsBeforeUnload(WebView view, String url, String message,
			JsResult result) {
		return super.onJsBeforeUnload(view, url, message, result);
	}

	@Override
	public boolean onJsConfirm(WebView view, String url, String message,
			JsResult result) {
		if (IsNetworkError(message)) {
			AppController.getInstance().busy = true; // 强制 中断应答
			AppController.getInstance().showToast(message);
			result.cancel();
		} else {
			if (AppController.config.getViewFactory() != null) {
				JsDialogPage pTztJsDialogPage = new JsDialogPage(
						AppController.currentActivity, null, 0, new Bounds());
				pTztJsDialogPage.setResult(result);
				AppController.config.getViewFactory().handleClick(view.getContext(), pTztJsDialogPage,
						949, "", message, 0);
			} else {
				// The result is handed to the button listeners and is not settled in this method
				// on this path; dismissal by cancel goes to ChromeDialogCancelListener.
				final JsResult jsResult = result;
				AlertDialog.Builder b2 = new AlertDialog.Builder(
						view.getContext());
				b2.setTitle("提示信息")
						.setMessage(message)
						.setPositiveButton("确定",
								new JsConfirmOkListener(this, jsResult))
						.setNeutralButton("取消",
								new JsConfirmCancelListener(this, jsResult));
				b2.setOnCancelListener(new ChromeDialogCancelListener(this));
				b2.setOnKeyListener(m_pOnKeyListener);
				b2.create().show();
			}
		}
		return true;
	}

	@Override
	public boolean onJsPrompt(WebView view, String url, String message,
			String defaultValue, JsPromptResult result) {
		AlertDialog.Builder b3 = new AlertDialog.Builder(view.getContext());
		b3.setTitle("提示信息");
		b3.setMessage(message);
		// The field starts with the page's default value and is passed to the OK listener together
		// with the result.
		final EditText et = new EditText(view.getContext());
		et.setSingleLine();
		et.setText(defaultValue);
		b3.setView(et);
		b3.setPositiveButton("确定",
				new JsPromptOkListener(this, result, et));
		b3.setNeutralButton("取消", new JsPromptCancelListener(this, result));
		b3.setOnKeyListener(m_pOnKeyListener);
		b3.create().show();
		return true;
	}

	@Override
	public void onProgressChanged(WebView view, int newProgress) {
		super.onProgressChanged(view, newProgress);
		// Activity progress runs from 0 to 10000, so the WebView's 0–100 value is multiplied by
		// 100 (45 becomes 4500). TztWebView passes a null activity, so nothing happens for its
		// views.
		if (m_pActivity != null)
			m_pActivity.setProgress(newProgress * 100);
	}

	@Override
	public void onReceivedIcon(WebView view, Bitmap icon) {
		super.onReceivedIcon(view, icon);
	}

	@Override
	public void onReceivedTitle(WebView view, String title) {
		super.onReceivedTitle(view, title);
	}

	@Override
	public void onRequestFocus(WebView view) {
		super.onRequestFocus(view);
	}

}
