/*
 * A ListView with two modes, chosen by host.viewState.columnCount. When that value is 1518 or
 * 50524, rows can be reordered. A down touch right of a row's move handle snapshots the row into a
 * floating window. Moves then reposition that window and may nudge the list. An up touch removes
 * the window and moves the adapter item from dragItem to position. In every other mode, touches
 * only track the scrolling and moved flags, and item clicks either toggle expandable rows or are
 * passed on to host. setHandler must be called before any drag, because moveDrag and dropAt post
 * messages to the handler without checking it.
 */
package com.torvivio.android.simple.tool;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.torvivio.android.simple.app.AppController;
import com.torvivio.android.simple.app.DataUtils;
import com.torvivio.android.simple.base.BasePage;
import com.torvivio.android.simple.base.ListItem;

public class DragListView extends ListView implements AdapterView.OnItemClickListener {
	private int touchSlop;
	
	private ImageView dragImage;
	/**
	 * Distance from the touched row's top to the finger, so the floating image keeps the same grip
	 * on the row while it moves.
	 */
	private int touchOffsetY;
	/**
	 * Raw screen y minus list y at touch down; adding it turns list coordinates into the screen
	 * coordinates used for the floating window.
	 */
	private int screenOffset = 0;
	
	/**
	 * List y values beyond which moveDrag scrolls the list by 8 px per move event; they are set at
	 * each drag start.
	 */
	private int topScrollBound;
	private int bottomScrollBound;

	private WindowManager windowManager;
	private WindowManager.LayoutParams dragLayoutParams;
	/**
	 * Adapter index of the row picked up at touch down; position holds the current drop target.
	 */
	private int dragItem;

	private Handler handler = null;
	public boolean moved;
	
	public boolean scrolling;
	public int position;
	public final int dragSlop = AppController.getInstance().columnZ * 2;

	public BasePage host;
	protected boolean scrollingDown = false;
	/**
	 * List bottom captured on the first intercepted touch in drag mode; 0 means it has not been
	 * captured yet.
	 */
	private int listBottom = 0;
	public int lastY = 0;
	public int downY = 0;
	public boolean scrollToEnd;

	public DragListView(Context context, BasePage host, boolean brightThem)
	{
		super(context);
		
		this.host = host;

		// Both themes use a 1 px divider and differ only in the drawable looked up by name.
		if (brightThem) {
			setDivider(this.getContext().getResources().getDrawable(DataUtils.getDrawableId(this.getContext(), "tzt_listview_divider")));
			setDividerHeight(1);
		} else {
			setDivider(this.getContext().getResources().getDrawable(DataUtils.getDrawableId(this.getContext(), "tzt_listview_divider_white")));
			setDividerHeight(1);
		}

		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(this.host.getBoundsWidth(), this.host.getBoundsHeight());
		this.setLayoutParams(params);

		this.touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		this.initListeners();
		this.setOnItemClickListener(this);
	}
	
	public DragListView(Context context, AttributeSet attrSet) {
		super(context, attrSet);
		this.touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		this.initListeners();
		this.setOnItemClickListener(this);
	}
	
	private void moveDrag(int y) {
		if (this.dragImage != null) {
			this.dragLayoutParams.alpha = 0.8f;
			// Example: a touch at list y 300 on a row whose top is 280 gives an offset of 20, and
			// a raw y of 500 gives a screen offset of 200. A move to y 350 then puts the window
			// top at 530, 20 px above the finger.
			this.dragLayoutParams.y = (y - this.touchOffsetY) + this.screenOffset;
			this.windowManager.updateViewLayout(this.dragImage, this.dragLayoutParams);
		}
		
		int remainder = 0;
		// pointToPosition returns -1 over a divider or outside the rows, so the last valid target
		// is kept.
		int pos = this.pointToPosition(0, y);
		if (pos != -1)
			this.position = pos;
		// Above the top bound the target row is set 8 px lower, which scrolls the list up; below
		// the bottom bound it is set 8 px higher.
		if (y < this.topScrollBound)
			remainder = 8;
		else if (y > this.bottomScrollBound)
			remainder = -8;

		// Message 1 is posted while the finger is past the captured list bottom, otherwise message
		// 2.
		if (y > this.listBottom)
		{
			Message msg = this.handler.obtainMessage(1);
			this.handler.sendMessage(msg);
		}
		else
		{
			Message msg = this.handler.obtainMessage(2);
			this.handler.sendMessage(msg);
		}
		
	    if (remainder != 0) {
	        // The lookup assumes the target row is among the visible children.
	        this.setSelectionFromTop(position, remainder + this.getChildAt(position - this.getFirstVisiblePosition()).getTop());
	      }
	}

	public void initListeners()
	{
		this.setOnScrollListener(new DragScrollListener(this));
		this.setOnItemSelectedListener(new DragSelectListener(this));
	}
	
	public void dropAt(int y)
	{
		int new_position = this.pointToPosition(0, y);
		if (new_position != -1)
			this.position = new_position;
		
		// Drops above the first visible row go to index 0. Drops below the last visible row go to
		// the last adapter index, and they also set scrollingDown when past the list bottom.
		if(y < this.getChildAt(0).getTop()) {
            position = 0;
        } else if(y > this.getChildAt(this.getChildCount()-1).getBottom()) {
            position = this.getAdapter().getCount()-1;
            if (y > this.listBottom)
            	this.scrollingDown = true;
        }

		if ((this.position >= 0) && (this.position < this.getAdapter().getCount()))
		{
			DragListAdapter adapter = (DragListAdapter)this.getAdapter();
			ListItem item = (ListItem)adapter.getItem(this.dragItem);
			// Removal happens before insertion, so position is read against the shortened list;
			// for example, item 2 dropped at 5 ends up at index 5.
			adapter.removeItem(item, this.dragItem);
			adapter.insertItem(item, this.position);
			
			// scrollingDown is reset after a successful move, so it stays true only when the
			// target index is out of range.
			this.scrollingDown = false;
			
			
			String log = "begin";
			for (int i = 0;  i < adapter.getCount(); i++)
				log += "\r\n" + adapter.getItem(i).toString();
			
			DataUtils.isNullOrEmpty(log);
		}
		
		Message msg = this.handler.obtainMessage(2);
		this.handler.sendMessage(msg);
	}
	
	public void updateItemValue(int index, int v)
	{
		DragListAdapter adapter = (DragListAdapter)this.getAdapter();
		ListItem item = (ListItem)adapter.getItem(index);
		// v is stored as its decimal string, for example 7 becomes "7", and the item is then sent
		// to host.
		item.tag = new StringBuilder().append(v).toString();
		
		this.host.onItemClick(item);
	}
	
	public void startDrag(Bitmap bmp, int y) {
		// Any previous floating image is removed first, so at most one exists.
		this.removeDragView();
		this.dragLayoutParams = new WindowManager.LayoutParams();
		this.dragLayoutParams.gravity = 48;
		this.dragLayoutParams.x = 0;
		this.dragLayoutParams.y = (y - this.touchOffsetY) + this.screenOffset;
		this.dragLayoutParams.width = this.host.getPageWidth();
		this.dragLayoutParams.height = -2;
		this.dragLayoutParams.flags = 408;
		this.dragLayoutParams.format = -3;
		this.dragLayoutParams.windowAnimations = 0;
		
		// If creating or adding the view fails, dragImage stays null, and moveDrag then only
		// updates the target and scrolls.
		try	{
			ImageView imageView = new ImageView(getContext());
			imageView.setImageBitmap(bmp);
			
			imageView.setBackgroundColor(0xff888888);
			if (AppController.config.left == 1602)
				imageView.setBackgroundColor(Color.rgb(240, 240, 240));
			this.windowManager = ((WindowManager)getContext().getSystemService("window"));
			
			WindowManager wm = this.windowManager;
	        wm.addView(imageView, this.dragLayoutParams);
	        this.dragImage = imageView;
        } catch(Exception e) {
        	LogUtil.logError("error", LogUtil.getStackTrace(e));
        }
	}
	
	public void setHandler(Handler handler) {
		this.handler = handler;
	}

	public void removeDragView()
	{
		if (this.dragImage != null) {
			// Does nothing when no image is shown, so it can be called repeatedly without effect.
			this.windowManager.removeView(this.dragImage);
			this.dragImage = null;
		}
	}
	
	public void saveCurrentItem()
	{
		DragListAdapter adapter = (DragListAdapter)this.getAdapter();
		ListItem item = (ListItem)adapter.getItem(this.dragItem);
		this.host.onItemClick(item);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) 
	{
		boolean ret = false;
		// Only the two drag modes can start a drag; all other modes defer to ListView.
		if ((this.host.viewState.columnCount == 1518) ||
				(this.host.viewState.columnCount == 50524))
		{
			if (this.listBottom == 0)
				this.listBottom = this.getBottom();
			
			int action = ev.getAction();
			switch (action) {
			case MotionEvent.ACTION_DOWN:
				int x = (int)ev.getX();
				int y = (int)ev.getY();

				// dragItem and position both start at the row under the finger.
				this.position = this.dragItem = this.pointToPosition(x, y);
				if (this.position != INVALID_POSITION) {
					ViewGroup dragItemView = (ViewGroup)this.getChildAt(this.position - this.getFirstVisiblePosition());
					if (dragItemView != null) {
						this.touchOffsetY = y - dragItemView.getTop();
						this.screenOffset = ((int)ev.getRawY()) - y;

						View dragHandler = (View)dragItemView.findViewById(DataUtils.getViewId(AppController.currentActivity, "tzt_move_userstock_icon"));
						// The handle's grab area begins 20 px left of the handle; a row without a
						// handle never starts a drag.
						int touchX = (dragHandler != null) ? dragHandler.getLeft() - 20 : 0;
						if ((dragHandler != null) && (x > touchX))
						{
							// Auto-scroll bounds sit one touch slop from the start point, but no
							// nearer the middle than one third and two thirds of the list height.
							this.topScrollBound = Math.min(y - this.touchSlop, this.getHeight() / 3);
							// Example with height 900, y 100 and slop 16: top bound = min(84, 300)
							// = 84 and bottom bound = max(116, 600) = 600.
							this.bottomScrollBound = Math.max(y + this.touchSlop, this.getHeight() * 2 / 3);
							dragItemView.setDrawingCacheEnabled(true);
							dragItemView.setBackgroundColor(0xff888888);
							if (AppController.config.left == 1602)
								dragItemView.setBackgroundColor(Color.rgb(240, 240, 240));
							// The row is tinted for the snapshot only, then its background is
							// reset to the theme colour.
							Bitmap b = Bitmap.createBitmap(dragItemView.getDrawingCache());
							dragItemView.setBackgroundColor(AppController.config.darkTheme ? DataUtils.colorDark : 0xff040E32);
							if (AppController.config.left == 1602)
								dragItemView.setBackgroundColor(Color.rgb(240, 240, 240));
				            this.startDrag(b, y);
						}
					} else {
						// ret stays false for a down on a visible row, whether or not a drag
						// began; ListView sees the event only in these other branches.
						ret = super.onInterceptTouchEvent(ev);
					}
		
				} else {
					ret = super.onInterceptTouchEvent(ev);
				}
				break;
				
			default:
				ret = super.onInterceptTouchEvent(ev);
				break;
			}
			return ret;
		}
		
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int pos, long id) {	
		// Row clicks are ignored in both drag modes and also when columnCount is 1965.
		if (this.host != null && (this.host.viewState.columnCount != 1518) && 
				(this.host.viewState.columnCount != 1965) &&
				(this.host.viewState.columnCount != 50524))
		{
			DragListAdapter adapter = (DragListAdapter)this.getAdapter();

			this.position = pos;

			if ((this.position >= 0) && (this.position < this.getAdapter().getCount()))
			{
				ListItem clickItem = (ListItem)adapter.getItem(position);

				// Expanding rows toggle and return here, so they are never forwarded to host.
				if (clickItem != null && clickItem.expandable) {
					clickItem.expanded = (!clickItem.expanded);
					
					adapter.notifyDataSetChanged();

					if (clickItem.expanded) {
						int[] location = new int[2];
						view.getLocationInWindow(location);

						// lastpos to bottom's distance
						int distance = this.getHeight() - location[1];
						// The threshold is the average row height. Example: a height of 800 with
						// 10 rows gives 80, so a row at window y 750 (50 px left) scrolls by three
						// row heights.
						if (distance <= (this.getHeight() / this.getCount()))
						{
							this.smoothScrollBy(view.getHeight() * 3, 0);
							
							if (this.scrollToEnd)
								this.setSelection(this.getCount());
						}
					}
					return;
				}
			}

			adapter.notifyDataSetChanged();

			if ((this.position >= 0) && (this.position < this.getAdapter().getCount()))
			{
				ListItem clickItem = (ListItem)adapter.getItem(position);
				// Only rows with a non-empty code are forwarded, and only while host has a root
				// view.
				if ((!DataUtils.isNullOrEmpty(clickItem.code)) &&
						(this.host.rootView != null))
					this.host.onItemClick(clickItem);
			}
		}
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if ((this.host.viewState.columnCount == 1518) ||
				(this.host.viewState.columnCount == 50524)) {
			// Move and up events are acted on only while a floating image exists and a valid
			// target is set.
			if ((this.dragImage != null) && (this.position != INVALID_POSITION)) {
				int action = event.getAction();
				switch (action) {
				case MotionEvent.ACTION_UP:
					int y = (int)event.getY();
					// The image is removed before dropAt runs, so dropAt sees only the list.
					this.removeDragView();
					this.dropAt(y);
					break;
				case MotionEvent.ACTION_MOVE:
					int y1 = (int)event.getY();
					this.moveDrag(y1);
					break;
				default:
					break;
				}
			}
		} else {
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				this.lastY = (int)event.getY();
				this.downY = this.lastY;
				this.scrolling = false;
				this.moved = false;
	        } else if ((event.getAction() == MotionEvent.ACTION_MOVE)) {
				int currentY = (int)event.getY();
		
				int lengthY = currentY - this.lastY;
		
				// lastY advances only while the list can still scroll in the finger's direction.
				// At the top or bottom edge it stays put, and lengthY keeps growing from there.
				if (lengthY > 0) {
					if (this.getFirstVisiblePosition() > 0) 
						this.lastY = currentY;
				} else if (lengthY < 0) {
					if (this.getLastVisiblePosition() < this.getCount() - 1) 
						this.lastY = currentY;
				}
		
				// scrolling compares the step since lastY with twice columnZ; moved compares the
				// total travel since the down touch with 10 px.
				this.scrolling = Math.abs(lengthY) > dragSlop;
				this.moved = Math.abs(currentY - this.downY) > 10 ? true : false;
			}
		}
		// Every event ends in ListView's own handling, so normal scrolling and clicking continue
		// in both modes.
		this.setFocusable(true);
		this.setPressed(true);
		this.setItemsCanFocus(true);
		
		return super.onTouchEvent(event);
	}
}
