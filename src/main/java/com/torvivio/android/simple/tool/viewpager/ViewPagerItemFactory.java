/*
 * Builds one pager page for each window ID in a given list, keeps the list order, and returns the
 * pages as a new list. The constructor stores the pager, and its indicator height is read again on
 * each build. setActivity, setParentGroup and setPageBounds store the other inputs. pageBounds and
 * parentGroup must be set before buildViews runs, because every case reads pageBounds and most
 * cases go through parentGroup. Each page gets the page bounds shortened by the indicator height,
 * and for some IDs also by gap once or twice; unmatched IDs get the full bounds and a
 * WelcomeAdView.
 */
package com.torvivio.android.simple.tool.viewpager;

import android.app.Activity;
import android.view.View;

import com.torvivio.android.simple.app.ViewGroupBase;
import com.torvivio.android.simple.app.AppController;
import com.torvivio.android.simple.base.Bounds;
import com.torvivio.android.simple.base.FormBase;
import com.torvivio.android.simple.trade.F10PageView;
import com.torvivio.android.simple.trade.TechCycleView;
import com.torvivio.android.simple.trade.QuoteTabView;
import com.torvivio.android.simple.trade.GridPage;
import com.torvivio.android.simple.trade.QuoteTabView2;
import com.torvivio.android.simple.ui.TechCanvasView;
import com.torvivio.android.simple.ui.TrendView;

import java.util.LinkedList;

public class ViewPagerItemFactory
{
	/**
	 * Activity handed to the pages of most IDs; IDs 1000, 1220, 1587 and 1588 pass
	 * AppController.currentActivity instead.
	 */
	private Activity activity = null;
	private ViewGroupBase parentGroup = null;
	private TztViewPager viewPager = null;
	private Bounds pageBounds;
	/**
	 * Extra height taken from some pages on top of the indicator height: once for most IDs, twice
	 * for 1287, and not at all for 1000, 1220, 1587 and 1601.
	 */
	private int gap = 0;
	
	public ViewPagerItemFactory(TztViewPager v)
	{
		
		viewPager = v;
	}

	//按窗口ID依次创建各页视图，高度扣除ViewPager指示器的高度
	public LinkedList buildViews(LinkedList list)
	{
		// Each call starts from a fresh list, so pages from an earlier build are never mixed in.
		LinkedList viewList = new LinkedList();
		viewList.clear();
		// A non-positive indicator height falls back to FormBase.getCachedDensity(), and the
		// subtractions below use that value instead.
		int viewPagerHeight=viewPager.getPointHeight();
		if(viewPagerHeight <= 0)
		{
			viewPagerHeight = FormBase.getCachedDensity();
		}
		// Only the default case reads this flag; it is true just for the last list entry.
		boolean isLastPage = false;
		for (int i = 0; i < list.size(); i++)
		{
			// Each element must be an Integer: another type throws ClassCastException, and null
			// throws NullPointerException on unboxing.
			int windowId = (Integer) list.get(i);
			if (i == list.size() - 1)
			{
				isLastPage = true;
			}
			else
			{
				isLastPage = false;
			}
			Bounds bounds;
			View v;
			switch (windowId)
			{
				case 1000 :
					// Example: page height 800 and indicator height 40 give 760 here; with gap 10,
					// ID 1287 would get 800 - 40 - 10 - 10 = 740.
					bounds = new Bounds(pageBounds.left, pageBounds.top, pageBounds.width(), pageBounds.height() - viewPagerHeight);
					// For ID 1000 the config's left value picks between a GridPage and a page
					// built by the action handler.
					if(AppController.config.left == 2800){
						viewList.add(new GridPage(AppController.currentActivity, parentGroup, windowId, bounds));
					}else{
						viewList.add(parentGroup.actionHandler.createPage(AppController.currentActivity, parentGroup, windowId, bounds, false, false));
					}
					break;
				case 1039 :
					bounds = new Bounds(pageBounds.left, pageBounds.top, pageBounds.width(), pageBounds.height() - viewPagerHeight - gap);
					
					// Same call as for 1288 and 1289, except that the first boolean is true here.
					v = parentGroup.actionHandler.createPage(activity, parentGroup, windowId, bounds, true, false);
					viewList.add(v);
					break;
				case 1220 :
					bounds = new Bounds(pageBounds.left, pageBounds.top, pageBounds.width(), pageBounds.height() - viewPagerHeight);
					
					v = parentGroup.actionHandler.createPage(AppController.currentActivity, parentGroup, windowId, bounds, false, false);
					viewList.add(v);
					break;
				case 1287 :
					bounds = new Bounds(pageBounds.left, pageBounds.top, pageBounds.width(), pageBounds.height() - viewPagerHeight - gap - gap);
					viewList.add(new GridPage(activity, parentGroup, windowId, bounds));
					break;
				case 1288:
					bounds = new Bounds(pageBounds.left, pageBounds.top, pageBounds.width(), pageBounds.height() - viewPagerHeight - gap);
					
					v = parentGroup.actionHandler.createPage(activity, parentGroup, windowId, bounds, false, false);
					viewList.add(v);
					break;
				case 1289:
					bounds = new Bounds(pageBounds.left, pageBounds.top, pageBounds.width(), pageBounds.height() - viewPagerHeight - gap);
					
					v = parentGroup.actionHandler.createPage(activity, parentGroup, windowId, bounds, false, false);
					viewList.add(v);
					break;
				case 1587 :
					bounds = new Bounds(pageBounds.left, pageBounds.top, pageBounds.width(), pageBounds.height() - viewPagerHeight);
					viewList.add(new TrendView(AppController.currentActivity, parentGroup, windowId, bounds));
					break;
				case 1588 :
					bounds = new Bounds(pageBounds.left, pageBounds.top, pageBounds.width(), pageBounds.height() - viewPagerHeight - gap);
					viewList.add(new TechCanvasView(AppController.currentActivity, parentGroup, windowId, bounds));
					break;
				case 1600 :
					bounds = new Bounds(pageBounds.left, pageBounds.top, pageBounds.width(), pageBounds.height() - viewPagerHeight - gap);
					QuoteTabView h = new QuoteTabView(activity, parentGroup, windowId, bounds);
					viewList.add(h);
					break;
				case 1601 :{				
					bounds = new Bounds(pageBounds.left, pageBounds.top, pageBounds.width(), pageBounds.height() - viewPagerHeight);
					if(AppController.getInstance().isSinglePageType(FormBase.itemId) == true)
					{
						TechCycleView view = new TechCycleView(activity, parentGroup, windowId, bounds);
						viewList.add(view);
					}
					else
					{
						TechCycleView view = new TechCycleView(activity, parentGroup, windowId, bounds);
						viewList.add(view);
					}
					break;
				}
				case 1602:{
					bounds = new Bounds(pageBounds.left, pageBounds.top, pageBounds.width(), pageBounds.height() - viewPagerHeight-gap);
					F10PageView f10View = new F10PageView(activity, parentGroup, windowId, bounds);
					viewList.add(f10View);
					break;	
				}
				case 1995 :
					bounds = new Bounds(pageBounds.left, pageBounds.top, pageBounds.width(), pageBounds.height() - viewPagerHeight - gap);
					QuoteTabView2 view2 = new QuoteTabView2(activity, parentGroup, windowId, bounds);
					viewList.add(view2);
					break;
				default :
					// Passes pageBounds itself, not a shortened copy, and hands the indicator
					// height and the last-page flag to WelcomeAdView.
					bounds = pageBounds;
					viewList.add(new WelcomeAdView(activity, parentGroup, windowId, bounds, viewPagerHeight,isLastPage));
					break;
			}
		}

		return viewList;
	}

	public void setActivity(Activity a)
	{
		activity = a;
	}

	public void setParentGroup(ViewGroupBase v)
	{
		parentGroup = v;
	}
	public void setPageBounds(Bounds b)
	{
		pageBounds = b;
	}
}
