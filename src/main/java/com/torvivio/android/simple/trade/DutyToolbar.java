package com.torvivio.android.simple.trade;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.torvivio.android.simple.app.DataUtils;

import java.util.Vector;
import com.torvivio.android.simple.app.AppController;
import com.torvivio.android.simple.base.Bounds;

/**
 * Hosts the toolbar whose first item click opens a page chosen from the "toolbar" config table;
 * each row is read as label, icon resource name, command code.
 */
public class DutyToolbar extends com.torvivio.android.simple.base.BasePage{

	Vector itemViews = null;
	
	/**
	 * Creates the toolbar with the logo on the left and the configured items on the right.
	 */
	public DutyToolbar(Activity context,View root,int userPage,com.torvivio.android.simple.base.Bounds r){
		super(context, root, r,userPage,false);
		viewState.columnCount = userPage;
		setPadding(0,0,0,0);
		
		/* Load the footbar background */
		this.setBackgroundResource(DataUtils.getDrawableId(com.torvivio.android.simple.app.AppController.currentActivity, "tzt_toolbarbg"));
		buildViews();
	}
	
	/**
	 * Shows the disclaimer page once, then refreshes the layout.
	 */
	@Override
	public void setBusy(boolean busy){
		
		// The counter lives on the shared market data, so the disclaimer opens only on the first
		// setBusy call with a count of zero or less, not once per toolbar instance.
		if(marketData.dutyShownCount<=0){
			marketData.dutyShownCount ++;
			showDialog(937, "免责条款", com.torvivio.android.simple.app.AppController.readAsset("tzt_duty.html"), 1);
		}
		refreshLayout();
		
	}
	
	/**
	 * Builds the logo and the toolbar items read from the "toolbar" config entry.
	 */
	public void buildViews()
	{
		this.removeAllViews();
		this.setOrientation(LinearLayout.HORIZONTAL);
		this.setGravity(Gravity.CENTER_VERTICAL);
		// The logo column is a fixed scaled width; the scroller below gets whatever width remains.
		int logoSize = controller.isFeatureBlocked(100);
		LinearLayout leftLayout = new LinearLayout(getContext());
		leftLayout.setLayoutParams(new LinearLayout.LayoutParams(logoSize,LinearLayout.LayoutParams.FILL_PARENT));
		leftLayout.setGravity(Gravity.CENTER);

		leftLayout.setPadding(this.padding*2,this.padding,this.padding*2,this.padding);
		ImageView logoIcon = new ImageView(getContext());
		logoIcon.setBackgroundResource(DataUtils.getDrawableId(com.torvivio.android.simple.app.AppController.currentActivity, "tzt_logo"));
		leftLayout.addView(logoIcon);
		
		
		/* Reserve the logo width. Fill the rest of screen */
		HorizontalScrollView footbar = new HorizontalScrollView(getContext());
		LinearLayout.LayoutParams scrollerParams = new LinearLayout.LayoutParams(getBoundsWidth()-logoSize,LayoutParams.FILL_PARENT);
		scrollerParams.gravity = Gravity.CENTER;
		footbar.setLayoutParams(scrollerParams);
		footbar.setVerticalFadingEdgeEnabled(false);
		
		itemViews = new Vector();
		// Rows are used as [label, icon name, command code]; a null or empty table leaves the
		// toolbar with no children at all, not even the logo.
		buttonTable = DataUtils.parseNestedTable(com.torvivio.android.simple.app.AppController.getIniConfig().getString("toolbar", 2));
		
		/* Draw the footBar */
		if (buttonTable!= null && buttonTable.length>0)
		{
			/* Calculate the size of each button */
			int offsetY = padding;
			// Each item is one and a half times the bar height, e.g. a 60 px bar gives 90 px
			// items; the following check assigns the same value again.
			int itemW = getBoundsHeight()*3/2;
			if(itemW<(getBoundsWidth()-logoSize)*2/3){
				itemW = getBoundsHeight()*3/2;
			}
			// The item strip never exceeds the space right of the logo, so items beyond it are
			// reached by scrolling.
			int layoutW = Math.min(buttonTable.length*itemW,getBoundsWidth()-logoSize);
			/* Center the items when they don't fill the available width */
			if(layoutW<getBoundsWidth()-logoSize){
				// Despite its name this is a horizontal inset: e.g. 480 px free and 3 items of 90
				// px gives layoutW 270 and (480-270)/2 = 105 px on each side.
				offsetY = (getBoundsWidth()-logoSize-layoutW)/2;
			}
			/* Create the layout for all buttons */
			LinearLayout itemsLayout = new LinearLayout(this.getContext());
			itemsLayout.setLayoutParams(new LinearLayout.LayoutParams(layoutW,LinearLayout.LayoutParams.FILL_PARENT));
			itemsLayout.setOrientation(LinearLayout.HORIZONTAL);
			itemsLayout.setGravity(Gravity.CENTER_HORIZONTAL);
			itemsLayout.setPadding(offsetY,0,offsetY,0);
			/* Render the item for each pageId */
			for (int i =0;i<buttonTable.length;i++)
			{
				// Set the item layout
				LinearLayout itemLayout = new LinearLayout(this.getContext());
				LinearLayout.LayoutParams layoutParmas = new LinearLayout.LayoutParams(itemW,LinearLayout.LayoutParams.FILL_PARENT);
				layoutParmas.gravity = Gravity.CENTER;
				layoutParmas.weight = 1;
				itemLayout.setLayoutParams(layoutParmas);
				itemLayout.setOrientation(LinearLayout.VERTICAL);
				itemLayout.setGravity(Gravity.CENTER);
				// The tag holds the row index as an Integer; the click listener compares its
				// string form to find the selected row.
				itemLayout.setTag(i);
				// Set the item icon
				ImageView itemIcon = new ImageView(this.getContext());
				itemIcon.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT));
				itemIcon.setPadding(3, 3, 3, 0);
				itemIcon.setImageResource(DataUtils.getDrawableId(this.getContext(), buttonTable[i][1]));
				// The icon id equals the row index, so ids repeat across different item layouts.
				itemIcon.setId(i);
				itemLayout.addView(itemIcon);
				/* Add layout and initialize the available resources */
				itemLayout.setOnClickListener(new DutyToolbarClickListener(this,itemLayout));
				itemsLayout.addView(itemLayout);
				// itemViews keeps the same order as menuItems; the click listener indexes both
				// with the same i.
				itemViews.addElement(itemLayout);
			}
			footbar.addView(itemsLayout);
			this.addView(leftLayout);
			this.addView(footbar);
		}
	}
	
}
