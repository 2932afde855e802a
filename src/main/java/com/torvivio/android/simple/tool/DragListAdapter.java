/*
 * Backs a list view with rows built from ListItem objects. The row builder is chosen from the
 * listType fixed at construction and, for some types, from flags in AppController.config that are
 * read on every call. Most builders inflate a named layout once, keep its child views in a holder
 * stored as the row's tag, and on reuse read that holder back before copying text, sizes, colours
 * and widths from the item at that position. Rows whose position lies beyond the list are returned
 * without binding. The drawables array caches one icon per position for the two builders that load
 * images through ImageLoader. insertItem and removeItem keep the shared AppController.selfStocks
 * list in step with the rows before saving it.
 */
package com.torvivio.android.simple.tool;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torvivio.android.simple.app.AppController;
import com.torvivio.android.simple.app.DataUtils;
import com.torvivio.android.simple.app.StockKey;
import com.torvivio.android.simple.base.ListItem;
import com.torvivio.android.simple.trade.ImageLoader;

import java.util.LinkedList;
import java.util.List;

public class DragListAdapter extends BaseAdapter {
  /**
   * Rows to show, each read back as a ListItem. getCount and getItem treat null as empty, but the
   * constructor, setItems and every builder call items.size() without that check, so the list must
   * be non-null once rows are drawn.
   */
  private List items = null;

  private LayoutInflater inflater;
  /**
   * Per-position icon cache used by getGreenSoftwareView and getInfoCenterMenuView. Its length is
   * fixed to items.size() when the constructor or setItems runs, so slots exist only for the
   * positions present at that moment.
   */
  Drawable[] drawables;

  /**
   * Replaced by a new ImageLoader on each icon request, so it only ever refers to the loader of
   * the most recent load.
   */
  private ImageLoader imageLoader;

  /**
   * Its position field marks the row that getGridItemView paints with the highlight colour.
   */
  DragListView dragListView;

  /**
   * Selects the row builder in getView. It is set only by the constructor.
   */
  private int listType;

  /**
   * Source of textFontSize, of the sizes returned by isFeatureBlocked, and of the stock check used
   * by removeItem.
   */
  private AppController appState = AppController.getInstance();

  /**
   * Stores the collaborators and sizes the icon cache to the initial list, so items must not be
   * null here. The context is used only to obtain the inflater that every builder inflates with.
   */
  public DragListAdapter(Context context, DragListView dragListView,
      List items, int listType) {
    this.dragListView = dragListView;

    inflater = LayoutInflater.from(context);

    this.items = items;
    this.listType = listType;
    drawables = new Drawable[this.items.size()]; 
  }

  @Override
  public int getCount() {
    return (null != items) ? items.size() : 0;
  }

  @Override
  public Object getItem(int position) {
    // With no list this returns the boxed integer 0 rather than an item.
    return (null != items) ? items.get(position) : 0;
  }

  @Override
  public long getItemId(int position) {
    // Row ids are plain positions, so a row's id changes whenever rows are inserted or removed
    // before it.
    return position;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    switch (listType) {
      case 1000:
      case 1006:
      case 1061:
      case 1062:
      case 1115:
      case 1287:
      case 1288:
      case 1289:
      case 1290:
      case 1291:
      case 1292:
      case 1293:
      case 1900:
      case 1905:
      case 1906:
      case 1907:
      case 2101:
      case 2102:
      case 2129:
      case 2134:
      case 2500:
      case 2536:
      case 2600:
      case 2601:
      case 2620:
      case 2650:
      case 2672:
      case 3011:
      case 3515:
      case 4000:
      case 4019:
      case 4045:
      case 4046:
      case 4047:
      case 4048:
      case 4072:
      case 4073:
      case 4089:
      case 4101:
      case 4120:
      case 4140:
      case 4151:
      case 4251:
      case 4263:
      case 4354:
      case 4379:
      case 4451:
      case 4611:
      case 4631:
      case 4651:
      case 4671:
      case 4692:
      case 4700:
      case 4791:
      case 4811:
      case 4812:
      case 20001:
        return getGridItemView(position, convertView, parent);
      case 1002:
      case 1251:
        // config.enabled picks the five-column phone layout over the three-column pad layout for
        // these two types.
        return AppController.config.enabled ? getPhoneQuoteView(position, convertView, parent) : getPadQuoteView(position, convertView, parent);
      case 1012:
      case 1218:
        // A listStyle of 0 gives the info-style row, and any other value gives the plain text row.
        return AppController.config.listStyle == 0 ? getInfoCenterInfoView(position, convertView, parent) : getTechSettingView(position, convertView, parent);
      case 1013:
      case 1021:
      case 1210:
      case 1214:
      case 1215:
      case 1216:
      case 1217:
      case 1219:
      case 1528:
      case 1903:
        return getTechSettingView(position, convertView, parent);
      case 1020:
      case 1249:
        return getDetailView(position, convertView, parent);
      case 1022:
      case 1511:
      case 1529:
      case 1530:
      case 1537:
      case 1542:
      case 1550:
      case 1551:
      case 1552:
      case 1553:
      case 1554:
      case 1555:
      case 1556:
      case 1557:
      case 1558:
      case 1559:
      case 1560:
      case 1561:
      case 1562:
      case 1563:
      case 1944:
        // compactMode switches this whole group between the info-style row and the plain text row.
        return AppController.config.compactMode ? getInfoCenterInfoView(position, convertView, parent) : getTechSettingView(position, convertView, parent);
      case 1024:
        return getDetailWeightedView(position, convertView, parent);
      case 1025:
        return getFinanceView(position, convertView, parent);
      case 1068:
        return getDgscView(position, convertView, parent);
      case 1107:
      case 10063:
        return getQueryStockView(position, convertView, parent);
      case 1150:
        return getInfoCenterMenuView(position, convertView, parent);
      case 1151:
      case 1154:
      case 1155:
        return getInfoCenterInfoView(position, convertView, parent);
      case 1200:
        // This type uses grid rows only when clientType is 2800, and the common menu row
        // otherwise.
        return AppController.config.clientType == 2800 ? getGridItemView(position, convertView, parent) : getCommonMenuView(position, convertView, parent);
      case 1284:
        return getSimpleQueryView(position, convertView, parent);
      case 1285:
      case 1286:
        return getGreenSoftwareView(position, convertView, parent);
      case 1518:
        return getUserStockView(position, convertView, parent);
      case 1538:
      case 1539:
        return getTechSettingBarView(position, convertView, parent);
      case 1965:
        return getValidityView(position, convertView, parent);
      case 2008:
        return getPhoneQuoteCompactView(position, convertView, parent);
      case 2115:
      case 4042:
        return getFinanceCompactView(position, convertView, parent);
      case 50524:
        return getUserStockHtsccftView(position, convertView, parent);
    }
    return getCommonMenuView(position, convertView, parent);
  }

  /**
   * Rebuilds layout as a vertical stack of child entries, one per ListItem in subItems, with a
   * one-pixel divider before each entry. Every entry is a clickable horizontal row of icon, title
   * and arrow, followed by a hidden container that this method fills recursively with the item's
   * own subItems, so the nesting depth follows the data. All views are created in code rather than
   * inflated, and the whole stack is rebuilt on every call.
   */
  private void addSubItems(LinearLayout layout, LinkedList subItems) {
    // A null or empty subItems returns before removeAllViews, so any children layout already holds
    // stay in place.
    if (layout == null || subItems == null || subItems.size() <= 0) {
      return;
    }

    // Clearing first keeps a recycled grid row from stacking new entries on top of the entries of
    // its previous item.
    layout.removeAllViews();

    for (int i = 0; i < subItems.size(); i++) {
      ListItem cachedItem = (ListItem)subItems.get(i);
      LinearLayout subLayout = new LinearLayout(layout.getContext());
      LinearLayout.LayoutParams subParams = new LinearLayout.LayoutParams(
          LinearLayout.LayoutParams.FILL_PARENT,
          LinearLayout.LayoutParams.WRAP_CONTENT);
      subLayout.setLayoutParams(subParams);
      // The left padding from isFeatureBlocked(32) indents each level. Nested entries sit inside
      // their parent's padded layout, so a third-level entry is shifted by three times that
      // amount.
      subLayout.setPadding(
          appState.isFeatureBlocked(32),
          0,
          0,
          0);
      subLayout.setOrientation(LinearLayout.VERTICAL);
      // Client type 2800 keeps the default background, and every other client paints the dark
      // colour from DataUtils. The same rule is repeated for the row and for the child container.
      if (2800 != AppController.config.clientType) {
        subLayout.setBackgroundColor(DataUtils.colorDark);
      }

      LinearLayout linearLayout = new LinearLayout(subLayout.getContext());
      // The clickable row gets a fixed height from isFeatureBlocked(50), whatever the title
      // length.
      LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
          LinearLayout.LayoutParams.FILL_PARENT,
          appState.isFeatureBlocked(50));
      linearLayout.setLayoutParams(layoutParams);
      linearLayout.setOrientation(LinearLayout.HORIZONTAL);
      if (2800 != AppController.config.clientType) {
        linearLayout.setBackgroundColor(DataUtils.colorDark);
      }
      // The item itself is the row's tag. The listener is built from the adapter alone, so the tag
      // is the only per-entry data attached to the click.
      linearLayout.setTag(cachedItem);
      linearLayout.setOnClickListener(new ItemTagClickListener(this));

      ImageView imageView = new ImageView(subLayout.getContext());
      LinearLayout.LayoutParams imageViewParams = new LinearLayout.LayoutParams(
          appState.isFeatureBlocked(32),
          appState.isFeatureBlocked(32));
      imageViewParams.leftMargin = appState.isFeatureBlocked(10);
      imageViewParams.topMargin = appState.isFeatureBlocked(10);
      imageViewParams.bottomMargin = appState.isFeatureBlocked(10);
      imageViewParams.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
      imageView.setLayoutParams(imageViewParams);

      // An item with its own icon resource shows it. Otherwise client types 1500 and 1501 hide the
      // icon with GONE, so the title moves left, and all other clients show the tzt_logo drawable.
      if (cachedItem.iconRes > 0) {
        imageView.setImageResource(cachedItem.iconRes);
        imageView.setVisibility(View.VISIBLE);
      } else {
        if (AppController.config.clientType == 1500
            || AppController.config.clientType == 1501) {
          imageView.setVisibility(View.GONE);
        } else {
          imageView.setImageResource(DataUtils.getDrawableId(AppController.currentActivity, "tzt_logo"));
          imageView.setVisibility(View.VISIBLE);
        }
      }

      TextView textView = new TextView(layout.getContext());
      LinearLayout.LayoutParams textViewParams = new LinearLayout.LayoutParams(
          LinearLayout.LayoutParams.WRAP_CONTENT,
          LinearLayout.LayoutParams.FILL_PARENT
      );
      textViewParams.leftMargin = appState.isFeatureBlocked(15);
      // Weight 1 lets the title take all the width the icon and arrow leave over, which pushes the
      // arrow to the right edge.
      textViewParams.weight = 1f;
      textView.setLayoutParams(textViewParams);
      textView.setTextColor(0xff9f9f9f);
      textView.setTextSize(appState.textFontSize);
      textView.setGravity(Gravity.CENTER_VERTICAL);
      textView.setText(cachedItem.title);

      ImageView arrowView = new ImageView(subLayout.getContext());
      LinearLayout.LayoutParams arrowViewParams = new LinearLayout.LayoutParams(
          LinearLayout.LayoutParams.WRAP_CONTENT,
          LinearLayout.LayoutParams.WRAP_CONTENT
      );
      arrowViewParams.rightMargin = appState.isFeatureBlocked(20);
      arrowViewParams.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
      arrowView.setLayoutParams(arrowViewParams);
      arrowView.setImageResource(DataUtils.getDrawableId(AppController.currentActivity, "tzt_gridlistitem_arrow"));

      LinearLayout subItemsLayout = new LinearLayout(layout.getContext());
      LinearLayout.LayoutParams subItemsParams = new LinearLayout.LayoutParams(
          LinearLayout.LayoutParams.FILL_PARENT,
          LinearLayout.LayoutParams.WRAP_CONTENT);
      subItemsLayout.setLayoutParams(subItemsParams);
      subItemsLayout.setOrientation(LinearLayout.VERTICAL);
      if (2800 != AppController.config.clientType) {
        subItemsLayout.setBackgroundColor(DataUtils.colorDark);
      }
      // The container is tagged with the item's tag value and starts hidden. It stays hidden
      // unless the item has children and is marked expanded.
      subItemsLayout.setTag(cachedItem.tag);
      subItemsLayout.removeAllViews();
      subItemsLayout.setVisibility(View.GONE);

      // This needs both hasSubItems and a non-null list. The recursive call fills the container
      // before its visibility is decided.
      if (cachedItem.hasSubItems && cachedItem.subItems != null) {
        addSubItems(subItemsLayout, cachedItem.subItems);

        if (cachedItem.expanded) {
          subItemsLayout.setVisibility(View.VISIBLE);
        } else {
          subItemsLayout.setVisibility(View.GONE);
        }
      }

      // The order of these calls is the left-to-right order of icon, title and arrow.
      linearLayout.addView(imageView);
      linearLayout.addView(textView);
      linearLayout.addView(arrowView);

      // Each entry stacks its clickable row above its own child container, so expanded children
      // appear directly under their parent.
      subLayout.addView(linearLayout);
      subLayout.addView(subItemsLayout);

      ImageView dividerView = new ImageView(subLayout.getContext());
      LinearLayout.LayoutParams dividerViewParams = new LinearLayout.LayoutParams(
          LinearLayout.LayoutParams.FILL_PARENT,
          1
      );
      dividerView.setLayoutParams(dividerViewParams);
      // The divider colour depends on the client type, matching the background rule used above.
      if (AppController.config.clientType != 2800) {
        dividerView.setBackgroundColor(Color.parseColor("#333333"));
      } else {
        dividerView.setBackgroundColor(Color.parseColor("#474747"));
      }

      // Because each divider is added before its entry, the stack begins with a divider and ends
      // with the last entry. For example, two sub items give the order divider, entry, divider,
      // entry.
      layout.addView(dividerView);
      layout.addView(subLayout);
    }
  }

  /**
   * Three-column row with every column centred, filled from title, code and subtitle using the
   * item's text size, per-column colours and widths. It shares its layout and view ids with
   * getSimpleQueryView.
   */
  private View getValidityView(int position, View convertView, ViewGroup parent) {
    ThreeTextHolder overloadHolder = null;

    // The layout is inflated only when nothing is recycled. The holder stored as the tag spares
    // repeated findViewById lookups when the view is reused.
    if (convertView == null) {
      convertView = inflater.inflate(DataUtils.getLayoutId(inflater.getContext(), "tzt_queryperiodvalidity_items"), null);

      overloadHolder = new ThreeTextHolder();
      overloadHolder.text1 = (TextView)convertView.findViewById(DataUtils.getViewId(AppController.currentActivity, "tzt_querytext"));
      overloadHolder.text2 = (TextView)convertView.findViewById(DataUtils.getViewId(AppController.currentActivity, "tzt_querytext2"));
      overloadHolder.text3 = (TextView)convertView.findViewById(DataUtils.getViewId(AppController.currentActivity, "tzt_querytext3"));

      convertView.setTag(overloadHolder);
    } else {
      overloadHolder = (ThreeTextHolder)convertView.getTag();
    }

    // A position past the end leaves a recycled row showing its previous content.
    if (position < items.size()) {
      ListItem cachedItem = (ListItem)items.get(position);

      overloadHolder.text1.setText(cachedItem.title);
      overloadHolder.text1.setTextSize(cachedItem.textSize);
      overloadHolder.text1.setTextColor(cachedItem.titleColor);
      overloadHolder.text1.setWidth(cachedItem.titleWidth);
      overloadHolder.text1.setGravity(Gravity.CENTER);

      overloadHolder.text2.setText(cachedItem.code);
      overloadHolder.text2.setTextSize(cachedItem.textSize);
      overloadHolder.text2.setTextColor(cachedItem.codeColor);
      overloadHolder.text2.setWidth(cachedItem.codeWidth);
      overloadHolder.text2.setGravity(Gravity.CENTER);

      overloadHolder.text3.setText(cachedItem.subtitle);
      overloadHolder.text3.setTextSize(cachedItem.textSize);
      overloadHolder.text3.setTextColor(cachedItem.subtitleColor);
      overloadHolder.text3.setWidth(cachedItem.subtitleWidth);
      overloadHolder.text3.setGravity(Gravity.CENTER);
    }

    return convertView;
  }
  
  /**
   * Prepares a title for display around the ■ marker. For client type 1602 the first character is
   * dropped whenever the marker occurs anywhere in msg. Other clients keep the text and draw the
   * tzt_infolist_point image over its first character. Example: "■News" shows as "News" for 1602
   * and as the image followed by "News" for other clients. Text without the marker comes back as a
   * plain SpannableString of msg.
   */
  public SpannableString markupText(String msg) {
	  SpannableString ss = new SpannableString(msg);
	  if ((AppController.config.clientType == 1602)) {
		  if (msg.indexOf("■") >= 0) {
			  ss = new SpannableString(msg.substring(1, msg.length()));
		  }
	  }
	  else {
		  if (msg.indexOf("■") >= 0) {		
				int markID = DataUtils.getDrawableId(AppController.currentActivity, "tzt_infolist_point");
				// A drawable id of zero or less adds no span, so the marker character stays
				// visible as text.
				if (markID > 0) {
					ImageSpan mark = new ImageSpan(AppController.currentActivity, markID);
					ss = new SpannableString(msg);
					// The span covers the range 0 to 1, so the image stands in for exactly the
					// first character, whatever that character is.
					ss.setSpan(mark, 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);  
				}
		  }	  
	  }
	  return ss;
  }

  /**
   * Three-column row filled from subtitle, detail and extra, each trimmed, so all three fields
   * must be non-null. Unlike the other three-column rows it sets only the text size. It attaches a
   * new InfoClickListener for the bound item on every bind, which replaces the listener a recycled
   * row carried for its previous item.
   */
  public View getDgscView(int position, View convertView, ViewGroup parent) {
		ThreeTextHolder queryHolder = null;

		if (convertView == null) {
			convertView = inflater.inflate(
					DataUtils.getLayoutId(inflater.getContext(),
							"tzt_dgscyyb_listview_items"), null);

			queryHolder = new ThreeTextHolder();

			queryHolder.text1 = (TextView) convertView
					.findViewById(DataUtils.getViewId(
							AppController.currentActivity, "tzt_querytext"));
			queryHolder.text2 = (TextView) convertView
					.findViewById(DataUtils.getViewId(
							AppController.currentActivity, "tzt_querytext2"));
			queryHolder.text3 = (TextView) convertView
					.findViewById(DataUtils.getViewId(
							AppController.currentActivity, "tzt_querytext3"));

			convertView.setTag(queryHolder);
		} else {
			queryHolder = (ThreeTextHolder) convertView.getTag();
		}

		if (position < items.size()) {
			ListItem cachedItem = (ListItem) items.get(position);

			queryHolder.text1.setText(cachedItem.subtitle.trim());
			queryHolder.text1.setTextSize(cachedItem.textSize);

			queryHolder.text2.setText(cachedItem.detail.trim());
			queryHolder.text2.setTextSize(cachedItem.textSize);

			queryHolder.text3.setText(cachedItem.extra.trim());
			queryHolder.text3.setTextSize(cachedItem.textSize);

			convertView.setOnClickListener(new InfoClickListener(this, cachedItem));
		}

		return convertView;
	}

  /**
   * Removes a stock row and its entry in the shared selfStocks list, then refreshes the list and
   * saves selfStocks through saveAdList. The StockKey built from title, code and marketType is
   * removed from selfStocks only when appState.isValidItem accepts it. The item is always removed
   * from items, as the first element equal to it. This method and insertItem are synchronized on
   * the adapter, so they never interleave with each other.
   */
  public synchronized void removeItem(ListItem item, int position) {
  	if (items == null) {
  		return;
  	}

  	StockKey key = new StockKey(item.title, item.code, item.marketType);
  	if (appState.isValidItem(key)) {
  		key.remove(AppController.selfStocks);
  	}

  	items.remove(item);
    // The redraw is requested before the save, so the list shows one row fewer even while
    // selfStocks is being written.
    this.notifyDataSetChanged();

    AppController.getInstance().saveAdList(AppController.selfStocks, 25, false);
  }

  /**
   * Swaps in a new list and discards every cached icon by allocating a fresh drawables array of
   * the new size. It does not call notifyDataSetChanged, and a null list throws on the size()
   * call.
   */
  public void setItems(List items) {
    this.items = items;
    drawables = new Drawable[this.items.size()]; 
  }

  /**
   * Editable stock row made of a delete icon, name, code and move icon. The DeleteClickListener is
   * attached once when the row is inflated, so it stays with the recycled view rather than with
   * any one item.
   */
  public View getUserStockView(int position, View convertView, ViewGroup parent) {
    ImageItemHolder stockViewHolder = null;

    if (convertView == null) {
      convertView = inflater.inflate(DataUtils.getLayoutId(inflater.getContext(), "tzt_userstock_listview_items"), null);

      stockViewHolder = new ImageItemHolder();
      stockViewHolder.deleteIcon = (ImageView)convertView.findViewById(DataUtils.getViewId(AppController.currentActivity, "tzt_del_userstock_icon"));
      stockViewHolder.deleteIcon.setOnClickListener(new DeleteClickListener(this));
      stockViewHolder.nameText = (TextView)convertView.findViewById(DataUtils.getViewId(AppController.currentActivity, "tzt_userstock_text"));
      stockViewHolder.codeText = (TextView)convertView.findViewById(DataUtils.getViewId(AppController.currentActivity, "tzt_userstock_text2"));
      stockViewHolder.moveIcon = (ImageView)convertView.findViewById(DataUtils.getViewId(AppController.currentActivity, "tzt_move_userstock_icon"));

      convertView.setTag(stockViewHolder);
    } else {
      stockViewHolder = (ImageItemHolder)convertView.getTag();
    }

    if (position < items.size()) {
      ListItem cachedItem = (ListItem)items.get(position);
      // Minimum height is applied only when positive. Otherwise a recycled row keeps the minimum
      // height it was given before.
      if (cachedItem.minHeight > 0) {
        convertView.setMinimumHeight(cachedItem.minHeight);
      }

      // Setting both the minimum and the maximum width to extraWidth pins each icon to exactly
      // that width.
      stockViewHolder.deleteIcon.setMinimumWidth(cachedItem.extraWidth);
      stockViewHolder.deleteIcon.setMaxWidth(cachedItem.extraWidth);

      // Name and code are trimmed, so title and code must be non-null. Both columns use
      // subtitleWidth.
      stockViewHolder.nameText.setText(cachedItem.title.trim());
      stockViewHolder.nameText.setTextSize(cachedItem.textSize);
      stockViewHolder.nameText.setWidth(cachedItem.subtitleWidth);

      stockViewHolder.codeText.setText(cachedItem.code.trim());
      stockViewHolder.codeText.setTextSize(cachedItem.textSize);
      stockViewHolder.codeText.setWidth(cachedItem.subtitleWidth);

      stockViewHolder.moveIcon.setMinimumWidth(cachedItem.extraWidth);
      stockViewHolder.moveIcon.setMaxWidth(cachedItem.extraWidth);

    }

    return convertView;
  }

  /**
   * Adds a stock at position in both selfStocks and items, then refreshes the list and saves
   * selfStocks. Only the title before the first \r\n goes into the StockKey, and only when that
   * break is past index 0: "ABC\r\n600000" becomes "ABC", while "\r\nABC" stays whole. A position
   * at or past the end of selfStocks appends the key instead of inserting it. Any exception is
   * caught and ignored, which ends the method at the step that threw.
   */
  public synchronized void insertItem(ListItem item, int position) {
		if (items == null)
			return;

		try {
			String title = item.title;
			if(item.title.indexOf("\r\n")>0){
				title = item.title.substring(0,item.title.indexOf("\r\n"));
			}
			StockKey key = new StockKey(title, item.code, item.marketType);
			if(position >= AppController.selfStocks.size()){
				AppController.selfStocks.add(key);
			}
			else{
				AppController.selfStocks.insertElementAt(key, position);
			}
		
			// items.add throws when position exceeds items.size(), and the catch below then
			// absorbs it before the notify or the save runs.
			items.add(position, item);
	
			this.notifyDataSetChanged();

			AppController.getInstance().saveAdList(AppController.selfStocks, 25, false);
		} catch (Exception e) {
		}
	}
  
  /**
   * Variant stock row with the delete icon hidden and fixed colours: a dark grey name two points
   * above the app font size, a mid grey code two points below it, and a light grey row background.
   * Unlike getUserStockView it attaches no delete listener and does not trim the texts.
   */
  public View getUserStockHtsccftView(int position, View convertView, ViewGroup parent) {
	    ImageItemHolder stockViewHolder = null;

	    if (convertView == null) {
	      convertView = inflater.inflate(DataUtils.getLayoutId(inflater.getContext(), "tzt_userstock_listview_items_htsccft"), null);

	      stockViewHolder = new ImageItemHolder();
	      stockViewHolder.deleteIcon = (ImageView)convertView.findViewById(DataUtils.getViewId(AppController.currentActivity, "tzt_del_userstock_icon"));
	      stockViewHolder.nameText = (TextView)convertView.findViewById(DataUtils.getViewId(AppController.currentActivity, "tzt_userstock_text"));
	      stockViewHolder.codeText = (TextView)convertView.findViewById(DataUtils.getViewId(AppController.currentActivity, "tzt_userstock_text2"));
	      stockViewHolder.moveIcon = (ImageView)convertView.findViewById(DataUtils.getViewId(AppController.currentActivity, "tzt_move_userstock_icon"));

	      convertView.setTag(stockViewHolder);
	    } else {
	      stockViewHolder = (ImageItemHolder)convertView.getTag();
	    }

	    if (position < items.size()) {
	      ListItem cachedItem = (ListItem)items.get(position);
	      if (cachedItem.minHeight > 0) {
	        convertView.setMinimumHeight(cachedItem.minHeight);
	      }

	      stockViewHolder.deleteIcon.setVisibility(View.GONE);

	      int titleColor = Color.rgb(48, 48, 48);
	      int subtitleColor = Color.rgb(136, 136, 136);

	      String title = cachedItem.title;
	      stockViewHolder.nameText.setText(title);
	      stockViewHolder.nameText.setTextColor(titleColor);//设置字体颜色
	      stockViewHolder.nameText.setTextSize(appState.textFontSize + 2);
	      stockViewHolder.codeText.setText(cachedItem.code);//股票代码
	      stockViewHolder.codeText.setTextColor(subtitleColor);
	      stockViewHolder.codeText.setTextSize(appState.textFontSize - 2);//设置字号

	      // The move icon's parameters are cast to LinearLayout.LayoutParams, so the icon's parent
	      // in this layout must be a LinearLayout. They are edited in place and then set back so
	      // that the new margin and gravity take effect.
	      LinearLayout.LayoutParams imageLayoutParam = (LinearLayout.LayoutParams)stockViewHolder.moveIcon.getLayoutParams();
	      imageLayoutParam.rightMargin = appState.isFeatureBlocked(10);
	      imageLayoutParam.gravity = Gravity.CENTER;
	      stockViewHolder.moveIcon.setLayoutParams(imageLayoutParam);

	      convertView.setBackgroundColor(Color.rgb(240, 240, 240));//设置该项背景颜色
	    }

	    return convertView;
	  }

  /**
   * Uses the same layout and fields as getValidityView, but only the code column is centred. Title
   * and subtitle keep the gravity the layout gives them.
   */
  public View getSimpleQueryView(int position, View convertView, ViewGroup parent) {
    ThreeTextHolder overloadHolder = null;

    if (convertView == null) {
      convertView = inflater.inflate(DataUtils.getLayoutId(inflater.getContext(), "tzt_queryperiodvalidity_items"), null);

      overloadHolder = new ThreeTextHolder();
      overloadHolder.text1 = (TextView)convertView.findViewById(DataUtils.getViewId(AppController.currentActivity, "tzt_querytext"));
      overloadHolder.text2 = (TextView)convertView.findViewById(DataUtils.getViewId(AppController.currentActivity, "tzt_querytext2"));
      overloadHolder.text3 = (TextView)convertView.findViewById(DataUtils.getViewId(AppController.currentActivity, "tzt_querytext3"));

      convertView.setTag(overloadHolder);
    } else {
      overloadHolder = (ThreeTextHolder)convertView.getTag();
    }

    if (position < items.size()) {
      ListItem cachedItem = (ListItem)items.get(position);
      overloadHolder.text1.setText(cachedItem.title);
      overloadHolder.text1.setTextSize(cachedItem.textSize);
      overloadHolder.text1.setTextColor(cachedItem.titleColor);
      overloadHolder.text1.setWidth(cachedItem.titleWidth);

      overloadHolder.text2.setText(cachedItem.code);
      overloadHolder.text2.setTextSize(cachedItem.textSize);
      overloadHolder.text2.setTextColor(cachedItem.codeColor);
      overloadHolder.text2.setWidth(cachedItem.codeWidth);
      overloadHolder.text2.setGravity( Gravity.CENTER );

      overloadHolder.text3.setText(cachedItem.subtitle);
      overloadHolder.text3.setTextSize(cachedItem.textSize);
      overloadHolder.text3.setTextColor(cachedItem.subtitleColor);
      overloadHolder.text3.setWidth(cachedItem.subtitleWidth);
    }

    return convertView;
  }

  /**
   * Builds a new row on every call and ignores convertView, so the holder only groups this row's
   * views. The icon comes from the drawables cache when its slot is filled. Otherwise a new
   * ImageLoader loads from the item's extra value with a DrawableSlotCallback for this position,
   * and whatever loadDrawable returns straight away is shown. position must be below
   * drawables.length, which the constructor or setItems fixed.
   */
  public View getGreenSoftwareView(int position, View convertView, ViewGroup parent) {
    Drawable drawable = null;

    View view = inflater.inflate(DataUtils.getLayoutId(inflater.getContext(), "tzt_greensoftware_listitem"), null);

    CardViewHolder greenSoftwareHolder = new CardViewHolder(this); 
    greenSoftwareHolder.icon = (ImageView)view.findViewById(DataUtils.getViewId(AppController.currentActivity, "tzt_greensoft_icon"));
    greenSoftwareHolder.title = (TextView)view.findViewById(DataUtils.getViewId(AppController.currentActivity, "tzt_greensoft_name"));
    greenSoftwareHolder.subtitle = (TextView)view.findViewById(DataUtils.getViewId(AppController.currentActivity, "tzt_greensoft_intro"));
    view.setTag(greenSoftwareHolder);

    if (position < items.size()) {
      ListItem cachedItem = (ListItem)items.get(position);

      //异步加载图片并赋值
      if(drawables[position]==null){
      	imageLoader = new ImageLoader();
  		// loadDrawable also receives the target ImageView. A null result leaves the icon as the
  		// layout inflated it.
  		drawable = imageLoader.loadDrawable(cachedItem.extra, greenSoftwareHolder.icon, new DrawableSlotCallback(this, position));
  		}
  		//判断drawables中是否已经有值
  		if(drawables[position] != null){
  			greenSoftwareHolder.icon.setImageDrawable(drawables[position]);
  		}
  		else if( drawable != null ){
  			greenSoftwareHolder.icon.setImageDrawable(drawable);
  		}

      greenSoftwareHolder.title.setText(cachedItem.title);
      greenSoftwareHolder.subtitle.setText(cachedItem.subtitle);
    }

    return view;
  }

  /**
   * Row of time, price, volume and an arrow image. When both detail and extra are empty, the price
   * and volume columns are hidden and the arrow is not touched. Otherwise both columns are shown
   * with their own colours and widths, and the arrow shows iconRes.
   */
  public View getDetailView(int position, View convertView, ViewGroup parent) {
    ItemHolder detailViewHolder = null;

    if (convertView == null) {
      convertView = inflater.inflate(DataUtils.getLayoutId(inflater.getContext(), "tzt_detail_listview_items"), null);

      detailViewHolder = new ItemHolder();
      detailViewHolder.timeText = (TextView)convertView.findViewById(DataUtils.getViewId(AppController.currentActivity, "tzt_time_text"));
      detailViewHolder.priceText = (TextView)convertView.findViewById(DataUtils.getViewId(AppController.currentActivity, "tzt_price_text2"));
      detailViewHolder.volumeText = (TextView)convertView.findViewById(DataUtils.getViewId(AppController.currentActivity, "tzt_volume_text3"));
      detailViewHolder.arrowImage = (ImageView)convertView.findViewById(DataUtils.getViewId(AppController.currentActivity, "tzt_updowmarrow_image"));

      convertView.setTag(detailViewHolder);
    } else {
      detailViewHolder = (ItemHolder)convertView.getTag();
    }

    if (position < items.size()) {
      ListItem cachedItem = (ListItem)items.get(position);

      detailViewHolder.timeText.setText(cachedItem.subtitle);
      detailViewHolder.timeText.setTextSize(cachedItem.textSize);
      detailViewHolder.timeText.setTextColor(cachedItem.subtitleColor);
      detailViewHolder.timeText.setWidth(cachedItem.subtitleWidth);;

      if (DataUtils.isNullOrEmpty(cachedItem.detail) 
    		  && DataUtils.isNullOrEmpty(cachedItem.extra)) {
          // Visibility is set in both branches because a recycled row may come from either case
          // and must not keep the other case's state.
          detailViewHolder.priceText.setVisibility(View.GONE);
          detailViewHolder.volumeText.setVisibility(View.GONE);
      } else {
          detailViewHolder.priceText.setText(cachedItem.detail);
          detailViewHolder.priceText.setTextSize(cachedItem.textSize);
          detailViewHolder.priceText.setTextColor(cachedItem.detailColor);
          detailViewHolder.priceText.setGravity(Gravity.CENTER);
          detailViewHolder.priceText.setVisibility(View.VISIBLE);
          detailViewHolder.priceText.setWidth(cachedItem.detailWidth);
          
          detailViewHolder.volumeText.setVisibility(View.VISIBLE);
          detailViewHolder.volumeText.setText(cachedItem.extra);
          detailViewHolder.volumeText.setTextSize(cachedItem.textSize);
          detailViewHolder.volumeText.setTextColor(cachedItem.extraColor);
          detailViewHolder.volumeText.setWidth(cachedItem.extraWidth);
          
          detailViewHolder.arrowImage.setImageResource(cachedItem.iconRes);
      }
    }

    return convertView;
  }

  /**
   * Reuses the detail layout as a two-column row. The time text fills the remaining width through
   * a weight-1 parameter object created on each call. The volume text shows extra right-aligned
   * when it is present, and the arrow is always hidden.
   */
  public View getDetailWeightedView(int position, View convertView, ViewGroup parent) {
    LinearLayout.LayoutParams paramsa = new LinearLayout.LayoutParams(
    		LinearLayout.LayoutParams.MATCH_PARENT,
    		LinearLayout.LayoutParams.WRAP_CONTENT);
    paramsa.weight = 1;
    
    ItemHolder detailViewHolder = null;

    if (convertView == null) {      
      convertView = inflater.inflate(DataUtils.getLayoutId(inflater.getContext(), "tzt_detail_listview_items"), null);

      detailViewHolder = new ItemHolder();
      detailViewHolder.timeText = (TextView)convertView.findViewById(DataUtils.getViewId(AppController.currentActivity, "tzt_time_text"));
      detailViewHolder.priceText = (TextView)convertView.findViewById(DataUtils.getViewId(AppController.currentActivity, "tzt_price_text2"));
      detailViewHolder.volumeText = (TextView)convertView.findViewById(DataUtils.getViewId(AppController.currentActivity, "tzt_volume_text3"));
      detailViewHolder.arrowImage = (ImageView)convertView.findViewById(DataUtils.getViewId(AppController.currentActivity, "tzt_updowmarrow_image"));

      convertView.setTag(detailViewHolder);
    } else {
      detailViewHolder = (ItemHolder)convertView.getTag();
    }

    if (position < items.size()) {
      ListItem cachedItem = (ListItem)items.get(position);

      detailViewHolder.timeText.setText(cachedItem.subtitle);
      detailViewHolder.timeText.setTextSize(cachedItem.textSize);
      detailViewHolder.timeText.setTextColor(cachedItem.subtitleColor);
      detailViewHolder.timeText.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
      detailViewHolder.timeText.setLayoutParams(paramsa);
      // The left padding from isFeatureBlocked(10) mirrors the right padding given to the volume
      // text, so both edge texts sit inset from the row edges.
      detailViewHolder.timeText.setPadding(appState.isFeatureBlocked(10), 0, 0, 0);
      
      // With no extra, price and volume are hidden, so the weighted time text takes the whole row.
      if (DataUtils.isNullOrEmpty(cachedItem.extra)) {
          detailViewHolder.priceText.setVisibility(View.GONE);
          detailViewHolder.volumeText.setVisibility(View.GONE);
      } else {
    	  detailViewHolder.priceText.setVisibility(View.VISIBLE);
          detailViewHolder.volumeText.setText(cachedItem.extra);
          detailViewHolder.volumeText.setTextSize(cachedItem.textSize);
          detailViewHolder.volumeText.setTextColor(cachedItem.extraColor);
          detailViewHolder.volumeText.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
          
          detailViewHolder.timeText.setLayoutParams(paramsa);
          detailViewHolder.volumeText.setPadding(0, 0, appState.isFeatureBlocked(10), 0);
        
          detailViewHolder.volumeText.setVisibility(View.VISIBLE);
      }
      
      detailViewHolder.arrowImage.setVisibility(View.GONE);
    }

    return convertView;
  }

  /**
   * Label and value row filled from title and code. A positive minHeight is applied as the label's
   * exact height, and zero leaves the current height.
   */
  public View getFinanceView(int position, View convertView, ViewGroup parent) {
    TwoTextHolder overloadHolder = null;

    if (convertView == null) {
      convertView = inflater.inflate(DataUtils.getLayoutId(inflater.getContext(), "tzt_finance_listview_items"), null);

      overloadHolder = new TwoTextHolder();
      overloadHolder.labelText = (TextView)convertView.findViewById(DataUtils.getViewId(AppController.currentActivity, "tzt_text"));
      overloadHolder.valueText = (TextView)convertView.findViewById(DataUtils.getViewId(AppController.currentActivity, "tzt_text2"));

      convertView.setTag(overloadHolder);
    } else {
      overloadHolder = (TwoTextHolder)convertView.getTag();
    }

    if (position < items.size()) {
      ListItem cachedItem = (ListItem)items.get(position);
      if (cachedItem.minHeight > 0) {
        overloadHolder.labelText.setHeight(cachedItem.minHeight);
      }

      overloadHolder.labelText.setText(cachedItem.title);
      overloadHolder.labelText.setTextSize(cachedItem.textSize);
      overloadHolder.labelText.setTextColor(cachedItem.titleColor);
      overloadHolder.labelText.setWidth(cachedItem.titleWidth);

      overloadHolder.valueText.setText(cachedItem.code);
      overloadHolder.valueText.setTextSize(cachedItem.textSize);
      overloadHolder.valueText.setTextColor(cachedItem.codeColor);
      overloadHolder.valueText.setWidth(cachedItem.codeWidth);
    }

    return convertView;
  }

  /**
   * Five-column row that maps title, code, subtitle, detail and extra to columns 1 to 5 in that
   * order, each with its own colour and width.
   */
  public View getPhoneQuoteView(int position, View convertView, ViewGroup parent) {
    FiveTextHolder overloadHolder = null;

    if (convertView == null) {
      convertView = inflater.inflate(DataUtils.getLayoutId(inflater.getContext(), "tzt_phonequote_listview_items"), null);

      overloadHolder = new FiveTextHolder();
      overloadHolder.column1 = (TextView)convertView.findViewById(DataUtils.getViewId(AppController.currentActivity, "tzt_time_text"));
      overloadHolder.column2 = (TextView)convertView.findViewById(DataUtils.getViewId(AppController.currentActivity, "tzt_price_text2"));
      overloadHolder.column3 = (TextView)convertView.findViewById(DataUtils.getViewId(AppController.currentActivity, "tzt_volume_text3"));
      overloadHolder.column4 = (TextView)convertView.findViewById(DataUtils.getViewId(AppController.currentActivity, "tzt_volume_text4"));
      overloadHolder.column5 = (TextView)convertView.findViewById(DataUtils.getViewId(AppController.currentActivity, "tzt_volume_text5"));

      convertView.setTag(overloadHolder);
    } else {
      overloadHolder = (FiveTextHolder)convertView.getTag();
    }

    if (position < items.size()) {
      ListItem cachedItem = (ListItem)items.get(position);

      overloadHolder.column1.setText(cachedItem.title);
      overloadHolder.column1.setTextSize(cachedItem.textSize);
      overloadHolder.column1.setTextColor(cachedItem.titleColor);
      overloadHolder.column1.setWidth(cachedItem.titleWidth);

      overloadHolder.column2.setText(cachedItem.code);
      overloadHolder.column2.setTextSize(cachedItem.textSize);
      overloadHolder.column2.setTextColor(cachedItem.codeColor);
      overloadHolder.column2.setWidth(cachedItem.codeWidth);

      overloadHolder.column3.setText(cachedItem.subtitle);
      overloadHolder.column3.setTextSize(cachedItem.textSize);
      overloadHolder.column3.setTextColor(cachedItem.subtitleColor);
      overloadHolder.column3.setWidth(cachedItem.subtitleWidth);

      overloadHolder.column4.setText(cachedItem.detail);
      overloadHolder.column4.setTextSize(cachedItem.textSize);
      overloadHolder.column4.setTextColor(cachedItem.detailColor);
      overloadHolder.column4.setWidth(cachedItem.detailWidth);

      overloadHolder.column5.setText(cachedItem.extra);
      overloadHolder.column5.setTextSize(cachedItem.textSize);
      overloadHolder.column5.setTextColor(cachedItem.extraColor);
      overloadHolder.column5.setWidth(cachedItem.extraWidth);

      // For the first row of a list at least as long as label set 0 in DataUtils.columnLabels,
      // column 2 is left-aligned and column 4 right-aligned. For example, if that set holds 10
      // labels, only row 0 of a list of 10 or more rows is re-aligned.
      if (position == 0 && items.size() >= DataUtils.columnLabels[0].length) {
        overloadHolder.column2.setGravity(Gravity.LEFT);
        overloadHolder.column4.setGravity(Gravity.RIGHT);
      }
    }

    return convertView;
  }

  /**
   * Pad variant that fills only columns 1, 3 and 5. The layout is searched for those three only,
   * so columns 2 and 4 of this holder stay null. Rows with layoutType "0" show title, subtitle and
   * extra and may get a split background. Rows with layoutType "1" show title and extra, with
   * column 3 emptied.
   */
  public View getPadQuoteView(int position, View convertView, ViewGroup parent) {
    FiveTextHolder overloadHolder = null;

    if (convertView == null) {
      convertView = inflater.inflate(DataUtils.getLayoutId(inflater.getContext(), "tzt_padquote_listview_items"), null);

      overloadHolder = new FiveTextHolder();
      overloadHolder.column1 = (TextView)convertView.findViewById(DataUtils.getViewId(AppController.currentActivity, "tzt_time_text"));
      overloadHolder.column3 = (TextView)convertView.findViewById(DataUtils.getViewId(AppController.currentActivity, "tzt_volume_text3"));
      overloadHolder.column5 = (TextView)convertView.findViewById(DataUtils.getViewId(AppController.currentActivity, "tzt_volume_text5"));

      convertView.setTag(overloadHolder);
    } else {
      overloadHolder = (FiveTextHolder)convertView.getTag();
    }

    if (position < items.size()) {
      ListItem cachedItem = (ListItem)items.get(position);

      // A list at least as long as label set 0 drops the row padding, so the rows fill the full
      // width.
      if (items.size() >= DataUtils.columnLabels[0].length) {
        convertView.setPadding(0, 0, 0, 0);
      }

      if (cachedItem.layoutType == "0") {
        overloadHolder.column1.setText(cachedItem.title);
        overloadHolder.column1.setTextSize(cachedItem.textSize);
        overloadHolder.column1.setTextColor(cachedItem.titleColor);
        overloadHolder.column1.setWidth(cachedItem.titleWidth);

        overloadHolder.column3.setText(cachedItem.subtitle);
        overloadHolder.column3.setTextSize(cachedItem.textSize);
        overloadHolder.column3.setTextColor(cachedItem.subtitleColor);
        overloadHolder.column3.setWidth(cachedItem.subtitleWidth);
        overloadHolder.column3.setGravity(Gravity.LEFT);

        overloadHolder.column5.setText(cachedItem.extra);
        overloadHolder.column5.setTextSize(cachedItem.textSize);
        overloadHolder.column5.setTextColor(cachedItem.extraColor);
        overloadHolder.column5.setWidth(cachedItem.extraWidth);

        // A list exactly as long as label set 0 draws the tzt_quotesplit background under rows
        // titled 卖一 or 买五. A list as long as label set 4 does so under 卖一 or 买十. The title null
        // check comes before equals so that rows without a title are skipped.
        if ((items.size() == DataUtils.columnLabels[0].length) && (cachedItem.title != null)) {
          if (cachedItem.title.equals("卖一") || cachedItem.title.equals("买五")) {
            convertView.setBackgroundResource(DataUtils.getDrawableId(convertView.getContext(), "tzt_quotesplit"));
          }
        } else if ((items.size() == DataUtils.columnLabels[4].length) && (cachedItem.title != null)) {
          if (cachedItem.title.equals("卖一") || cachedItem.title.equals("买十")) {
            convertView.setBackgroundResource(DataUtils.getDrawableId(convertView.getContext(), "tzt_quotesplit"));
          }
        }
      } else if (cachedItem.layoutType == "1") {
        overloadHolder.column1.setText(cachedItem.title);
        overloadHolder.column1.setTextSize(cachedItem.textSize);
        overloadHolder.column1.setTextColor(cachedItem.titleColor);
        overloadHolder.column1.setWidth(cachedItem.titleWidth);

        // Column 3 is emptied rather than hidden, so its width still keeps columns 1 and 5 in
        // place.
        overloadHolder.column3.setText("");
        overloadHolder.column3.setTextSize(cachedItem.textSize);
        overloadHolder.column3.setWidth(cachedItem.subtitleWidth);

        overloadHolder.column5.setText(cachedItem.extra);
        overloadHolder.column5.setTextSize(cachedItem.textSize);
        overloadHolder.column5.setTextColor(cachedItem.extraColor);
        overloadHolder.column5.setWidth(cachedItem.extraWidth);
      }
    }

    return convertView;
  }

  /**
   * Compact row on the phone quote layout with four centred columns and column 5 hidden. A
   * positive minHeight is applied as column 1's exact height.
   */
  public View getPhoneQuoteCompactView(int position, View convertView, ViewGroup parent) {
    FiveTextHolder overloadHolder = null;

    if (convertView == null) {
      convertView = inflater.inflate(DataUtils.getLayoutId(inflater.getContext(), "tzt_phonequote_listview_items"), null);

      overloadHolder = new FiveTextHolder();
      overloadHolder.column1 = (TextView)convertView.findViewById(DataUtils.getViewId(AppController.currentActivity, "tzt_time_text"));
      overloadHolder.column2 = (TextView)convertView.findViewById(DataUtils.getViewId(AppController.currentActivity, "tzt_price_text2"));
      overloadHolder.column3 = (TextView)convertView.findViewById(DataUtils.getViewId(AppController.currentActivity, "tzt_volume_text3"));
      overloadHolder.column4 = (TextView)convertView.findViewById(DataUtils.getViewId(AppController.currentActivity, "tzt_volume_text4"));
      overloadHolder.column5 = (TextView)convertView.findViewById(DataUtils.getViewId(AppController.currentActivity, "tzt_volume_text5"));

      convertView.setTag(overloadHolder);
    } else {
      overloadHolder = (FiveTextHolder)convertView.getTag();
    }

    if (position < items.size()) {
      ListItem cachedItem = (ListItem)items.get(position);
      if (cachedItem.minHeight > 0) {
        overloadHolder.column1.setHeight(cachedItem.minHeight);
      }

      overloadHolder.column1.setText(cachedItem.title);
      overloadHolder.column1.setTextSize(cachedItem.textSize);
      overloadHolder.column1.setTextColor(cachedItem.titleColor);
      overloadHolder.column1.setWidth(cachedItem.titleWidth);
      overloadHolder.column1.setGravity(Gravity.CENTER);

      overloadHolder.column2.setText(cachedItem.code);
      overloadHolder.column2.setTextSize(cachedItem.textSize);
      overloadHolder.column2.setTextColor(cachedItem.codeColor);
      overloadHolder.column2.setWidth(cachedItem.codeWidth);
      overloadHolder.column2.setGravity(Gravity.CENTER);

      overloadHolder.column3.setText(cachedItem.subtitle);
      overloadHolder.column3.setTextSize(cachedItem.textSize);
      overloadHolder.column3.setTextColor(cachedItem.subtitleColor);
      overloadHolder.column3.setWidth(cachedItem.subtitleWidth);
      overloadHolder.column3.setGravity(Gravity.CENTER);

      overloadHolder.column4.setText(cachedItem.detail);
      overloadHolder.column4.setTextSize(cachedItem.textSize);
      overloadHolder.column4.setTextColor(cachedItem.detailColor);
      overloadHolder.column4.setWidth(cachedItem.detailWidth);
      overloadHolder.column4.setGravity(Gravity.CENTER);

      overloadHolder.column5.setVisibility(View.GONE);

      // Only non-negative colour ints are applied. Opaque ARGB colours such as 0xFF000000 are
      // negative as Java ints, so they fail this test, and only values with the top bit clear
      // pass.
      if (cachedItem.backgroundColor >= 0) {
        convertView.setBackgroundColor(cachedItem.backgroundColor);
      }
    }

    return convertView;
  }

  /**
   * Compact label and value row on the finance layout. Sizes, widths and the item's colours are
   * set first, and the client-dependent colours, shared layout parameters and padding are applied
   * after them.
   */
  public View getFinanceCompactView(int position, View convertView, ViewGroup parent) {
    TwoTextHolder overloadHolder = null;

    if (convertView == null) {
      convertView = inflater.inflate(DataUtils.getLayoutId(inflater.getContext(), "tzt_finance_listview_items"), null);

      overloadHolder = new TwoTextHolder();
      overloadHolder.labelText = (TextView)convertView.findViewById(DataUtils.getViewId(AppController.currentActivity, "tzt_text"));
      overloadHolder.valueText = (TextView)convertView.findViewById(DataUtils.getViewId(AppController.currentActivity, "tzt_text2"));

      convertView.setTag(overloadHolder);
    } else {
      overloadHolder = (TwoTextHolder)convertView.getTag();
    }

    if (position < items.size()) {
      ListItem cachedItem = (ListItem)items.get(position);
      if (cachedItem.minHeight > 0) {
        overloadHolder.labelText.setHeight(cachedItem.minHeight);
      }

      overloadHolder.labelText.setText(cachedItem.title);
      overloadHolder.labelText.setTextSize(cachedItem.textSize);
      overloadHolder.labelText.setTextColor(cachedItem.titleColor);
      overloadHolder.labelText.setWidth(cachedItem.titleWidth);

      overloadHolder.valueText.setText(cachedItem.code);
      overloadHolder.valueText.setTextSize(cachedItem.textSize);
      overloadHolder.valueText.setTextColor(cachedItem.codeColor);
      overloadHolder.valueText.setWidth(cachedItem.codeWidth);

      overloadHolder.valueText.setGravity(Gravity.LEFT);

      // These colours are applied near the end and replace the title and code colours set from the
      // item above. Client 1602 also gets dark backgrounds behind the label and the value.
      int titleColor = -1, codeColor = -1;
      if (AppController.config.clientType == 1602) {
        overloadHolder.labelText.setBackgroundColor(Color.rgb(42, 42, 42));
        overloadHolder.valueText.setBackgroundColor(Color.rgb(48, 48, 48));
        titleColor = Color.rgb(123, 123, 123);
        codeColor = Color.WHITE;
      } else {
        titleColor = Color.WHITE;
        codeColor = Color.WHITE;
      }

      //布局参数
      LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
        LinearLayout.LayoutParams.MATCH_PARENT,
        appState.isFeatureBlocked(40));
      params.weight = 1;
      params.gravity = Gravity.CENTER;

      overloadHolder.labelText.setLayoutParams(params);
      overloadHolder.valueText.setLayoutParams(params);

      overloadHolder.labelText.setGravity(Gravity.CENTER_VERTICAL);
      overloadHolder.valueText.setGravity(Gravity.CENTER_VERTICAL);

      // Row padding is cleared so that the label's own left padding is the only inset.
      convertView.setPadding(0, 0, 0, 0);

      overloadHolder.labelText.setTextColor(titleColor);
      overloadHolder.valueText.setTextColor(codeColor);

      overloadHolder.labelText.setPadding(appState.isFeatureBlocked(10), 0, 0, 0);
      overloadHolder.valueText.setPadding(appState.isFeatureBlocked(10), 0, 0, 0);
    }

    return convertView;
  }
  
  /**
   * Menu row made of an optional icon, a title and an optional arrow, with height, left padding
   * and background taken from the item. A backgroundRes above zero takes precedence over
   * backgroundColor. The arrow view may be absent from the inflated layout, in which case badge
   * stays null and the arrow step is skipped.
   */
  public View getCommonMenuView(int position, View convertView, ViewGroup parent) {
    CardViewHolder commonHqHolder = null;

    View view = null;
    if (convertView == null) {
      view = inflater.inflate(DataUtils.getLayoutId(inflater.getContext(), "tzt_commonhqmenu_listview_items"), null);

      commonHqHolder = new CardViewHolder(this);
      commonHqHolder.icon = (ImageView)view.findViewById(DataUtils.getViewId(AppController.currentActivity, "tzt_icon"));
      commonHqHolder.title = (TextView)view.findViewById(DataUtils.getViewId(AppController.currentActivity, "tzt_text"));
      ImageView arrowView = (ImageView)view.findViewById(DataUtils.getViewId(AppController.currentActivity, "tzt_arrow"));
      if (arrowView != null) {
        commonHqHolder.badge = arrowView;
      }

      view.setTag(commonHqHolder);
    } else {
      // A recycled view is returned as is and bound in place, so only convertView's holder is
      // consulted.
      commonHqHolder = (CardViewHolder)convertView.getTag();
      view = convertView;
    }

    if (position < items.size()) {
      ListItem cachedItem = (ListItem)items.get(position);
      view.setMinimumHeight(cachedItem.minHeight);
      view.setPadding(cachedItem.paddingLeft, 0, 0, 0);

      if (cachedItem.backgroundRes > 0) {
        view.setBackgroundResource(cachedItem.backgroundRes);
      } else {
        view.setBackgroundColor(cachedItem.backgroundColor);
      }

      if (cachedItem.iconRes > 0) {
        commonHqHolder.icon.setVisibility(View.VISIBLE);
        commonHqHolder.icon.setImageResource(cachedItem.iconRes);
      } else {
        commonHqHolder.icon.setVisibility(View.GONE);
      }

      commonHqHolder.title.setText(cachedItem.title);
      commonHqHolder.title.setTextSize(cachedItem.textSize);
      commonHqHolder.title.setTextColor(cachedItem.titleColor);
      commonHqHolder.title.setWidth(cachedItem.titleWidth);

      if (commonHqHolder.badge != null) {
        // With arrowRes at zero, a recycled arrow keeps the image it already had.
        if (cachedItem.arrowRes > 0) {
          commonHqHolder.badge.setImageResource(cachedItem.arrowRes);
        }
      }
    }

    // The root view is cast to LinearLayout, so the inflated layout must have one at its top.
    // Blocking descendant focus and making the row itself unfocusable keeps the child views from
    // taking focus, which leaves row clicks to the list.
    LinearLayout linearLayout = (LinearLayout)view;
    linearLayout.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
    linearLayout.setFocusable(false);
    linearLayout.setFocusableInTouchMode(false);

    return view;
  }

  /**
   * Single-text row whose title passes through markupText, can wrap over several lines and sits
   * left-aligned and vertically centred, on the item's background colour.
   */
  public View getTechSettingView(int position, View convertView, ViewGroup parent) {
    TextHolder overloadHolder = null;

    if (convertView == null) {
      convertView = inflater.inflate(DataUtils.getLayoutId(inflater.getContext(), "tzt_techsetting_listview_items"), null);

      overloadHolder = new TextHolder();
      overloadHolder.text = (TextView)convertView.findViewById(DataUtils.getViewId(AppController.currentActivity, "tzt_text"));

      convertView.setTag(overloadHolder);
    } else {
      overloadHolder = (TextHolder)convertView.getTag();
    }

    if (position < items.size()) {
      ListItem cachedItem = (ListItem)items.get(position);

      // With layout parameters present, a positive minHeight becomes the exact row height, and
      // otherwise rowHeight from AppController becomes the minimum height. Without parameters
      // neither height is set.
      ViewGroup.LayoutParams lp = overloadHolder.text.getLayoutParams();
      if(null != lp){
        if(cachedItem.minHeight > 0){
          lp.height = cachedItem.minHeight;
          overloadHolder.text.setLayoutParams(lp);
        }else{
          overloadHolder.text.setMinHeight(AppController.getInstance().rowHeight);
        }
      }

      overloadHolder.text.setText(markupText(cachedItem.title));
      overloadHolder.text.setTextSize(cachedItem.textSize);
      overloadHolder.text.setTextColor(cachedItem.titleColor);
      overloadHolder.text.setSingleLine(false);

      convertView.setBackgroundColor(cachedItem.backgroundColor);

      overloadHolder.text.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
    }

    return convertView;
  }

  /**
   * Always inflates a new row. The icon uses the drawables cache as in getGreenSoftwareView, but
   * is loaded by the item's title with a DrawableTagCallback. The name shows code, and the intro
   * shows subtitle at textSize2, both limited to codeWidth. A positive iconRes becomes the select
   * view's background with a MoreMenuClickListener for this item and position. Otherwise the
   * tzt_blank drawable is used and no listener is attached.
   */
  public View getInfoCenterMenuView(int position, View convertView, ViewGroup parent) {
    Drawable drawable = null;

    View view = inflater.inflate(DataUtils.getLayoutId(inflater.getContext(), "tzt_infocentermenu_listitem_items"), null);

    ItemViewHolder infoMenuHolder = new ItemViewHolder(this); 
    infoMenuHolder.iconView = (ImageView)view.findViewById(DataUtils.getViewId(AppController.currentActivity, "tzt_infocentermenu_icon"));
    infoMenuHolder.nameText = (TextView)view.findViewById(DataUtils.getViewId(AppController.currentActivity, "tzt_infocentermenu_name"));
    infoMenuHolder.introText = (TextView)view.findViewById(DataUtils.getViewId(AppController.currentActivity, "tzt_infocentermenu_intro"));
    infoMenuHolder.selectView = (ImageView)view.findViewById(DataUtils.getViewId(AppController.currentActivity, "tzt_infocentermenu_select"));
    view.setTag(infoMenuHolder);

    if (position < items.size()) {
      ListItem cachedItem = (ListItem)items.get(position);

      //异步加载图片并赋值
      if(drawables[position]==null){
      	imageLoader = new ImageLoader();
  		drawable = imageLoader.loadDrawable(cachedItem.title, infoMenuHolder.iconView, new DrawableTagCallback(this, position));
  		}
  		//判断drawables中是否已经有值
  		if(drawables[position] != null){
  			infoMenuHolder.iconView.setImageDrawable(drawables[position]);
  		}
  		else if( drawable != null ){
  			infoMenuHolder.iconView.setImageDrawable(drawable);
  		}
  		
  		// The icon is made visible even when neither the cache nor loadDrawable supplied a
  		// drawable.
  		infoMenuHolder.iconView.setVisibility(View.VISIBLE);
  		infoMenuHolder.nameText.setText(cachedItem.code);
  		infoMenuHolder.nameText.setTextSize(cachedItem.textSize);
  		infoMenuHolder.nameText.setWidth(cachedItem.codeWidth);

  		infoMenuHolder.introText.setText(cachedItem.subtitle);
  		infoMenuHolder.introText.setTextSize(cachedItem.textSize2);
  		infoMenuHolder.introText.setWidth(cachedItem.codeWidth);

      if (cachedItem.iconRes > 0) {
        infoMenuHolder.selectView.setBackgroundResource(cachedItem.iconRes);
        infoMenuHolder.selectView.setOnClickListener(new MoreMenuClickListener(this, cachedItem, position));
      } else {
        infoMenuHolder.selectView.setBackgroundResource(DataUtils.getDrawableId(view.getContext(), "tzt_blank"));
      }

      view.setBackgroundColor(cachedItem.backgroundColor);
    }

    return view;
  }

  /**
   * Info row with an optional icon, a title cut to fit the width and an optional time line, on the
   * item's background colour.
   */
  public View getInfoCenterInfoView(int position, View convertView, ViewGroup parent) {
    InfoViewHolder infoCenterHolder = null;

    if (convertView == null) {
      convertView = inflater.inflate(DataUtils.getLayoutId(inflater.getContext(), "tzt_infocenterinfo_listview_items"), null);

      infoCenterHolder = new InfoViewHolder();
      infoCenterHolder.titleText = (TextView)convertView.findViewById(DataUtils.getViewId(AppController.currentActivity, "tzt_infocenterinfo_title"));
      infoCenterHolder.subText = (TextView)convertView.findViewById(DataUtils.getViewId(AppController.currentActivity, "tzt_infocenterinfo_time"));
      infoCenterHolder.iconView = (ImageView)convertView.findViewById(DataUtils.getViewId(AppController.currentActivity, "tzt_infocentermenu_download"));

      convertView.setTag(infoCenterHolder);
    } else {
      infoCenterHolder = (InfoViewHolder)convertView.getTag();
    }

    if (position < items.size()) {
      ListItem cachedItem = (ListItem)items.get(position);

      if (cachedItem.iconRes > 0) {
    	infoCenterHolder.iconView.setVisibility(View.VISIBLE);
        infoCenterHolder.iconView.setImageResource(cachedItem.iconRes);

        // Only the tzt_delbox_up icon gets an OptionClickListener, which is built with this item
        // and its position.
        if (cachedItem.iconRes == DataUtils.getDrawableId(convertView.getContext(), "tzt_delbox_up")) {
        	infoCenterHolder.iconView.setOnClickListener(new OptionClickListener(this, cachedItem, position));
        }
      } else {
    	infoCenterHolder.iconView.setVisibility(View.GONE);
      }

      String title = cachedItem.title;
      //对过长的资讯作省略处理
      CanvasPainter painter = new CanvasPainter();
      // The painter measures text at the size isFeatureBlocked returns for the item's textSize,
      // which is the same scaling used for the width limit below.
      painter.setTextSizeReturningOld(AppController.getInstance().isFeatureBlocked(cachedItem.textSize));
      
      // The limit is twice titleWidth minus isFeatureBlocked(170). For example, a titleWidth of
      // 300 with 170 returned gives 430. If the result is zero or negative, every title shrinks to
      // nothing.
      int screenwidth = 2 * cachedItem.titleWidth - AppController.getInstance().isFeatureBlocked(170);
      
      boolean dealwith = false;
      // Characters are removed one at a time from the end until the measured width fits or the
      // title is empty. An empty title skips the loop and gets no ellipsis.
      while(title.length() > 0 && painter.measureTextWidth(title) > screenwidth){
    	  title = title.substring(0, title.length() - 1);
    	  dealwith = true;
      }

      if(dealwith){
    	  // The ellipsis is added after measuring, so a cut title can run past the limit by the
    	  // width of "...". A limit below zero leaves only "...".
    	  title += "...";
      }
      //处理名称
      infoCenterHolder.titleText.setText(markupText(title));
      infoCenterHolder.titleText.setTextSize(cachedItem.textSize);
      infoCenterHolder.titleText.setWidth(cachedItem.titleWidth);
      infoCenterHolder.titleText.setTextColor(cachedItem.titleColor);

      // When the item has no code, the time line is hidden.
      // The info list's own rows (1012, 1218 ...) carry their time in subTitle (the brief, InfoListView)
      // and in code only their page id, which keeps them tappable (DragListView.onItemClick).
      String time = cachedItem.subTitle != null ? cachedItem.subTitle : cachedItem.code;
      if (DataUtils.isNullOrEmpty(time)) {
    	  infoCenterHolder.subText.setVisibility(View.GONE);
      } else {
    	  infoCenterHolder.subText.setVisibility(View.VISIBLE);
    	  infoCenterHolder.subText.setText(time);
      }      
      
      convertView.setBackgroundColor(cachedItem.backgroundColor);
    }

    return convertView;
  }

  public View getTechSettingBarView(int position, View convertView, ViewGroup parent) {
    TextHolder techSettingBarHolder = null;

    if (convertView == null) {
      convertView = inflater.inflate(DataUtils.getLayoutId(inflater.getContext(), "tzt_techsetting_listview_items"), null);

      techSettingBarHolder = new TextHolder();
      techSettingBarHolder.text = (TextView)convertView.findViewById(DataUtils.getViewId(AppController.currentActivity, "tzt_text"));

      convertView.setTag(techSettingBarHolder);
    } else {
      techSettingBarHolder = (TextHolder)convertView.getTag();
    }

    if (position < items.size()) {
      ListItem cachedItem = (ListItem)items.get(position);

      convertView.setBackgroundColor(cachedItem.backgroundColor);
      techSettingBarHolder.text.setHeight(cachedItem.minHeight);

      ViewGroup.LayoutParams lp = techSettingBarHolder.text.getLayoutParams();
      if(null != lp){
        lp.height = cachedItem.minHeight;
        techSettingBarHolder.text.setLayoutParams(lp);
      }

      if (cachedItem.iconRes > 0) {
        techSettingBarHolder.text.setBackgroundResource(cachedItem.iconRes);
      }

      techSettingBarHolder.text.setText(cachedItem.title);
      techSettingBarHolder.text.setTextSize(cachedItem.textSize);
      techSettingBarHolder.text.setTextColor(cachedItem.titleColor);

      techSettingBarHolder.text.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
    }

    return convertView;
  }
   
  /**
   * Grid row made of an icon, a name, an expand arrow and a child container that addSubItems fills
   * with the item's sub entries. The arrow image and the container's visibility follow the item's
   * expanded flag.
   */
  public View getGridItemView(int position, View convertView, ViewGroup parent){
	   MixedItemHolder  viewHolder   =   null;
	    if(null == convertView){

	        convertView = inflater.inflate(DataUtils.getLayoutId(inflater.getContext(), "tzt_gridlistitem"), null);
	        viewHolder  = new MixedItemHolder();

	        viewHolder.icon = (android.widget.ImageView) convertView.findViewById(DataUtils.getViewId(AppController.currentActivity, "tzt_gridlistitem_img"));
	        viewHolder.name = (TextView) convertView.findViewById(DataUtils.getViewId(AppController.currentActivity, "tzt_gridlistitem_name"));
	        viewHolder.arrow = (ImageView) convertView.findViewById(DataUtils.getViewId(AppController.currentActivity, "tzt_gridlistitem_jiantou"));
	        viewHolder.childLayout = (LinearLayout) convertView.findViewById(DataUtils.getViewId(AppController.currentActivity, "tzt_gridlistitem_childlayout"));

	        convertView.setTag(viewHolder);
	    }else{
	        viewHolder = (MixedItemHolder) convertView.getTag();
	    }
	    if(position<items.size()){
	        ListItem cachedItem = (ListItem)items.get(position);
	        // An item with its own icon shows it. Otherwise client types 1500 and 1501 hide the
	        // icon, and other clients show tzt_icon.
	        if (cachedItem.iconRes > 0) {
	            viewHolder.icon.setImageResource(cachedItem.iconRes);
	            viewHolder.icon.setVisibility(View.VISIBLE);
	        } else {
	        	if (AppController.config.clientType == 1500 || AppController.config.clientType == 1501) {
	        		viewHolder.icon.setVisibility(View.GONE);
		        } else {
		        	viewHolder.icon.setImageResource(DataUtils.getDrawableId(AppController.currentActivity,"tzt_icon"));
		        	viewHolder.icon.setVisibility(View.VISIBLE);
		        }		        
	        }
	        String title = cachedItem.title;
	        viewHolder.name.setText(title);
	        viewHolder.name.setTextSize(appState.textFontSize); 

	        // Children are rebuilt whenever subItems is non-null, even when the row is collapsed,
	        // so expanding only needs a visibility change on the next bind.
	        if (cachedItem.subItems!=null) {
	      	   addSubItems(viewHolder.childLayout, cachedItem.subItems);
		       if (cachedItem.expanded) {
	               viewHolder.arrow.setImageResource(DataUtils.getDrawableId(AppController.currentActivity, "tzt_gridlistitem_arrow_down"));
			       viewHolder.childLayout.setVisibility(View.VISIBLE);
			   }
	    	   else {
	    		   viewHolder.arrow.setImageResource(DataUtils.getDrawableId(AppController.currentActivity, "tzt_gridlistitem_arrow"));
				   viewHolder.childLayout.setVisibility(View.GONE);
	    	   }	    	   
	       }
	       else {
	    		// Without children the item is forced to collapsed, and the recycled container is
	    		// emptied so that no entries from a previous item remain.
	    		cachedItem.expanded = false;
	    	    viewHolder.arrow.setImageResource(DataUtils.getDrawableId(AppController.currentActivity, "tzt_gridlistitem_arrow"));
	    	    viewHolder.childLayout.removeAllViews();
	    	    viewHolder.childLayout.setVisibility(View.GONE);
			}
	        // Outside client type 2800, the row at dragListView.position gets the grey highlight
	        // and every other row gets the dark colour. Each row is repainted, so a recycled row
	        // does not keep an old highlight.
	        if (!(AppController.config.clientType == 2800)) {
		        if (position == dragListView.position) {
		        	convertView.setBackgroundColor(0xff9f9f9f);
		        } else {
		        	convertView.setBackgroundColor(DataUtils.colorDark);
		        }
	        }
	    }
	    return  convertView;
   }

  /**
   * Search result row showing a name, a code and an optional action icon, with a background chosen
   * from the row's place in the list. Both the icon and the row get new click listeners on every
   * bind, carrying this item and its position.
   */
  public View getQueryStockView(int position, View convertView, ViewGroup parent){
  	InfoViewHolder  viewHolder   =   null;
      if(null == convertView){

          convertView = inflater.inflate(DataUtils.getLayoutId(inflater.getContext(), "tzt_phone_querystock_list_items"), null);
          viewHolder  = new InfoViewHolder();

          viewHolder.titleText =     (TextView)convertView.findViewById(DataUtils.getViewId(AppController.currentActivity,    "tzt_querystock_list_col1"));
          viewHolder.subText =     (TextView)convertView.findViewById(DataUtils.getViewId(AppController.currentActivity,    "tzt_querystock_list_col2"));

          viewHolder.iconView =   (ImageView)convertView.findViewById(DataUtils.getViewId(AppController.currentActivity,    "tzt_querystock_list_col3"));

          convertView.setTag(viewHolder);
      }else{
          viewHolder = (InfoViewHolder) convertView.getTag();
      }
      // Negative positions are rejected here as well as positions past the end, and both return
      // the view unbound.
      if(position<0 || position>=items.size()){
          return   convertView;
      }

         ListItem cachedItem = (ListItem)items.get(position);

         viewHolder.titleText.setText(cachedItem.name);//股票名称
         viewHolder.titleText.setTextSize(appState.textFontSize);

         viewHolder.subText.setText(cachedItem.code);//股票代码
         viewHolder.subText.setTextSize(appState.textFontSize);
         
         // The icon carries its own position as a tag, separate from the position given to the
         // listener.
         viewHolder.iconView.setTag(position);
         if (cachedItem.iconRes > 0 ) {
        	 viewHolder.iconView.setVisibility(View.VISIBLE);
        	 viewHolder.iconView.setImageResource(cachedItem.iconRes); 
         }
         else {
        	 viewHolder.iconView.setVisibility(View.GONE);
         }
         viewHolder.iconView.setOnClickListener(new SecondaryClickListener(this, cachedItem, position));
      	 // Outside client 1602 the background depends on position. A single row gets the one-line
      	 // cell, and for longer lists the first row gets the header cell, the last row the footer
      	 // cell and the rest the centre cell. For three rows that gives header, centre, footer.
      	 if (AppController.config.clientType != 1602) {
	         if(items.size() == 1){
	        	 convertView.setBackgroundResource(DataUtils.getDrawableId(AppController.currentActivity, "tzt_tablegroupcelloneline"));
	         }
	         else if ( position == 0 ) {
	        	 convertView.setBackgroundResource(DataUtils.getDrawableId(AppController.currentActivity, "tzt_tablegroupcellheader"));
	         }
	        else if(position ==(items.size() - 1))
	        {
	        	convertView.setBackgroundResource(DataUtils.getDrawableId(AppController.currentActivity, "tzt_tablegroupcellfooter"));
	        }
	        else {
	        	convertView.setBackgroundResource(DataUtils.getDrawableId(AppController.currentActivity, "tzt_tablegroupcellcenter"));
	        }
      	 } else {
      		convertView.setBackgroundResource(DataUtils.getDrawableId(AppController.currentActivity, "tzt_searchstocktablegroupcellheader"));
      		viewHolder.titleText.setVisibility(View.GONE);
      		// This reads the code and name set a few lines above in the same call, so a recycled
      		// row gives "code(name)" once and does not grow with each bind. The name column is
      		// hidden because the name now appears inside the code text.
      		viewHolder.subText.setText(viewHolder.subText.getText() + "(" + viewHolder.titleText.getText() + ")");
      		viewHolder.subText.setTextColor(Color.rgb(96, 96, 96));
      		// INVISIBLE, unlike GONE, keeps the icon's space in the row.
      		if (listType == 10063)
      			viewHolder.iconView.setVisibility(View.INVISIBLE);
      	 }
         convertView.setOnClickListener(new PrimaryClickListener(this, cachedItem, position));

      return  convertView;
  }

  /**
   * Holder shared by getInfoCenterInfoView and getQueryStockView. Each fills the icon and the two
   * texts with different fields and listeners.
   */
  static class InfoViewHolder {
    ImageView iconView;
    TextView titleText, subText;
  }
}
