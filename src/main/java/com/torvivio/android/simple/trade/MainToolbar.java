/*
 * Builds a bottom toolbar from the newcomtoolbar config table and keeps the item layouts in
 * itemViews in row order. Each row gives a label in column 0 and a code in column 1, and the code
 * also names the item's icon drawable. Taps are handled by MainToolbarClickListener, while
 * selectItem and highlightItem let other code mark an item as current by its code. In these
 * methods the highlight style depends on AppController.config.left: layout 1602 swaps icons and
 * label colours, layout 2800 swaps the images of codes 1000 and 1287, and other layouts change
 * only the background.
 */
package com.torvivio.android.simple.trade;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torvivio.android.simple.app.AppController;
import com.torvivio.android.simple.app.DataUtils;

import java.util.Vector;
import com.torvivio.android.simple.base.Bounds;

public class MainToolbar extends com.torvivio.android.simple.base.BasePage{

	/**
	 * Item layouts indexed like buttonTable rows. buildViews replaces this list and every other
	 * method indexes it by row number, so buildViews must run first.
	 */
	Vector itemViews = null;
    public MainToolbar(Activity context,View root,int pageId,com.torvivio.android.simple.base.Bounds r){
	    super(context,root,r,pageId,false);
	    // The page id is also stored as the column count of the view state.
	    viewState.columnCount = pageId;
	    this.setBackgroundDrawable(getResources().getDrawable(DataUtils.getDrawableId(getContext(), "tzt_toolbarbg")));
	    buildViews();
    }
    
    /**
     * Only refreshes the layout; the busy flag is not used.
     */
    @Override public void setBusy(boolean busy){
	    refreshLayout();
    }
    
    /**
     * Restores the normal image of the 1000 or 1287 item and leaves other codes as they are. The
     * icon is found with findViewById(index) because buildViews gives each icon its row index as
     * its id.
     */
    public void setItemImage(int code, int index){
	    if(code == 1000){
	    	((ImageView)((LinearLayout)itemViews.elementAt(index)).findViewById(index)).setImageResource(DataUtils.getDrawableId(getContext(),"tzt_toolbar_1000"));
	    }else if(code == 1287){
	    	((ImageView)((LinearLayout)itemViews.elementAt(index)).findViewById(index)).setImageResource(DataUtils.getDrawableId(getContext(), "tzt_toolbar_1280"));
	    }
		
    }
    
    /**
     * Counterpart of setItemImage that uses the _light drawables for the selected state.
     */
    public void setItemImageSelected(int code, int index){
    	if(code == 1000){
    		((ImageView)((LinearLayout)itemViews.elementAt(index)).findViewById(index)).setImageResource(DataUtils.getDrawableId(getContext(),"tzt_toolbar_1000_light"));
    	}else if(code == 1287){
    		((ImageView)((LinearLayout)itemViews.elementAt(index)).findViewById(index)).setImageResource(DataUtils.getDrawableId(getContext(), "tzt_toolbar_1280_light"));
    	}
    }
    /**
     * Code last highlighted by highlightItem; in layout 1602 the click listener compares against
     * it to ignore a tap on the item already current.
     */
    int selectedCode = 0;
	
	/**
	 * The parameter shadows the field of the same name, so the remapping below changes only the
	 * local value.
	 */
	public void selectItem(int selectedCode){
		
		// 1608 and 1612 map to 1609 and 1614, and the listed codes pass unchanged. Any other code
		// is kept as is in layout 1602, kept only if it is 1287 in layout 2800, and becomes 0
		// elsewhere.
		switch(selectedCode){
			case 1608:
				selectedCode =1609;
				break;
			case 1612:
				selectedCode =1614;
				break;
			case 1221:
			case 1000:
			case 1609:
			case 1614:
			case 1615:
			case 1616:
			case 1617:
			case 1619:
			case 1200:
				break;
			default:
				if(AppController.config.left==1602){
				}else if(AppController.config.left==2800){
					switch(selectedCode){
						case 1287:
							selectedCode = 1287;
							break;
						case 1000:
							selectedCode = 1000;
							break;
						default:
							selectedCode = 0;
							break;
					}
				}else{
					selectedCode = 0;
				}
				break;
		}
		if(AppController.config.left==1602){
			highlightItem(selectedCode);
		}else{
			// A zero code leaves every item unchanged. Otherwise the item whose column-1 code
			// matches gets the selection background and all the others lose theirs.
			if(selectedCode>0){
				for (int i=0;i<itemViews.size();i++){
					int code = DataUtils.parseIntSafe(buttonTable[i][1]);
					if(selectedCode == code){
						((LinearLayout)itemViews.elementAt(i)).setBackgroundResource(DataUtils.getDrawableId(getContext(), "tzt_footbarselectbg"));
						if(AppController.config.left == 2800){
							setItemImageSelected(code,i);
						}
					}else{
						((LinearLayout)itemViews.elementAt(i)).setBackgroundDrawable(null);
						if(AppController.config.left == 2800){
							setItemImage(code,i);
						}
						
					}
				}
			}
		}
	}
	
	/**
	 * For a positive code, each item is either drawn as selected, with the tzt_toolbar_on_ icon
	 * and a red label, or reset to its normal icon, grey label and no background. A code of 0 or
	 * less changes nothing, and the selectedCode field is updated only when some item is
	 * highlighted.
	 */
	public void highlightItem(int selectedCode){
	if(selectedCode>0){
		for (int i=0;i<itemViews.size();i++){
			int code = DataUtils.parseIntSafe(buttonTable[i][1]);
			// The 1287 item is highlighted for any code that isMenuAllowed accepts with 1, except
			// 50501 and 50521; continue skips the reset branch for that item.
			if( (AppController.isMenuAllowed(selectedCode, 1) && code == 1287) && selectedCode!=50501 && selectedCode!=50521){
				this.selectedCode = selectedCode;
				((LinearLayout)itemViews.elementAt(i)).setBackgroundResource(DataUtils.getDrawableId(getContext(), "tzt_footbarselectbg"));
				((ImageView)((LinearLayout)itemViews.elementAt(i)).getChildAt(0)).setImageResource(DataUtils.getDrawableId(getContext(),"tzt_toolbar_on_"+buttonTable[i][1]));
				((TextView)((LinearLayout)itemViews.elementAt(i)).getChildAt(1)).setText(buttonTable[i][0]);
				((TextView)((LinearLayout)itemViews.elementAt(i)).getChildAt(1)).setTextColor(Color.rgb(221, 60, 66));
				continue;
			}
			// Two different codes still match when isStockToHuGuDbCode accepts both.
			if(selectedCode == code || (AppController.isStockToHuGuDbCode(selectedCode) && AppController.isStockToHuGuDbCode(code))){
				this.selectedCode = selectedCode;
				((LinearLayout)itemViews.elementAt(i)).setBackgroundResource(DataUtils.getDrawableId(getContext(), "tzt_footbarselectbg"));
				((ImageView)((LinearLayout)itemViews.elementAt(i)).getChildAt(0)).setImageResource(DataUtils.getDrawableId(getContext(),"tzt_toolbar_on_"+buttonTable[i][1]));
				((TextView)((LinearLayout)itemViews.elementAt(i)).getChildAt(1)).setText(buttonTable[i][0]);
				((TextView)((LinearLayout)itemViews.elementAt(i)).getChildAt(1)).setTextColor(Color.rgb(221, 60, 66));
			}else{
				((ImageView)((LinearLayout)itemViews.elementAt(i)).getChildAt(0)).setImageResource(DataUtils.getDrawableId(getContext(),"tzt_toolbar_"+buttonTable[i][1]));
				((TextView)((LinearLayout)itemViews.elementAt(i)).getChildAt(1)).setText(buttonTable[i][0]);
				((TextView)((LinearLayout)itemViews.elementAt(i)).getChildAt(1)).setTextColor(Color.parseColor("#999999"));
				((LinearLayout)itemViews.elementAt(i)).setBackgroundDrawable(null);
			}
		}
	   }
    }
    
    public void buildViews()
	{
		this.removeAllViews();
		itemViews = new Vector();
		buttonTable = DataUtils.parseNestedTable(com.torvivio.android.simple.app.AppController.getIniConfig().getString("newcomtoolbar", 3));
		// With a null or empty table nothing is added, so the toolbar stays empty.
		if(buttonTable!=null && buttonTable.length>0){
		// Width is split evenly after a padding on each side; e.g. a width of 480 with padding 5
		// and 5 rows gives 94 per item, and weight 1 then shares any remainder.
		int w  = (getBoundsWidth() - 2*padding)/buttonTable.length;
		// Icon height leaves room below it for the label line and the bottom padding.
		int h = getBoundsHeight() - Math.max(controller.isFeatureBlocked(controller.fontSize),controller.fontSize) - padding;
		LinearLayout layout = new LinearLayout(getContext());
		layout.setLayoutParams(new LinearLayout.LayoutParams(getBoundsWidth(),LayoutParams.FILL_PARENT));
		layout.setOrientation(LinearLayout.HORIZONTAL);
		layout.setGravity(Gravity.CENTER);
		layout.setPadding(0, 0, 0, padding);
		for (int i =0;i<buttonTable.length;i++){
			LinearLayout itemLayout = new LinearLayout(this.getContext());
			LinearLayout.LayoutParams param=new LinearLayout.LayoutParams(w,getBoundsHeight());
			param.gravity = Gravity.CENTER;
			param.weight = 1;
			itemLayout.setLayoutParams(param);
			itemLayout.setOrientation(LinearLayout.VERTICAL);
			itemLayout.setGravity(Gravity.CENTER);
			// The row-index tag lets the click listener tell which row was tapped.
			itemLayout.setTag(i);
	
			ImageView itemIcon = new ImageView(this.getContext());
			itemIcon.setLayoutParams(new LinearLayout.LayoutParams(w,h));
			itemIcon.setPadding(3, 3, 3, 0);
			// An icon is shown only when a tzt_toolbar_<code> drawable resolves to an id above 0;
			// otherwise the item is text only.
			if(DataUtils.getDrawableId(getContext(), "tzt_toolbar_"+buttonTable[i][1])>0){
				itemIcon.setImageResource(DataUtils.getDrawableId(getContext(), "tzt_toolbar_"+buttonTable[i][1]));
			}else
			{
				itemIcon.setVisibility(View.GONE);
			}
			itemIcon.setId(i);
			
			TextView itemTag = createLabel(buttonTable[i][0],-1,controller.fontSize,LayoutParams.WRAP_CONTENT,0);
			if(DataUtils.isNullOrEmpty(buttonTable[i][0])){
				itemTag.setVisibility(View.GONE);
			}
			itemTag.setGravity(Gravity.TOP);
			// Text-only items get a white label at the default size; items with an icon get a grey
			// label at size 12.
			if(itemIcon.getVisibility()==View.GONE){
				itemTag.setTextColor(Color.WHITE);
			}else
			{
				itemTag.setTextSize(12);
				itemTag.setTextColor(Color.parseColor("#999999"));
			}
			itemLayout.addView(itemIcon);
			itemLayout.addView(itemTag);
			itemLayout.setOnClickListener(new MainToolbarClickListener(this,itemLayout));
			layout.addView(itemLayout);
			itemViews.addElement(itemLayout);
			}
			this.addView(layout);
		}
	}
}
