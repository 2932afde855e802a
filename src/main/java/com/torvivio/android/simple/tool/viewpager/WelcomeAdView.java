/*
 * A welcome page that shows one full-width image chosen by the box flag and, optionally, a start
 * button pulled up over the bottom of the image. Both are built once in the constructor. Any
 * onEvent leaves the page through onStateChanged. StartButtonListener reads and sets dutyShown,
 * uses controller and showDialog, and leaves on a tap after dutyShown is set.
 */
package com.torvivio.android.simple.tool.viewpager;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.torvivio.android.simple.app.DataUtils;
import com.torvivio.android.simple.base.BasePage;
import com.torvivio.android.simple.base.Bounds;
import com.torvivio.android.simple.tool.BitmapHolder;

public class WelcomeAdView extends BasePage {
	private ImageView adImage;
	private boolean showStartButton = false;
	Activity activity;
	int adIndex;
	int bottomOffset;
	private ImageView startButton;
	boolean dutyShown = false;

	public WelcomeAdView(Activity activity, View parentView, int boxFlag,
			Bounds callback, int ccs24bottom, boolean showStartButton) {
		super(activity, parentView, callback, boxFlag, false);
		this.activity = activity;
		adIndex = boxFlag;
		bottomOffset = ccs24bottom;
		this.showStartButton = showStartButton;
		buildView();
	}

	@Override
	public void onEvent(int what, int enabled) {
		onStateChanged(DataUtils.defaultCode, false);
	}

	public void buildView() {
		adImage = new ImageView(getContext());
		// The height leaves bottomOffset pixels of the screen free below the image.
		adImage.setLayoutParams(new LinearLayout.LayoutParams(controller.screenWidth,
				controller.screenHeight - bottomOffset));
		Bitmap bitmap = null;
		String bitmapName;
		// Flags 0 to 4 pick tzt_adv0 to tzt_adv4; any other value, e.g. 7, uses tzt_welcomeimg.
		switch (adIndex) {
			case 0:
				bitmapName = "tzt_adv0";
				break;
			case 1:
				bitmapName = "tzt_adv1";
				break;
			case 2:
				bitmapName = "tzt_adv2";
				break;
			case 3:
				bitmapName = "tzt_adv3";
				break;
			case 4:
				bitmapName = "tzt_adv4";
				break;
			default:
				bitmapName = "tzt_welcomeimg";
		}
		if (bitmap == null) {
			bitmap = new BitmapHolder(activity, bitmapName).bitmap;
		}
		if (bitmap != null) {
			BitmapHolder bh = new BitmapHolder(bitmap);
			// The bitmap is scaled to the full screen size, even though the view is bottomOffset
			// pixels shorter.
			bh.scale(controller.screenWidth, controller.screenHeight);
			adImage.setImageBitmap(bh.bitmap);
		}
		addView(adImage);

		if (showStartButton) {
			startButton = new ImageView(getContext());
			startButton.setBackgroundResource(DataUtils.getDrawableId(getContext(), "tzt_starttogo"));
			addView(startButton);
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			startButton.setLayoutParams(layoutParams);
			// setMargins changes the params object that was already assigned above. The negative
			// top margin makes the button overlap the image, and its size is the value
			// isFeatureBlocked returns for baseOffset + 47.
			layoutParams.setMargins(0, -controller.isFeatureBlocked(controller.baseOffset + 47), 0, 0);
			startButton.setOnClickListener(new StartButtonListener(this));
		}

	}
}
