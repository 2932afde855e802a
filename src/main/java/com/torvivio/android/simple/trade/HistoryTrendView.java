/*
 * Builds a page that shows a TrendView above an optional row of date buttons. buildLayout loads
 * fixed [label, action id] specs, shrinks the trend area by the toolbar height, and adds one
 * button per spec, with a DayButtonListener that moves the trend to the previous or next date.
 * setTrendTitle and onShow both push caption and trendTitle to the title bar through
 * notifyMessage. onClose releases the trend view.
 */
package com.torvivio.android.simple.trade;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.torvivio.android.simple.app.AppController;
import com.torvivio.android.simple.app.DataUtils;
import com.torvivio.android.simple.app.ViewGroupBase;
import com.torvivio.android.simple.base.BasePage;
import com.torvivio.android.simple.base.Bounds;
import com.torvivio.android.simple.base.FormBase;
import com.torvivio.android.simple.tool.LogUtil;
import com.torvivio.android.simple.ui.TrendView;

import java.util.Vector;

public class HistoryTrendView extends BasePage
{
	/**
	 * One row per button: [i][0] is the button text and [i][1] the action id; the row index equals
	 * the button's tag.
	 */
	String[][] buttonSpecs;
	/**
	 * Buttons in creation order; DayButtonListener bounds its tag search by this size.
	 */
	Vector buttons;
	
	TrendView trendView;
	 /**
	  * Stays empty until setTrendTitle runs while FormBase.subtitleText is set.
	  */
	 String trendTitle="";
	 
	public HistoryTrendView(Activity context, View scroller, int actionId, Bounds rect)
	{
		super(context, scroller, rect, actionId, false);
	
		// The action id is stored as the view state's column count.
		viewState.columnCount = actionId;
		
		if (AppController.config.left == 1602)
			bounds = adjustBounds(true, bounds);
		
		setBackgroundColor(Color.TRANSPARENT);
		
		buildLayout();
	}

	@Override
	public void notifyMessage(String value, String moreValue, String subtitle)
	{
		super.notifyMessage(value, moreValue, subtitle);
	}

	@Override
	public void onShow(boolean visible)
	{
		super.onShow(visible);
		
		if (trendView != null)
			trendView.onShow(visible);
		
		notifyMessage(viewState.caption, "", trendTitle);
	}

	@Override
	public void setBusy(boolean isBusy)
	{
		refresh();
	}
	
	public void setTrendTitle(String text)
	{
		// msg only feeds the log line below and has no effect on the title.
		String msg = "in";
		
		if (!DataUtils.isNullOrEmpty(text))
		{
			msg = " and not enpty";
			viewState.caption = text;
		}
		
		// The trend title is the view group's stock title (style 0), and only when a subtitle is set
		// globally; otherwise the earlier value is kept.
		if (!DataUtils.isNullOrEmpty(FormBase.subtitleText))
			trendTitle = controller.asViewGroupBase(rootView).buildTitleText(0);
		
		// Sent even when text is empty, in which case the previous caption is shown again.
		notifyMessage(viewState.caption, "", trendTitle);
		
		LogUtil.logError("setHistoryTrendTitle", msg);
	}
	
	public void onClose()
	{
		if (trendView != null)
			trendView.onDestroy();
	}

	public void buildLayout()
	{
		// Clears existing children and recreates the buttons list, so the layout can be rebuilt
		// from scratch.
		removeAllViews();
		this.setOrientation(LinearLayout.VERTICAL);
		
		buttons = new Vector();
		loadButtonSpecs();
		
		int buttonHeight = 0;
		Bounds bound;
		
		if ((buttonSpecs != null) && (buttonSpecs.length > 0))
		{
			// The trend area gives up one toolbar height for the button row, e.g. a bounds height
			// of 800 with a 60-pixel toolbar leaves 740.
			buttonHeight = AppController.getToolBarHeight();
			bound = new Bounds(bounds.left, bounds.top, bounds.width(), bounds.height() - buttonHeight); 
		}
		else
		{
			bound = new Bounds(bounds);
		}
		
		LayoutParams param = new LayoutParams(this.getBoundsWidth(), bound.getHeight());
		LinearLayout layout = new LinearLayout(getContext());
		
		layout.setLayoutParams(param);
		
		ViewGroupBase parent = controller.asViewGroupBase(rootView);
		trendView = new TrendView(AppController.currentActivity, parent, 1603, bound, this);
		trendView.sectionIndex = 1;
		trendView.setBusy(false);
		
		layout.addView(trendView);
		addView(layout);
		
		if ((buttonSpecs != null) && (buttonSpecs.length > 0))
		{
			HorizontalScrollView scroll = null;
			// More than three buttons go inside a horizontal scroller so the row can exceed the
			// page width.
			if (buttonSpecs.length > 3)
			{
				scroll = new HorizontalScrollView(getContext());
				param = new LayoutParams(this.getBoundsWidth(), buttonHeight);
				scroll.setLayoutParams(param);
			}
			
			param = new LayoutParams(this.getBoundsWidth(), buttonHeight);
			
			LinearLayout buttonRow = new LinearLayout(getContext());
			buttonRow.setLayoutParams(param);
			buttonRow.setMinimumWidth(this.getBoundsWidth());
			buttonRow.setOrientation(LinearLayout.HORIZONTAL);
			buttonRow.setGravity(Gravity.CENTER_HORIZONTAL);
			buttonRow.setPadding(padding, 0, padding, 0);
			
			for (int idx = 0; idx < buttonSpecs.length; idx ++)
			{
				Button button = new Button(getContext());
				
				param = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
				param.gravity = Gravity.CENTER;
				// Weight 1 on every button splits the row width equally among them.
				param.weight = 1;
				
				// Only the first button has no left margin, so padding sits between neighbours and
				// not at the row's edge.
				if (idx == 0)
					param.setMargins(0, 0, 0, 0);
				else
					param.setMargins(padding, 0, 0, 0);
				
				button.setLayoutParams(param);
				button.setFocusable(true);
				button.setBackgroundResource(DataUtils.getDrawableId(getContext(), "tzt_bottombtnbarbg"));
				button.setTextColor(0xfff0f0f0);
				// The integer index becomes the tag; DayButtonListener compares its string form
				// against String.valueOf(i).
				button.setTag(idx);
				button.setText(buttonSpecs[idx][0]);
				button.setOnClickListener(new DayButtonListener(this, button));
				
				buttonRow.addView(button);
				buttons.addElement(button);
			}
			
			if ((buttonSpecs.length > 3) && scroll != null)
			{
				scroll.setHorizontalScrollBarEnabled(false);
				scroll.addView(buttonRow);
				
				addView(scroll);
			}
			else
			{
				addView(buttonRow);
			}
		}
	}

	public void loadButtonSpecs()
	{
		// Two entries, whose ids 1113 and 1114 are the ones DayButtonListener maps to showPrevDate
		// and showNextDate.
		String spec = "前一日,1113|后一日,1114|"; 
		if (spec.length() > 0)
			buttonSpecs = DataUtils.parseNestedTable(spec);
	}
}
