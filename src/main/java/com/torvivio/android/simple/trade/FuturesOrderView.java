/*
 * Futures order-entry page: it builds rows for contract code, position (open, close, close today),
 * buy/sell direction, price and quantity with step arrows, plus a footer of fund figures and best
 * bid/ask quotes. Two requests are sent through setBusy. One is a query (action 360), whose reply
 * applyResponse and parseGridData turn into price, code, available lots and grid cells. The other
 * is an order (365), sent once the user accepts the confirmation dialog raised by
 * validateAndSubmit. The flags confirmed, skipSync, countRequested and pendingRefresh are shared
 * between the event, request and reply methods and decide which request goes out next and which
 * views onLoadingDone refreshes. buildPacket clears confirmed, so after each packet the page falls
 * back to querying.
 */
package com.torvivio.android.simple.trade;

import android.app.Activity;
import android.text.InputFilter;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.torvivio.android.simple.app.AppController;
import com.torvivio.android.simple.app.DataUtils;
import com.torvivio.android.simple.app.NetLinkSession;
import com.torvivio.android.simple.app.StateListener;
import com.torvivio.android.simple.base.BasePage;
import com.torvivio.android.simple.base.Bounds;
import com.torvivio.android.simple.base.FormBase;
import com.torvivio.android.simple.base.MarkerLabel;
import com.torvivio.android.simple.base.tztEditText;

import java.lang.reflect.Array;
import java.text.DecimalFormat;

/**
 * Order page that also receives state callbacks. viewState.columnCount holds the page id given to
 * the constructor, and that id picks the fund labels, the title, the button theme and whether
 * setBusy builds any session at all.
 */
public class FuturesOrderView extends BasePage implements
		StateListener {

    /**
     * Quantity captured from the quantity box in validateAndSubmit and sent as Volume; emptied on
     * reset and by a failed quantity check.
     */
    protected String entrustQty;
    protected String stockName;
    /**
     * Available lots as text, set from kyacount in applyResponse (empty when the reply lacks it)
     * and copied into maxAvailableText before display.
     */
    protected String maxAvailable;
    protected String holdingInfo;
    protected String orderStatus;
    protected String orderRemark;
    /**
     * onLoadingDone updates the order and quote views only while this is non-null; otherwise it
     * refreshes just the fund row.
     */
    protected String formTitle;
    /**
     * Per-cell text colours, indexed the same way as dataGrid.
     */
    protected int[][] colorGrid;
    /**
     * Quote cells read by position: [0][1] latest price, [1][1] and [1][3] the up and down limits,
     * [1][5] total volume, [2][1]/[2][2] bid-one price and quantity, [2][4]/[2][5] ask-one price
     * and quantity. Wherever it is displayed it needs at least three rows of six cells.
     */
    protected String[][] dataGrid;
    /**
     * Reset to an empty grid with no rows by resetFields.
     */
    protected String[][] prevDataGrid;

    protected LinearLayout positionRow;
    protected Spinner positionSpinner;
    protected LinearLayout directionRow;
    protected Spinner directionSpinner;
    protected LinearLayout stockCodeRow;
    protected tztEditText stockCodeEdit;
    protected TextView stockCodeDisplay;
    protected TextView stockNameView;
    /**
     * Raw kyacount from the last query reply; -1 when the reply does not carry it.
     */
    protected int availableCount;

    protected String stockCode = "";
    protected String price = "";
    protected String tradeFlag = "0";
    protected String responseCode = "";
    /**
     * Selects the fund row's labels and request type in updateFundRow; any value outside 1 to 6,
     * the initial 0 included, hides the fund row.
     */
    protected int tradeMode = 0;
    /**
     * Price step divisor: a scale of 100 means steps of 0.01. Rewritten from the current price
     * text on every arrow step.
     */
    int unitScale = 100;
    /**
     * Digits shown after the point, derived from unitScale as its digit count minus one (100 → 2).
     */
    protected int decimalDigits = 2;
    /**
     * True from the user accepting the confirmation dialog until the next buildPacket; while true,
     * setBusy sends the order action 365 instead of the query 360.
     */
    protected boolean confirmed = false;
    protected int defaultPosition = 1;
    protected int defaultOffset = 0;
    protected int statusCode = 0;
    /**
     * Raw config text of key/value entries separated by '|', read by getResponseValue.
     */
    public String responseData = "";
    protected boolean queryPending = false;
    /**
     * When true, onLoadingDone leaves the code, name, price, quantity and available fields alone
     * and only repaints the quote cells; set by onDone, cleared by setBusy and resetFields.
     */
    public boolean skipSync = false;
    /**
     * Set when the price box loses focus, so that the next onLoadingDone refreshes only the
     * available amount; cleared there or when an error reply arrives.
     */
    public boolean countRequested = false;

	/**
	 * The id becomes viewState.columnCount before anything reads it. parseDirectionConfig must run
	 * before buildViews, because the spinners are created with positionIndex and directionIndex as
	 * their first selection.
	 */
	public FuturesOrderView(Activity activity, View view , int id,Bounds framerect) {
    	 super(activity, view, framerect, id,true);
    	 setGravity(Gravity.LEFT);
    	 viewState.columnCount = id;
    	 parseDirectionConfig();
         buildViews();
         initTitle();
    } 

    /**
     * Field initializers run after the superclass constructor and before the constructor body, so
     * these defaults are in place before parseDirectionConfig overwrites them. Indexes
     * positionOptions and is sent as futures_direction.
     */
    private int positionIndex = 0;

    /**
     * Open, close and close-today; the array order defines the index value sent to the server.
     */
    private String[] positionOptions = {"开仓", "平仓", "今平仓"};
    /**
     * Index into directionOptions (0 buy, 1 sell), sent as Direction.
     */
    private int directionIndex = 0;
    private String[] directionOptions = {"买入", "卖出"};

    private TextView titleView;
    private LinearLayout priceRow;
    private TextView priceLabel;
    tztEditText priceEdit;
    ImageView priceDownArrow;
    ImageView priceUpArrow;
    private LinearLayout quantityRow;
    private TextView quantityLabel;
    tztEditText quantityEdit;
    int selectedIndex;// account row chosen in dialog 936
    ImageView quantityDownArrow;
    ImageView quantityUpArrow;
    private TextView maxAvailableView;
    Button confirmButton;
    Button cancelButton;
    private LinearLayout fundRow;
    private TextView fundTypeLabel;
    private TextView fundValueView;
    private TextView orderTypeLabel;
    private TextView orderValueView;
    private LinearLayout latestRow;
    private TextView latestLabel;
    private TextView latestPriceView;
    private TextView totalLabel;
    private TextView totalView;
    private LinearLayout limitRow;
    private TextView upLimitLabel;
    private TextView upLimitView;
    private TextView downLimitLabel;
    private TextView downLimitView;
    private LinearLayout sellBuyRow;
    private TextView sellOneLabel;
    private TextView sellOnePriceView;
    private TextView sellOneQtyView;
    private TextView buyOneLabel;
    private TextView buyOnePriceView;
    private TextView buyOneQtyView;
    /**
     * Cached fund-row texts; emptied by updateFundRow whenever resetBase is set.
     */
    private String fundLabelText = "";
    private String fundValueText = "";
    private String orderTypeText = "";
    private String maxAvailableText = "";


    /**
     * Builds the four-cell fund row (label, value, label, value) and appends it to container, or
     * to the page itself when container is null. The label texts chosen here from columnCount are
     * overwritten by the closing updateFundRow(false, true), which takes them from tradeMode and
     * hides the row when tradeMode is outside 1 to 6.
     */
    private void addFundRow(LinearLayout container) {
        // Rows are two text heights tall; labels wrap their text (-2) while value cells fill the
        // rest (-1) and share the width with weight 2.
        int rowHeight = FormBase.getTextHeight() * 2;
        LinearLayout.LayoutParams labelParams = new LinearLayout.LayoutParams(-2, rowHeight);
        LinearLayout.LayoutParams valueParams = new LinearLayout.LayoutParams(-1, rowHeight);
        valueParams.weight = 2.0F;

        fundRow = new LinearLayout(getContext());
        fundRow.setId(fundRow.hashCode());
        fundRow.setLayoutParams(new LinearLayout.LayoutParams(-1, -2));
        fundRow.setOrientation(0);
        // Gravity 19 is left plus vertical centre; the 17 used on the cells below centres them
        // both ways.
        fundRow.setGravity(19);
        fundRow.setPadding(3 * padding, 0, 0, padding);

        fundTypeLabel = new TextView(getContext());
        fundTypeLabel.setLayoutParams(labelParams);
        fundTypeLabel.setTextSize(controller.fontSize);
        String typeLabel = "资金";
        // Column ids 4001 to 4006 choose the label; any other id keeps 资金.
        if (viewState.columnCount == 4001 || viewState.columnCount == 4002
                || viewState.columnCount == 4003 || viewState.columnCount == 4006) {
            typeLabel = "资金";
        } else if (viewState.columnCount == 4004) {
            typeLabel = "专户";
        } else if (viewState.columnCount == 4005) {
            typeLabel = "应补";
        }
        fundTypeLabel.setText(typeLabel);
        fundTypeLabel.setGravity(17);

        fundValueView = new TextView(getContext());
        fundValueView.setId(fundValueView.hashCode());
        fundValueView.setLayoutParams(valueParams);
        fundValueView.setTextSize(controller.fontSize);
        fundValueView.setGravity(17);

        orderTypeLabel = new TextView(getContext());
        orderTypeLabel.setLayoutParams(labelParams);
        orderTypeLabel.setTextSize(controller.fontSize);
        String orderLabel = "约买";
        if (viewState.columnCount == 4001 || viewState.columnCount == 4003
                || viewState.columnCount == 4005) {
            orderLabel = "约买";
        } else if (viewState.columnCount == 4002 || viewState.columnCount == 4004
                || viewState.columnCount == 4006) {
            orderLabel = "可卖";
        }
        orderTypeLabel.setText(orderLabel);
        orderTypeLabel.setGravity(17);

        orderValueView = new TextView(getContext());
        orderValueView.setId(orderValueView.hashCode());
        orderValueView.setLayoutParams(valueParams);
        orderValueView.setTextSize(controller.fontSize);
        orderValueView.setGravity(17);

        fundRow.addView(fundTypeLabel);
        fundRow.addView(fundValueView);
        fundRow.addView(orderTypeLabel);
        fundRow.addView(orderValueView);

        if (container == null) {
            addView(fundRow);
        } else {
            container.addView(fundRow);
        }
        updateFundRow(false, true);
    }

    // With request set, queries the fund figures for the current trade mode; otherwise refreshes the fund row labels.
    private void updateFundRow(boolean request, boolean resetBase) {
        NetLinkSession session = null;

        if (resetBase) {
            fundLabelText = "";
            fundValueText = "";
            orderTypeText = "";
            maxAvailableText = "";
        }

        // Made visible first; the default branch below hides it again when tradeMode has no fund
        // row.
        if (!request) {
            fundRow.setVisibility(0);
        }

        // Request types per mode: modes 1 and 2 use 402, modes 3, 4 and 6 use 406, mode 5 uses
        // 408.
        switch (tradeMode) {
            case 1:
                if (request) {
                    session = new NetLinkSession(402, 1, this, 1);
                } else {
                    fundLabelText = "资金";
                    orderTypeText = "约买";
                }
                break;
            case 2:
                if (request) {
                    session = new NetLinkSession(402, 1, this, 1);
                } else {
                    fundLabelText = "资金";
                    orderTypeText = "约卖";
                }
                break;
            case 3:
                if (request) {
                    session = new NetLinkSession(406, 1, this, 1);
                } else {
                    fundLabelText = "金额";
                    orderTypeText = "约买";
                }
                break;
            case 4:
                if (request) {
                    session = new NetLinkSession(406, 1, this, 1);
                } else {
                    fundLabelText = "专户";
                    orderTypeText = "约卖";
                }
                break;
            case 5:
                if (request) {
                    session = new NetLinkSession(408, 1, this, 1);
                } else {
                    fundLabelText = "合约";
                    orderTypeText = "约买";
                }
                break;
            case 6:
                if (request) {
                    session = new NetLinkSession(406, 1, this, 1);
                } else {
                    fundLabelText = "负债";
                    orderTypeText = "约卖";
                }
                break;
            default:
                if (!request) {
                    fundRow.setVisibility(8);
                }
                break;
        }
        // Display path: both amounts go through formatNumber with two decimals, e.g. 123456 is
        // shown as 12.34万.
        if (!request) {
            fundTypeLabel.setText(fundLabelText);
            fundValueView.setText(formatNumber(fundValueText, 2));
            orderTypeLabel.setText(orderTypeText);
            orderValueView.setText(formatNumber(maxAvailableText, 2));
            setOnViewClick(orderValueView);
        } else if (session != null) {
            session.cancelled = true;
            session.onFinish();
        }
    }

    /**
     * Starts a session of the given request type with enabled cleared and cancelled false; flag is
     * passed on as the session's last constructor argument.
     */
    final void sendRequest(int requestType, int flag) {
        NetLinkSession session = new NetLinkSession(requestType, 1, this, flag);
        session.enabled = false;
        if (session != null) {
            session.cancelled = false;
            session.onFinish();
        }
    }

    /**
     * Clears every order field and quote cell, then pushes the emptied state into the views with
     * the same steps onLoadingDone uses.
     */
    @Override
    public void resetPage() {

        super.resetPage();

        stockCode = "";
        price = "";
        entrustQty = "";
        responseCode = "";
        resetFields();
        clearInputs();

        int i;
        // Assumes every row has as many cells as the first; a null grid is skipped.
        if (dataGrid != null) {
            for (i = 0; i < dataGrid.length; i++) {
                for (int j = 0; j < dataGrid[0].length; j++) {
                    dataGrid[i][j] = "";
                }
            }
        }

        // price was just emptied, so this check never writes a price, and the two checks below,
        // both true because price and entrustQty are empty, set both boxes to empty text.
        if (!stockName.equals(stockNameView.getText().toString())) {
            if (!DataUtils.isNullOrEmpty(price)) {
                priceEdit.setText(price);
            }
        }
        stockNameView.setText(stockName);

        if (priceEdit != null && priceEdit.getText() != null && priceEdit.getText().toString().equals("") || price != null && price.equals("")) {
            priceEdit.setText(price);
        }

        if (quantityEdit != null && quantityEdit.getText() != null && quantityEdit.getText().toString().equals("") || entrustQty != null && entrustQty.equals("")) {
            quantityEdit.setText(entrustQty);
        }

        fundValueView.setText("");
        maxAvailableText = maxAvailable;
        maxAvailableView.setText("");
        
        // Config tradeMode 0 hides the available-amount view but keeps its space (INVISIBLE, not
        // GONE).
        if (AppController.config.tradeMode == 0) {
        	maxAvailableView.setVisibility(View.INVISIBLE);
		}
        // Totals and bid/ask quantities go through formatNumber; prices are shown exactly as
        // received.
        if (dataGrid != null) {
            latestPriceView.setText(dataGrid[0][1]);
            latestPriceView.setTextColor(colorGrid[0][1]);
            totalView.setText(formatNumber(dataGrid[1][5], 2));
            totalView.setTextColor(colorGrid[1][5]);
            upLimitView.setText(dataGrid[1][1]);
            upLimitView.setTextColor(colorGrid[1][1]);
            downLimitView.setText(dataGrid[1][3]);
            downLimitView.setTextColor(colorGrid[1][3]);

            buyOnePriceView.setText(dataGrid[2][1]);
            buyOneQtyView.setText(formatNumber(dataGrid[2][2], 2));
            sellOnePriceView.setText(dataGrid[2][4]);
            sellOneQtyView.setText(formatNumber(dataGrid[2][5], 2));
            buyOnePriceView.setTextColor(colorGrid[2][1]);
            buyOneQtyView.setTextColor(colorGrid[2][2]);
            sellOnePriceView.setTextColor(colorGrid[2][4]);
            sellOneQtyView.setTextColor(colorGrid[2][5]);
        }
    }

    /**
     * Reads config entry "38" into responseData. When it has text, the position is preselected
     * from its buychangwei value and the direction from fangxiang. Matching uses exact equality
     * with the option labels, and a value that matches no option leaves the index unchanged.
     */
    public void parseDirectionConfig() {
        responseData = DataUtils.takeConfigValue(String.valueOf(38), false);
        if (!DataUtils.isNullOrEmpty(responseData)) {
            String str = getResponseValue("buychangwei");
            int i;
            for (i = 0; i < positionOptions.length; i++) {
                if (positionOptions[i].equals(str)) {
                    positionIndex = i;
                }
            }
            String fangxiang = getResponseValue("fangxiang");
            for (i = 0; i < directionOptions.length; i++) {
                if (directionOptions[i].equals(fangxiang)) {
                    directionIndex = i;
                }
            }
        }
    }
    
    /**
     * Raises the price by one tick of 1/unitScale. With unitScale 100, text 3.45 gives (3.45 +
     * 0.00001) × 100 = 345.001, truncated to 345, plus one = 346, shown as 3.46. The 0.00001 keeps
     * a product such as 344.99999… from truncating one tick low. The closing setFocusState call
     * runs the price-blur handling, so a step can also trigger a new request.
     */
    public void stepPriceUp() {
        double d = DataUtils.parseDoubleSafe(priceEdit.getText().toString(), 0.00);
        unitScale = DataUtils.getDecimalScale(priceEdit.getText().toString(), unitScale);
        decimalDigits = new StringBuilder(String.valueOf(unitScale)).toString().length() - 1;
        // Builds a format such as %.2f; %% is the escaped percent sign.
        String format = String.format("%%.%df", new Object[]{Integer.valueOf(decimalDigits)});
        int i = ((int) ((d + 1e-05) * unitScale)) + 1;
        String format2 = String.format(format, new Object[]{Float.valueOf(((float) i) / unitScale)});
        priceEdit.setText(format2);
        setFocusState(priceEdit, false);
    }

    /**
     * Same tick arithmetic as stepPriceUp, one tick down and floored at 0: with unitScale 100,
     * 0.01 becomes 0.00 and 0.00 stays 0.00.
     */
    public void stepPriceDown() {
        double d = DataUtils.parseDoubleSafe(priceEdit.getText().toString(), 0.00);
        unitScale = DataUtils.getDecimalScale(priceEdit.getText().toString(), unitScale);
        decimalDigits = new StringBuilder(String.valueOf(unitScale)).toString().length() - 1;
        String format = String.format("%%.%df", new Object[]{Integer.valueOf(decimalDigits)});
        int i = ((int) ((d + 1e-05) * unitScale)) - 1;
        if (i < 0) {
            i = 0;
        }
        String format2 = String.format(format, new Object[]{Float.valueOf(((float) i) / unitScale)});
        priceEdit.setText(format2);
        setFocusState(priceEdit, false);
    }

    /**
     * Adds 100; a negative parsed value counts as 0 first, so -5 becomes 100 and 250 becomes 350.
     */
    public void stepQuantityUp() {
        int i = DataUtils.parseIntSafe(quantityEdit.getText().toString());
        if (i < 0) {
            i = 0;
        }
        i += 100;
        String format = String.format("%d", new Object[]{Integer.valueOf(i)});
        quantityEdit.setText(format);
    }

    /**
     * Subtracts 100 but never goes below 100: 250 becomes 150, and 150 becomes 100 because 50 is
     * raised to the floor.
     */
    public void stepQuantityDown() {
        int i = DataUtils.parseIntSafe(quantityEdit.getText().toString()) - 100;
        if (i < 100) {
            i = 100;
        }
        String format = String.format("%d", new Object[]{Integer.valueOf(i)});
        quantityEdit.setText(format);
    }

    /**
     * Pushes viewState.title to the host through notifyMessage with the two extra texts empty.
     */
    public void refreshTitle() {
            notifyMessage(viewState.title, "", "");
    }

    // Clears the price and quantity inputs: after a failed order or quote lookup, on reset and on leaving.
    protected void clearInputs() {
        if (priceEdit != null)
            priceEdit.setText("");
        if (quantityEdit != null)
            quantityEdit.setText("");
    }

    /**
     * Clears the reply-derived state. skipSync is cleared so that the next onLoadingDone syncs the
     * input views again. Callers empty the edit boxes separately with clearInputs.
     */
    protected void resetFields() {
        skipSync = false;
        // Array.newInstance with dimensions {0, 0} yields a String[][] of length 0.
        prevDataGrid = (String[][]) Array.newInstance(String.class, new int[]{0, 0});
        holdingInfo = "";
        stockName = "";
        orderStatus = "";
        maxAvailable = "";
        orderRemark = "";
        fundValueText = "";
    }

    /**
     * Checks run in this order: code present, price present, code alphanumeric, price a positive
     * decimal, quantity a positive integer. The first failure shows its message, and an invalid
     * price or quantity is cleared. Nothing is checked while pendingRefresh is set.
     */
    public void validateAndSubmit() {
        if (!pendingRefresh) {
            // Snapshot of the three boxes; these fields, not the boxes, are what buildOrderRequest
            // later sends.
            stockCode = stockCodeEdit.getText().toString();
            price = priceEdit.getText().toString();
            entrustQty = quantityEdit.getText().toString();
            if (stockCode.equals("")) {
            	showMessage(941, "提示信息", "请输入股票代码!", 3);
            } else if (price.equals("")) {
            	showMessage(941, "提示信息", "请输入股票价格!", 3);
            } else if (!DataUtils.isAlphanumeric(stockCode)) {
            	showMessage(941, "提示信息", "股票代码有误!", 3);
            } else if (!DataUtils.isPositiveDecimal(price, true)) {
                price = "";
                showMessage(941, "提示信息", "价格错误，请重新输入", 3);
            } else if (!DataUtils.isPositiveInt(entrustQty, true)) {
                entrustQty = "";
                showMessage(941, "提示信息", "数量错误，请重新输入!", 3);
            } else {
                controller.hideInputMethods();
                // The keyboard is hidden first. Accepting dialog 4693 comes back as onEvent(4693,
                // 23), which marks the order confirmed and sends it.
                showMessage(4693, "", formInfo.title + "\r\n" + "合约代码:" + stockCode + "\r\n" + "价格:" + price + "\r\n" + "数量:" + entrustQty + "\r\n" + "是否同意发出该笔委托?", 0);
            }
        }
    }

    /**
     * Builds the position spinner row; a selection only stores its index, which is read when a
     * request is built.
     */
    public void buildPositionRow() {
        positionRow = createHorizontalPanel(DataUtils.getDrawableId(getContext(), "tzt_tablegroupcellcenternoline"), 0);
        positionRow.setPadding(positionRow.getPaddingLeft(), positionRow.getPaddingTop(), positionRow.getPaddingRight(), 0);
        positionRow.setId(positionRow.hashCode());

        positionSpinner = createSpinner("选择仓位方向");
        positionSpinner.setLayoutParams(new LinearLayout.LayoutParams(controller.isFeatureBlocked(160), -2));

        // The two ids are the platform's simple spinner item and simple spinner drop-down item
        // layouts.
        ArrayAdapter<String> positionAdapter = new ArrayAdapter<String>(AppController.currentActivity, 17367048);
        positionAdapter.setDropDownViewResource(17367049);
        int i = 0;
        while (i < positionOptions.length) {
            positionAdapter.add(positionOptions[i]);
            i++;
        }
        positionSpinner.setAdapter(positionAdapter);
        // The first selection comes from parseDirectionConfig; the true argument asks the spinner
        // to animate.
        positionSpinner.setSelection(positionIndex, true);
        positionSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                positionIndex = position;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        TextView positionLabel = createLabel("仓位方向 ", -1, controller.columnX, -2, 0);
        LinearLayout.LayoutParams labelParams = new LinearLayout.LayoutParams(-2, -2);
        labelParams.rightMargin = controller.isFeatureBlocked(5);
        positionLabel.setLayoutParams(labelParams);

        positionRow.addView(positionLabel);
        positionRow.addView(positionSpinner);
    }

    /**
     * Must run after buildPositionRow, because it copies that row's padding. Selections go through
     * directionSelectedListener.
     */
    public void buildDirectionRow() {
        directionRow = createHorizontalPanel(DataUtils.getDrawableId(getContext(), "tzt_tablegroupcellcenternoline"), 0);
        directionRow.setPadding(positionRow.getPaddingLeft(), positionRow.getPaddingTop(), positionRow.getPaddingRight(), 0);
        directionRow.setId(positionRow.hashCode());

        directionSpinner = createSpinner("选择买卖方向");
        directionSpinner.setLayoutParams(new LinearLayout.LayoutParams(controller.isFeatureBlocked(160), -2));

        ArrayAdapter<String> directionAdapter = new ArrayAdapter<String>(AppController.currentActivity, 17367048);
        directionAdapter.setDropDownViewResource(17367049);
        int i = 0;
        while (i < directionOptions.length) {
            directionAdapter.add(directionOptions[i]);
            i++;
        }
        directionSpinner.setAdapter(directionAdapter);
        directionSpinner.setSelection(directionIndex, true);
        directionSpinner.setOnItemSelectedListener(directionSelectedListener);

        TextView directionLabel = createLabel("买卖方向 ", -1, controller.columnX, -2, 0);
        LinearLayout.LayoutParams labelParams = new LinearLayout.LayoutParams(-2, -2);
        labelParams.rightMargin = controller.isFeatureBlocked(5);
        directionLabel.setLayoutParams(labelParams);

        directionRow.addView(directionLabel);
        directionRow.addView(directionSpinner);
    }

    /**
     * Code row: a static label, an edit box capped at six characters, and the contract name shown
     * beside it.
     */
    public void buildStockCodeRow() {
        stockCodeRow = createHorizontalPanel(DataUtils.getDrawableId(getContext(), "tzt_tablegroupcellheadernoline"), 1);
        stockCodeRow.setPadding(stockCodeRow.getPaddingLeft(), stockCodeRow.getPaddingTop(), stockCodeRow.getPaddingRight(), 0);
        stockCodeRow.setId(stockCodeRow.hashCode());

        TextView stockCodeStatic = createLabel("合约代码 ", -1, controller.columnX, -2, 0);
        LinearLayout.LayoutParams labelParams = new LinearLayout.LayoutParams(-2, -2);
        labelParams.rightMargin = controller.isFeatureBlocked(5);
        stockCodeStatic.setLayoutParams(labelParams);
        stockCodeRow.addView(stockCodeStatic);

        stockCodeEdit = createEditText("合约代码 ", controller.isFeatureBlocked(120), -2);
        stockCodeEdit.setId(stockCodeEdit.hashCode());
        // Input type 2 is the number class, so the soft keyboard offers digits.
        stockCodeEdit.setInputType(2);
        stockCodeEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(6)});
        // Installs CodeTextWatcher2 ahead of the base class watcher.
        addTextWatcher(stockCodeEdit);
        stockCodeRow.addView(stockCodeEdit);

        stockNameView = new TextView(getContext());
        stockNameView.setId(stockNameView.hashCode());
        stockNameView.setLayoutParams(new LinearLayout.LayoutParams(-2, -2));
        stockNameView.setTextSize(controller.fontSize);
        stockCodeRow.addView(stockNameView);
    }

    /**
     * Price row laid out as label, down arrow, edit box, up arrow; both arrows share
     * arrowClickListener.
     */
    public void buildPriceRow() {
        priceRow = createHorizontalPanel(DataUtils.getDrawableId(getContext(), "tzt_tablegroupcellcenternoline"), 0);
        ((LinearLayout.LayoutParams) priceRow.getLayoutParams()).topMargin = controller.isFeatureBlocked(5);
        priceRow.setPadding(priceRow.getPaddingLeft(), 0, priceRow.getPaddingRight(), 0);
        priceRow.setId(priceRow.hashCode());

        priceLabel = createLabel("委托价格", -1, controller.fontSize, -2, 0);
        priceLabel.setId(priceLabel.hashCode());

        priceDownArrow = new ImageView(getContext());
        priceDownArrow.setId(priceDownArrow.hashCode());
        LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(getButtonWidth(), getButtonWidth());
        buttonParams.setMargins(padding, 0, padding, 0);
        priceDownArrow.setLayoutParams(buttonParams);
        // config.left values 1600 and 1602 pick the first arrow drawable set; any other value
        // picks the set with the '1' suffix.
        if (AppController.config.left == 1600 || AppController.config.left == 1602) {
            priceDownArrow.setImageResource(DataUtils.getDrawableId(getContext(), "tzt_arrowdown"));
        } else {
            priceDownArrow.setImageResource(DataUtils.getDrawableId(getContext(), "tzt_arrowdown1"));
        }
        priceDownArrow.setOnClickListener(arrowClickListener);

        priceEdit = createEditText("委托价格", controller.isFeatureBlocked(115), -2);
        priceEdit.setId(priceEdit.hashCode());
        // 8194 is number input with the decimal flag, so a point can be typed.
        priceEdit.setInputType(8194);
        addFocusListener(priceEdit);

        priceUpArrow = new ImageView(getContext());
        priceUpArrow.setId(priceUpArrow.hashCode());
        LinearLayout.LayoutParams upButtonParams = new LinearLayout.LayoutParams(getButtonWidth(), getButtonWidth());
        upButtonParams.setMargins(padding, 0, 0, 0);
        priceUpArrow.setLayoutParams(upButtonParams);
        if (AppController.config.left == 1600 || AppController.config.left == 1602) {
            priceUpArrow.setImageResource(DataUtils.getDrawableId(getContext(), "tzt_arrowup"));
        } else {
            priceUpArrow.setImageResource(DataUtils.getDrawableId(getContext(), "tzt_arrowup1"));
        }
        priceUpArrow.setOnClickListener(arrowClickListener);

        priceRow.addView(priceLabel);
        priceRow.addView(priceDownArrow);
        priceRow.addView(priceEdit);
        priceRow.addView(priceUpArrow);
    }

    /**
     * Quantity row mirrors the price row and ends with maxAvailableView, which shows the available
     * amount and takes a TextSetClickListener.
     */
    public void buildQuantityRow() {
        // config.enabled changes only the panel's second argument; the drawable is the same either
        // way.
        quantityRow = createHorizontalPanel(AppController.config.enabled ? DataUtils.getDrawableId(getContext(), "tzt_tablegroupcellcenternoline") : DataUtils.getDrawableId(getContext(), "tzt_tablegroupcellcenternoline"), AppController.config.enabled ? 2 : 0);
        ((LinearLayout.LayoutParams) quantityRow.getLayoutParams()).topMargin = controller.isFeatureBlocked(5);
        quantityRow.setPadding(quantityRow.getPaddingLeft(), 0, quantityRow.getPaddingRight(), 0);
        quantityRow.setId(quantityRow.hashCode());

        quantityLabel = createLabel("委托数量", -1, controller.fontSize, -2, 0);
        quantityLabel.setId(quantityLabel.hashCode());

        quantityDownArrow = new ImageView(getContext());
        quantityDownArrow.setId(quantityDownArrow.hashCode());
        LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(getButtonWidth(), getButtonWidth());
        buttonParams.setMargins(padding, 0, padding, 0);
        quantityDownArrow.setLayoutParams(buttonParams);
        if (AppController.config.left == 1600 || AppController.config.left == 1602) {
            quantityDownArrow.setImageResource(DataUtils.getDrawableId(getContext(), "tzt_arrowdown"));
        } else {
            quantityDownArrow.setImageResource(DataUtils.getDrawableId(getContext(), "tzt_arrowdown1"));
        }
        quantityDownArrow.setOnClickListener(arrowClickListener);

        quantityEdit = createEditText("委托数量", controller.isFeatureBlocked(115), -2);
        quantityEdit.setId(quantityEdit.hashCode());
        // Integer-only input, matching the integer parsing in the step methods and the
        // isPositiveInt check.
        quantityEdit.setInputType(2);

        quantityUpArrow = new ImageView(getContext());
        quantityUpArrow.setId(quantityUpArrow.hashCode());
        LinearLayout.LayoutParams upButtonParams = new LinearLayout.LayoutParams(getButtonWidth(), getButtonWidth());
        upButtonParams.setMargins(padding, 0, 0, 0);
        quantityUpArrow.setLayoutParams(upButtonParams);
        if (AppController.config.left == 1600 || AppController.config.left == 1602) {
            quantityUpArrow.setImageResource(DataUtils.getDrawableId(getContext(), "tzt_arrowup"));
        } else {
            quantityUpArrow.setImageResource(DataUtils.getDrawableId(getContext(), "tzt_arrowup1"));
        }
        quantityUpArrow.setOnClickListener(arrowClickListener);

        maxAvailableView = new TextView(getContext());
        maxAvailableView.setId(maxAvailableView.hashCode());
        maxAvailableView.setLayoutParams(new LinearLayout.LayoutParams(-2, -2));
        maxAvailableView.setTextSize(controller.fontSize);
        setOnViewClick(maxAvailableView);

        quantityRow.addView(quantityLabel);
        quantityRow.addView(quantityDownArrow);
        quantityRow.addView(quantityEdit);
        quantityRow.addView(quantityUpArrow);
        quantityRow.addView(maxAvailableView);
    }

    /**
     * Fills the code box from the PARAM_STOCKCODE config value; setText also reaches the text
     * watchers installed by addTextWatcher.
     */
    @Override
    public void onStart() {
        String code = DataUtils.takeConfigValue("PARAM_STOCKCODE", false);
        stockCodeEdit.setText(code);
    }

    /**
     * Dispatches on dialog id. 941, used by the validation messages, is ignored, and 936 stores
     * the chosen row. 4693 with flag 23 carries on with the confirmed order, while flag 4 is
     * accepted and does nothing.
     */
    @Override
    public void onEvent(int id, int flag) {
        if (id != 941) {
            switch (id) {
                case 936:
                    selectedIndex = flag;
                    break;
                default:
                    if (flag == 23) {
                        switch (id) {
                            case 4693:
                                // The order of these steps matters: confirmed must be true before
                                // setBusy so that it builds action 365. clearInputs only empties
                                // the boxes, while the captured stockCode, price and entrustQty
                                // still hold the values to send.
                                confirmed = true;
                                clearInputs();
                                setBusy(false);
                                break;
                            default:
                                break;
                        }
                        break;
                    }
                    if (flag == 4) {
                        switch (id) {
                            default:
                                break;
                        }
                    }
                    break;
            }
        }
    }

    /**
     * Each listener receives this page at construction; as field initializers they are set before
     * the constructor body calls buildViews.
     */
    public AdapterView.OnItemSelectedListener directionSelectedListener = new ItemIndexListener(this);

    protected View.OnClickListener defaultClickListener = new QueryClickListener(this);

    private View.OnClickListener arrowClickListener = new ButtonClickListener2(this);

    /**
     * Latest-price and total-volume row. The label and value params objects are shared with
     * buildLimitRow, so all those cells size alike, and a change to one params object affects
     * every cell using it.
     */
    protected void buildLatestRow(LinearLayout.LayoutParams labelParams, LinearLayout.LayoutParams valueParams) {
        latestRow = new LinearLayout(getContext());
        latestRow.setId(latestRow.hashCode());
        latestRow.setLayoutParams(new LinearLayout.LayoutParams(-1, -2));
        latestRow.setOrientation(0);
        latestRow.setGravity(19);
        latestRow.setPadding(3 * padding, 0, 0, padding);

        latestLabel = new TextView(getContext());
        latestLabel.setLayoutParams(labelParams);
        latestLabel.setTextSize(controller.fontSize);
        latestLabel.setText("最新");
        latestLabel.setGravity(17);

        latestPriceView = new TextView(getContext());
        latestPriceView.setId(latestPriceView.hashCode());
        latestPriceView.setLayoutParams(valueParams);
        latestPriceView.setTextSize(controller.fontSize);
        latestPriceView.setGravity(17);
        // Price cells (latest, both limits, bid and ask prices) take CopyClickListener; the total
        // volume cell does not.
        setClickHandler(latestPriceView);

        totalLabel = new TextView(getContext());
        totalLabel.setLayoutParams(labelParams);
        totalLabel.setTextSize(controller.fontSize);
        totalLabel.setText("总量");
        totalLabel.setGravity(17);

        totalView = new TextView(getContext());
        totalView.setId(totalView.hashCode());
        totalView.setLayoutParams(valueParams);
        totalView.setTextSize(controller.fontSize);
        totalView.setGravity(17);

        latestRow.addView(latestLabel);
        latestRow.addView(latestPriceView);
        latestRow.addView(totalLabel);
        latestRow.addView(totalView);
    }

    protected void buildLimitRow(LinearLayout.LayoutParams labelParams, LinearLayout.LayoutParams valueParams) {
        limitRow = new LinearLayout(getContext());
        limitRow.setId(limitRow.hashCode());
        limitRow.setLayoutParams(new LinearLayout.LayoutParams(-1, -2));
        limitRow.setOrientation(0);
        limitRow.setGravity(19);
        limitRow.setPadding(3 * padding, 0, 0, padding);

        upLimitLabel = new TextView(getContext());
        upLimitLabel.setLayoutParams(labelParams);
        upLimitLabel.setTextSize(controller.fontSize);
        upLimitLabel.setText("涨停");
        upLimitLabel.setGravity(17);

        upLimitView = new TextView(getContext());
        upLimitView.setId(upLimitView.hashCode());
        upLimitView.setLayoutParams(valueParams);
        upLimitView.setTextSize(controller.fontSize);
        upLimitView.setGravity(17);
        setClickHandler(upLimitView);

        downLimitLabel = new TextView(getContext());
        downLimitLabel.setLayoutParams(labelParams);
        downLimitLabel.setTextSize(controller.fontSize);
        downLimitLabel.setText("跌停");
        downLimitLabel.setGravity(17);

        downLimitView = new TextView(getContext());
        downLimitView.setId(downLimitView.hashCode());
        downLimitView.setLayoutParams(valueParams);
        downLimitView.setTextSize(controller.fontSize);
        downLimitView.setGravity(17);
        setClickHandler(downLimitView);

        limitRow.addView(upLimitLabel);
        limitRow.addView(upLimitView);
        limitRow.addView(downLimitLabel);
        limitRow.addView(downLimitView);
    }

    /**
     * Ask-one then bid-one, each as label, price and quantity. Prices take the fixed width passed
     * in by buildViews, and quantities share the remaining width by weight.
     */
    protected void buildSellBuyRow(LinearLayout.LayoutParams labelParams, LinearLayout.LayoutParams valueParams, LinearLayout.LayoutParams qtyParams) {
        sellBuyRow = new LinearLayout(getContext());
        sellBuyRow.setLayoutParams(new LinearLayout.LayoutParams(-1, -2));
        sellBuyRow.setOrientation(0);
        sellBuyRow.setGravity(19);
        sellBuyRow.setPadding(3 * padding, 0, 0, padding);

        sellOneLabel = new TextView(getContext());
        sellOneLabel.setLayoutParams(labelParams);
        sellOneLabel.setTextSize(controller.fontSize);
        sellOneLabel.setText("卖一");

        sellOnePriceView = new TextView(getContext());
        sellOnePriceView.setLayoutParams(valueParams);
        sellOnePriceView.setSingleLine();
        sellOnePriceView.setTextSize(controller.fontSize);
        setClickHandler(sellOnePriceView);

        sellOneQtyView = new TextView(getContext());
        sellOneQtyView.setLayoutParams(qtyParams);
        sellOneQtyView.setTextSize(controller.fontSize);
        // Gravity 1 centres horizontally only.
        sellOneQtyView.setGravity(1);

        buyOneLabel = new TextView(getContext());
        buyOneLabel.setLayoutParams(labelParams);
        buyOneLabel.setTextSize(controller.fontSize);
        buyOneLabel.setText("买一");

        buyOnePriceView = new TextView(getContext());
        buyOnePriceView.setLayoutParams(valueParams);
        buyOnePriceView.setSingleLine();
        buyOnePriceView.setTextSize(controller.fontSize);
        setClickHandler(buyOnePriceView);

        buyOneQtyView = new TextView(getContext());
        buyOneQtyView.setLayoutParams(qtyParams);
        buyOneQtyView.setTextSize(controller.fontSize);
        buyOneQtyView.setGravity(1);

        sellBuyRow.addView(sellOneLabel);
        sellBuyRow.addView(sellOnePriceView);
        sellBuyRow.addView(sellOneQtyView);
        sellBuyRow.addView(buyOneLabel);
        sellBuyRow.addView(buyOnePriceView);
        sellBuyRow.addView(buyOneQtyView);
    }

    /**
     * Used for the order value and available-amount views; each call attaches a new listener bound
     * to this page.
     */
    protected void setOnViewClick(TextView view) {
        view.setOnClickListener(new TextSetClickListener(this));
    }

    /**
     * Item ids are carried in colorValue. 1108 clears confirmed and runs setBusy(true), so a query
     * goes out with cancelled set. 1112 runs isAllowed with action 2, and 4693 starts validation.
     * Other ids go to the base class.
     */
    @Override
    public void handleMessage(MarkerLabel item) {
        switch (item.colorValue) {
            case 1108:
                confirmed = false;
                setBusy(true);
                return;
            case 1112:
                isAllowed(2, -1, 0);
                return;
            case 4693:
                validateAndSubmit();
                return;
            default:
                super.handleMessage(item);
                return;
        }
    }

    /**
     * When the enabled, clickable price box loses focus on a page where isRefreshAction holds, the
     * typed price is captured and setBusy sends a fresh request. countRequested makes the
     * following onLoadingDone refresh only the available amount.
     */
    @Override
    public void setFocusState(tztEditText view, boolean hasFocus) {
        super.setFocusState(view, hasFocus);
        if (view == priceEdit && priceEdit.isEnabled() && priceEdit.isClickable() && !hasFocus && isRefreshAction(viewState.columnCount)) {
            Log.e("Alder", "ReqCount:");
            price = priceEdit.getText().toString();
            countRequested = true;
            setBusy(false);
        }
    }

    /**
     * Reply text handler. A negative errorNo is passed to isAllowed. Session errors and actions
     * 428 and 429 also drop a pending count refresh and clear the boxes, and then message 938
     * shows the text. Non-negative replies go to postText; empty text does nothing beyond the flag
     * update.
     */
    @Override
    public void onPacketSent(String str, int len, NetLinkSession session) {
        // Runs for every reply while pendingRefresh is set, before the text is inspected.
        if (pendingRefresh) {
            onFlagsUpdated(false, true, 100);
        }
        if (!DataUtils.isNullOrEmpty(str)) {
            if (session.errorNo < 0) {
                isAllowed(2, session.errorNo, session.action);
                if (session.isSessionError() || session.action == 428 || session.action == 429) {
                    if (countRequested) {
                        countRequested = false;
                    }
                    clearInputs();
                }
                showMessage(938, "", str, 3);
                return;
            }
            postText(str, len);
        }
    }

    /**
     * Marks the page as waiting and tells the next onLoadingDone to leave the input fields alone.
     * It then builds an action-0 session and starts it only if that session's action came out
     * positive.
     */
    @Override
    public void onDone(boolean cancelled) {
        skipSync = true;
        pendingRefresh = true;

        int requestType = viewState.columnCount;
        NetLinkSession session = new NetLinkSession(0, 1, this);
        if (session != null && session.action > 0) {
            session.cancelled = cancelled;
            session.onFinish();
        }
    }

    /**
     * Wraps the base check. On success it wipes every order field, input and quote cell and hands
     * an action-0 session with no listener to the base sendPacket. Exceptions from that call are
     * dropped, and the base result is returned as is.
     */
    @Override
    public boolean isAllowed(int action, int arg1, int arg2) {

        boolean success = super.isAllowed(action, arg1, arg2);
        if (success) {
            stockCode = "";
            price = "";
            entrustQty = "";
            responseCode = "";
            resetFields();
            clearInputs();
            if (dataGrid != null) {
                for (int i = 0; i < dataGrid.length; i++) {
                    for (int j = 0; j < dataGrid[0].length; j++) {
                        dataGrid[i][j] = "";
                    }
                }
            }
            try {
                super.sendPacket(new NetLinkSession(0, 0, null));
            } catch (Exception e) {
            }
        }
        return success;
    }

    /**
     * Clearing confirmed here returns setBusy to query mode after every built packet, order or
     * query alike. Action 360 builds the query, 365 the order, and any other action yields null.
     */
    @Override
    public byte[] buildPacket(NetLinkSession session) {
        byte[] packet;
        confirmed = false;
        switch (session.action) {
            case 360:
                packet = buildQueryRequest(session);
                break;
            case 365:
                packet = buildOrderRequest(session);
                break;
            default:
                packet = null;
                break;
        }
        return packet;
    }


    // Drops the fraction and shortens positive values above 10000 / 100000000 with the 万 / 亿 unit.
    public String formatNumber(String str, int scale) {
        int hasUnit = 1;
        int i = 0;
        if (DataUtils.isNullOrEmpty(str)) {
            str = "";
        } else {
            // The fraction is cut first, so 123456.78 continues as 123456.
            if (str.indexOf(".") > 0) {
                str = str.substring(0, str.indexOf("."));
            }
            // Negative text is returned unchanged: "-5" contains '-' and parses below 0, so the
            // whole block is skipped.
            if (str.indexOf("-") < 0 || DataUtils.parseIntSafe(str) >= 0) {
                long value = Long.parseLong(str);
                String tailStr = "";
                // Zero stays as plain digits; only positive values are shortened.
                if (value > 0L) {
                    float number = value;
                    // The split puts a point 8 or 4 digits from the right: 123456789 → 1.23456789
                    // → 1.23亿. The thresholds are strict, so 100000000 itself takes the 万 branch
                    // and comes out as 10000.00万.
                    if (Math.abs(number) > 1E08F) {
                        tailStr = "亿";
                        str = str.substring(0, str.length() - 8) + "." + str.substring(str.length() - 8, str.length());
                    } else if (Math.abs(number) > 10000.0F) {
                        tailStr = "万";
                        str = str.substring(0, str.length() - 4) + "." + str.substring(str.length() - 4, str.length());
                    } else {
                        hasUnit = 0;
                    }
                    // Surplus fraction digits are cut, not rounded: 12.3456 with scale 2 becomes
                    // 12.34.
                    if (str.indexOf(".") > 0 && scale < str.substring(str.indexOf(".") + 1).length()) {
                        str = str.substring(0, str.indexOf(".") + 1 + scale);
                    }
                    float defPayPrice = DataUtils.parseFloatSafe(str);
                    // Values up to 10000 print with no decimals, e.g. 9999 stays 9999.
                    if (hasUnit == 0) {
                        scale = 0;
                    }
                    String pattern;
                    if (scale > 0) {
                        pattern = "0.";
                    } else {
                        pattern = "0";
                    }
                    // One 0 per scale digit: scale 2 gives the pattern 0.00.
                    while (i < scale) {
                        pattern = pattern + "0";
                        i++;
                    }
                    str = new DecimalFormat(pattern).format(defPayPrice);
                    if (str.startsWith(".")) {
                        str = "0" + str;
                    }
                }
                str = str + tailStr;
            }
        }
        return str;
    }

    protected void setClickHandler(TextView view) {
        view.setOnClickListener(new CopyClickListener(this, view));
    }

    /**
     * Reply dispatch, synchronized on the page. For 360 the reply is copied into fields before the
     * base class handles it, so the base handling, onTick and refresh all run after the fields are
     * updated. An exception from onTick is logged, and refresh still runs.
     */
    @Override
    public synchronized void sendPacket(NetLinkSession session) {
        switch (session.action) {
            case 360:
                applyResponse(session);
                break;
            // the order's reply text (委托成功，合同号：...), shown as onPacketSent shows a reply's text
            case 365:
                showMessage(938, "", session.errorMessage, 1);
                break;
            default:
                break;
        }
        super.sendPacket(session);
        try {
            onTick();
        } catch (Exception e) {
            Log.e("error", Log.getStackTraceString(e));
        }
        refresh();
    }

    @Override
    public void addTextWatcher(tztEditText editText) {
        // The page's watcher is added before the base one, and Android calls text watchers in the
        // order they were added.
        editText.addTextChangedListener(new CodeTextWatcher2(this, editText));
        super.addTextWatcher(editText);
    }

    /**
     * Mirrors reply fields into the views, in one of three ways. With countRequested set, only the
     * order value is refreshed and the method returns before the fund row update. With skipSync
     * set, the inputs stay as typed and only the quote cells repaint. Otherwise code, name, price,
     * quantity and amounts are synced as well.
     */
    @Override
    public void onLoadingDone(int flag) {
        if (this.formTitle != null) {
            if (this.countRequested) {
                this.countRequested = false;
                if (this.orderValueView != null) {
                    this.maxAvailableText = this.maxAvailable;
                    this.orderValueView.setText(formatNumber(this.maxAvailable, 2));
                }
                return;
            }
            if (!this.skipSync) {
                // The code box is rewritten only when it differs, so its watchers fire only on a
                // real change.
                if (!this.stockCode.equals(this.stockCodeEdit.getText().toString())) {
                    this.stockCodeEdit.setText(this.stockCode);
                    if (this.stockCodeDisplay != null) {
                        this.stockCodeDisplay.setText(this.stockCode);
                    }
                }
                if (!this.stockName.equals(this.stockNameView.getText().toString()) && !DataUtils.isNullOrEmpty(this.price)) {
                    this.priceEdit.setText(this.price);
                }
                this.stockNameView.setText(this.stockName);
                // The box takes price when the box is empty or price is empty, so an empty reply
                // price clears a typed one.
                if (this.priceEdit.getText() != null && this.priceEdit.getText().toString().equals("") || (this.price != null && this.price.equals(""))) {
                    this.priceEdit.setText(this.price);
                }
                if (this.quantityEdit.getText() != null && this.quantityEdit.getText().toString().equals("") || (this.entrustQty != null && this.entrustQty.equals(""))) {
                    this.quantityEdit.setText(this.entrustQty);
                }
                this.fundValueView.setText(formatNumber(this.fundValueText, 2));
                this.maxAvailableText = this.maxAvailable;
                this.maxAvailableView.setText(formatNumber(this.maxAvailable, 2));

                if (AppController.config.tradeMode == 0) {
                	this.maxAvailableView.setVisibility(View.INVISIBLE);
        		}
			}
            // Quote cells repaint in every case that reaches here, using the indices described on
            // dataGrid.
            this.latestPriceView.setText(this.dataGrid[0][1]);
            this.latestPriceView.setTextColor(this.colorGrid[0][1]);
            this.totalView.setText(formatNumber(this.dataGrid[1][5], 2));
            this.totalView.setTextColor(this.colorGrid[1][5]);
            this.upLimitView.setText(this.dataGrid[1][1]);
            this.upLimitView.setTextColor(this.colorGrid[1][1]);
            this.downLimitView.setText(this.dataGrid[1][3]);
            this.downLimitView.setTextColor(this.colorGrid[1][3]);
            this.buyOnePriceView.setText(this.dataGrid[2][1]);
            this.buyOneQtyView.setText(formatNumber(this.dataGrid[2][2], 2));
            this.sellOnePriceView.setText(this.dataGrid[2][4]);
            this.sellOneQtyView.setText(formatNumber(this.dataGrid[2][5], 2));
            this.buyOnePriceView.setTextColor(this.colorGrid[2][1]);
            this.buyOneQtyView.setTextColor(this.colorGrid[2][2]);
            this.sellOnePriceView.setTextColor(this.colorGrid[2][4]);
            this.sellOneQtyView.setTextColor(this.colorGrid[2][5]);
            refreshLayout();
        }
        // Also reached when formTitle is null; refreshes the fund row labels without sending a
        // request.
        updateFundRow(false, false);
    }

    /**
     * Title from the PARAM_TITLE config; when that is empty, page 4693 falls back to 期货委托. The
     * confirmation dialog text starts with this title.
     */
    @Override
    public void initTitle() {
        formInfo.title = DataUtils.takeConfigValue("PARAM_TITLE", true);
        if (DataUtils.isNullOrEmpty(formInfo.title)) {
            switch (viewState.columnCount) {
                case 4693:
                    formInfo.title = "期货委托";
                    break;
                default:
                    break;
            }
        }
        refreshTitle();
    }

    /**
     * Chooses the next request for page 4693. Before confirmation it sends the query (360) when a
     * contract code is known, or calls onInit and returns without a session when it is not. After
     * confirmation it sends the order (365) with enabled cleared. Other page ids build nothing,
     * and cancelled is copied onto the session.
     */
    @Override
    public void setBusy(boolean cancelled) {
        skipSync = false;
        // pendingRefresh stays set until the reply arrives, and validateAndSubmit ignores submits while it
        // is set.
        pendingRefresh = true;
        NetLinkSession session = null;
        switch (viewState.columnCount) {
            case 4693:
                if (!confirmed) {
                    if (!DataUtils.isNullOrEmpty(stockCode)) {
                        session = new NetLinkSession(360, 1, this, 2);
                        break;
                    } else {
                        onInit();
                        return;
                    }
                }
                session = new NetLinkSession(365, 1, this, 2);
                session.enabled = false;
                break;
            default:
                break;
        }
        if (session != null) {
            session.cancelled = cancelled;
            session.onFinish();
        }
    }

    /**
     * Writes the captured order onto the session after refresh. The spinner indices are sent as
     * numbers, e.g. 卖出 with 平仓 gives Direction 1 and futures_direction 1. An exception is logged,
     * and the parameters set before it stay on the session.
     */
    public byte[] buildOrderRequest(NetLinkSession session) {
        try {
            session.refresh();
            session.setParam("StockCode", stockCode);
            session.setParam("Direction", String.valueOf(directionIndex));
            session.setParam("futures_direction", String.valueOf(positionIndex));
            session.setParam("Price", price);
            session.setParam("Volume", entrustQty);
        } catch (Exception e) {
            Log.e("error", Log.getStackTraceString(e));
        }
        return null;
    }


    /**
     * Same parameters as buildOrderRequest without Price and Volume, so the query is keyed by the
     * contract and the two spinner indices.
     */
    public byte[] buildQueryRequest(NetLinkSession session) {
        try {
            session.refresh();
            session.setParam("StockCode", stockCode);
            session.setParam("Direction", String.valueOf(directionIndex));
            session.setParam("futures_direction", String.valueOf(positionIndex));
        } catch (Exception e) {
            Log.e("error", Log.getStackTraceString(e));
        }
        return null;
    }

    // Returns the text after the key and one separator character, up to the next '|'.
    public String getResponseValue(String key) {
        String sValue = "";
        // Takes the first occurrence anywhere in the text, so a key that also appears inside a
        // longer key can match there.
        int index = responseData.indexOf(key);
        if (index < 0) {
            return sValue;
        }
        try {
            // With "buychangwei=平仓|fangxiang=买入|", key fangxiang sits at 15, so the value starts
            // at 15 + 9 + 1 = 25 and ends at the '|' at 27, giving 买入. With no later '|', indexOf
            // gives -1, substring throws and the empty string is returned.
            return responseData.substring((key.length() + index) + 1, responseData.indexOf("|", index + 1));
        } catch (Exception e) {
            return sValue;
        }
    }

    @Override
    public void goBack() {
        // The boxes are emptied before the base navigation runs.
        clearInputs();
        super.goBack();
    }

    /**
     * Copies the query reply into fields for onLoadingDone: a missing Price empties price, while a
     * missing StockCode keeps the old code.
     */
    protected boolean applyResponse(NetLinkSession session) {
        String str = session.response.getString("Price");
        if (str != null) {
            price = str;
        } else {
            price = "";
        }
        str = session.response.getString("StockCode");
        if (str != null) {
            stockCode = str;
        }
        availableCount = session.response.getInt("kyacount", -1);
        // Runs before maxAvailable is assigned below, so the kyacount-derived text replaces the
        // empty text parseGridData writes when MaxCount is not positive.
        boolean done = parseGridData(session);
        // the available lots come as kyacount; MaxCount counts the position rows
        maxAvailable = availableCount < 0 ? "" : String.valueOf(availableCount);
        return done;
    }

    /**
     * Loads the Grid text into viewState.cells when MaxCount is positive, dropping the header when
     * there is more than one line. Lines are counted by character code 13, carriage return. The
     * result is true on every path.
     */
    public boolean parseGridData(NetLinkSession session) {
        if (session.response.getInt("MaxCount") <= 0) {
            maxAvailable = "";
        } else {
            String value = session.response.getString("Grid");
            String[][] temp;
            if (value != null) {
                int n = NetLinkSession.countChar(value, 13);
                viewState.cells = NetLinkSession.splitLines(value, n);
                if (n > 1) {
                    // Drop the header line of the grid.
                    temp = (String[][]) Array.newInstance(String.class, new int[]{viewState.cells.length - 1, viewState.cells[0].length});
                    // System.arraycopy copies row references, so the new grid shares its row
                    // arrays with the split result.
                    System.arraycopy(viewState.cells, 1, temp, 0, viewState.cells.length - 1);
                    viewState.cells = temp;
                }
            }
        }
        return true;
    }

    /**
     * Stores the direction and re-selects the position from the config's buychangwei (direction 0)
     * or sellchangwei (direction 1). Nothing happens, not even storing flag, until positionSpinner
     * exists and config text is present. Other flags keep the current position, because the empty
     * text matches no option.
     */
    public void setDirection(int flag) {
        if (positionSpinner != null && !DataUtils.isNullOrEmpty(this.responseData)) {
            directionIndex = flag;
            String str = "";
            switch (directionIndex) {
                case 0:
                    str = getResponseValue("buychangwei");
                    break;
                case 1:
                    str = getResponseValue("sellchangwei");
                    break;
                default:
                    break;
            }
            int i = 0;
            while (i < positionOptions.length) {
                if (positionOptions[i].equals(str)) {
                    positionIndex = i;
                }
                i++;
            }
            positionSpinner.setSelection(positionIndex, true);
            refreshLayout();
        }
    }

    /**
     * Build order and add order differ. positionRow is built first because buildDirectionRow reads
     * its padding, while stockCodeRow is added first so the code sits at the top. Buttons load
     * after the form rows, and the fund, latest, limit and ask/bid rows go into one footer panel
     * added last.
     */
    @Override
    public void buildViews() {
        removeAllViews();
        if (!AppController.config.enabled) {
            titleView = createTitleText(viewState.title);
            addView(titleView);
        }
        buildPositionRow();
        buildDirectionRow();
        buildPriceRow();
        buildQuantityRow();
        buildStockCodeRow();
        int rowHeight = FormBase.getTextHeight() * 2;
        LinearLayout.LayoutParams labelParams = new LinearLayout.LayoutParams(-2, rowHeight);
        LinearLayout.LayoutParams valueParams = new LinearLayout.LayoutParams(-1, rowHeight);
        valueParams.weight = 2.0f;
        buildLatestRow(labelParams, valueParams);
        buildLimitRow(labelParams, valueParams);
        LinearLayout.LayoutParams valueParams2 = new LinearLayout.LayoutParams(-1, rowHeight);
        valueParams2.weight = 1.0f;
        // Ask and bid price cells get a fixed width; quantity cells share the rest with weight 1.
        buildSellBuyRow(labelParams, new LinearLayout.LayoutParams(controller.isFeatureBlocked(45), rowHeight), valueParams2);
        addView(stockCodeRow);
        addView(positionRow);
        addView(directionRow);
        addView(priceRow);
        addView(quantityRow);
        loadButtons();
        // The toolbar, when loadButtons has produced a view with this tag, gets the plain cell
        // background; otherwise nothing is restyled.
        LinearLayout toolBar = (LinearLayout) findViewWithTag("tzttradetoolbarlayout");
        if (toolBar != null) {
            toolBar.setBackgroundResource(DataUtils.getDrawableId(AppController.currentActivity, "tzt_tablegroupcellcenternoline"));
        }
        LinearLayout sepView = createHorizontalPanel(DataUtils.getDrawableId(AppController.currentActivity, "tzt_tablegroupcellfooternoline"), 2);
        sepView.setOrientation(1);
        sepView.setPadding(0, 0, 0, sepView.getPaddingBottom());
        addFundRow(sepView);
        sepView.addView(latestRow);
        sepView.addView(limitRow);
        sepView.addView(sellBuyRow);
        addView(sepView);
    }

    @Override
    public void loadButtons() {
        // Page 4693 reads its button table from the ini key tradefuturescommonyes, and any other
        // page uses an empty key. The table is parsed with parseNestedTable and handed to
        // buildButtons.
        String theme = "";
        switch (viewState.columnCount) {
            case 4693:
                theme = "tradefuturescommonyes";
                break;
            default:
                break;
        }
        buttonTable = DataUtils.parseNestedTable(AppController.getIniConfig().getString(theme, 10));
        buildButtons(buttonTable);
    }


}
