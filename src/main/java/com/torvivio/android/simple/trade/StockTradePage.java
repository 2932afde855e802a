/*
 * Stock order page serving six paired buy/sell screens keyed by viewState.columnCount, with codes
 * 4636 and 4637 also given the confirmation rows. The constructor maps the code to priceType "a",
 * "b" or "c", and beforeBuild and afterBuild create and place the agreement-number and
 * counterparty-seat rows for confirmation pages. setBusy starts a query session (action 150 for
 * buy codes, 151 for sell) or, while suspended, an order session (178). buildPacket fills each
 * session by action, and sendPacket parses the reply, re-inits and redraws. submitOrder validates
 * the inputs and shows a confirmation message built from them.
 */
package com.torvivio.android.simple.trade;

import android.app.Activity;
import android.graphics.Color;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torvivio.android.simple.app.AppController;
import com.torvivio.android.simple.app.DataUtils;
import com.torvivio.android.simple.app.NetLinkSession;
import com.torvivio.android.simple.app.PadViewGroup;
import com.torvivio.android.simple.base.Bounds;
import com.torvivio.android.simple.base.tztEditText;
import com.torvivio.android.simple.tool.LogUtil;

/**
 * 股票交易界面
 */
public class StockTradePage extends RemarkCallback {

    public String orderNumber; //约定序号
    public String counterOrderNumber; //对手席位
    /**
     * Set from columnCount in the constructor and left empty for other codes; "c" makes the order
     * also carry orderNumber and counterOrderNumber.
     */
    public String priceType = "";
    /**
     * Built in beforeBuild only for priceType "c" or codes 4636/4637, otherwise null; afterBuild
     * and onLoadingDone touch them only for those same codes.
     */
    public LinearLayout orderNumberRow;
    public LinearLayout counterOrderNumberRow;
    public tztEditText orderNumberInput;
    public tztEditText counterOrderNumberInput;

    public StockTradePage(Activity context, View parent, int linkCode, Bounds rect) {
        super(context, parent, linkCode, rect);
        // Codes outside 3005–3010 keep the empty priceType, which buildTradeRequest then sends
        // unchanged.
        switch (viewState.columnCount) {
            case 3005:
            case 3006: //意向申报买入/卖出
                priceType = "a";
                break;
            case 3007:
            case 3008:
                priceType = "b";
                break;
            case 3009:
            case 3010: //确认委托买入/卖出
                priceType = "c";
                break;
        }
    }

    @Override
    public void afterBuild() {
        // Appends the rows built in beforeBuild, each followed by a dark bar, so beforeBuild must
        // already have created them for these codes.
        switch (viewState.columnCount) {
            case 3009:
            case 3010:
            case 4636:
            case 4637:
                addView(orderNumberRow);
                addView(createColorBar(Color.rgb(62, 62, 62))); // add divider
                addView(counterOrderNumberRow);
                addView(createColorBar(Color.rgb(62, 62, 62)));
                // When AppController.config.left is 1602, both rows get the dark background and
                // matching horizontal padding, and the order-number input gets a left margin; the
                // sizes come from controller.isFeatureBlocked.
                if (AppController.config.left == 1602) {
                    orderNumberRow.setBackgroundColor(Color.rgb(62, 62, 62));
                    counterOrderNumberRow.setBackgroundColor(Color.rgb(62, 62, 62));
                    int leftPadding = controller.isFeatureBlocked(10);
                    int rightPadding = controller.isFeatureBlocked(10);
                    //设置控件间距
                    orderNumberRow.setPadding(leftPadding, 0, rightPadding, 0);
                    counterOrderNumberRow.setPadding(leftPadding, 0, rightPadding, 0);
                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) orderNumberInput.getLayoutParams();
                    params.leftMargin = controller.isFeatureBlocked(7);
                    orderNumberInput.setLayoutParams(params);
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void beforeBuild() {
        // Parent setup runs first, then the extra rows are built only for confirmation codes.
        super.beforeBuild();
        TextView tempView;
        if (priceType.equals("c")
                || viewState.columnCount == 4636
                || viewState.columnCount == 4637) { // 确认委托
            // labelParams is shared by both inputs, and its weight of 1 lets each input take the
            // row width left after its label.
            LinearLayout.LayoutParams labelParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            labelParams.weight = 1.0f;
            //约定序号
            orderNumberRow = createRow(DataUtils.getDrawableId(getContext(), "tzt_tablegroupcellcenternoline"), 1);
            orderNumberRow.setPadding(orderNumberRow.getPaddingLeft(), 0, orderNumberRow.getPaddingRight(), 0);
            orderNumberRow.setLayoutParams(new LinearLayout.LayoutParams(getBoundsWidth(),
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            tempView = createLabel("约定序号", -1, controller.fontSize, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.NO_GRAVITY);
            LinearLayout.LayoutParams tempParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            tempParams.rightMargin = controller.isFeatureBlocked(3);
            tempView.setLayoutParams(tempParams);
            orderNumberInput = createEditText("约定序号",
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

            orderNumberInput.setInputType(InputType.TYPE_CLASS_NUMBER);
            orderNumberInput.setLayoutParams(labelParams);
            orderNumberRow.addView(tempView);
            orderNumberRow.addView(orderNumberInput);
            //对手席位
            counterOrderNumberRow = createRow(DataUtils.getDrawableId(getContext(), "tzt_tablegroupcellcenternoline"), 1);
            counterOrderNumberRow.setPadding(counterOrderNumberRow.getPaddingLeft(), 0, counterOrderNumberRow.getPaddingRight(), 0);
            counterOrderNumberRow.setLayoutParams(new LinearLayout.LayoutParams(getBoundsWidth(),
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            TextView counterLabel = createLabel("对手席位", -1, controller.fontSize,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.NO_GRAVITY);
            // Reuses tempParams so both labels get the same right margin.
            counterLabel.setLayoutParams(tempParams);
            if (AppController.config.left == 1602) {
                // tempView still holds the order-number label here, so both labels grow by 2
                // together.
                counterLabel.setTextSize(controller.fontSize + 2);
                tempView.setTextSize(controller.fontSize + 2);
            }

            counterOrderNumberInput = createEditText("对手席位",
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

            counterOrderNumberInput.setInputType(InputType.TYPE_CLASS_NUMBER);
            counterOrderNumberInput.setLayoutParams(labelParams);
            counterOrderNumberRow.addView(counterLabel);
            counterOrderNumberRow.addView(counterOrderNumberInput);
        }
    }

    /**
     * 校验输入并弹出委托确认
     */
    @Override
    public void submitOrder() {
        // All three inputs are copied into the shared fields first, so the message and
        // buildTradeRequest later use exactly these strings.
        stockCode = stockCodeInput.getText().toString();
        price = priceInput.getText().toString();
        volume = quantityInput.getText().toString();
        // Checks run in order and the first failure shows its prompt and returns; quotedCode must
        // be non-empty and equal to the typed code, e.g. typed "600001" against quotedCode
        // "600000" stops here.
        if (DataUtils.isNullOrEmpty(quotedCode) || !quotedCode.equals(stockCode)) {
            showMessage(941, "提示信息", "股票代码信息查询错误!", 3);
            return;
        }
        if (accountList == null || accountList.length < 1) {
            showMessage(941, "提示信息", "尚未添加股东账号", 3);
            return;
        }
        if (!DataUtils.isAlphanumeric(stockCode)) {
            showMessage(941, "提示信息", "请输入股票代码", 3);
            return;
        }
        if (!DataUtils.isPositiveDecimal(price, true)) {
            showMessage(941, "提示信息", "价格错误，请重新输入", 3);
            return;
        }
        if (!DataUtils.isPositiveInt(volume, true)) {
            showMessage(941, "提示信息", "数量错误，请重新输入", 3);
            return;
        }
        // Only codes 3009 and 3010 read and require the two extra inputs; an empty string in
        // either stops the order.
        switch (viewState.columnCount) {
            case 3009:
            case 3010:
                orderNumber = orderNumberInput.getText().toString();
                counterOrderNumber = counterOrderNumberInput.getText().toString();
                if (orderNumber.equals("")) {
                    showMessage(941, "提示信息", "约定序号错误，请重新输入", 3);
                    return;
                }
                if (counterOrderNumber.equals("")) {
                    showMessage(941, "提示信息", "对手席位错误，请重新输入", 3);
                    return;
                }
                break;
            default:
                break;
        }
        controller.hideInputMethods();
        // accountIndex is assumed to be within accountList, and only the length is checked above.
        String message = "账号:" + accountList[accountIndex][0] + "\r\n股票代码:" + stockCode
                + "\r\n股票名称:" + stockName + "\r\n价格:" + price + "\r\n数量:" + volume;
        // The extra lines are added for the same two codes that were validated above.
        switch (viewState.columnCount) {
            case 3009:
            case 3010:
                message += "\r\n约定序号:" + orderNumber + "\r\n对手席位:" + counterOrderNumber;
                break;
            default:
                break;
        }
        message += "\r\n是否同意发出该笔委托?";
        // tradeType picks the message id: 0 gives 2103, 1 gives 2104, and any other value shows no
        // confirmation.
        if (tradeType == 0) {
            showMessage(2103, "", message, 0);
        } else if (tradeType == 1) {
            showMessage(2104, "", message, 0);
        }
    }

    /**
     * 切换到对应的买入/卖出页面
     */
    @Override
    public void switchDirection() {
        // Each code maps to its paired opposite, e.g. 3007 to 3008; other codes return after the
        // parent call without opening anything.
        super.switchDirection();
        int linkCode;
        switch (viewState.columnCount) {
            case 3005:
                linkCode = 3006;
                break;
            case 3006:
                linkCode = 3005;
                break;
            case 3007:
                linkCode = 3008;
                break;
            case 3008:
                linkCode = 3007;
                break;
            case 3009:
                linkCode = 3010;
                break;
            case 3010:
                linkCode = 3009;
                break;
            default:
                return;
        }
        // Opens the paired page through openPage when config.enabled is set; otherwise the
        // PadViewGroup around rootView shows it.
        if (AppController.config.enabled) {
            openPage(linkCode, false);
        } else {
            ((PadViewGroup) controller.asViewGroupBase(rootView)).showPage(linkCode);
        }
    }

    @Override
    protected void resetFields() {
        // Clears the two confirmation values after the parent reset; the input widgets themselves
        // are not changed here.
        super.resetFields();
        switch (viewState.columnCount) {
            case 3009:
            case 3010:
            case 4636:
            case 4637: //确认买卖
                orderNumber = "";
                counterOrderNumber = "";
                break;
            default:
                break;
        }
    }

    /**
     * 界面显示时，读取传入的参数
     */
    @Override
    public void onStart() {
        stockCode = DataUtils.takeConfigValue("PARAM_STOCKCODE", false);
        // Clearing suspended before setBusy(false) makes setBusy query the passed stock code
        // instead of building an order session.
        suspended = false;
        setBusy(false);
        String shuLiang = DataUtils.takeConfigValue("PARAM_SANBAN_SHULIANG", true);
        String yueDingXuHao = DataUtils.takeConfigValue("PARAM_SANBAN_YUEDINGXUHAO", true);
        String duiShouXiWei = DataUtils.takeConfigValue("PARAM_SANBAN_DUISHIOXIWEI", true);
        // Values only land in the fields; onLoadingDone later copies volume, orderNumber and
        // counterOrderNumber into the inputs for confirmation codes.
        if (quantityInput != null) {
            volume = shuLiang;
        }
        if (orderNumberInput != null) {
            orderNumber = yueDingXuHao;
        }
        if (counterOrderNumberInput != null) {
            counterOrderNumber = duiShouXiWei;
        }
    }

    /**
     * 构建 请求数据的命令串,并根据不同的request发送不同的数据包
     */
    @Override
    public byte[] buildPacket(NetLinkSession session) {
        byte[] data = null;
        // Actions 150 and 151 build a query, adding PriceType only when config.left is 2500; 178
        // builds the order; anything else goes to the parent.
        switch (session.action) {
            case 150:
            case 151:
                if (AppController.config.left == 2500) {
                    session.setParam("PriceType", priceType);
                }
                data = buildQueryRequest(session);
                break;
            case 178:
                // Clearing suspended here means the next setBusy call queries again instead of
                // building another order session.
                suspended = false;
                data = buildTradeRequest(session);
                break;
            default:
                data = super.buildPacket(session);
                break;
        }
        return data;
    }

    /**
     * 发送完数据包后，更新界面
     */
    @Override
    public synchronized void sendPacket(NetLinkSession session) {
        switch (session.action) {
            case 150:
            case 151:
                // 填充信息
                if (session.cancelled) {
                    parseQuoteResponse(session);
                } else {
                    parseBankResponse(session);
                }
                break;
            case 178:
                handleOrderError(session);
                break;
            default:
                // Other actions are handled entirely by the parent and return before the shared
                // parse and redraw below.
                super.sendPacket(session);
                return;
        }
        // Common tail for the three actions handled here: generic parse, re-init, then redraw; an
        // exception from onInit is logged so refreshView still runs.
        parseResponse(session);
        try {
            onInit();
        } catch (Exception ex) {
            LogUtil.logInfo("", "initData Error");
            LogUtil.logError("error", LogUtil.getStackTrace(ex));
        }
        refreshView();
    }

    @Override
    public void onLoadingDone(int paramInt) {
        switch (viewState.columnCount) {
            case 3009:
            case 3010:
            case 4636:
            case 4637: //确认买卖
                // Only quantityInput is null-checked; the two extra inputs are expected to exist
                // because beforeBuild creates them for these codes.
                if (quantityInput != null)
                    quantityInput.setText(volume);
                orderNumberInput.setText(orderNumber);
                counterOrderNumberInput.setText(counterOrderNumber);
                break;
            default:
                break;
        }
        // The inputs are filled before the parent finishes loading.
        super.onLoadingDone(paramInt);
    }

    /**
     * 刷新标题和导航栏
     */
    @Override
    public void initTitle() {
        // Codes 4636/4637 and any others keep whatever title pageInfo already had.
        switch (viewState.columnCount) {
            case 3005:
                pageInfo.title = "意向买入";
                break;
            case 3006:
                pageInfo.title = "意向卖出";
                break;
            case 3007:
                pageInfo.title = "定价买入";
                break;
            case 3008:
                pageInfo.title = "定价卖出";
                break;
            case 3009:
                pageInfo.title = "确认买入";
                break;
            case 3010:
                pageInfo.title = "确认卖出";
                break;
            default:
                break;
        }
        refreshTitle();
    }

    @Override
    public void setBusy(boolean status) {
        // Both flags are reset on every call, even when the call returns early below.
        refreshing = false;
        pendingRefresh = true;
        // With status true while suspended nothing is sent; with status false a suspended page
        // builds the action-178 order session.
        if (status && suspended)
            return;
        NetLinkSession session = null;
        // 主动创建会话
        switch (viewState.columnCount) {
            // Buy codes query with action 150 and sell codes with 151; with no stock code, the
            // fields are reset and no request goes out.
            case 3005:
            case 3007:
            case 3009:
                if (!suspended) {
                    // The view is built on demand when the account row does not exist yet.
                    if (accountRow == null)
                        buildView();
                    if (!DataUtils.isNullOrEmpty(stockCode))
                        session = new NetLinkSession(150, 1, this);
                    else {
                        resetFields();
                        return;
                    }
                } else {
                    // While suspended, the order session is created with enabled cleared.
                    session = new NetLinkSession(178, 1, this);
                    session.enabled = false;
                }
                break;
            case 3006:
            case 3008:
            case 3010:
                if (!suspended) {
                    if (accountRow == null)
                        buildView();
                    if (!DataUtils.isNullOrEmpty(stockCode))
                        session = new NetLinkSession(151, 1, this);
                    else {
                        resetFields();
                        return;
                    }

                } else {
                    session = new NetLinkSession(178, 1, this);
                    session.enabled = false;
                }
                break;
            default:
                return;
        }

        if (session != null) {
            // cancelled carries status into sendPacket, where it selects the response parser.
            session.cancelled = status;
            session.onFinish();
        }
    }

    @Override
    protected byte[] buildTradeRequest(NetLinkSession session) {
        try {
            // Fills the order from the fields read by submitOrder: account type and number from
            // the accountIndex row, then code, price, volume and direction "B" for tradeType 0 or
            // "S" otherwise.
            session.refresh();
            session.putParam("WTAccountType", accountList[accountIndex][1]);
            session.putParam("WTAccount", accountList[accountIndex][0]);
            session.setParam("StockCode", stockCode);
            session.setParam("Price", price);
            session.setParam("Volume", volume);
            session.putParam("Direction", tradeType == 0 ? "B" : "S");
            String sHsString;
            // When AppController.initialized is set, the extra values go as separate params;
            // otherwise they are packed into one HsString of CRLF-separated key=value lines, e.g.
            // "\r\nStockAccount=A1\r\nPRICETYPE=c\r\nOPPOSEATNO=…".
            if (AppController.initialized) {
                session.setParam("StockAccount",
                        accountList[accountIndex][0]);
                session.setParam("PRICETYPE", priceType);
                // Only priceType "c" adds the counterparty seat and agreement number.
                if (priceType.equals("c")) {
                    session.setParam("OPPOSEATNO", counterOrderNumber);
                    session.setParam("CONFERNO", orderNumber);
                }
            } else {
                sHsString = "\r\nStockAccount="
                        + accountList[accountIndex][0]
                        + "\r\nPRICETYPE="
                        + priceType
                        + "\r\n";
                if (priceType.equals("c")) {
                    sHsString += "OPPOSEATNO=" + counterOrderNumber
                            + "\r\nCONFERNO=" + orderNumber + "\r\n";
                }
                session.setParam("HsString", sHsString);
            }
        } catch (Exception ex) {
            // An exception here, e.g. accountIndex outside accountList, is logged rather than
            // thrown.
            LogUtil.logError("error", LogUtil.getStackTrace(ex));
        }
        return null;
    }

    /**
     * 交易工具条
     */
    @Override
    public void loadButtons() {

        String section = "";
        // Buy codes load the tradebuybar section and sell codes the tradesellbar section.
        switch (viewState.columnCount) {
            case 3005:
            case 3007:
            case 3009:
                section = "tradebuybar";
                break;
            case 3006:
            case 3008:
            case 3010:
                section = "tradesellbar";
                break;
        }
        // The section's value is parsed into a nested table, kept in buttonTable and turned into
        // toolbar buttons.
        buttonTable = DataUtils.parseNestedTable(AppController.getIniConfig().getString(section, 4));
        buildButtons(buttonTable);
    }

}
