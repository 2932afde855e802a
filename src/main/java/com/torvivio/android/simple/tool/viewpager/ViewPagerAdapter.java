/*
 * A pager adapter over a list of views that are already built; the same view objects back every
 * virtual position.
 */
package com.torvivio.android.simple.tool.viewpager;

import android.support.v4.view.ViewPager;
import android.support.v4.view.PagerAdapter;
import android.view.View;

import java.util.LinkedList;

/**
 * Reports Integer.MAX_VALUE pages, or none for an empty list, so paging wraps endlessly over the real list.
 */
public class ViewPagerAdapter extends PagerAdapter {
    protected TztViewPager pager;
    private LinkedList items;

    public ViewPagerAdapter(TztViewPager pager) {
        this.pager = pager;
    }

    @Override
    public int getCount() {
        return (items == null || items.isEmpty()) ? 0 : Integer.MAX_VALUE;
    }

    @Override
    public Object instantiateItem(View container, int position) {
        // Maps the virtual position onto the list, e.g. 3 views and position 301 give view 1. A
        // View can have only one parent, so the view is removed from the container before it is
        // added again at index 0.
        int nViewIndex = position % items.size();
        System.out.println("nViewIndex InstantiateItem " + nViewIndex);
        if (((View) items.get(nViewIndex)).getParent() != null) {
            ((ViewPager) container)
                    .removeView((View) items.get(nViewIndex));
        }
        ((ViewPager) container).addView((View) items.get(nViewIndex), 0);
        return items.get(nViewIndex);
    }

    @Override
    public void destroyItem(View container, int position, Object object) {
    }

    public void setItems(LinkedList items) {
        this.items = items;
        // null becomes an empty list, so getCount reports 0.
        if (this.items == null) {
            this.items = new LinkedList();
        }
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the view itself, so identity is the match.
        return view == object;
    }

    public LinkedList getItems() {
        return items;
    }
}
