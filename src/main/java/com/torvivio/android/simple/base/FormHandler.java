/*
 * Runs a form's queued actions on the thread whose Looper the no-argument Handler constructor
 * binds. Each message code acts on the FormBase given at construction and reads fields that must
 * be set before the message is sent: pendingText, pendingCode, pendingFlag, pendingEvent or
 * currentForm. Codes cover redraws, the loading indicator, opening pages, showing an ActionDialog,
 * form detach and error refresh, and login. Unknown codes do nothing.
 */
package com.torvivio.android.simple.base;

import android.os.Handler;
import android.os.Message;

import com.torvivio.android.simple.app.AppController;
import com.torvivio.android.simple.app.DataUtils;
import com.torvivio.android.simple.app.MyScrollView;

class FormHandler extends Handler {

	final FormBase _this;

	FormHandler(FormBase self) {

		super();
		_this = self;
	}

	@Override
	public void handleMessage(Message msg) {

		switch (msg.what) {
		// Shows pending text once and then clears it so a later message does not repeat the toast.
		case 0:
		case 1:
		case 2:
		case 3:
			if (!DataUtils.isNullOrEmpty(_this.pendingText)) {
				_this.appState.showToast(_this.pendingText);
				_this.pendingText = "";
			}

			_this.invalidate();
			break;

		// The goBack text is columnCount followed by the form text, or by nothing when the text is
		// empty; for example 3 and "ab" give "3ab".
		case 4:
			_this.appState.asViewGroupBase(_this.parentView).hideLoading();
			if ((AppController.config.left == 1600)
					|| (AppController.config.left == 1602))
				_this.appState.hideInputMethods();

			_this.onStart();
			_this.appState.asViewGroupBase(_this.parentView).actionHandler.goBack(
					-1,
					""
							+ _this.formInfo.columnCount
							+ (DataUtils.isNullOrEmpty(_this.formInfo.text) ? ""
									: _this.formInfo.text));
			break;
		// Lays out again only when the parent is a MyScrollView, from the bounds' left, right and
		// height.
		case 5:
			if (_this.parentView != null && _this.parentView instanceof MyScrollView) {
				((MyScrollView) _this.parentView).layoutChildren(true,
						_this.bounds.left, 0, _this.bounds.right,
						_this.bounds.height());
			}
			break;
		case 6:
			_this.appState.asViewGroupBase(_this.parentView).showLoading();
			_this.requestRedraw();
			break;
		case 7:
			_this.appState.asViewGroupBase(_this.parentView).hideLoading();
			_this.requestRedraw();
			break;
		case 9:
			_this.openPage(_this.pendingCode, _this.formInfo.text,
					_this.pendingFlag);
			break;
		case 8:
			// When the app is busy the event is neither shown nor cleared, so it stays pending.
			if (_this.pendingEvent != null
					&& !_this.appState.isBusy) {
				switch (_this.pendingEvent.index) {
				// Code 929 uses the constructor with the extra true flag; 932 and 944 pass the
				// stock code and all others pass the mode.
				case 929:
					new ActionDialog(AppController.currentActivity, _this.self,
							true, _this.pendingEvent.index,
							_this.pendingEvent.title,
							_this.pendingEvent.content);
					break;
				case 932:
				case 944:
					new ActionDialog(AppController.currentActivity, _this.self,
							_this.pendingEvent.index,
							_this.pendingEvent.title,
							_this.pendingEvent.content,
							_this.pendingEvent.stockCode);
					break;
				default:
					new ActionDialog(AppController.currentActivity, _this.self,
							_this.pendingEvent.index,
							_this.pendingEvent.title,
							_this.pendingEvent.content,
							_this.pendingEvent.mode);
					break;
				}
				_this.clearPopup();
			}

			break;
		case 10:
			_this.onFormDetached(_this.currentForm);
			break;
		case 16:
			_this.refreshAfterError(_this.currentForm);
			break;
		case 11:
			_this.openPage(1600, null, false);
			break;
		case 15:
			// self must implement PageCallback or the cast throws ClassCastException.
			_this.appState
					.handleLoginRequest((PageCallback) _this.self);
			break;
		}
	}
}
