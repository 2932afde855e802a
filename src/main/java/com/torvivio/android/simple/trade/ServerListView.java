/*
 * Shows and edits the server addresses and ports held as &-joined strings by the controller's
 * hqAddress, jyAddress and infoAddress objects, each enabled by an AppController.config flag.
 * buildViews calls onTick to merge those strings into addressList and portList, then draws one row
 * per entry, with an input footer as each container's last child. AddClickListener calls addEntry,
 * and DeleteClickListener calls isDeletable and then removeEntry. Both paths update the row views
 * and the joined strings, then call saveAddressConfig. Each row's tag, a kind letter plus the
 * value, links the row to its entry.
 */
package com.torvivio.android.simple.trade;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torvivio.android.simple.app.AppController;
import com.torvivio.android.simple.app.DataUtils;
import com.torvivio.android.simple.base.BasePage;
import com.torvivio.android.simple.base.Bounds;
import com.torvivio.android.simple.base.tztEditText;

import java.util.ArrayList;

/**
 * Page for adding and removing server addresses and ports.
 * Displays current server addresses and ports with add/delete capabilities.
 */
public class ServerListView extends BasePage
{
   private TextView serverAddrLabel;
   private TextView serverPortLabel;
   /**
    * Vertical panels holding one row per entry, followed by the input footer. Each is null when
    * its list was empty at build time.
    */
   private LinearLayout addressContainer;
   private LinearLayout portContainer;
   /**
    * Input fields in each container's footer. AddClickListener reads their text, and addEntry
    * compares by identity to choose which list to extend.
    */
   tztEditText addressInput;
   tztEditText portInput;
   /**
    * AddClickListener tells the two buttons apart by identity.
    */
   Button addAddressButton;
   Button addPortButton;
   /**
    * Lists of String entries that onTick rebuilds and only buildViews reads.
    */
   private ArrayList addressList = new ArrayList();
   private ArrayList portList = new ArrayList();
   /**
    * One instance of each listener. The add listener serves both add buttons, and the delete
    * listener serves every row's delete button.
    */
   private View.OnClickListener addListener = new AddClickListener(this);
   private View.OnClickListener deleteListener = new DeleteClickListener(this);

   public ServerListView(Activity activity, View parent, int conf, Bounds bounds)
   {
      super(activity, parent, bounds, conf, false);

      // conf is stored as the column count before buildViews runs, and the same title is also
      // passed to notifyMessage.
      viewState.columnCount = conf;
      viewState.title = "增删地址端口";

      notifyMessage(viewState.title, "", "");
      buildViews();
   }

   /**
    * Builds one row with the value as text and a delete button. The button's tag is the row, and
    * the row's tag is key plus data, which is how DeleteClickListener finds and parses it. isEntry
    * picks the header background used for a list's first row. A key other than H or P builds a row
    * that is added nowhere.
    */
   private void addRow(String key, String data, int index, boolean isEntry)
   {
      LinearLayout row = null;
      if(isEntry)
         row = createPanel(DataUtils.getDrawableId(getContext(), "tzt_tablegroupcellheader"), 1);
      else
         row = createPanel(DataUtils.getDrawableId(getContext(), "tzt_tablegroupcellcenter"), 0);
      row.setGravity(Gravity.CENTER_VERTICAL);
      row.setOrientation(0);
      // The tag is the list kind ("H" address, "P" port) followed by the value
      row.setTag(key + data);
      ImageButton deleteButton = new ImageButton(getContext());
      deleteButton.setLayoutParams(new LinearLayout.LayoutParams(-2, -2));
      deleteButton.setTag(row);
      deleteButton.setOnClickListener(deleteListener);
      deleteButton.setPadding(0, 0, controller.isFeatureBlocked(18), 0);
      deleteButton.setBackgroundResource(DataUtils.getDrawableId(getContext(), "tzt_infoclose"));
      TextView addrText = new TextView(getContext());
      // Zero width with weight 1 lets the text take all the width the delete button leaves, so the
      // button sits at the end of the row.
      LinearLayout.LayoutParams deleteLayout = new LinearLayout.LayoutParams(0, -2);
      deleteLayout.weight = 1.0F;
      addrText.setLayoutParams(deleteLayout);
      addrText.setPadding(controller.isFeatureBlocked(10), 0, 0, 0);
      addrText.setText(data);
      row.addView(addrText);
      row.addView(deleteButton);
      // An index of -1, as passed from buildViews, appends the row. addEntry passes
      // getChildCount() - 1, which inserts just before the input footer.
      if(key.equals("H"))
      {
         if(index >= 0)
            addressContainer.addView(row, index);
         else
            addressContainer.addView(row);
      }
      else
         if(key.equals("P"))
         {
            if(index >= 0)
               portContainer.addView(row, index);
            else
               portContainer.addView(row);
         }
   }

   /**
    * Returns true only for a non-empty value that is not already present in an enabled list. Each
    * rejection shows one message and ends the else-if chain. Kind 0 checks holeAddress and suffix,
    * kind 1 checks unionAddress, and any other kind passes. Matching uses indexOf on the joined
    * text, so the value counts as present wherever that text occurs: 8 is refused when 8080& is
    * stored.
    */
   private boolean isValidNew(String newValue, int server)
   {
      boolean isValid = false;
      if(newValue.length() <= 0)
         showMessage(941, "提示信息", "不能为空!", 3);
      else
      {
         if(server == 0)
         {
            // hqAddress, jyAddress and infoAddress are checked in turn, each only when its config
            // flag is set and the object exists.
            if(AppController.config.isSupported() && controller.hqAddress != null && (controller.hqAddress.holeAddress.indexOf(newValue) >= 0 || controller.hqAddress.suffix.indexOf(newValue) >= 0))
               showMessage(941, "提示信息", "服务器" + newValue + "已经存在!", 3);
            else
               if(AppController.config.isMarketTab() && controller.jyAddress != null && (controller.jyAddress.holeAddress.indexOf(newValue) >= 0 || controller.jyAddress.suffix.indexOf(newValue) >= 0))
                  showMessage(941, "提示信息", "服务器" + newValue + "已经存在!", 3);
               else if(AppController.config.isMarketPage() && controller.infoAddress != null && (controller.infoAddress.holeAddress.indexOf(newValue) >= 0 || controller.infoAddress.suffix.indexOf(newValue) >= 0))
                  showMessage(941, "提示信息", "服务器" + newValue + "已经存在!", 3);
               else
                  isValid = true;
         }
         else
            if(server == 1)
            {
               // Ports are checked only against unionAddress, read as text.
               if(AppController.config.isSupported() && controller.hqAddress != null && (new StringBuilder(String.valueOf(controller.hqAddress.unionAddress)).toString().indexOf(newValue) >= 0))
                  showMessage(941, "提示信息", "端口" + newValue + "已经存在!", 3);
               else
                  if(AppController.config.isMarketTab() && controller.jyAddress != null && (new StringBuilder(String.valueOf(controller.jyAddress.unionAddress)).toString().indexOf(newValue) >= 0))
                     showMessage(941, "提示信息", "端口" + newValue + "已经存在!", 3);
                  else if(AppController.config.isMarketPage() && controller.infoAddress != null && (new StringBuilder(String.valueOf(controller.infoAddress.unionAddress)).toString().indexOf(newValue) >= 0))
                     showMessage(941, "提示信息", "端口" + newValue + "已经存在!", 3);
                  else
                     isValid = true;
            }
            else
               isValid = true;
      }
      return isValid;
   }

   /**
    * Removes the first entry exactly equal to value from an "&"-joined string, together with the
    * "&" after it when there is one.
    */
   private static String removeAddress(String entries, String value)
   {
      // Walks the segments between '&' positions. A segment with no '&' after it runs to the end,
      // and start then moves past the length, which ends the loop. Example: with entries a&b&c&
      // and value b, segment a fails and segment b spans 2 to 3, so the result is a& plus c&,
      // giving a&c&. When nothing matches, entries is returned unchanged.
      int start = 0;
      while(start <= entries.length())
      {
         int end = entries.indexOf('&', start);
         if(end < 0)
            end = entries.length();
         if(entries.substring(start, end).equals(value))
            return entries.substring(0, start) + entries.substring(Math.min(end + 1, entries.length()));
         start = end + 1;
      }
      return entries;
   }

   /**
    * Trims the input, then validates it with isValidNew. A valid value clears the field, adds a
    * row, and appends value plus '&' to each enabled, non-null object (suffix for addresses,
    * unionAddress for ports) before saving. The '&' terminator keeps the strings splittable by
    * onTick and removeAddress. An invalid value leaves the typed text in the field.
    */
   public void addEntry(tztEditText inputField, String value)
   {
      if(value != null)
         value = value.trim();
      if(inputField == addressInput)
      {
         if(isValidNew(value, 0))
         {
            addressInput.setText("");
            // getChildCount() - 1 is the index of the input footer, so the new row goes just above
            // it and gets the middle background, since isEntry is false.
            addRow("H", value, addressContainer.getChildCount() - 1, false);
            if(AppController.config.isSupported() && controller.hqAddress != null)
               controller.hqAddress.suffix = controller.hqAddress.suffix + value + "&";
            if(AppController.config.isMarketTab() && controller.jyAddress != null)
               controller.jyAddress.suffix = controller.jyAddress.suffix + value + "&";
            if(AppController.config.isMarketPage() && controller.infoAddress != null)
               controller.infoAddress.suffix = controller.infoAddress.suffix + value + "&";
            // Saves once, after every enabled object has been updated.
            controller.saveAddressConfig();
         }
      }
      else
         if(inputField == portInput)
            if(isValidNew(value, 1))
            {
               portInput.setText("");
               addRow("P", value, portContainer.getChildCount() - 1, false);
               if(AppController.config.isSupported() && controller.hqAddress != null)
                  controller.hqAddress.unionAddress = controller.hqAddress.unionAddress + value + "&";
               if(AppController.config.isMarketTab() && controller.jyAddress != null)
                  controller.jyAddress.unionAddress = controller.jyAddress.unionAddress + value + "&";
               if(AppController.config.isMarketPage() && controller.infoAddress != null)
                  controller.infoAddress.unionAddress = controller.infoAddress.unionAddress + value + "&";
               controller.saveAddressConfig();
            }
   }

   /**
    * Removes value from each enabled object, then removes the row view and saves. Kind 0 edits
    * holeAddressCache, holeAddress and suffix; kind 1 edits only unionAddress. The objects are not
    * null-checked here, so each object whose config flag is set must exist. Any other kind changes
    * nothing but still saves.
    */
   void removeEntry(String value, int server, View toDelete)
   {
      if(server == 0)
      {
         if(AppController.config.isSupported())
         {
            // Only an entry equal to the whole value is removed, together with the "&" after it
            // when there is one.
            int hq_c = controller.hqAddress.holeAddressCache.indexOf(value);
            int hq_a = controller.hqAddress.holeAddress.indexOf(value);
            int hq_g = controller.hqAddress.suffix.indexOf(value);
            if(hq_c >= 0)
            {
               // indexOf can match inside a longer entry, for example "1.2" inside "11.2&", so
               // removeAddress compares whole entries.
               controller.hqAddress.holeAddressCache = removeAddress(controller.hqAddress.holeAddressCache, value);
            }
            if(hq_a >= 0)
            {
               controller.hqAddress.holeAddress = removeAddress(controller.hqAddress.holeAddress, value);
            }
            if(hq_g >= 0)
            {
               controller.hqAddress.suffix = removeAddress(controller.hqAddress.suffix, value);
            }
         }
         // infoAddress and then jyAddress get the same three edits, so an address held by several
         // objects is removed from all of them.
         if(AppController.config.isMarketPage())
         {
            int hq_c = controller.infoAddress.holeAddressCache.indexOf(value);
            int hq_a = controller.infoAddress.holeAddress.indexOf(value);
            int hq_g = controller.infoAddress.suffix.indexOf(value);
            if(hq_c >= 0)
            {
               controller.infoAddress.holeAddressCache = removeAddress(controller.infoAddress.holeAddressCache, value);
            }

            if(hq_a >= 0)
            {
               controller.infoAddress.holeAddress = removeAddress(controller.infoAddress.holeAddress, value);
            }

            if(hq_g >= 0)
            {
               controller.infoAddress.suffix = removeAddress(controller.infoAddress.suffix, value);
            }
         }
         if(AppController.config.isMarketTab())
         {
            int hq_c = controller.jyAddress.holeAddressCache.indexOf(value);
            int hq_a = controller.jyAddress.holeAddress.indexOf(value);
            int hq_g = controller.jyAddress.suffix.indexOf(value);
            if(hq_c >= 0)
            {
               controller.jyAddress.holeAddressCache = removeAddress(controller.jyAddress.holeAddressCache, value);
            }

            if(hq_a >= 0)
            {
               controller.jyAddress.holeAddress = removeAddress(controller.jyAddress.holeAddress, value);
            }

            if(hq_g >= 0)
            {
               controller.jyAddress.suffix = removeAddress(controller.jyAddress.suffix, value);
            }
         }

         // The row is removed even when no string held the value as a whole entry.
         addressContainer.removeView(toDelete);
      }
      else
         if(server == 1)
         {
            // Ports follow the same pattern over unionAddress alone, for each enabled object.
            if(AppController.config.isSupported())
            {
               int hq = controller.hqAddress.unionAddress.indexOf(value);
               if(hq >= 0)
               {
                  controller.hqAddress.unionAddress = removeAddress(controller.hqAddress.unionAddress, value);
               }
            }
            if(AppController.config.isMarketPage())
            {
               int hq = controller.infoAddress.unionAddress.indexOf(value);
               if(hq >= 0)
               {
                  controller.infoAddress.unionAddress = removeAddress(controller.infoAddress.unionAddress, value);
               }
            }
            if(AppController.config.isMarketTab())
            {
               int hq = controller.jyAddress.unionAddress.indexOf(value);
               if(hq >= 0)
               {
                  controller.jyAddress.unionAddress = removeAddress(controller.jyAddress.unionAddress, value);
               }
            }
            portContainer.removeView(toDelete);
         }
      // Runs for both kinds, after the strings and views have changed.
      controller.saveAddressConfig();
   }

   /**
    * An empty value returns false with no message. A value in use by an enabled object is refused
    * with one message, and any kind other than 0 or 1 is deletable. Addresses must equal, via
    * compareTo, the address of the netCallback paired with each object (First with hq, Second with
    * jy, Third with info). Ports are compared with each object's count as text, the value onTick
    * puts first in portList.
    */
   boolean isDeletable(String value, int server)
   {
      boolean isDeletable = false;
      if(value.length() > 0)
      {
         if(server == 0)
         {
            if(AppController.config.isSupported() && controller.hqAddress != null && DataUtils.netCallbackFirst.getAddress().compareTo(value) == 0)
               showMessage(941, "提示信息", "服务器" + value + "正在使用,不允许删除!", 3);
            else
               if(AppController.config.isMarketTab() && controller.jyAddress != null && DataUtils.netCallbackSecond.getAddress().compareTo(value) == 0)
                  showMessage(941, "提示信息", "服务器" + value + "正在使用,不允许删除!", 3);
               else if(AppController.config.isMarketPage() && controller.infoAddress != null && DataUtils.netCallbackThird.getAddress().compareTo(value) == 0)
                  showMessage(941, "提示信息", "服务器" + value + "正在使用,不允许删除!", 3);
               else
                  isDeletable = true;
         }
         else
            if(server == 1)
            {
               // Each count is turned into text so it can be compared with the tag value.
               if(AppController.config.isSupported() && controller.hqAddress != null && new StringBuilder(String.valueOf(controller.hqAddress.count)).toString().compareTo(value) == 0)
                  showMessage(941, "提示信息", "端口" + value + "正在使用,不允许删除!", 3);
               else
                  if(AppController.config.isMarketTab() && controller.jyAddress != null && new StringBuilder(String.valueOf(controller.jyAddress.count)).toString().compareTo(value) == 0)
                     showMessage(941, "提示信息", "端口" + value + "正在使用,不允许删除!", 3);
                  else if(AppController.config.isMarketPage() && controller.infoAddress != null && new StringBuilder(String.valueOf(controller.infoAddress.count)).toString().compareTo(value) == 0)
                     showMessage(941, "提示信息", "端口" + value + "正在使用,不允许删除!", 3);
                  else
                     isDeletable = true;
            }
            else
               isDeletable = true;
      }
      return isDeletable;
   }

   /**
    * After the base class computes bounds, builds a new Bounds from the same left, width and top,
    * passing double height(). The same object then serves as layoutBounds.
    */
   public void updateBounds()
   {
      super.updateBounds();
      bounds = new Bounds(bounds.left, bounds.width(), bounds.top, bounds.height() * 2);
      layoutBounds = bounds;
   }

   /**
    * Rebuilds addressList and portList from the enabled objects. Each object's count enters
    * portList first, ahead of the ports in unionAddress; addresses are holeAddress followed by
    * suffix. The joined strings are split on '&', and empty pieces and duplicates are dropped,
    * keeping the order in which entries are first seen. Only hqAddress is null-checked before this
    * work.
    */
   @Override
   public void onTick()
   {
      if(controller.hqAddress != null)
      {
         // Clearing first makes each call reflect the current strings instead of adding to the
         // previous result.
         if(portList.size() > 0)
            portList.clear();
         if(addressList.size() > 0)
            addressList.clear();
         String ports = "";
         String addrs = "";
         if(AppController.config.isSupported())
         {
            // unionAddress must end with '&' so that a later append in addEntry starts a new
            // entry; otherwise 80 followed by 81& would become 8081&.
            if(!controller.hqAddress.unionAddress.endsWith("&"))
               controller.hqAddress.unionAddress = controller.hqAddress.unionAddress + "&";
            if(!portList.contains(new StringBuilder(String.valueOf(controller.hqAddress.count)).toString()))
               portList.add(new StringBuilder(String.valueOf(controller.hqAddress.count)).toString());
            addrs = new StringBuilder(String.valueOf(addrs)).append(controller.hqAddress.holeAddress).toString();
            // A '&' goes between holeAddress and suffix for the same reason, so their edge entries
            // are not fused.
            if(!addrs.endsWith("&"))
               addrs = new StringBuilder(String.valueOf(addrs)).append("&").toString();
            addrs = new StringBuilder(String.valueOf(addrs)).append(controller.hqAddress.suffix).toString();
            ports = new StringBuilder(String.valueOf(ports)).append(controller.hqAddress.unionAddress).toString();
         }
         if(AppController.config.isMarketTab())
         {
            if(!controller.jyAddress.unionAddress.endsWith("&"))
               controller.jyAddress.unionAddress = controller.jyAddress.unionAddress + "&";
            if(!portList.contains(new StringBuilder(String.valueOf(controller.jyAddress.count)).toString()))
               portList.add(new StringBuilder(String.valueOf(controller.jyAddress.count)).toString());
            addrs = new StringBuilder(String.valueOf(addrs)).append(controller.jyAddress.holeAddress).toString();
            if(!addrs.endsWith("&"))
               addrs = new StringBuilder(String.valueOf(addrs)).append("&").toString();
            addrs = new StringBuilder(String.valueOf(addrs)).append(controller.jyAddress.suffix).toString();
            ports = new StringBuilder(String.valueOf(ports)).append(controller.jyAddress.unionAddress).toString();
         }
         if(AppController.config.isMarketPage())
         {
            if(!controller.infoAddress.unionAddress.endsWith("&"))
               controller.infoAddress.unionAddress = controller.infoAddress.unionAddress + "&";
            if(!portList.contains(new StringBuilder(String.valueOf(controller.infoAddress.count)).toString()))
               portList.add(new StringBuilder(String.valueOf(controller.infoAddress.count)).toString());
            addrs = new StringBuilder(String.valueOf(addrs)).append(controller.infoAddress.holeAddress).toString();
            if(!addrs.endsWith("&"))
               addrs = new StringBuilder(String.valueOf(addrs)).append("&").toString();
            addrs = new StringBuilder(String.valueOf(addrs)).append(controller.infoAddress.suffix).toString();
            ports = new StringBuilder(String.valueOf(ports)).append(controller.infoAddress.unionAddress).toString();
         }
         // A null or empty result adds no addresses.
         String[] addrStrings = DataUtils.splitToArray(addrs, "&");
         String singleAddr;
         if(addrStrings != null && addrStrings.length > 0)
            for(int i = 0; i < addrStrings.length; i++)
            {
               singleAddr = addrStrings[i];
               // Skips empty pieces, such as the one after a trailing '&', and values already
               // listed by an earlier object.
               if(!DataUtils.isNullOrEmpty(singleAddr) && !addressList.contains(singleAddr))
                  addressList.add(singleAddr);
            }
         String[] portStrings = DataUtils.splitToArray(ports, "&");
         String currentPort;
         if(portStrings != null && portStrings.length > 0)
            for(int i = 0; i < portStrings.length; i++)
            {
               currentPort = portStrings[i];
               // Counts added above are not added again when they also appear in unionAddress.
               if(!DataUtils.isNullOrEmpty(currentPort) && !portList.contains(currentPort))
                  portList.add(currentPort);
            }
      }
   }

   /**
    * Creates the labels and add buttons, fills the lists with onTick, and builds each container
    * only if its list has entries. The children are then added in order: address label, addresses,
    * address button, port label, ports, port button. Each container ends with its input footer,
    * which the insert index in addEntry relies on.
    */
   public void buildViews()
   {
      serverAddrLabel = createTextView("服务器地址");
      serverPortLabel = createTextView("服务器端口");
      addAddressButton = createButton("添加服务器地址", -1, 0);
      // One LayoutParams object is shared by both add buttons.
      LinearLayout.LayoutParams fullWidthLayout = new LinearLayout.LayoutParams(-2, controller.isFeatureBlocked(40));
      fullWidthLayout.setMargins(controller.isFeatureBlocked(20), controller.isFeatureBlocked(10), controller.isFeatureBlocked(20), 0);
      addAddressButton.setLayoutParams(fullWidthLayout);
      addPortButton = createButton("添加服务器端口", -1, 0);
      addPortButton.setLayoutParams(fullWidthLayout);
      addPortButton.setOnClickListener(addListener);
      addAddressButton.setOnClickListener(addListener);
      // Must run before the size checks below, which decide whether each container and input field
      // is created at all.
      onTick();
      if(addressList.size() > 0)
      {
         addressContainer = createPanel(0, 0);
         addressContainer.setPadding(0, 0, 0, 0);
         addressContainer.setOrientation(LinearLayout.VERTICAL);
         for(int i = 0; i < addressList.size(); i++)
         {
            // Only the first entry gets the header background.
            addRow("H", ((String) addressList.get(i)).toString(), -1, i == 0);
         }
         // The footer holding the input field is added last and must remain the last child.
         LinearLayout inputContainer = createPanel(DataUtils.getDrawableId(getContext(), "tzt_tablegroupcellfooter"), 2);
         inputContainer.setOrientation(0);
         addressInput = createEditText("增加服务器地址", -1, -2);
         inputContainer.addView(addressInput);
         addressContainer.addView(inputContainer);
      }
      if(portList.size() > 0)
      {
         portContainer = createPanel(0, 0);
         portContainer.setPadding(0, 0, 0, 0);
         portContainer.setOrientation(LinearLayout.VERTICAL);
         for(int i = 0; i < portList.size(); i++)
         {
            addRow("P", ((String) portList.get(i)).toString(), -1, i == 0);
         }
         LinearLayout portInputContainer = createPanel(DataUtils.getDrawableId(getContext(), "tzt_tablegroupcellfooter"), 2);
         portInputContainer.setOrientation(0);
         portInput = createEditText("增加服务器端口", -1, -2);
         portInputContainer.addView(portInput);
         portContainer.addView(portInputContainer);
      }
      addView(serverAddrLabel);
      if(addressContainer != null)
         addView(addressContainer);
      addView(addAddressButton);
      addView(serverPortLabel);
      if(portContainer != null)
         addView(portContainer);
      addView(addPortButton);
   }
}
