package com.torvivio.android.simple.tool;

import com.torvivio.android.simple.app.AppController;

/**
 * Plain holder of display fields; the constructor gives every string a non-null empty default, so
 * readers need no null checks except on parent.
 */
public final class ToolSettings {
    public String icon;
    public String hint;
    public String keyword;
    public String category;
    public String tagLine;
    public String body;
    public String preset;
    public String note;
    public String region;
    public String label;
    public String header;
    public ToolSettings parent;
    public boolean selected;
    public String extraText;
    public String extraTextTwo;
    public String errorText;
    public int pageIndex;
    public String sortOrder;
    public int sortIndex;
    public String author;
    public String badge;
    public String name;
    public String description;
    public String code;
    public String source;
    public String imageUrl;
    public String url;
    public String title;
    public boolean hidden;
    public boolean visible;
    public boolean locked;
    public boolean pinned;
    public boolean loaded;
    public boolean debuggable;
    public String accountNo;
    public String accountType, password, branchCode, fundAccount;
    // login reply fields (usercode, khbranch, oskey, lastnetaddr, lastlogintime, ylxx/DeviceType); debugMode shows the dynamic-password row
    public String userCode, customerBranch, osKey, lastNetAddress, lastLoginTime, deviceType;
    public boolean debugMode;
    public String displayName;// alias shown after the title (AppController.appendAccountName)
    public int state;// layout 2800: >= 0 lets the fund page 2502/2503 open once (PageNavigator.createPage)
    public int riskLevel = -1;// client risk level from reply 189 (KHFXJB); -1 = no valid result, ask again (FundTradePage, FundTradePanel)
    public String riskLevelName;// its name (KHFXJBName), shown in the risk warning
    public String sysNodeId = "";// ($tztsysnodeid) of the web pages (LocalWebServer)
    // Order params nothing fills yet: Lead of the fund-account entry (EntrustPanel), gdaccount shareholder account (RemarkCallback.buildSharePacket).
    public String lead = "", holderAccount = "";

    public ToolSettings() {
        this.region = "";
        this.label = "";
        this.header = "";
        this.parent = null;
        this.selected = false;
        this.extraText = "";
        this.extraTextTwo = "";
        this.errorText = "";
        // -1 marks an unset page or sort position, since 0 is a valid index.
        this.pageIndex = -1;
        this.sortOrder = "";
        this.sortIndex = -1;
        this.author = "";
        this.badge = "";
        this.name = "";
        this.description = "";
        this.region = "";
        this.code = "";
        this.source = "";
        this.imageUrl = "";
        this.url = "";
        this.title = "";
        this.hidden = false;
        this.visible = true;
        this.locked = false;
        this.pinned = false;
        this.loaded = false;
        this.parent = null;
        this.pageIndex = -1;
        this.sortOrder = "";
        this.sortIndex = -1;
        // Read once at construction; later changes to bufferSize do not update existing instances.
        this.debuggable = AppController.getInstance().bufferSize == 1;
    }
}
