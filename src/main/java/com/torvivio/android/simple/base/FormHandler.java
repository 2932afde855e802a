package com.torvivio.android.simple.base;

import android.os.Handler;
import android.os.Message;

import com.torvivio.android.simple.app.AppController;
import com.torvivio.android.simple.app.DataUtils;
import com.torvivio.android.simple.app.MyScrollView;

/**
 * Runs page actions on the handler's thread, chosen by message code and using data the form stored
 * before sending.
 */
class FormHandler extends Handler {

	final FormBase _this;

	FormHandler(FormBase self) {

		super();
		_this = self;
	}

	@Override
	public void handleMessage(Message msg) {

		switch (msg.what) {
		case 0:
		case 1:
		case 2:
		case 3:
			// Pending text is shown once and then cleared so a later redraw does not repeat the
			// toast.
			if (!DataUtils.isNullOrEmpty(_this.pendingText)) {
				_this.appState.showToast(_this.pendingText);
				_this.pendingText = "";
			}

			_this.invalidate();
			break;

		case 4:
			_this.appState.asViewGroupBase(_this.parentView).refresh();
			if ((AppController.config.pageType == 1600)
					|| (AppController.config.pageType == 1602))
				_this.appState.hideInputMethods();

			_this.onStart();
			// goBack gets the form id followed by its text as one string, for example id 12 and
			// text "x" give "12x".
			_this.appState.asViewGroupBase(_this.parentView).navigator.goBack(
					-1,
					""
							+ _this.formInfo.id
							+ (DataUtils.isNullOrEmpty(_this.formInfo.text) ? ""
									: _this.formInfo.text));
			break;
		case 5:
			if (_this.parentView != null && _this.parentView instanceof MyScrollView) {
				((MyScrollView) _this.parentView).scrollToPosition(true,
						_this.scrollPoint.x, 0, _this.scrollPoint.y,
						_this.viewSize.height);
			}
			break;
		case 6:
			_this.appState.asViewGroupBase(_this.parentView).loadDefault();
			_this.requestRedraw();
			break;
		case 7:
			_this.appState.asViewGroupBase(_this.parentView).refresh();
			_this.requestRedraw();
			break;
		case 9:
			_this.openLink(_this.pendingCode, _this.formInfo.text,
					_this.pendingFlag);
			break;
		case 8:
			if (_this.pendingEvent != null
					&& !_this.appState.isBusy) {
				switch (_this.pendingEvent.code) {
				// Code 929 uses the constructor with the extra true flag; 932 and 944 pass param3
				// and all others pass param4.
				case 929:
					new ActionDialog(AppController.currentActivity, _this.self,
							true, _this.pendingEvent.code,
							_this.pendingEvent.param1,
							_this.pendingEvent.param2);
					break;
				case 932:
				case 944:
					new ActionDialog(AppController.currentActivity, _this.self,
							_this.pendingEvent.code,
							_this.pendingEvent.param1,
							_this.pendingEvent.param2,
							_this.pendingEvent.param3);
					break;
				default:
					new ActionDialog(AppController.currentActivity, _this.self,
							_this.pendingEvent.code,
							_this.pendingEvent.param1,
							_this.pendingEvent.param2,
							_this.pendingEvent.param4);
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
			_this.openPageById(1600, false);
			break;
		case 15:
			_this.appState
					.handleLoginRequest((PageCallback) _this.self);
			break;
		}
	}
}
