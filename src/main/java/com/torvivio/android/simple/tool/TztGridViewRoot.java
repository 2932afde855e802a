/*
 * Builds a grid of icon-and-caption cells from a pipe-separated configuration string chosen for
 * the owning page. initWithPage must run first: it stores the context and page, reads and
 * optionally filters the string, splits it into items, and parses the column and row counts from
 * the first two entries. layoutGrid then sizes columns and spacing from the first cell's icon and
 * a measured caption width, and binds the remaining entries to a SimpleAdapter.
 */
package com.torvivio.android.simple.tool;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.GridView;
import android.widget.SimpleAdapter;

import com.torvivio.android.simple.app.AppController;
import com.torvivio.android.simple.app.DataUtils;
import com.torvivio.android.simple.base.BasePage;
import com.torvivio.android.simple.trade.GridPage;

import java.util.ArrayList;
import java.util.HashMap;

public class TztGridViewRoot extends GridView {

	private Context context = null;
	int viewWidth = 0;
	int viewHeight = 0;
	int rows = 3;
	int columns = 3;
	int selection = -1;
	/**
	 * After initWithPage, index 0 holds the column count, index 1 the row count, and each later
	 * entry is a comma-separated cell whose first field is the caption and second the icon suffix.
	 */
	String[] items = new String[0];
	BasePage pageState;
	OnTouchListener touchListener = new GridTouchListener(this);
	OnItemClickListener itemClickListener = new GridViewItemClickListener(this);
	public int getRows() {
		return rows;
	}


	public TztGridViewRoot(Context context) {
		super(context);
		setOnTouchListener(touchListener);
		setOnItemClickListener(itemClickListener);
	}
	public TztGridViewRoot(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnTouchListener(touchListener);
		setOnItemClickListener(itemClickListener);
	}
	public int parseIntOrDefault(String value, int defaultValue) {
		return parseIntRadix(value, 10, defaultValue);
	}
	/**
	 * Any "0X" in the trimmed, upper-cased text forces base 16 and drops everything up to and
	 * including it, so " 0x1f " yields 31; null, blank or unparseable text returns defaultValue.
	 */
	public int parseIntRadix(String value, int radix, int defaultValue) {
        int result = defaultValue;
        if (value != null)
            try {
                value = ((value.trim()).toUpperCase());
                if (value.length() > 0) {
                	if (value.indexOf("0X") >= 0) {
                		int pos = value.indexOf("0X");
                		radix = 16;
                		value =  value.substring(2+pos);
                	}
                	result = Integer.parseInt(value, radix);
                }
            } catch (NumberFormatException e) {
            	System.out.println("Could not parse " + value );
            }
        return result;
    }

	public void layoutGrid(int aWidth, int aHeight) {
		
		// Focus is only turned back on once the adapter is built, so a list with fewer than three
		// entries leaves the grid unfocusable.
		setFocusable(false);
		
		viewWidth = aWidth;
		viewHeight = aHeight;

		if (items != null && items.length > 2) {
			// Index 2 is the first real cell; its second comma field names the icon that sizes
			// every column. A cell with no comma leaves the default spacing in place.
			String[] firstParts = DataUtils.splitToArray(items[2], ",");
			int firstIconId = (firstParts != null && firstParts.length > 1) ? DataUtils.getDrawableId(AppController.currentActivity, "tzt_" + firstParts[1]) : 0;
			if (firstIconId > 0) {
				Drawable drawable = getResources().getDrawable(firstIconId);
				if(drawable!=null)
				{
					int itemWidth = drawable.getMinimumWidth();
					drawable.getMinimumHeight();
					// Example: width 720, a 96-pixel icon and 3 columns give (720-288)/10 = 43, so
					// each column becomes 182 wide and the combined side padding 86.
					int horizontalPadding = (viewWidth - itemWidth*columns)/((columns+2)*2);
					itemWidth += horizontalPadding*2;
					horizontalPadding *= 2;
	
					// Continuing the example, height 900 with 3 rows gives (900-546)/4 = 88; the
					// result is then raised to at least what isFeatureBlocked(20) returns.
					int verticalPadding = (viewHeight - itemWidth*rows)/(rows+1);
					
					if(verticalPadding < AppController.getInstance().isFeatureBlocked(20))
					{
						verticalPadding = AppController.getInstance().isFeatureBlocked(20);
					}

					// measure a sample caption so the column is wide enough for its text
					TextMeasurer textMeasurer = new TextMeasurer();
					textMeasurer.setTextSize(AppController.getInstance().isFeatureBlocked(AppController.getInstance().columnX));
					int textWidth = textMeasurer.getTextWidth("\u793a\u4f8b\u6587\u5b57");
					// When the side padding is under a tenth of the caption width, only four
					// fifths of that width is required; the column never shrinks below the padded
					// icon width.
					itemWidth = Math.max(itemWidth, horizontalPadding < textWidth/10 ? textWidth*4/5 : textWidth);

					setColumnWidth(itemWidth);
					setHorizontalSpacing(0);
					setVerticalSpacing(verticalPadding);
					// Half of each padding goes on the left, right and top edges; the bottom gets
					// none.
					setPadding(horizontalPadding/2, verticalPadding/2, horizontalPadding/2, 0);
				}
			} else {

				if (rows == 4) {
				}
				setVerticalSpacing(0);
			}
			// Create SimpleAdapter streamlined interface into the
			// entire list of GridViews.
			ArrayList<HashMap<String, Object>> data = new ArrayList<HashMap<String, Object>>();
			// indices 0 and 1 hold the column and row counts
			for (int i = 2; i < items.length; i++) {
				int iconID;
				try {
					// A cell with five or more fields names its drawable in the fifth field, used
					// without the tzt_ prefix; a cell with no second field throws here and falls
					// back to tzt_icon.
					String iconName = "tzt_" + DataUtils.splitToArray(items[i], ",")[1];
					if(DataUtils.splitToArray(items[i], ",").length >= 5)
					{
						iconName = DataUtils.splitToArray(items[i], ",")[4];
					}
					iconID = DataUtils.getDrawableId(AppController.currentActivity, iconName);
				} catch (Exception ex) {
					System.out.println("Could not parse " + items[i]);
					iconID = DataUtils.getDrawableId(AppController.currentActivity, "tzt_icon");
				}
				HashMap<String, Object> item = new HashMap<String, Object>();
				// The three keys map in order onto the three view ids given to the adapter: raw
				// entry, icon id and caption.
				item.put("Item", items[i]);
				item.put("ItemImage", iconID); 
				String[] itemparts = DataUtils.splitToArray(items[i], ",");
				if (itemparts != null && itemparts.length > 0) {
					item.put("ItemText", itemparts[0]);
				} else {
					item.put("ItemText", "");
				}
				data.add(item);
			}
			SimpleAdapter sim_adapter = new SimpleAdapter(
					context,
					data,
					DataUtils.getLayoutId(AppController.currentActivity, "tzt_gridviewroot_item"),
					new String[] {"Item","ItemImage","ItemText"},
					new int[] {DataUtils.getViewId(AppController.currentActivity, "tztGridViewRootItem"), DataUtils.getViewId(AppController.currentActivity, "tztGridViewRootItemImage"), DataUtils.getViewId(AppController.currentActivity, "tztGridViewRootItemText")}
					);
			this.setAdapter(sim_adapter);

			setFocusable(true);

		}
	}
	
	/**
	 * Initialize the grid with a context, sizes (in pixels)
	 * for the view, and the page it belongs to
	 *
	 * @param aContext the context of the view
	 * @param aWidth width of the view in pixels
	 * @param aHeight height of the view in pixels
	 * @param aPage the page that owns this grid
	 */
	public void initWithPage(Context aContext, int aWidth, int aHeight, BasePage aPage) {
		context = aContext;
		pageState = aPage;

		aPage.onInit();

		String ini_name = GridPage.gridNameForCode(aPage.viewState.columnCount, false);

		if (!DataUtils.isNullOrEmpty(ini_name)) {
			String new_items = AppController.getIniConfig().getString(ini_name, 2);
			if (new_items.length() > 0) {				
				// For client type 1600 with a logged-in account, an entry is dropped when its
				// second field is 4000 and lastCode is not 1, is empty and startMode is not "1",
				// or is 4072 or 4089 and tradeMode is not "1"; kept entries are rejoined with a
				// trailing |.
				if(AppController.config.clientType == 1600 && AppController.accountLoggedIn)
				{
					String filterItems = "";
					String[] tempItems = DataUtils.splitToArray(new_items, "|");
					for(int i=0; i < tempItems.length; i++)
					{
						if(
						  (DataUtils.splitToArray(tempItems[i], ",").length > 1  && DataUtils.splitToArray(tempItems[i], ",")[1].equals("4000") && (aPage != null && aPage.controller.lastCode != 1)) 
						  ||
						  (DataUtils.splitToArray(tempItems[i], ",").length > 1  && DataUtils.splitToArray(tempItems[i], ",")[1].equals("") && (aPage != null && !aPage.controller.startMode.equals("1"))) 
						  ||
						  (DataUtils.splitToArray(tempItems[i], ",").length > 1  && (DataUtils.splitToArray(tempItems[i], ",")[1].equals("4072") || DataUtils.splitToArray(tempItems[i], ",")[1].equals("4089")) && (aPage != null && !aPage.controller.tradeMode.equals("1"))) 
						  )
						{
							
						}
						else
							filterItems += tempItems[i] + "|";
					}					
					new_items = filterItems;					
				}				
				items = DataUtils.splitToArray(new_items, "|");

				// Counts are reset first so an earlier configuration does not carry over; they are
				// parsed only when at least one cell follows them.
				rows = 3;
				columns = 3;
				if (items != null && items.length > 0) {
					if (items.length > 2) {
						// first two entries are the column and row counts
						columns = parseIntOrDefault(items[0], 3);
						rows = parseIntOrDefault(items[1], 3);
					}
					layoutGrid(aWidth, aHeight);
				}
			}
		}
	}

}
