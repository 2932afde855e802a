/*
 * Declares the callbacks a page object must handle: lifecycle steps from attach to destroy, key
 * and touch input, activity results, commands, dialogs, bounds and visibility changes, and focus
 * and timers. It extends ProtocolCallback, so implementers supply those methods too. FormHandler
 * casts a form to this type when it handles a login request.
 */
package com.torvivio.android.simple.base;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

public abstract interface PageCallback extends ProtocolCallback {
	public abstract void onEvent(int what, int arg);

	public abstract void onActivityResult(int requestCode, int resultCode,
			Intent data);

	public abstract void onCommand(int id, String text,
			int flag);

	public abstract void showDialog(int id, String text,
			String extra, int flag);

	public abstract void handleMessage(MarkerLabel label);

	public abstract void onBoundsChanged(Bounds bounds, String text);

	public abstract boolean onAction(int id);

	public abstract View getView();

	public abstract void onCodeChanged(int state);

	public abstract void onShow(boolean visible);

	public abstract void refresh();

	public abstract void setPageFocus(boolean focused);

	public abstract void onPause();

	public abstract int getPageId();

	public abstract boolean onKeyDown(int keyCode, KeyEvent event);

	public abstract boolean onKeyUp(int keyCode, KeyEvent event);

	public abstract boolean onTouchEvent(MotionEvent event);

	public abstract void onResume();

	public abstract void onAttach();

	public abstract void onDestroy();

	public abstract void goBack();

	public abstract void clearTimers();

	public abstract void propagateActive(boolean active);
}
