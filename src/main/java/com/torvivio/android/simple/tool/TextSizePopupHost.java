package com.torvivio.android.simple.tool;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.torvivio.android.simple.app.ViewGroupBase;

/**
 * Popup 1522 (AppController.showPopup): three buttons that set the text size of the web page
 * shown in the view group; TextSizeClickListener applies the tapped size.
 */
public class TextSizePopupHost extends LinearLayout {
	PopupWindow popupWindow;
	View target;// the page whose web text is resized
	/**
	 * 100 until a size has been applied.
	 */
	int textScale = 100;// percent of the last size applied

	public TextSizePopupHost(Context context, ViewGroupBase viewGroup, int topOffset) {
		super(context);
		setOrientation(HORIZONTAL);
		setPadding(0, topOffset, 0, 0);
		// Taken once here; a later page change in the group is not seen.
		target = viewGroup.contentView;
		String[] tags = { "SMALL", "MIDDLE", "BIG" };
		String[] texts = { "\u5c0f", "\u4e2d", "\u5927" };
		for (int i = 0; i < tags.length; i++) {
			Button button = new Button(context);
			button.setText(texts[i]);
			// The tag tells TextSizeClickListener which size was tapped.
			button.setTag(tags[i]);
			button.setOnClickListener(new TextSizeClickListener(this));
			// Zero width with weight 1 splits the row into three equal buttons.
			addView(button, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		}
	}

	public void setPopupWindow(PopupWindow popup) {
		this.popupWindow = popup;
	}

	void applyTextScale(int percent) {
		textScale = percent;
	}
}
