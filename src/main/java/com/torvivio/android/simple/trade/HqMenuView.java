/*
 * Base page for quote menus. It keeps the default menu action from the PARAM_HQMENUACTION config
 * value, the bounds for its menu, chart and lower areas, and the tab bar. buildTabButtons turns
 * [label, action id] rows into buttons that all share one HqMenuClickListener. onTabChanged
 * forwards to selectTab, which does nothing here. The period checks delegate to the controller
 * using FormBase.itemId.
 */
package com.torvivio.android.simple.trade;

import android.app.Activity;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.torvivio.android.simple.app.DataUtils;
import com.torvivio.android.simple.app.AppController;
import com.torvivio.android.simple.base.BasePage;
import com.torvivio.android.simple.base.Bounds;
import com.torvivio.android.simple.base.FormBase;
import com.torvivio.android.simple.base.MarkerLabel;
import com.torvivio.android.simple.base.PageCallback;

public class HqMenuView extends BasePage
{
	WebPageView2 popupMenu = null;
	
	//标签大小
	int tabWidth;
	//菜单大小
	public Bounds menuBounds;
	//分价图大小
	public Bounds chartBounds;
	//下方满屏视窗大小
	public Bounds tabBounds;
	//菜单动作
	public int menuAction;

	public int menuIndex;
	
	public String menuParam;
	
	// 线条标签
	LinearLayout tabLayout;
	
	public View contentView;
	
	public HqMenuView(Activity context, View layoutTemplate, int f_actionId, Bounds rect)
	{
		super(context, layoutTemplate, rect, f_actionId, true);
		
		viewState.columnCount = f_actionId;

		// Room for roughly three characters plus padding on both sides, e.g. padding 4 and font
		// width 20 give (8 + 20) * 3 = 84.
		tabWidth = (padding * 2 + controller.getFontWidth(controller.textFontSize)) * 3;
			
		//从配置文件中获取默认动作
		int menuAction = DataUtils.parseIntSafe(DataUtils.takeConfigValue("PARAM_HQMENUACTION", true));
		if (menuAction > 0)
			this.menuAction = menuAction;
	}
	
	public int getMenuAction()
	{
		return menuAction;
	}
	
	// 判断是否为线图的类型
	public boolean isTrendType()
	{
		// Lower bound inclusive, upper bound exclusive: 1000 counts as a trend type, 1100 does
		// not.
		if ((AppController.config.left >= 1000) && (AppController.config.left < 1100))
			return true;
		
		return false;
	}
	
	public boolean isMinuteMode()
	{
		return controller.isMinutePeriod(FormBase.itemId);
	}
	
	public boolean isDayMode()
	{
		return controller.isDayPeriod(FormBase.itemId);
	}
	
	public boolean isWeekOrMonthMode()
	{
		return controller.isWeekPeriod(FormBase.itemId) || controller.isMonthPeriod(FormBase.itemId);
	}
	
	public PageCallback createListener()
	{
		return null;
	}

	// A tab of the bar was picked (HqMenuClickListener -> startRequest -> handler message 10): the page
	// with tabs shows that tab (QuoteTabView, QuoteTabView2 selectTab).
	@Override
	public void onTabChanged(int action)
	{
		selectTab(action);
	}

	public void selectTab(int action)
	{
	}
	
	@Override
	public void handleMessage(MarkerLabel mi)
	{
		// Message 1108 only ends the busy state; every other value goes to BasePage's handling.
		switch (mi.colorValue)
		{
		case 1108:
			setBusy(false);
			break;
			
		default:
			super.handleMessage(mi);
			break;
		}
	}

	public void buildTabButtons(String[][] menuInfo, LinearLayout container, int selectId)
	{
		// With null or empty menuInfo, or a null container, the existing tabs are left in place
		// because removeAllViews is never reached.
		if ((menuInfo == null) || (menuInfo.length <= 0))
			return;
		
		if (container == null)
			return;

		container.removeAllViews();

		for (int i = 0; i < menuInfo.length; i++)
		{
			String[] temp = menuInfo[i];

			// Null rows and rows with fewer than two entries produce no button.
			if ((temp != null) && (temp.length >= 2))
			{
				int actionId = DataUtils.parseIntSafe(temp[1]);
				
				LayoutParams param = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				param.weight = 1;
				param.leftMargin = padding;
				
				// The first tab gets a left margin of 2 and the last a right margin of 2, keeping
				// its padding on the left. A single-row menu takes the first branch, so it has no
				// right margin.
				if (i == 0)
					param.leftMargin = 2;
				else if (i == (menuInfo.length - 1))
					param.rightMargin = 2;
				else
					param.leftMargin = padding;
					
				param.topMargin = 1;
				param.bottomMargin = 1;
				param.gravity = Gravity.CENTER;
				
				final Button label = createButton(temp[0], LayoutParams.WRAP_CONTENT, 0);
				
				label.setLayoutParams(param);
				label.setTextSize(controller.textFontSize);				
				label.setTag(actionId);
				label.setEllipsize(TextUtils.TruncateAt.valueOf("MARQUEE"));
				label.setTextColor(this.getResources().getColor(DataUtils.getDrawableId(getContext(), "tzt_white")));
								
				label.setOnClickListener(this.tabClickListener);
				
				Paint paint = new Paint();
				paint.setTextSize(controller.fontSize);
				
				// Text is measured at controller.fontSize; if it is wider than the button, the
				// text size drops to textFontSize minus 2.
				float textWidth = paint.measureText(temp[0]);
				if (textWidth > label.getWidth())
				{
					label.setTextSize(controller.textFontSize - 2);
				}
				
				// Only the tab whose action id equals selectId starts out highlighted.
				if (selectId == actionId)
					label.setBackgroundResource(DataUtils.getDrawableId(this.getContext(), "tzt_tabselected"));
				else
					label.setBackgroundResource(DataUtils.getDrawableId(this.getContext(), "tzt_tabdefult"));
				
				container.addView(label);
			}
		}
	}
	
	/**
	 * One instance is created during construction and shared by every tab; on each click it reads
	 * the clicked view's tag to know which action was picked.
	 */
	public View.OnClickListener tabClickListener = new HqMenuClickListener(this);

	public int getSelectedAction()
	{
		return menuAction;
	}
	
	public boolean isValidPeriod(int period)
	{
		// Month periods are not accepted here, unlike in isWeekOrMonthMode.
		if (controller.isWeekPeriod(period)||controller.isMinutePeriod(period)||controller.isDayPeriod(period))
			return true;
		
		return false;
	}
}
