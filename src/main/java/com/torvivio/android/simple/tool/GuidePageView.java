/*
 * Shows one full-screen guide image chosen by page type; PanelAdapter builds one for any type it
 * has no case for. The constructor runs buildLayout, which picks an image key, loads and scales
 * the bitmap, and adds it. The page whose type equals the adapter's last type also gets a start
 * button wired to AgreementClickListener. That listener shares the agreed flag with the page.
 */
package com.torvivio.android.simple.tool;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.torvivio.android.simple.app.DataUtils;
import com.torvivio.android.simple.base.Bounds;
import com.torvivio.android.simple.base.BasePage;

class GuidePageView extends BasePage {

	private ImageView pageImage, startButton;
	/**
	 * False until the start button is first clicked; AgreementClickListener sets it.
	 */
	boolean agreed = false;
	int pageType, heightOffset;
	Activity activity;
	final PanelAdapter adapter;

	public GuidePageView(final PanelAdapter adapter, final Activity activity,
			final View parent, int pageType, Bounds b, final int rd) {
		super(activity, parent, b, pageType, false);
		this.adapter = adapter;
		this.activity = activity;
		this.pageType = pageType;
		// heightOffset comes from rd and must be set before buildLayout runs, since the image
		// height uses it.
		this.heightOffset = rd;
		buildLayout();
	}

	@Override
	public void onEvent(int id, int bizflag) {
		onStateChanged(DataUtils.defaultCode, false);

	}

	public void buildLayout() {
		pageImage = new ImageView(getContext());
		// Layout height is screen height minus heightOffset, while the bitmap below is scaled to
		// the full screen height.
		pageImage.setLayoutParams(new LinearLayout.LayoutParams(
				settings.screenWidth, settings.screenHeight
						- heightOffset));
		String key;
		// Types 0 to 4 each have their own image key; any other type uses the welcome image.
		switch (pageType) {
		case 0:
			key = "tzt_adv0";
			break;
		case 1:

			key = "tzt_adv1";
			break;
		case 2:

			key = "tzt_adv2";
			break;
		case 3:

			key = "tzt_adv3";
			break;
		case 4:

			key = "tzt_adv4";
			break;

		default:
			key = "tzt_welcomeimg";
			break;
		}
		Bitmap bitmap = null;
		if (bitmap == null) {
			BitmapHolder h = new BitmapHolder(activity, key);
			bitmap = h.bitmap;
		}

		// When loading yields no bitmap, the image view is added empty.
		if (bitmap != null) {
			BitmapHolder h = new BitmapHolder(bitmap);
			h.scale(settings.screenWidth,
					settings.screenHeight);
			bitmap = h.bitmap;
			pageImage.setImageBitmap(bitmap);
		}

		addView(pageImage);
		// the last page gets the start button
		if (pageType == adapter.types[adapter.types.length - 1]) {
			startButton = new ImageView(getContext());
			startButton.setBackgroundResource(DataUtils.getDrawableId(
					getContext(), "tzt_starttogo"));
			this.addView(startButton);

			LinearLayout.LayoutParams lay = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			startButton.setLayoutParams(lay);
			// The negated value returned by controller.isFeatureBlocked becomes the top margin, so
			// a positive return pulls the button up over the image.
			lay.setMargins(
					0,
					-controller.isFeatureBlocked(controller.baseOffset + 47),
					0, 0);
			startButton.setOnClickListener(new AgreementClickListener(this));

		}
	}
}
