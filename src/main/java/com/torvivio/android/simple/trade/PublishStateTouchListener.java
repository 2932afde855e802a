/*
 * When the finger lifts, switches the current page between its paired page types (12333 with
 * 12334, 15031 with 15032). It relabels the pressed button to match and passes the new type to the
 * content page's onStateChanged. The content view is read from the root PhoneViewGroup and
 * unwrapped from a MyScrollView when wrapped. Other page types are passed on unchanged with the
 * label kept.
 */
package com.torvivio.android.simple.trade;

import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;

import com.torvivio.android.simple.app.MyScrollView;
import com.torvivio.android.simple.app.PhoneViewGroup;
import com.torvivio.android.simple.base.PageCallback;
import com.torvivio.android.simple.app.AppController;

class PublishStateTouchListener implements View.OnTouchListener {
	final TitleBar owner;

	PublishStateTouchListener(TitleBar owner) {
		this.owner = owner;
	}

	@Override
	public boolean onTouch(View v, MotionEvent evt) {
		switch (evt.getAction()) {
		case MotionEvent.ACTION_UP:
			((Button) v).getText().toString();
			int pageType = this.owner.getCurrentPageType();
			
			// rootView must be a PhoneViewGroup, and the content it yields must implement
			// PageCallback, or the casts throw.
			View view = ((PhoneViewGroup) owner.rootView).contentView;
			if(view instanceof MyScrollView){
				view = ((MyScrollView)view).content;
			}
			// With no content view nothing changes, including the button label.
			if (view != null) {
				// Switch between the sent and pending variant of the page.
				switch (pageType) {
				case 12333:
					pageType = 12334;
					((Button) v).setText(" 待发");
					break;
				case 12334:
					pageType = 12333;
					((Button) v).setText(" 已发");
					break;
				case 15031:
					pageType = 15032;
					((Button) v).setText(" 待发");
					break;
				case 15032:
					pageType = 15031;
					((Button) v).setText(" 已发");
					break;
				default:
					break;
				}// End switch.
				// The sentButton's text size is reset to the controller's font size before the
				// page is notified.
				owner.sentButton.setTextSize(AppController.getInstance().fontSize);
				Log.i("1","--------pressed txtSize = " + AppController.getInstance().fontSize);
				((PageCallback) view).onStateChanged(pageType, false);
			}
			break;
		default:
			break;
		}// End switch.
		// Returns false so the touch is not consumed.
		return false;
	}
}// End class.
