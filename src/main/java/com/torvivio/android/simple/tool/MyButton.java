/*
 * A Button sized from its normal background bitmap, loaded through BitmapHolder, unless specWidth
 * or specHeight override that size. Its label starts at textSize, or at columnX when textSize is
 * not positive. The label then shrinks one unit at a time until it is no wider than four fifths of
 * the button. Clicks go to MyButtonClickListener, and the two apply methods swap between the
 * stored background resources.
 */
package com.torvivio.android.simple.tool;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;

import com.torvivio.android.simple.app.AppController;

public class MyButton extends Button {

	public String tag;
	public int buttonHeight;
	public int buttonWidth;
	public int textSize;
	public String label;
	public static int baseHeight = AppController.getInstance().isFeatureBlocked(40);
	public int extraPadding = 0;
	public int topOffset = 0;
	
	View parentView;
	
	int normalBackground;
	int selectedBackground;
	
	View.OnClickListener clickListener = new MyButtonClickListener(this);
	
	public MyButton(Context context, AttributeSet attrSet) {
		super(context, attrSet);
	}

	public MyButton(Context context, View parentView, String label, String tag, 
			int normalBackground, int selectedBackground, int textSize, int panelHeight, int specWidth, int specHeight)
	{
		super(context);
		
		this.parentView = parentView;
		
		this.selectedBackground = selectedBackground;
		this.normalBackground = normalBackground;
		this.tag = tag;
		
		BitmapHolder bmh = null;
		if (AppController.config.darkTheme)
			bmh = new BitmapHolder(AppController.currentActivity, normalBackground);
		else
			bmh = new BitmapHolder(AppController.currentActivity, normalBackground);

		// When the bitmap is empty, no size is set and buttonWidth stays 0 for the text fit below.
		if (!bmh.isEmpty())
		{
			if (panelHeight > 0)
			{
				this.buttonHeight = bmh.getHeight();
				this.buttonWidth  = baseHeight;
				this.extraPadding = 15;
				
				// Centres the button vertically in the panel; for example, a 60 px panel and a 40
				// px bitmap give 10.
				this.topOffset = (panelHeight-this.buttonHeight)/2;
			}
			else
			{
				this.buttonHeight = bmh.getHeight();
				this.buttonWidth  = bmh.getWidth();
			}
			
			// Positive explicit sizes override both the bitmap size and the panel rule.
			if (specHeight > 0) this.buttonHeight = specHeight;
			if (specWidth > 0) this.buttonWidth = specWidth;

			this.setHeight(this.buttonHeight);
			this.setWidth(this.buttonWidth);
		}

		applyNormalBackground();
		
		this.setTag(this.tag);

		this.label = label;
		this.setText(label);
		this.setTextColor(Color.WHITE);
		this.setGravity(Gravity.CENTER);
		
		this.textSize = textSize > 0 ? textSize : AppController.getInstance().columnX;
		
		int length = 0;
		CanvasPainter canvasPen = new CanvasPainter();
		
		// shrink the text until it fits in four fifths of the button width
		length = (int)canvasPen.measureTextWithSize(label, this.textSize);
		while (length > (this.buttonWidth * 4 / 5))
		{
			this.textSize -= 1;
			
			length = (int)canvasPen.measureTextWithSize(label, this.textSize);
		}
		

		this.setTextSize(this.textSize);
		// Top padding is a quarter of the gap between the bitmap height and the default height for
		// text size 14.
		this.setPadding(0, (bmh.getHeight() - CanvasPainter.measureDefaultHeight(14)) / 4, 0, 0);

		this.setOnClickListener(this.clickListener);
	}
	
	public void applySelectedBackground()
	{
		// A resource id of 0 or less leaves the current background unchanged.
		if (this.selectedBackground > 0)
			this.setBackgroundResource(this.selectedBackground);
	}
	
	public void applyNormalBackground()
	{
		if (this.normalBackground > 0)
			this.setBackgroundResource(this.normalBackground);
	}
}
