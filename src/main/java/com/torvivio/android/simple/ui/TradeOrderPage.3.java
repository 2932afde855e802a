package com.torvivio.android.simple.ui;

import com.torvivio.android.simple.app.AppController;
import com.torvivio.android.simple.app.DataUtils;
import com.torvivio.android.simple.app.NetLinkSession;
import com.torvivio.android.simple.base.MarkerLabel;
import com.torvivio.android.simple.base.QuoteGridView;
import com.torvivio.android.simple.tool.LogUtil;

public class TradeOrderPage extends QuoteGridView {
   public String stockCode = "";
   public int accountIndex = -1;
   public int contactIndex = -1;
   public int bankNameColumn = -1;
   public int currencyCodeColumn = -1;
   public int currentSetColumn = -1;
   public int dateIndex = -1;
   public int amountIndex = -1;
   public String businessType = "";
   public int fundCodeIndex = -1;
   public int fundNameIndex2 = -1;
   public int fundTypeIndex = -1;
   public int companyNameIndex = -1;
   public int companyCodeIndex = -1;
   public int priceIndex = -1;
   public int interPriceIndex = -1;
   public int daysIndex = -1;
   public int dealNoIndex = -1;
   public int serialNoIndex = -1;
   public int directionIndex = -1;
   public int dateIndex2 = -1;
   public int endDateColumn = -1;
   public int countIndex = -1;
   public String pendingText2 = "";
   private boolean confirmed = true;

   public byte[] fillFundListRequest(final NetLinkSession link) {
      try {
         link.resetParams();
         link.putParam("FUNDACCOUNT", "");
         link.putParam("FUNDCODE", "");
         link.putParam("JJDJGSDM", "");
         link.putParam("JJTADM", "");
         // StartPos and MaxCount page the query: starting at QueryState.startPos with pageSize
         // rows per request.
         link.putParam("StartPos", new StringBuilder(String.valueOf(QueryState.startPos)).toString());
         link.putParam("MaxCount", new StringBuilder(String.valueOf(this.pageSize)).toString());
      }
      catch (Exception exception) {
         LogUtil.logError("error", LogUtil.getStackTrace(exception));
      }
      return null;
   }

   public byte[] fillFundDetailRequest(final NetLinkSession link) {
      try {
         link.resetParams();
         link.putParam("FUNDACCOUNT", AppController.fundAccount.accountNo);
         // In mode 0 the entrust date and serial number go out empty and ProductType is sent; in
         // any other mode the date and serial come from the row and ProductType is omitted.
         if (AppController.config.fundQueryMode == 0) {
            // Data rows start at gridData[1] because row 0 holds the column headers, so
            // selectedIndex is offset by one. A selectedIndex at or past the last data row throws,
            // and the exception is logged by the catch below.
            link.putParam("JJDJGSDM", QueryState.gridData[QueryState.selectedIndex + 1][this.altKeyColumn]);
            link.putParam("SENDSN", QueryState.gridData[QueryState.selectedIndex + 1][this.dealNoIndex]);
            link.putParam("FUNDCODE", QueryState.gridData[QueryState.selectedIndex + 1][this.stockCodeIndex]);
            link.putParam("ENTRUSTDATE", "");
            link.putParam("SNO", "");
            link.putParam("ProductType", QueryState.gridData[QueryState.selectedIndex + 1][this.directionIndex]);
         }
         else {
            link.putParam("JJDJGSDM", QueryState.gridData[QueryState.selectedIndex + 1][this.altKeyColumn]);
            link.putParam("SENDSN", QueryState.gridData[QueryState.selectedIndex + 1][this.dealNoIndex]);
            link.putParam("FUNDCODE", QueryState.gridData[QueryState.selectedIndex + 1][this.stockCodeIndex]);
            link.putParam("ENTRUSTDATE", QueryState.gridData[QueryState.selectedIndex + 1][this.dateIndex]);
            link.putParam("SNO", QueryState.gridData[QueryState.selectedIndex + 1][this.serialNoIndex]);
         }
      }
      catch (Exception exception) {
         LogUtil.logError("error", LogUtil.getStackTrace(exception));
      }
      return null;
   }

   public byte[] fillFundStatusRequest(final NetLinkSession link) {
      try {
         link.resetParams();
         link.putParam("StartPos", new StringBuilder(String.valueOf(QueryState.startPos)).toString());
         link.putParam("MaxCount", new StringBuilder(String.valueOf(this.pageSize)).toString());
         switch (AppController.config.brokerType) {
            case 2000:
            case 2001:
            case 2002: {
               // Broker types 2000 to 2002 and 2800 expect a blank fundaccount; 2800 also sends 0
               // for both dates, and other brokers get no extra fields.
               link.putParam("fundaccount", " ");
               break;
            }
            case 2800: {
               link.putParam("fundaccount", " ");
               link.putParam("BeginDate", "0");
               link.putParam("EndDate", "0");
               break;
            }
         }
      }
      catch (Exception exception) {
         LogUtil.logError("error", LogUtil.getStackTrace(exception));
      }
      return null;
   }

   /**
    * Accepts the page only when MaxCount is positive and the Grid splits into at least one row;
    * the column indexes are refreshed only in that case, so on failure they keep their previous
    * values.
    */
   public boolean loadOrderGrid(final NetLinkSession link) {
      boolean b = false;
      final int max_count = link.response.getInt("MaxCount");
      if (max_count > 0) {
         final String grid_data = link.response.getString("Grid");
         if (!DataUtils.isNullOrEmpty(grid_data)) {
            QueryState.gridData = NetLinkSession.splitLines(grid_data, max_count);
            if (QueryState.gridData != null && QueryState.gridData.length > 0) {
               this.accountIndex = link.response.getInt("AccountIndex", -1);
               this.dateIndex2 = link.response.getInt("marketindex", -1);
               this.fundCodeIndex = link.response.getInt("stockcodeindex", -1);
               this.fundNameIndex2 = link.response.getInt("stocknameindex", -1);
               this.companyCodeIndex = link.response.getInt("compcodeindex", -1);
               this.companyNameIndex = link.response.getInt("compnameindex", -1);
               this.amountIndex = link.response.getInt("proamountindex", -1);
               b = true;
            }
         }
      }
      return b;
   }

   @Override
   public boolean updateSelectedRow() {
      // Needs a header row plus at least one data row, and selectedIndex must address a data row:
      // with 3 rows (header and 2 data), selectedIndex may be 0 or 1.
      if (QueryState.gridData != null && QueryState.gridData.length > 1 && QueryState.selectedIndex < QueryState.gridData.length - 1) {
         // These pages carry fund code and name in the fund columns read by loadOrderGrid and
         // loadStockIndexes; all other pages use the generic stock code and name columns.
         if (QueryState.pageId == 4127 || QueryState.pageId == 2534 || QueryState.pageId == 2535 || QueryState.pageId == 4125
               || QueryState.pageId == 4267 || QueryState.pageId == 4268 || QueryState.pageId == 4269 || QueryState.pageId == 4113
               || QueryState.pageId == 2670 || QueryState.pageId == 4131 || QueryState.pageId == 4132 || QueryState.pageId == 4383
               || QueryState.pageId == 4384 || QueryState.pageId == 20050 || QueryState.pageId == 20053) {
            this.selectRowValues(this.fundCodeIndex, this.fundNameIndex2);
         }
         else {
            this.selectRowValues(this.stockCodeIndex, this.selectedRow);
         }
      }
      return true;
   }

   public boolean loadQueryIndexes(final NetLinkSession link) {
      this.fundCodeIndex = link.response.getInt("JJDMIndex", -1);
      if (this.fundCodeIndex == -1) {
         this.fundCodeIndex = link.response.getInt("FundCodeIndex", -1);
      }
      this.fundNameIndex2 = link.response.getInt("JJMCIndex", -1);
      this.fundTypeIndex = link.response.getInt("StateIndex", -1);
      link.response.getInt("MaxCount");
      final String grid_data = link.response.getString("Grid");
      // A null grid leaves the previous gridData in place, while an empty grid is still split.
      if (grid_data != null) {
         // The row count comes from the number of carriage returns (char 13) in the grid, not from
         // MaxCount, whose value is read and discarded on the line above.
         final int i = NetLinkSession.countChar(grid_data, 13);
         QueryState.gridData = NetLinkSession.splitLines(grid_data, i);
      }
      return true;
   }

   public boolean loadGridIfAny(final NetLinkSession link) {
      final int max_count = link.response.getInt("MaxCount");
      if (max_count > 0) {
         final String grid_data = link.response.getString("Grid");
         if (grid_data != null) {
            final int i = NetLinkSession.countChar(grid_data, 13);
            QueryState.gridData = NetLinkSession.splitLines(grid_data, i);
         }
      }
      return true;
   }

   @Override
   public void onBeforeLoad() {
      super.isLoading = false;
      // Column indexes are read from the page's index configuration by page-id range. Ranges
      // 2000–2499 and 3000–3499 share one key set and 2500–2999 uses the fund key set; each read
      // keeps the current value as its default.
      if (QueryState.pageId >= 2000 && QueryState.pageId < 2500 || QueryState.pageId >= 3000 && QueryState.pageId < 3500) {
         if (QueryState.pageId == 2139 || QueryState.pageId == 2142) {
            this.accountIndex = ActivityUtil.readIndex(QueryState.indexConfig, "fundaccountindex", this.accountIndex);
            this.bankNameColumn = ActivityUtil.readIndex(QueryState.indexConfig, "banknameindex", this.bankNameColumn);
            this.currencyCodeColumn = ActivityUtil.readIndex(QueryState.indexConfig, "currencycodeindex", this.currencyCodeColumn);
         }
         else {
            this.stockCodeIndex = ActivityUtil.readIndex(QueryState.indexConfig, "stockindex", this.stockCodeIndex);
            this.accountIndex = ActivityUtil.readIndex(QueryState.indexConfig, "accountindex", this.accountIndex);
            this.contactIndex = ActivityUtil.readIndex(QueryState.indexConfig, "contactindex", this.contactIndex);
            this.statusColumn = ActivityUtil.readIndex(QueryState.indexConfig, "drawindex", this.statusColumn);
            this.sortColumn = ActivityUtil.readIndex(QueryState.indexConfig, "ykindex", this.sortColumn);
         }
      }
      else if (QueryState.pageId >= 2500 && QueryState.pageId < 3000) {
         this.stockCodeIndex = ActivityUtil.readIndex(QueryState.indexConfig, "jjdmindex", this.stockCodeIndex);
         this.selectedRow = ActivityUtil.readIndex(QueryState.indexConfig, "jjmcindex", this.selectedRow);
         this.accountIndex = ActivityUtil.readIndex(QueryState.indexConfig, "jjaccountindex", this.accountIndex);
         this.contactIndex = ActivityUtil.readIndex(QueryState.indexConfig, "contactindex", this.contactIndex);
         this.statusColumn = ActivityUtil.readIndex(QueryState.indexConfig, "drawindex", this.statusColumn);
         this.altKeyColumn = ActivityUtil.readIndex(QueryState.indexConfig, "jjgsdm", this.altKeyColumn);
         this.dateIndex = ActivityUtil.readIndex(QueryState.indexConfig, "dateindex", this.dateIndex);
         this.amountIndex = ActivityUtil.readIndex(QueryState.indexConfig, "amountindex", this.amountIndex);
         this.currentSetColumn = ActivityUtil.readIndex(QueryState.indexConfig, "currentset", this.currentSetColumn);
      }
      // A non-empty PARAM_ORDERCANCLE_SELECT means another page handed over a selected row and an
      // action to replay here. The row index is applied before the dispatch so every handler below
      // acts on that row.
      final String config_select = DataUtils.takeConfigValue("PARAM_ORDERCANCLE_SELECT", true);
      if (config_select.length() > 0) {
         QueryState.selectedIndex = DataUtils.parseIntSafe(config_select);
         final String header = DataUtils.takeConfigValue("PARAM_MENU_PAGETYPE", true);
         switch (QueryState.pageId) {
            case 2105:
            case 2108: {
               this.confirmRevoke();
               break;
            }
            case 2139: {
               this.confirmFundCollect();
               break;
            }
            case 2146: {
               break;
            }
            case 2502: {
               this.submitPurchase();
               break;
            }
            case 2503: {
               this.submitFundRequest();
               break;
            }
            case 2515:
            case 4160: {
               this.saveSelectedFund();
               break;
            }
            case 2519:
            case 2522:
            case 2533:
            case 3503:
            case 3509:
            case 4124:
            case 4125:
            case 4126:
            case 4131:
            case 4132:
            case 4155:
            case 4156:
            case 4159:
            case 4358:
            case 4361:
            case 4362:
            case 4383:
            case 4384:
            case 4616:
            case 4617:
            case 4619:
            case 4694:
            case 13452:
            case 20051:
            case 20052: {
               // For this group of pages the follow-up action depends on the page type stored in
               // PARAM_MENU_PAGETYPE, not on the current page id. Header values outside these
               // lists do nothing.
               if ("2522".equals(header)
                     || "2519".equals(header)
                     || "4156".equals(header)
                     || "4358".equals(header)
                     || "4362".equals(header)
                     || "4124".equals(header)
                     || "4126".equals(header)
                     || "4619".equals(header)
                     || "4616".equals(header)
                     || "4617".equals(header)
                     || "3509".equals(header)
                     || "3503".equals(header)
                     || "4155".equals(header)
                     || "4694".equals(header)
                     || "20051".equals(header)
                     || "13452".equals(header)
                     || "20052".equals(header)) {
                  this.confirmCancel();
               }
               else if ("2502".equals(header)) {
                  this.submitPurchase();
               }
               else if ("2503".equals(header)) {
                  this.submitFundRequest();
               }
               break;
            }
            case 2524: {
               this.openFundConfirm();
               break;
            }
            case 2526:
            case 4161: {
               this.openAccountPage();
               break;
            }
            case 2603:
            case 2604: {
               this.openFundDetail();
               break;
            }
            case 2607: {
               if ("2605".equals(header)) {
                  this.openModifyPage();
               }
               else if ("2606".equals(header)) {
                  this.confirmAccountCancel();
               }
               break;
            }
            case 2624:
            case 2625:
            case 2654:
            case 2656:
            case 3001:
            case 3002:
            case 4007:
            case 4010:
            case 4028:
            case 4254:
            case 4654:
            case 4655: {
               this.confirmRevoke();
               break;
            }
            case 4095: {
               this.showDialog(929, "设置优先级", "", 0);
               break;
            }
            case 4375: {
               this.confirmReservationCancel();
               break;
            }
            // An unlisted page with a page type set opens that page type as a menu item; an empty
            // type does nothing.
            default: {
               if (!DataUtils.isNullOrEmpty(header)) {
                  this.openMenuItem(new MarkerLabel("", header, null, 0));
               }
               break;
            }
         }
      }
   }

   public boolean loadDetailIndexes(final NetLinkSession link) {
      this.selectedRow = link.response.getInt("JJDMIndex", -1);
      this.stockCodeIndex = link.response.getInt("JJMCIndex", -1);
      this.contactIndex = link.response.getInt("ContactIndex", -1);
      this.dateIndex = link.response.getInt("DateIndex", -1);
      final int max_count = link.response.getInt("MaxCount");
      if (max_count > 0) {
         final String grid_data = link.response.getString("Grid");
         if (grid_data != null) {
            final int i = NetLinkSession.countChar(grid_data, 13);
            QueryState.gridData = NetLinkSession.splitLines(grid_data, i);
         }
      }
      return true;
   }

   public boolean loadStockIndexes(final NetLinkSession link) {
      this.fundCodeIndex = link.response.getInt("JJDMIndex", -1);
      this.fundNameIndex2 = link.response.getInt("JJMCIndex", -1);
      this.amountIndex = link.response.getInt("StockNumIndex", -1);
      this.countIndex = link.response.getInt("JJKYIndex", -1);
      final int max_count = link.response.getInt("MaxCount");
      if (max_count > 0) {
         final String grid_data = link.response.getString("Grid");
         if (grid_data != null && grid_data.length() > 0) {
            final int i = NetLinkSession.countChar(grid_data, 13);
            QueryState.gridData = NetLinkSession.splitLines(grid_data, i);
         }
      }
      return true;
   }

   protected boolean loadPriceIndexes(final NetLinkSession link) {
      final boolean before_load_result = this.onBeforeLoadGrid(link);
      this.stockCodeIndex = link.response.getInt("stockcodeindex", -1);
      this.selectedRow = link.response.getInt("stocknameindex", -1);
      this.priceIndex = link.response.getInt("PriceIndex", -1);
      this.interPriceIndex = link.response.getInt("InterPriceIndex", -1);
      // The key is spelled "AmonutIndex", and it must match the server field name exactly.
      this.amountIndex = link.response.getInt("AmonutIndex", -1);
      this.daysIndex = link.response.getInt("DaysIndex", -1);
      return before_load_result;
   }

   protected boolean loadDateIndexes(final NetLinkSession link) {
      final boolean before_load_result = this.onBeforeLoadGrid(link);
      this.contactIndex = link.response.getInt("contactIndex");
      // Which index keys are read depends on the request id. For 390 the serial number falls back
      // to CONTACTINDEX when SerialNoIndex is absent or negative.
      if (link.requestId == 388) {
         this.dateIndex = link.response.getInt("dateindex", -1);
      }
      else if (link.requestId == 390) {
         this.statusColumn = link.response.getInt("drawindex");
         this.dateIndex = link.response.getInt("dateindex", -1);
         this.endDateColumn = link.response.getInt("enddateindex", -1);
         this.serialNoIndex = link.response.getInt("SerialNoIndex", -1);
         if (this.serialNoIndex < 0) {
            this.serialNoIndex = link.response.getInt("CONTACTINDEX", -1);
         }
         this.accountIndex = link.response.getInt("ZJAccountIndex", -1);
      }
      else if (link.requestId != 391 && link.requestId != 392) {
         this.statusColumn = link.response.getInt("drawindex");
         this.dateIndex = link.response.getInt("dateindex", -1);
      }
      else {
         this.dateIndex = link.response.getInt("dateindex", -1);
      }
      // Only on pages 3509, 3503 and 3510 are status codes rewritten in place: "0" becomes 不可撤 and
      // "1" becomes 可撤, and other values are left as they are. A status column of 0 is excluded by
      // the > 0 test.
      if (QueryState.gridData != null && QueryState.gridData[0] != null && (QueryState.pageId == 3509 || QueryState.pageId == 3503 || QueryState.pageId == 3510) && this.statusColumn > 0 && this.statusColumn < QueryState.gridData[0].length) {
         // The loop starts at row 0, so the header cell is rewritten as well if it holds "0" or
         // "1".
         for (int i = 0; i < QueryState.gridData.length; ++i) {
            if (QueryState.gridData[i][this.statusColumn].equals("0")) {
               QueryState.gridData[i][this.statusColumn] = "不可撤";
            }
            else {
               if (!QueryState.gridData[i][this.statusColumn].equals("1")) {
                  continue;
               }
               QueryState.gridData[i][this.statusColumn] = "可撤";
            }
         }
      }
      return before_load_result;
   }

   @Override
   public boolean isPressActive() {
      boolean b = true;
      // For broker types 1600 and 1602, presses on pages 2107 and 4009 are blocked while confirmed
      // is false. Every other broker uses the base class rule.
      if (AppController.config.brokerType == 1600 || AppController.config.brokerType == 1602) {
         if ((QueryState.pageId == 2107 || QueryState.pageId == 4009) && !this.confirmed) {
            b = false;
         }
      }
      else {
         b = super.isPressActive();
      }
      return b;
   }

   public byte[] fillAccountRequest(final NetLinkSession link) {
      try {
         link.resetParams();
         link.putParam("account", AppController.tradeAccount.accountNo);
         link.putParam("password", AppController.tradeAccount.password);
         link.putParam("ContactID", QueryState.gridData[QueryState.selectedIndex + 1][this.contactIndex]);
         link.putParam("WTACCOUNTTYPE", AppController.tradeAccount.accountType);
      }
      catch (Exception exception) {
         LogUtil.logError("error", LogUtil.getStackTrace(exception));
      }
      return null;
   }

   public byte[] fillBaseRequest(final NetLinkSession link) {
      try {
         link.resetParams();
      }
      catch (Exception exception) {
         LogUtil.logError("error", LogUtil.getStackTrace(exception));
      }
      return null;
   }

   public byte[] fillFundCodeRequest(final NetLinkSession link) {
      try {
         link.resetParams();
         link.putParam("StartPos", new StringBuilder(String.valueOf(QueryState.startPos)).toString());
         link.putParam("MaxCount", new StringBuilder(String.valueOf(this.pageSize)).toString());
         // Before initialisation the fund code is sent inside an HsString block framed by CRLF
         // instead of as its own parameter.
         if (AppController.initialized) {
            link.putParam("FUNDCODE", this.businessType);
         }
         else {
            link.putParam("HsString", "\r\nFUNDCODE=" + this.businessType + "\r\n");
         }
      }
      catch (Exception exception) {
         LogUtil.logError("error", LogUtil.getStackTrace(exception));
      }
      return null;
   }

   public byte[] fillPagingRequest(final NetLinkSession link) {
      try {
         link.resetParams();
         link.putParam("StartPos", new StringBuilder(String.valueOf(QueryState.startPos)).toString());
         link.putParam("MaxCount", new StringBuilder(String.valueOf(this.pageSize)).toString());
      }
      catch (Exception exception) {
         LogUtil.logError("error", LogUtil.getStackTrace(exception));
      }
      return null;
   }

   public boolean hasMultipleRows() {
      // This is true when there are at least two rows and either more than two rows or more than
      // one column. A single header row never qualifies.
      return QueryState.gridData != null
            && (QueryState.gridData.length > 2 || QueryState.gridData[0].length > 1)
            && QueryState.gridData.length > 1;
   }

   public byte[] fillMobileRequest(final NetLinkSession link) {
      link.resetParams();
      link.putParam("Mobile_tel", AppController.remoteNotice);
      link.putParam("Uniqueid", AppController.remoteNotice);
      link.putParam("MobileCode", AppController.remoteNotice);
      link.putParam("StartPos", new StringBuilder(String.valueOf(QueryState.startPos)).toString());
      link.putParam("MaxCount", new StringBuilder(String.valueOf(this.pageSize)).toString());
      return null;
   }

   public void openDetailPage() {
      // With a one-column grid, the first header cell must be at least 6 characters long before
      // details are shown.
      if (this.hasMultipleRows() && (QueryState.gridData[0].length > 1 || QueryState.gridData[0][0].length() >= 6)) {
         final StringBuilder builder = new StringBuilder();
         for (int i = 0; i < QueryState.gridData.length; ++i) {
            for (int j = 0; j < QueryState.gridData[i].length; ++j) {
               builder.append(QueryState.gridData[i][j]).append("|");
            }
            builder.append("\r\n");
         }
         // A negative selection is clamped to the first data row so that the action string always
         // carries a valid index.
         if (QueryState.selectedIndex < 0) {
            QueryState.selectedIndex = 0;
         }
         final StringBuilder builder2 = new StringBuilder();
         // The action string is pipe-separated: source page, page, selected index, tag, stock-code
         // column and contact column, ending with "||". The content string holds every row, with
         // cells ending in "|" and rows ending in CRLF.
         builder2.append(QueryState.sourcePageId).append("|").append(QueryState.pageId).append("|").append(QueryState.selectedIndex)
               .append("|").append(QueryState.pageTag).append("|").append(this.stockCodeIndex).append("|")
               .append(this.contactIndex).append("||");
         DataUtils.putConfigValue("PARAM_STOCKDETAIL_ACTION", builder2.toString());
         DataUtils.putConfigValue("PARAM_STOCKDETAIL_CONTENT", builder.toString());
         this.openPage(AppController.usesAltDetailPage(QueryState.pageId) ? 4042 : 2115, true);
      }
      else {
         this.showDialog(941, "", "无可显示的记录!", 3);
      }
   }

   public void saveSelectedFund() {
      this.updateSelectedRow();
      String s = "";
      String s2 = "";
      if (QueryState.gridData != null && QueryState.gridData.length > 1 && QueryState.gridData[0].length > 1) {
         // Each column index is bounds-checked against the header row, and an index that is out of
         // range leaves its value empty.
         if (this.selectedRow <= QueryState.gridData[0].length - 1 && this.selectedRow >= 0) {
            s = QueryState.gridData[QueryState.selectedIndex + 1][this.selectedRow];
         }
         if (this.currentSetColumn <= QueryState.gridData[0].length - 1 && this.currentSetColumn >= 0) {
            s2 = QueryState.gridData[QueryState.selectedIndex + 1][this.currentSetColumn];
         }
         if (DataUtils.isNullOrEmpty(s)) {
            showDialog(941, "", "无可设置的基金!", 3);
         }
         else {
            DataUtils.putConfigValue("PARAM_STOCKCODE", this.stockCode);
            DataUtils.putConfigValue("PARAM_ACCOUNT_COMPANY", s);
            DataUtils.putConfigValue("PARAM_INFOSTRING", s2);
            DataUtils.putConfigValue("PARAM_ACCOUNT_DEPART", new StringBuilder(String.valueOf(this.altKeyColumn)).toString());
            // The values are stored before this flag is checked, so they persist even when the
            // settings page is not opened.
            if (AppController.config.fundSettingEnabled) {
               this.openPage(2516, true);
            }
         }
      }
      else {
         showDialog(941, "", "无可设置的基金!", 3);
      }
   }

   @Override
   public void onDialogResult(final int id, final int no) {
      // Only button 23 is acted on. Dialog 941 is the plain message box and never triggers
      // follow-up actions.
      if (id != 941 && no == 23) {
         switch (id) {
            case 2108:
            case 2105:
            case 2624:
            case 2625:
            case 2654:
            case 2656:
            case 3001:
            case 3002:
            case 3502:
            case 3510:
            case 3509:
            case 3503:
            case 3511:
            case 3512:
            case 3521:
            case 3522:
            case 3523:
            case 4254:
            case 4654:
            case 4655:
            case 4007:
            case 4375:
            case 4010:
            case 4028:
            case 4050:
            case 20051:
            case 20052:
               this.reloadPage();
               break;
            case 2606: {
               this.reloadPageAgain();
               break;
            }
            case 937: {
               // Confirmation dialog 937 submits on every page except 622, 623, 2613 and 2614.
               switch (QueryState.pageId) {
                  case 623:
                  case 622:
                  case 2613:
                  case 2614: {
                     break;
                  }
                  default: {
                     this.prepareSubmit();
                     break;
                  }
               }
               break;
            }
            case 2519:
            case 4358:
            case 4616:
            case 4156:
            case 4694: {
               this.requestRefresh();
               break;
            }
            case 2139: {
               this.requestRefresh();
               break;
            }
         }
      }
   }

   @Override
   public void onDialogInput(final int id, final String text, final int no) {
      if (id == 929 && no == 23) {
         // A priority must be all digits and at most 6 characters long. An accepted value is kept
         // in pendingText2 and a refresh is flagged.
         if (text.length() <= 6 && DataUtils.isAllDigits(text)) {
            this.pendingText2 = text;
            super.pendingRefresh = true;
            this.setBusy(false);
         }
         else {
            this.showDialog(941, "", "请输入正确的优先级序号", 1);
         }
      }
   }
}
