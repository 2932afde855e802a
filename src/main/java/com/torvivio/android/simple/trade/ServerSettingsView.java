/*
 * Runs a page where the user picks an address and a port from drop-down spinners for each enabled
 * server group (quote hq, trade jy, info zx), then saves them into the shared controller.
 * refreshData fills two shared lists, addressList and portList, from the controller's address
 * objects. buildLayout then rebuilds the whole view tree, and the add*Row helpers bind spinners to
 * those lists and choose each starting selection. Listeners on the spinners report picked
 * positions (the hq ones write hqAddressIndex and hqPortIndex), and saveSettings reads the values
 * back through the lists. useCustom, flipped by ToggleListener, decides whether the spinners are
 * editable and whether saving writes the picked values or resets to the ini ports; refreshData
 * must run before buildLayout, as onShow and resetView do.
 */
package com.torvivio.android.simple.trade;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.torvivio.android.simple.app.AppController;
import com.torvivio.android.simple.app.MainApplication;
import com.torvivio.android.simple.app.DataUtils;
import com.torvivio.android.simple.app.NetLinkSession;
import com.torvivio.android.simple.app.tztMsgService;
import com.torvivio.android.simple.base.BasePage;
import com.torvivio.android.simple.base.Bounds;
import com.torvivio.android.simple.base.ConnectState;
import com.torvivio.android.simple.base.MarkerLabel;
import com.torvivio.android.simple.webserver.LocalWebServer;

import java.util.ArrayList;

/**
 * Page for choosing the quote (hq), trade (jy) and info (zx) server addresses and ports.
 */
public class ServerSettingsView extends BasePage
{
    /**
     * Positions of the current selection in addressList and portList for each group. saveSettings
     * uses them directly as list indices, so they have to be valid positions in the lists filled
     * by the latest refreshData.
     */
    int hqAddressIndex, hqPortIndex, jyAddressIndex, jyPortIndex, zxAddressIndex, zxPortIndex;
    private LinearLayout headerLayout;
    private TextView preferredView;
    private TextView titleView;
    ImageView toggleView;
    private LinearLayout hqGroup;
    private LinearLayout jyGroup;
    private LinearLayout zxGroup;
    /**
     * One list object backs every address spinner's adapter, so refreshData clears and refills it
     * in place instead of replacing it.
     */
    private ArrayList addressList;
    /**
     * Shared port texts for all port spinners, kept as strings and refilled in place by
     * refreshData like addressList.
     */
    private ArrayList portList;
    /**
     * Spinner fields stay null for groups whose config flag is off, because only buildLayout
     * creates them, and only for enabled groups.
     */
    Spinner hqAddressSpinner;
    Spinner hqPortSpinner;
    Spinner jyAddressSpinner;
    Spinner jyPortSpinner;
    Spinner zxAddressSpinner;
    Spinner zxPortSpinner;
    /**
     * True when the custom addresses are preferred. It starts from hqAddress.qzMode, is flipped by
     * ToggleListener, and decides both spinner enablement and the branch saveSettings takes.
     */
    boolean useCustom;
    public ServerSettingsView(Activity activity, View view, int nPageID, Bounds bounds)
    {
        super(activity, view, bounds, nPageID, false);
                // The lists and the shared listener objects are created before refreshData clears
                // and fills them and before any later buildLayout reads them.
                addressList = new ArrayList();
        portList = new ArrayList();
                wrapParams = new LinearLayout.LayoutParams(-2, -2);
                toggleListener = new ToggleListener(this);
        
        viewState.columnCount = nPageID;
        if(AppController.config.left == 1602)
            bounds = adjustBounds(true, bounds);
        initTitle();
        // The custom flag comes from the hq address object only, even when the trade and info
        // groups are enabled.
        useCustom = controller.hqAddress.qzMode;
        refreshData();
        // When custom mode is off, each enabled group's stored custom address is blanked. The row
        // builders' fallback lookup then finds no match (refreshData skips empty entries), and
        // selection falls to the live connection address or entry 0.
        if(!useCustom)
        {
            if(AppController.config.isSupported())
                controller.hqAddress.qzAddress = "";
            if(AppController.config.isMarketTab())
                controller.jyAddress.qzAddress = "";
            if(AppController.config.isMarketPage())
                controller.infoAddress.qzAddress = "";
        }
    }

    /**
     * Enables a spinner and makes it clickable only in custom mode, so in default mode the values
     * are shown but locked; null is ignored for spinners of groups never built.
     */
    void applyEnabledState(View view)
    {
        if(view != null)
        {
            view.setEnabled(useCustom);
            view.setClickable(useCustom);
        }
    }

    /**
     * Creates the quote address and port spinners, binds them to the shared lists and picks the
     * starting positions. The address is the one reported by DataUtils.netCallbackFirst, else the
     * saved custom address, else entry 0; the port is chosen the same way from the reported port,
     * then hqAddress.count.
     */
    private void addHqRow(LinearLayout layout)
    {
        hqAddressSpinner = createSpinner("选择地址");
        hqAddressSpinner.setOnItemSelectedListener(new AddressSelectListener(this));
        // wrapParams is one object shared by all three address spinners, so setting its weight
        // here affects every row built with it.
        wrapParams.weight = 1.0F;
        hqAddressSpinner.setLayoutParams(wrapParams);
        ArrayAdapter adapter = new ArrayAdapter(MainApplication.getAppContext(), 0x1090008, addressList);
        adapter.setDropDownViewResource(0x1090009);
        hqAddressSpinner.setAdapter(adapter);
        hqAddressIndex = addressList.indexOf(DataUtils.netCallbackFirst.getAddress());
        if(hqAddressIndex < 0)
            hqAddressIndex = addressList.indexOf(controller.hqAddress.qzAddress);
        // When neither lookup matches, indexOf gives -1 and the spinner shows entry 0, while the
        // field keeps -1 until the listener reports a position.
        hqAddressSpinner.setSelection(hqAddressIndex < 0 ? 0 : hqAddressIndex);
        hqPortSpinner = createSpinner("端口");
        hqPortSpinner.setOnItemSelectedListener(new PortSelectListener(this));
        // Port width is the screen width divided by ten, truncated, times five, minus
        // isFeatureBlocked(60); e.g. screenWidth 1085 gives 1085/10*5 = 540 before the
        // subtraction.
        hqPortSpinner.setLayoutParams(new LinearLayout.LayoutParams(controller.screenWidth / 10 * 5 - controller.isFeatureBlocked(60), -2));
        ArrayAdapter portAdapter = new ArrayAdapter(MainApplication.getAppContext(), 0x1090008, portList);
        portAdapter.setDropDownViewResource(0x1090009);
        hqPortSpinner.setAdapter(portAdapter);
        // Port entries are strings, so the reported numeric port is turned into its decimal text
        // before lookup; port 8080 matches the entry "8080".
        hqPortIndex = portList.indexOf(new StringBuilder(String.valueOf(DataUtils.netCallbackFirst.getPort())).toString());
        if(hqPortIndex < 0)
            hqPortIndex = portList.indexOf(new StringBuilder(String.valueOf(controller.hqAddress.count)).toString());
        hqPortSpinner.setSelection(hqPortIndex >= 0 ? hqPortIndex : 0);
        applyEnabledState(hqAddressSpinner);
        applyEnabledState(hqPortSpinner);
        // With a null layout the spinners are still created, selected and enabled or locked, just
        // not attached.
        if(layout != null)
        {
            layout.addView(hqAddressSpinner);
            layout.addView(hqPortSpinner);
        }
    }

    /**
     * Same steps as addHqRow for the trade group. The starting address is the one reported by
     * DataUtils.netCallbackFourth, else jyAddress.qzAddress, else entry 0; the port is the
     * reported port, else jyAddress.count, else entry 0.
     */
    private void addJyRow(LinearLayout layout)
    {
        jyAddressSpinner = createSpinner("选择地址");
        jyAddressSpinner.setOnItemSelectedListener(new SelectedSettingListener(this));
        wrapParams.weight = 1.0F;
        jyAddressSpinner.setLayoutParams(wrapParams);
        ArrayAdapter adapter = new ArrayAdapter(MainApplication.getAppContext(), 0x1090008, addressList);
        adapter.setDropDownViewResource(0x1090009);
        jyAddressSpinner.setAdapter(adapter);
        jyAddressIndex = addressList.indexOf(useCustom ? controller.jyAddress.qzAddress : controller.jyAddress.defaultAddress);
        jyAddressIndex = addressList.indexOf(DataUtils.netCallbackFourth.getAddress());
        if(jyAddressIndex < 0)
            jyAddressIndex = addressList.indexOf(controller.jyAddress.qzAddress);
        jyAddressSpinner.setSelection(jyAddressIndex < 0 ? 0 : jyAddressIndex);
        jyPortSpinner = createSpinner("端口");
        jyPortSpinner.setOnItemSelectedListener(new SelectedOptionListener(this));
        jyPortSpinner.setLayoutParams(new LinearLayout.LayoutParams(controller.screenWidth / 10 * 5 - controller.isFeatureBlocked(60), -2));
        ArrayAdapter portAdapter = new ArrayAdapter(MainApplication.getAppContext(), 0x1090008, portList);
        portAdapter.setDropDownViewResource(0x1090009);
        jyPortSpinner.setAdapter(portAdapter);
        jyPortIndex = portList.indexOf(new StringBuilder(String.valueOf(DataUtils.netCallbackFourth.getPort())).toString());
        if(jyPortIndex < 0)
            jyPortIndex = portList.indexOf(new StringBuilder(String.valueOf(controller.jyAddress.count)).toString());
        jyPortSpinner.setSelection(jyPortIndex >= 0 ? jyPortIndex : 0);
        applyEnabledState(jyAddressSpinner);
        applyEnabledState(jyPortSpinner);
        if(layout != null)
        {
            layout.addView(jyAddressSpinner);
            layout.addView(jyPortSpinner);
        }
    }

    /**
     * Same steps as addHqRow for the info group. The starting address is the one reported by
     * DataUtils.netCallbackThird, else infoAddress.qzAddress, else entry 0; the port is the
     * reported port, else infoAddress.count.
     */
    private void addZxRow(LinearLayout layout)
    {
        zxAddressSpinner = createSpinner("选择地址");
        zxAddressSpinner.setOnItemSelectedListener(new SelectedIndexListener(this));
        wrapParams.weight = 1.0F;
        zxAddressSpinner.setLayoutParams(wrapParams);
        ArrayAdapter adapter = new ArrayAdapter(MainApplication.getAppContext(), 0x1090008, addressList);
        adapter.setDropDownViewResource(0x1090009);
        zxAddressSpinner.setAdapter(adapter);
        zxAddressIndex = addressList.indexOf(useCustom ? controller.infoAddress.qzAddress : controller.infoAddress.defaultAddress);
        zxAddressIndex = addressList.indexOf(DataUtils.netCallbackThird.getAddress());
        if(zxAddressIndex < 0)
            zxAddressIndex = addressList.indexOf(controller.infoAddress.qzAddress);
        zxAddressSpinner.setSelection(zxAddressIndex < 0 ? 0 : zxAddressIndex);
        zxPortSpinner = createSpinner("端口");
        zxPortSpinner.setOnItemSelectedListener(new SelectedDepthListener(this));
        zxPortSpinner.setLayoutParams(new LinearLayout.LayoutParams(controller.screenWidth / 10 * 5 - controller.isFeatureBlocked(60), -2));
        ArrayAdapter portAdapter = new ArrayAdapter(MainApplication.getAppContext(), 0x1090008, portList);
        portAdapter.setDropDownViewResource(0x1090009);
        zxPortSpinner.setAdapter(portAdapter);
        zxPortIndex = portList.indexOf(new StringBuilder(String.valueOf(DataUtils.netCallbackThird.getPort())).toString());
        if(zxPortIndex < 0)
            zxPortIndex = portList.indexOf(new StringBuilder(String.valueOf(controller.infoAddress.count)).toString());
        zxPortSpinner.setSelection(zxPortIndex >= 0 ? zxPortIndex : 0);
        applyEnabledState(zxAddressSpinner);
        applyEnabledState(zxPortSpinner);
        if(layout != null)
        {
            layout.addView(zxAddressSpinner);
            layout.addView(zxPortSpinner);
        }
    }

    public void showTitle()
    {
        // Publishes the caption through notifyMessage with two empty extra strings.
        notifyMessage(viewState.caption, "", "");
    }

    /**
     * Writes the settings of each enabled group into the controller's address objects, persists
     * them, and then drives the controller through its reload and request steps before showing a
     * success dialog.
     */
    public void saveSettings()
    {
        // Custom branch: the picked strings are looked up by the stored indices, so each index
        // must lie within its list. The port text goes through parseIntSafe before it is stored in
        // count.
        if(useCustom)
        {
            if(AppController.config.isSupported())
            {
                String address = (String)addressList.get(hqAddressIndex);
                String port = (String)portList.get(hqPortIndex);
                controller.hqAddress.qzMode = useCustom;
                controller.hqAddress.qzAddress = address;
                controller.hqAddress.count = DataUtils.parseIntSafe(port);
                // Saving a custom quote server also turns custom mode off on jhAddress, when that
                // object exists, and blanks its address.
                if(controller.jhAddress != null)
                {
                    controller.jhAddress.qzMode = false;
                    controller.jhAddress.qzAddress = "";
                }
            }
            if(AppController.config.isMarketTab())
            {
                String address = (String)addressList.get(jyAddressIndex);
                String port = (String)portList.get(jyPortIndex);
                controller.jyAddress.qzMode = useCustom;
                controller.jyAddress.qzAddress = address;
                controller.jyAddress.count = DataUtils.parseIntSafe(port);
            }
            if(AppController.config.isMarketPage())
            {
                String address = (String)addressList.get(zxAddressIndex);
                String port = (String)portList.get(zxPortIndex);
                controller.infoAddress.qzMode = useCustom;
                controller.infoAddress.qzAddress = address;
                controller.infoAddress.count = DataUtils.parseIntSafe(port);
            }
        } else
        {
            // Default branch: for each enabled group, custom mode is switched off, the custom
            // address is blanked and the port is reset from the ini key tztHqPort, tztJyPort or
            // tztZxPort.
            if(AppController.config.isSupported())
            {
                controller.hqAddress.qzMode = useCustom;
                controller.hqAddress.qzAddress = "";
                controller.hqAddress.count = DataUtils.parseIntSafe(AppController.getIniConfig().getString("tztHqPort", 0));
            }
            if(AppController.config.isMarketTab())
            {
                controller.jyAddress.qzMode = useCustom;
                controller.jyAddress.qzAddress = "";
                controller.jyAddress.count = DataUtils.parseIntSafe(AppController.getIniConfig().getString("tztJyPort", 0));
            }
            if(AppController.config.isMarketPage())
            {
                controller.infoAddress.qzMode = useCustom;
                controller.infoAddress.qzAddress = "";
                controller.infoAddress.count = DataUtils.parseIntSafe(AppController.getIniConfig().getString("tztZxPort", 0));
            }
        }
        // The calls run in this order: persist, set state -1, reload addresses, set the local web
        // server's network choice, send the page's request, reload addresses again.
        controller.saveConfig();
        controller.setState(-1);
        controller.loadAddressConfig();
        if(controller.httpServer != null)
            controller.httpServer.apply(LocalWebServer.selectNetwork(0x0001));
        controller.sendRequest(controller.createRequest(this));
        controller.loadAddressConfig();
        // When auto push is on and a login is pending, the message service, if an instance exists,
        // is marked for reconnect.
        if(controller.autoPushMsg && AppController.loginPending)
        {
            if(tztMsgService.getInstance() != null)
                tztMsgService.getInstance().connState = ConnectState.TConnectReconn;
        }
        // Shows the success dialog with id 941, then hands off to the controller's logout handling
        // with code 2128 and this page.
        showDialog(941, "", "服务器设置成功", 1);
        controller.handleLogout(2128, this, 0, false);
    }

    @Override
    public void handleMessage(MarkerLabel message)
    {
        // Message codes arrive in colorValue: 1104 saves, 1105 restores the saved state, and every
        // other code goes to BasePage.
        switch(message.colorValue)
        {
            case 1104: 
                saveSettings();
                break;

            case 1105: 
                resetView();
                break;

            default:
                super.handleMessage(message);
                break;
        }
    }

    @Override
    public byte[] buildPacket(NetLinkSession netSession)
    {
        return null;
    }

    @Override
    public synchronized void sendPacket(NetLinkSession netSession)
    {
    }

    // 1105 (cancel): drops the unsaved choices and shows the saved servers again.
    void resetView()
    {
        // The flag is re-read before refreshData, so the toggle image and the spinner enablement
        // match the stored mode again after the rebuild.
        useCustom = controller.hqAddress.qzMode;
        refreshData();
        buildLayout();
    }

    @Override
    public void onShow(boolean flag)
    {
        // The lists are refilled before the layout is rebuilt, so each show reflects current
        // controller data; the base handler runs last.
        refreshData();
        buildLayout();
        super.onShow(flag);
    }

    public void initTitle()
    {
        // Sets the caption to 服务器设置 (server settings) and publishes it; the constructor calls this
        // before any data is loaded.
        viewState.caption = "服务器设置";
        showTitle();
    }

    @Override
    public void setBusy(boolean busy)
    {
        // The busy flag is ignored: every call rebuilds the whole layout and then refreshes the
        // page.
        buildLayout();
        refresh();
    }

    /**
     * Rebuilds addressList and portList from the enabled groups' address objects. For each group,
     * its saved port (count) is added as text, and its holeAddress, closed with '&' if needed,
     * plus any extraAddresses are appended to one '&'-separated string. That string is then split,
     * keeping the first copy of each non-empty address; ports come from the groups' unionAddress
     * strings the same way. Nothing changes when hqAddress is null.
     */
    public void refreshData()
    {
        String addressSource = "";
        String portSource = "";
        if(controller.hqAddress != null)
        {
            // The lists are cleared in place rather than replaced, because the adapters that
            // buildLayout created were given these same list objects.
            if(portList.size() > 0)
                portList.clear();
            if(addressList.size() > 0)
                addressList.clear();
            // Fallback addresses for product types 1000-1099
            if(AppController.config.left >= 1000 && AppController.config.left < 1100 && (AppController.config.isOffline || AppController.ipAddress.equals("13800000000")))
            {
                // Only empty extraAddresses are filled, so existing ones are kept. The filled
                // value ends with '&', so it joins the concatenated source without merging two
                // entries.
                if(AppController.config.isSupported() && DataUtils.isNullOrEmpty(controller.hqAddress.extraAddresses))
                    controller.hqAddress.extraAddresses = "203.0.113.1&203.0.113.2&";
                if(AppController.config.isMarketTab() && DataUtils.isNullOrEmpty(controller.jyAddress.extraAddresses))
                    controller.jyAddress.extraAddresses = "203.0.113.1&203.0.113.2&";
                if(AppController.config.isMarketPage() && DataUtils.isNullOrEmpty(controller.infoAddress.extraAddresses))
                    controller.infoAddress.extraAddresses = "203.0.113.1&203.0.113.2&";
            }
            if(AppController.config.isSupported())
            {
                // The saved ports go first, so the hq count is entry 0 and a group's count is
                // added only if no earlier group added the same text.
                if(!portList.contains(new StringBuilder(String.valueOf(controller.hqAddress.count)).toString()))
                    portList.add(new StringBuilder(String.valueOf(controller.hqAddress.count)).toString());
                // e.g. a holeAddress of "a&b" becomes "a&b&", extras "c&" make "a&b&c&", and the
                // trade group's text is appended after that.
                if(!(addressSource = new StringBuilder(String.valueOf(addressSource)).append(controller.hqAddress.holeAddress).toString()).endsWith("&"))
                    addressSource = new StringBuilder(String.valueOf(addressSource)).append("&").toString();
                if(!DataUtils.isNullOrEmpty(controller.hqAddress.extraAddresses))
                    addressSource = new StringBuilder(String.valueOf(addressSource)).append(controller.hqAddress.extraAddresses).toString();
                portSource = new StringBuilder(String.valueOf(portSource)).append(controller.hqAddress.unionAddress).toString();
            }
            if(AppController.config.isMarketTab())
            {
                if(!portList.contains(new StringBuilder(String.valueOf(controller.jyAddress.count)).toString()))
                    portList.add(new StringBuilder(String.valueOf(controller.jyAddress.count)).toString());
                addressSource = new StringBuilder(String.valueOf(addressSource)).append(controller.jyAddress.holeAddress).toString();
                if(!addressSource.endsWith("&"))
                    addressSource = new StringBuilder(String.valueOf(addressSource)).append("&").toString();
                if(!DataUtils.isNullOrEmpty(controller.jyAddress.extraAddresses))
                    addressSource = new StringBuilder(String.valueOf(addressSource)).append(controller.jyAddress.extraAddresses).toString();
                portSource = new StringBuilder(String.valueOf(portSource)).append(controller.jyAddress.unionAddress).toString();
            }
            if(AppController.config.isMarketPage())
            {
                if(!portList.contains(new StringBuilder(String.valueOf(controller.infoAddress.count)).toString()))
                    portList.add(new StringBuilder(String.valueOf(controller.infoAddress.count)).toString());
                addressSource = new StringBuilder(String.valueOf(addressSource)).append(controller.infoAddress.holeAddress).toString();
                if(!addressSource.endsWith("&"))
                    addressSource = new StringBuilder(String.valueOf(addressSource)).append("&").toString();
                if(!DataUtils.isNullOrEmpty(controller.infoAddress.extraAddresses))
                    addressSource = new StringBuilder(String.valueOf(addressSource)).append(controller.infoAddress.extraAddresses).toString();
                portSource = new StringBuilder(String.valueOf(portSource)).append(controller.infoAddress.unionAddress).toString();
            }
            // Each address keeps the position of its first occurrence, so the order follows the
            // hq, then trade, then info sources; empty pieces from a trailing '&' are dropped.
            String addresses[] = DataUtils.splitToArray(addressSource, "&");
            if(addresses != null && addresses.length > 0)
                for(int i = 0; i < addresses.length; i++)
                {
                    String address = addresses[i];
                    if(!DataUtils.isNullOrEmpty(address) && !addressList.contains(address))
                        addressList.add(address);
                }

            // Ports from unionAddress are added after the saved counts, skipping texts already
            // present.
            String ports[] = DataUtils.splitToArray(portSource, "&");
            if(ports != null && ports.length > 0)
            {
                for(int i = 0; i < ports.length; i++)
                {
                    String port = ports[i];
                    if(!DataUtils.isNullOrEmpty(port) && !portList.contains(port))
                        portList.add(port);
                }

            }
        }
    }

    /**
     * Tears down and recreates the whole view tree: the title (when config.showTitle is set), a
     * header with the custom-mode toggle, and one panel per enabled group holding a label row and
     * a spinner row, then the footer. removeAllViews runs first, so repeated calls from onShow,
     * resetView and setBusy do not stack views. Fresh spinners are created on each call, replacing
     * the earlier spinner fields.
     */
    public void buildLayout()
    {
        removeAllViews();
        titleView = createTextView("服务器设置");
        headerLayout = createPanel(DataUtils.getDrawableId(getContext(), "tzt_tablegroupcellheader"), 0x0001);
        headerLayout.setOrientation(LinearLayout.HORIZONTAL);
        headerLayout.setGravity(19);
        preferredView = createLabel("优先使用以下配置", -1, 0, -2, 0);
        // The header label takes six tenths of the screen width, e.g. 1080 gives 648 pixels; the
        // toggle beside it takes the rest through weight 1.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(controller.screenWidth / 10 * 6, -2);
        preferredView.setLayoutParams(params);
        preferredView.setTextSize(controller.fontSize);
        toggleView = new ImageView(getContext());
        params = new LinearLayout.LayoutParams(-2, -2);
        params.weight = 1.0F;
        params.setMargins(padding * 2, 0, 0, 0);
        toggleView.setLayoutParams(params);
        // The toggle image reflects useCustom at build time; ToggleListener swaps it after that.
        if(!useCustom)
            toggleView.setImageResource(DataUtils.getDrawableId(getContext(), "tzt_toggle_off"));
        else
            toggleView.setImageResource(DataUtils.getDrawableId(getContext(), "tzt_toggle_on"));
        toggleView.setOnClickListener(toggleListener);
        headerLayout.addView(preferredView);
        headerLayout.addView(toggleView);
        if(AppController.config.showTitle)
            addView(titleView);
        addView(headerLayout);
        // addressParams and portParams are shared by the label rows of every group. Address labels
        // get 6/10 of the width; port labels get 3/10 plus weight 1 and a right margin of twice
        // padding.
        LinearLayout.LayoutParams addressParams = new LinearLayout.LayoutParams(controller.screenWidth / 10 * 6, -2);
        LinearLayout.LayoutParams portParams = new LinearLayout.LayoutParams(controller.screenWidth / 10 * 3, -2);
        portParams.weight = 1.0F;
        portParams.setMargins(0, 0, padding * 2, 0);
        portParams.setMargins(0, 0, padding * 2, 0);
        String groupName = "";
        if(AppController.config.isSupported())
        {
            hqGroup = createPanel(DataUtils.getDrawableId(getContext(), "tzt_tablegroupcellcenter"), 0);
            hqGroup.setOrientation(1);
            LinearLayout rowLayout = new LinearLayout(getContext());
            rowLayout.setLayoutParams(new LinearLayout.LayoutParams(-1, -2));
            rowLayout.setOrientation(0);
            TextView addressLabel = new TextView(getContext());
            addressLabel.setLayoutParams(addressParams);
            addressLabel.setTextColor(0xffc6c6c6);
            addressLabel.setTextSize(controller.fontSize);
            // The quote label prefix depends on the other groups. With only info also enabled it
            // is 行情交易 (quotes and trading), with only trade also enabled it is 行情 (quotes), and
            // with both or neither it stays empty.
            if(AppController.config.isMarketTab() || AppController.config.isMarketPage())
            {
                if(!AppController.config.isMarketTab())
                    groupName = "行情交易";
                else if(!AppController.config.isMarketPage())
                    groupName="行情";
                else
                    groupName = "";
            }
            addressLabel.setText((new StringBuilder(String.valueOf(groupName))).append("服务器地址").toString());
            TextView portLabel = new TextView(getContext());
            portLabel.setLayoutParams(portParams);
            portLabel.setTextColor(0xffc6c6c6);
            portLabel.setTextSize(controller.fontSize);
            portLabel.setText("端口");
            portLabel.setGravity(17);
            rowLayout.addView(addressLabel);
            rowLayout.addView(portLabel);
            LinearLayout controlLayout = new LinearLayout(getContext());
            controlLayout.setLayoutParams(new LinearLayout.LayoutParams(-1, -2));
            controlLayout.setOrientation(0);
            // addHqRow creates new spinners and recomputes the starting indices from the freshly
            // filled lists each time the layout is built.
            addHqRow(controlLayout);
            hqGroup.addView(rowLayout);
            hqGroup.addView(controlLayout);
            addView(hqGroup);
        }
        if(AppController.config.isMarketTab())
        {
            jyGroup = createPanel(DataUtils.getDrawableId(getContext(), "tzt_tablegroupcellcenter"), 0);
            jyGroup.setOrientation(1);
            LinearLayout rowLayout = new LinearLayout(getContext());
            rowLayout.setLayoutParams(new LinearLayout.LayoutParams(-1, -2));
            rowLayout.setOrientation(0);
            TextView addressLabel = new TextView(getContext());
            addressLabel.setLayoutParams(addressParams);
            addressLabel.setTextColor(0xffc6c6c6);
            addressLabel.setTextSize(controller.fontSize);
            addressLabel.setText((new StringBuilder(String.valueOf("交易"))).append("服务器地址").toString());
            TextView portLabel = new TextView(getContext());
            portLabel.setLayoutParams(portParams);
            portLabel.setTextColor(0xffc6c6c6);
            portLabel.setTextSize(controller.fontSize);
            portLabel.setText("端口");
            portLabel.setGravity(17);
            rowLayout.addView(addressLabel);
            rowLayout.addView(portLabel);
            LinearLayout controlLayout = new LinearLayout(getContext());
            rowLayout.setLayoutParams(new LinearLayout.LayoutParams(-1, -2));
            rowLayout.setOrientation(0);
            addJyRow(controlLayout);
            jyGroup.addView(rowLayout);
            jyGroup.addView(controlLayout);
            addView(jyGroup);
        }
        if(AppController.config.isMarketPage())
        {
            zxGroup = createPanel(DataUtils.getDrawableId(getContext(), "tzt_tablegroupcellcenter"), 0);
            zxGroup.setOrientation(1);
            LinearLayout rowLayout = new LinearLayout(getContext());
            rowLayout.setLayoutParams(new LinearLayout.LayoutParams(-1, -2));
            rowLayout.setOrientation(0);
            TextView addressLabel = new TextView(getContext());
            addressLabel.setLayoutParams(addressParams);
            addressLabel.setTextColor(0xffc6c6c6);
            addressLabel.setTextSize(controller.fontSize);
            addressLabel.setText((new StringBuilder(String.valueOf("资讯"))).append("服务器地址").toString());
            TextView portLabel = new TextView(getContext());
            portLabel.setLayoutParams(portParams);
            portLabel.setTextColor(0xffc6c6c6);
            portLabel.setTextSize(controller.fontSize);
            portLabel.setText("端口");
            portLabel.setGravity(17);
            rowLayout.addView(addressLabel);
            rowLayout.addView(portLabel);
            LinearLayout controlLayout = new LinearLayout(getContext());
            controlLayout.setLayoutParams(new LinearLayout.LayoutParams(-1, -2));
            controlLayout.setOrientation(0);
            addZxRow(controlLayout);
            zxGroup.addView(rowLayout);
            zxGroup.addView(controlLayout);
            addView(zxGroup);
        }
        // Product code 1602 gets its own footer with a 确定 (OK) button wired to ApplyListener; all
        // other codes use loadButtons instead.
        if(AppController.config.left == 1602)
        {
            LinearLayout footerGroup = createPanel(DataUtils.getDrawableId(getContext(), "tzt_tablegroupcellfooter"), 0x0002);
            footerGroup.setBackgroundColor(Color.rgb(34, 34, 34));
            footerGroup.setOrientation(0);
            Button applyButton = createButton("确定", -1, 0);
            LinearLayout.LayoutParams buttonParams = (LinearLayout.LayoutParams)applyButton.getLayoutParams();
            buttonParams.height = controller.isFeatureBlocked(45);
            applyButton.setLayoutParams(buttonParams);
            applyButton.setTextColor(-1);
            applyButton.setBackgroundResource(DataUtils.getDrawableId(getContext(), "tzt_htsccfttradebtnbg"));
            applyButton.setOnClickListener(new ApplyListener(this));
            footerGroup.addView(applyButton);
            addView(footerGroup);
        } else
        {
            loadButtons();
        }
        // Product code 1602 also paints the header and group panels dark grey; the null checks
        // cover panels of groups that were never built.
        if(AppController.config.left == 1602)
        {
            int groupColor = Color.rgb(34, 34, 34);
            headerLayout.setBackgroundColor(groupColor);
            if(hqGroup != null)
                hqGroup.setBackgroundColor(groupColor);
            if(jyGroup != null)
                jyGroup.setBackgroundColor(groupColor);
            if(zxGroup != null)
                zxGroup.setBackgroundColor(groupColor);
        }
    }

    /**
     * Wrap-content params shared by the three address spinners (each row builder sets weight 1),
     * and the single toggle listener reused by every rebuild.
     */
    LinearLayout.LayoutParams wrapParams;
    View.OnClickListener toggleListener;
}
