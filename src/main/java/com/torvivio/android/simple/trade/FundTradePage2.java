/*
 * Drives a cash management product form whose mode is the function id kept in
 * viewState.columnCount, one of 4371, 4373, 4374 or 4378. A tap on a code field, or a
 * six-character code from config, sets targetTag and calls setBusy, which opens a session for a
 * product list (530 or 539) or a single-product query (145). sendPacket parses each reply into
 * productList or gridData and then posts refreshFields, which opens the picker or fills the form
 * through fillSelectedProduct and updateField. Event 1104 runs validateAndConfirm, and the
 * confirmation dialog's reply reaches onEvent, whose startOperation sends trade action 531, 533,
 * 534 or 535.
 */
package com.torvivio.android.simple.trade;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.torvivio.android.simple.app.AppController;
import com.torvivio.android.simple.app.DataUtils;
import com.torvivio.android.simple.app.NetLinkSession;
import com.torvivio.android.simple.app.StateListener;
import com.torvivio.android.simple.base.ActionDialog;
import com.torvivio.android.simple.base.BasePage;
import com.torvivio.android.simple.base.Bounds;
import com.torvivio.android.simple.base.MarkerLabel;

import java.util.Calendar;
import java.util.LinkedList;

/**
 * Cash management product page: registration (4371), modification (4373),
 * withdrawal booking (4374) and cancellation (4378).
 */
public class FundTradePage2 extends BasePage implements StateListener {

    /**
     * Rows of the last 145 query reply, as split by parseQueryResponse; row 0 is the header and
     * refreshFields reads only row 1.
     */
    private String[][] gridData;
    /**
     * Product code for the current operation. It is set from config in onStart, from the code
     * fields in updateField and validateAndConfirm, and sent as FUNDCODE; isAllowed clears it when
     * the base check passes.
     */
    private String productCode = "";
    /**
     * Usable amount from the last 145 reply, "0.000" when the reply has no Usable value;
     * refreshFields shows it in the kequzijin field.
     */
    private String usableAmount = "";
    /**
     * Sent as JJDJGSDM. Registration takes it from gridData row 1 in refreshFields; modification
     * and cancellation take it from column 2 of the selected productList row.
     */
    private String companyCode = "";
    /**
     * Amount sent as BALANCE, read from the form in validateAndConfirm.
     */
    private String balance = "";
    /**
     * Withdrawal date as the year followed by a two-digit month and day with no separators, built
     * in validateAndConfirm and sent as DEALDATE.
     */
    private String dealDate = "";

    /**
     * Column positions in gridData, filled by readColumnIndexes. A value of -1, or one past the
     * row's end, makes refreshFields use an empty string instead.
     */
    private int codeIndex = -1;
    private int nameIndex = -1;
    private int companyNameIndex = -1;
    private int companyCodeIndex = -1;
    /**
     * Chosen withdrawal date. month follows Calendar numbering from 0, so it is shown and sent as
     * month + 1.
     */
    int year;
    int month;
    int day;
    /**
     * Status choices, each a String[2] of {code, label}. The list is rebuilt from config whenever
     * a status spinner receives its data; the label is displayed and the code goes out as
     * SERVICEFLAG.
     */
    LinkedList statusList = new LinkedList();
    /**
     * Position of the chosen status in statusList; each reload resets it, and every read checks it
     * against the list's bounds first.
     */
    int statusIndex = -1;
    /**
     * Products from the last list reply, each a String[7]: code, name, company code, company name,
     * service flag, the StockNumIndex column, and a last slot that parseProductList always leaves
     * empty.
     */
    private LinkedList productList = new LinkedList();
    /**
     * Chosen row of productList. parseProductList resets it to 0, and the picker reply (request
     * 936) sets it in onEvent.
     */
    private int productIndex = -1;
    /**
     * One listener instance is shared by every view passed to attachClickListener.
     */
    private View.OnClickListener clickListener = new TradeClickListener2(this);

    /**
     * Handed to the status spinners by updateField action 1.
     */
    private AdapterView.OnItemSelectedListener itemSelectedListener = new DengjiSpinnerListener(
            this);

    /**
     * Receives the choice from the date picker that updateField opens for the withdrawal date.
     */
    private DatePickerDialog.OnDateSetListener dateSetListener = new QukuanDateListener(
            this);

    private TextView titleView;
    public FundTradePage2(Activity host, View client, int funcId, Bounds bounds) {
        super(host, client, bounds, funcId, true);

        setGravity(Gravity.LEFT);

        // The function id must be stored before initTitle and rebuildViews run, because both of
        // them switch on viewState.columnCount.
        this.viewState.columnCount = funcId;
        initTitle();

        rebuildViews();
    }

    /**
     * Static forwarders that reach updateField and twoDigits through a page reference.
     */
    static void updateFieldOf(FundTradePage2 page, View view, int action, String value) {
        page.updateField(view, action, value);
    }

    static String twoDigitsOf(FundTradePage2 page, int value) {
        return page.twoDigits(value);
    }

    /**
     * Pads a date part to two digits: 7 gives "07", while 12 stays "12".
     */
    String twoDigits(int value) {
        return value < 10 ? "0" + String.valueOf(value) : String
                .valueOf(value);
    }

    /**
     * Copies the productList row at productIndex into the current mode's fields through
     * updateField action 2. An empty list blanks those fields. A non-empty list with an
     * out-of-range index changes nothing.
     */
    public void fillSelectedProduct() {
        switch (viewState.columnCount) {
            case 4371:
                if (productIndex >= 0 && productList != null
                        && productList.size() > 0
                        && productIndex < productList.size()) {
                    updateField(findViewWithTag("tradetty_dengji_code"), 2,
                            ((String[]) productList.get(productIndex))[0]);
                    updateField(findViewWithTag("tradetty_dengji_name"), 2,
                            ((String[]) productList.get(productIndex))[1]);
                    updateField(findViewWithTag("tradetty_dengji_gongsi"), 2,
                            ((String[]) productList.get(productIndex))[3]);
                } else if (productList.size() == 0) {
                    updateField(findViewWithTag("tradetty_dengji_code"), 2, "");
                    updateField(findViewWithTag("tradetty_dengji_name"), 2, "");
                    updateField(findViewWithTag("tradetty_dengji_gongsi"), 2, "");
                    updateField(findViewWithTag("tradetty_dengji_kequzijin"), 2, "");
                    updateField(findViewWithTag("tradetty_dengji_jine"), 2, "");
                }
                break;
            case 4373:

                if (productIndex >= 0 && productList != null
                        && productList.size() > 0
                        && productIndex < productList.size()) {
                    updateField(findViewWithTag("tradetty_modify_code"), 2,
                            ((String[]) productList.get(productIndex))[0]);
                    updateField(findViewWithTag("tradetty_modify_name"), 2,
                            ((String[]) productList.get(productIndex))[1]);
                    updateField(findViewWithTag("tradetty_modify_gongsi"), 2,
                            ((String[]) productList.get(productIndex))[3]);
                    // Column 5 holds the StockNumIndex value from the list reply.
                    updateField(findViewWithTag("tradetty_modify_jine"), 2,
                            ((String[]) productList.get(productIndex))[5]);
                    // Column 4 is the service flag. updateField uses it as sValue and preselects
                    // the status entry whose code matches it.
                    updateField(findViewWithTag("tradetty_modify_chufatype"), 2,
                            ((String[]) productList.get(productIndex))[4]);

                    // For broker types 2200 and 2201, the amount is overwritten with column 6.
                    // parseProductList always stores an empty string there, so the field ends up
                    // blank.
                    if (AppController.config.brokerType == 2200
                            || AppController.config.brokerType == 2201) {

                        updateField(findViewWithTag("tradetty_modify_jine"), 2,
                                ((String[]) productList.get(productIndex))[6]);
                    }
                } else if (productList.size() == 0) {
                    updateField(findViewWithTag("tradetty_modify_code"), 2, "");
                    updateField(findViewWithTag("tradetty_modify_name"), 2, "");
                    updateField(findViewWithTag("tradetty_modify_gongsi"), 2, "");
                    updateField(findViewWithTag("tradetty_modify_jine"), 2, "");
                    updateField(findViewWithTag("tradetty_modify_chufatype"), 2, "");
                }
                break;
            case 4374:

                if (productIndex >= 0 && productList != null
                        && productList.size() > 0
                        && productIndex < productList.size()) {
                    updateField(findViewWithTag("tradetty_qukuan_code"), 2,
                            ((String[]) productList.get(productIndex))[0]);
                    updateField(findViewWithTag("tradetty_qukuan_name"), 2,
                            ((String[]) productList.get(productIndex))[1]);
                    // Withdrawal mode writes column 5 into the field tagged
                    // tradetty_qukuan_gongsi. validateAndConfirm later reads that same field as
                    // the withdrawal amount.
                    updateField(findViewWithTag("tradetty_qukuan_gongsi"), 2,
                            ((String[]) productList.get(productIndex))[5]);
                } else if (productList.size() == 0) {
                    updateField(findViewWithTag("tradetty_qukuan_code"), 2, "");
                    updateField(findViewWithTag("tradetty_qukuan_name"), 2, "");
                    updateField(findViewWithTag("tradetty_qukuan_gongsi"), 2, "");
                }
                break;
            case 4378:

                if (productIndex >= 0 && productList != null
                        && productList.size() > 0
                        && productIndex < productList.size()) {
                    updateField(findViewWithTag("tradetty_cancel_code"), 2,
                            ((String[]) productList.get(productIndex))[0]);
                    updateField(findViewWithTag("tradetty_cancel_name"), 2,
                            ((String[]) productList.get(productIndex))[1]);
                    updateField(findViewWithTag("tradetty_cancel_gongsi"), 2,
                            ((String[]) productList.get(productIndex))[3]);
                    // Cancellation shows column 5 as the share amount; validateAndConfirm reads it
                    // back into balance.
                    updateField(findViewWithTag("tradetty_cancel_fene"), 2,
                            ((String[]) productList.get(productIndex))[5]);
                } else if (productList.size() == 0) {
                    updateField(findViewWithTag("tradetty_cancel_code"), 2, "");
                    updateField(findViewWithTag("tradetty_cancel_name"), 2, "");
                    updateField(findViewWithTag("tradetty_cancel_gongsi"), 2, "");
                    updateField(findViewWithTag("tradetty_cancel_fene"), 2, "");
                }
                break;
            default:
                break;
        }
    }

    /**
     * Views that a mode's layout lacks come back as null from findViewWithTag and are skipped
     * here.
     */
    private void attachClickListener(View view) {
        if (view != null) {
            view.setOnClickListener(clickListener);
        }
    }

    /**
     * Clears the page and rebuilds it for the current mode. When showTitle is off, titleView keeps
     * whatever an earlier call created, so that title is added again.
     */
    public void rebuildViews() {
        removeAllViews();
        if (AppController.config.showTitle)
            titleView = createTitleText(viewState.title);
        if (titleView != null)
            addView(titleView);
        // The table group must be added before setupViewsForType, which finds its views by tag. A
        // view that is not found makes those calls do nothing, because attachClickListener,
        // attachWatcher and updateField all return on null.
        GridModel.addTableGroup(this, "", viewState.columnCount, controller);
        setupViewsForType();
        GridModel.addFooterButtons(this, "commonyes", 3);
    }

    /**
     * Sets up the views that need more than text: code fields get the click listener, the status
     * spinners get a listener and their options, and the withdrawal date gets a default value.
     */
    private void setupViewsForType() {
        switch (viewState.columnCount) {
            case 4371:

                attachClickListener(findViewWithTag("tradetty_dengji_code"));
                attachWatcher(findViewWithTag("tradetty_dengji_editcode"));

                // Action 1 hooks the spinner listener. Action 2 then loads the status options from
                // config and selects the first entry.
                updateField(findViewWithTag("tradetty_dengji_status"), 1, "");
                updateField(findViewWithTag("tradetty_dengji_status"), 2, "");
                break;

            case 4373:

                attachClickListener(findViewWithTag("tradetty_modify_code"));

                // The empty value matches no status code, so the first entry stays selected.
                updateField(findViewWithTag("tradetty_modify_chufatype"), 1, "");
                updateField(findViewWithTag("tradetty_modify_chufatype"), 2, "");
                break;

            case 4374: {
                // withdrawal date defaults to tomorrow
                Calendar calendar = Calendar.getInstance();
                // The default is tomorrow. Calendar.add rolls the month and year over when needed.
                calendar.add(Calendar.DATE, 1);

                year = calendar.get(Calendar.YEAR);
                month = calendar.get(Calendar.MONTH);
                day = calendar.get(Calendar.DAY_OF_MONTH);

                attachClickListener(findViewWithTag("tradetty_qukuan_code"));
                attachClickListener(findViewWithTag("tradetty_qukuan_date"));

                // Example: a month field of 0 and a day of 9 give "-01-09" after the year. The
                // text shown here uses dashes, but dealDate is built without them.
                updateField(
                        findViewWithTag("tradetty_qukuan_date"),
                        2,
                        year + "-" + twoDigits(month + 1) + "-"
                                + twoDigits(day));
            }
            break;

            case 4378:

                attachClickListener(findViewWithTag("tradetty_cancel_code"));
                break;

            default:
                break;
        }
    }

    public void showTitle() {
        // Shows viewState.title through notifyMessage with empty second and third arguments.
        notifyMessage(viewState.title, "", "");
    }

    @Override
    public void onStart() {
        // Reads PARAM_STOCKCODE and writes it into the mode's code field. A code of exactly six
        // characters starts a lookup under a tag ending in _nodialog, so refreshFields selects row
        // 0 instead of opening the picker.
        EditText text = null;
        productCode = DataUtils.takeConfigValue("PARAM_STOCKCODE", true);
        switch (viewState.columnCount) {
            case 4371:
                GridModel.setViewText(this, "tradetty_dengji_code", productCode);
                if (!DataUtils.isNullOrEmpty(productCode) && productCode.length() == 6) {
                    targetTag = "tradetty_dengji_code_nodialog";
                    setBusy(false);
                }
                // Registration and withdrawal return here, so the EditText step at the end never
                // runs for them.
                return;
            case 4373:
                // For modification and cancellation, the code field is filled only when no view
                // carries this gl_huobi tag. When such a view exists, it receives the code at the
                // end of the method instead. The cast to EditText is unchecked.
                text = (EditText) findViewWithTag("gl_huobi_shengou_jjcode");
                if (text == null) {
                    View view = findViewWithTag("tradetty_modify_code");
                    if (view != null && !(view instanceof EditText)) {
                    }
                    GridModel.setViewText(this, "tradetty_modify_code", productCode);
                    if (!DataUtils.isNullOrEmpty(productCode) && productCode.length() == 6) {
                        targetTag = "tradetty_modify_code_nodialog";
                        setBusy(false);
                    }
                }
                break;
            case 4374:
                GridModel.setViewText(this, "tradetty_qukuan_code", productCode);
                if (!DataUtils.isNullOrEmpty(productCode) && productCode.length() == 6) {
                    targetTag = "tradetty_qukuan_code_nodialog";
                    setBusy(false);
                }
                return;
            case 4378:
                text = (EditText) findViewWithTag("gl_huobi_rengou_jjcode");
                if (text == null) {
                    View view = findViewWithTag("tradetty_cancel_code");
                    if (view != null && !(view instanceof EditText)) {
                    }
                    GridModel.setViewText(this, "tradetty_cancel_code", productCode);
                    if (!DataUtils.isNullOrEmpty(productCode) && productCode.length() == 6) {
                        targetTag = "tradetty_cancel_code_nodialog";
                        setBusy(false);
                    }
                }
                break;
            default:
                break;
        }
        if (text != null) {
            text.setText(productCode);
        }
    }

    public void initTitle() {
        // Picks the title for each mode, with other wording for broker types 2200 and 2201 in
        // every mode except withdrawal. It then shows the title.
        switch (viewState.columnCount) {
            case 4371:
                queryState.title = "现金增值登记";
                if (AppController.config.brokerType == 2200 || AppController.config.brokerType == 2201) {
                    queryState.title = "天天盈登记";
                }

                break;
            case 4378:
                queryState.title = "现金增值取消";
                if (AppController.config.brokerType == 2200 || AppController.config.brokerType == 2201) {
                    queryState.title = "天天盈解约";
                }
                break;
            case 4373:
                queryState.title = "现金增值修改";
                if (AppController.config.brokerType == 2200 || AppController.config.brokerType == 2201) {
                    queryState.title = "状态变更";
                }
                break;
            case 4374:
                queryState.title = "预约取款";
                break;
            default:
                break;
        }

        showTitle();
    }

    @Override
    public void onEvent(int requestCode, int buttonIndex) {
        // Request 941 belongs to the page's own message boxes, and their replies are ignored.
        // Request 936 is the product picker, whose button index is the chosen row.
        // validateAndConfirm opens its dialog with the function id as the request code, so button
        // index 23 under 4371 to 4378 starts the operation. startOperation then picks the action
        // from viewState.columnCount, not from the request code.
        if (requestCode != 941) {
            if (requestCode == 936) {
                productIndex = buttonIndex;

                fillSelectedProduct();
            } else {
                if (buttonIndex == 23) {
                    switch (requestCode) {

                        case 4371:

                        case 4373:

                        case 4374:

                        case 4378:
                            startOperation();
                            break;
                        default:
                            break;
                    }
                }
            }
        }
    }

    /**
     * Maps the mode to its trade action: 4371 to 533, 4373 to 531, 4374 to 535 and 4378 to 534.
     * buildPacket dispatches on the same numbers and fills them from the values validateAndConfirm
     * stored. An unknown mode creates no session.
     */
    private void startOperation() {
        NetLinkSession netLinkSession = null;
        switch (viewState.columnCount) {
            case 4371:

                netLinkSession = new NetLinkSession(533, 1, this);
                break;

            case 4373:

                netLinkSession = new NetLinkSession(531, 1, this);
                break;
            case 4374:

                netLinkSession = new NetLinkSession(535, 1, this);
                break;
            case 4378:

                netLinkSession = new NetLinkSession(534, 1, this);
                break;
            default:
                break;
        }
        if (netLinkSession != null) {
            netLinkSession.cancelled = false;
            netLinkSession.onFinish();
        }
    }

    /**
     * Lists productList as "(code)name" in an ActionDialog with request code 936, whose choice
     * comes back to onEvent. For example, the row {"123456","Alpha",...} is shown as
     * "(123456)Alpha". An empty list shows a 941 message instead.
     */
    private void showProductPicker(String title) {
        if (!(title != null)) {
            title = "";
        }
        if (!(productList != null && productList.size() > 0)) {
            showMessage(941, "提示信息", "无产品信息", 2);
            return;
        }
            String[] options = new String[productList.size()];
            String display = "";
            int i = 0;
            while (i < productList.size()) {
                switch (viewState.columnCount) {
                    case 4371:

                    case 4373:

                    case 4374:

                    case 4378: {
                        String displayName = ((String[]) productList.get(i))[0];
                        String s = ((String[]) productList.get(i))[1];
                        // A row with an empty code leaves its slot null. The dialog opens only
                        // when the first slot is filled.
                        if (!DataUtils.isNullOrEmpty(displayName)) {
                            display = "(" + displayName + ")" + s;
                            options[i] = display;
                            display = "";
                        }
                        break;
                    }
                    default:
                        break;
                }
                i++;
            }
            if (options != null && options.length > 0) {
                if (!DataUtils.isNullOrEmpty(options[0])) {
                    new ActionDialog(AppController.currentActivity, this,
                            936, "选择" + title, options);

                    controller.hideInputMethods();
                }
            }
        }

    /**
     * Action 1 wires up the widget tagged on the view, action 2 sets its value.
     */
    void updateField(View w, int code, String sValue) {
        // Dispatches on the view's tag, and views without a tag are ignored. A code field under
        // action 1 opens the picker when products are already loaded. Otherwise it sets targetTag
        // and calls setBusy so the product list is fetched first. Action 2 writes the text, and a
        // status spinner reloads its options.
        if (w == null) {
            return;
        }
        String d = (String) w.getTag();
        if (DataUtils.isNullOrEmpty(d)) {
            return;
        }
        if (d.equals("tradetty_dengji_code")) {
            if (code == 1) {
                if (productList != null && productList.size() > 0) {
                    showProductPicker("选择产品代码");
                    return;
                } else {
                    targetTag = d;
                    setBusy(false);
                }
                return;
            }
            if (code == 2) {
                productCode = sValue;
                GridModel.setViewText(this, d, sValue);

                // 请求产品信息

                if (!DataUtils.isNullOrEmpty(productCode) && productCode.length() == 6) {
                    targetTag = d;
                    this.setBusy(false);
                }
            }
            return;
        }
        if (d.equals("tradetty_dengji_editcode")) {
            // Takes the typed code and fires setBusy under this tag, which sends query 145 when
            // the code is not empty. targetTag is then cleared, so a later refresh does not treat
            // this field as pending.
            if (code == 1) {
                productCode = sValue;
                targetTag = d;
                this.setBusy(false);
                targetTag = "";
                return;
            }
            if (code == 2) {
                GridModel.setViewText(this, d, sValue);
            }
            return;
        }
        if (d.equals("tradetty_dengji_name")) {
            if (code == 2) {
                GridModel.setViewText(this, d, sValue);
            }
            return;
        }
        if (d.equals("tradetty_dengji_gongsi")) {
            if (code == 2) {
                GridModel.setViewText(this, d, sValue);
            }
            return;
        }
        if (d.equals("tradetty_dengji_kequzijin")) {
            if (code == 2) {
                GridModel.setViewText(this, d, sValue);
            }
            return;
        }
            if (d.equals("tradetty_dengji_status")) {
                if (code == 1) {
                    if (w instanceof Spinner) {
                        ((Spinner) w)
                                .setOnItemSelectedListener(itemSelectedListener);
                    }
                    return;
                }
                if (code == 2) {// 设置数据

                    // Loads statuses from config. "|" separates the entries, and "," separates
                    // each code from its label. For example, "0,A|1,B" gives
                    // [{"0","A"},{"1","B"}], and the spinner shows A and B with A selected. An
                    // entry without a comma adds {null, null}. The view must be a Spinner here,
                    // because the cast is unchecked.
                    statusList.clear();
                    statusIndex = 0;
                    String statusValues = GridModel
                            .getConfigValue("tzttradetty_dengji_statustype");

                    if (!DataUtils.isNullOrEmpty(statusValues)) {
                        String[] statusInfos = DataUtils.splitToArray(statusValues, "|");

                        if (statusInfos != null && statusInfos.length > 0) {
                            for (int i = 0; i < statusInfos.length; i++) {
                                String pinfo = statusInfos[i];
                                String[] aitem = new String[2];

                                if (pinfo.indexOf(",") >= 0) {
                                    aitem[0] = DataUtils.splitToArray(pinfo, ",")[0];
                                    aitem[1] = DataUtils.splitToArray(pinfo, ",")[1];

                                }
                                statusList.add(aitem);
                            }
                        }
                    }

                    Spinner spinner = (Spinner) w;
                    ArrayAdapter<String> adapter;
                    adapter = new ArrayAdapter<String>(
                            AppController.currentActivity,
                            android.R.layout.simple_spinner_item);
                    adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    for (int i = 0; i < statusList.size(); i++) {
                        adapter.add(((String[]) statusList.get(i))[1]);
                    }
                    spinner.setAdapter(adapter);
                    spinner.setSelection(statusIndex);
                    return;
                }
            }
            if (d.equals("tradetty_cancel_code")) {
                // Same flow as the registration code field. Action 1 opens the picker or fetches
                // the list; action 2 only writes the text.
                if (code == 1) {
                    if (productList != null && productList.size() > 0) {
                        showProductPicker("选择产品代码");
                        return;
                    } else {
                        targetTag = d;
                        setBusy(false);
                    }
                    return;
                }
                if (code == 2) {
                    GridModel.setViewText(this, d, sValue);
                }
                return;
            }
            if (d.equals("tradetty_cancel_name")) {
                if (code == 2) {
                    GridModel.setViewText(this, d, sValue);
                }
                return;
            }
            if (d.equals("tradetty_cancel_gongsi")) {
                if (code == 2) {
                    GridModel.setViewText(this, d, sValue);
                }
                return;
            }
            if (d.equals("tradetty_cancel_fene")) {
                if (code == 2) {
                    GridModel.setViewText(this, d, sValue);
                }
                return;
            }
            if (d.equals("tradetty_modify_code")) {
                if (code == 1) {
                    if (productList != null && productList.size() > 0) {
                        showProductPicker("选择产品代码");
                        return;
                    } else {
                        targetTag = d;
                        setBusy(false);
                    }
                    return;
                }
                if (code == 2) {
                    // Storing the code here lets setBusy send query 145 once products are loaded.
                    productCode = sValue;
                    GridModel.setViewText(this, d, sValue);
                    // 请求产品信息

                    if (!DataUtils.isNullOrEmpty(productCode)
                            && productCode.length() == 6) {
                        targetTag = d;
                        this.setBusy(false);
                    }
                }
                return;
            }
            if (d.equals("tradetty_modify_name")) {
                if (code == 2) {
                    GridModel.setViewText(this, d, sValue);
                }
                return;
            }
            if (d.equals("tradetty_modify_gongsi")) {
                if (code == 2) {
                    GridModel.setViewText(this, d, sValue);
                }
                return;
            }
            if (d.equals("tradetty_modify_jine")) {
                if (code == 2) {
                    GridModel.setViewText(this, d, sValue);
                }
                return;
            }
            if (d.equals("tradetty_modify_chufatype")) {
                if (code == 1) {
                    if (w instanceof Spinner) {
                        ((Spinner) w)
                                .setOnItemSelectedListener(itemSelectedListener);
                    }
                    return;
                }
                if (code == 2) {// 设置数据

                    // Loads the same config key as the registration status spinner, but selects
                    // the entry whose code equals sValue. With "0,A|1,B" and sValue "1",
                    // statusIndex becomes 1. When nothing matches, index 0 stays selected.
                    statusList.clear();
                    statusIndex = 0;
                    String statusValues = GridModel
                            .getConfigValue("tzttradetty_dengji_statustype");

                    if (!DataUtils.isNullOrEmpty(statusValues)) {
                        String[] statusInfos = DataUtils.splitToArray(statusValues, "|");

                        if (statusInfos != null && statusInfos.length > 0) {
                            for (int i = 0; i < statusInfos.length; i++) {
                                String pinfo = statusInfos[i];
                                String[] aitem = new String[2];

                                if (pinfo.indexOf(",") >= 0) {
                                    aitem[0] = DataUtils.splitToArray(pinfo, ",")[0];
                                    aitem[1] = DataUtils.splitToArray(pinfo, ",")[1];
                                    if (!DataUtils.isNullOrEmpty(sValue)&&aitem[0].equals(sValue)){
                                        statusIndex = i;
                                    }

                                }
                                statusList.add(aitem);
                            }
                        }
                    }

                    Spinner spinner = (Spinner) w;
                    ArrayAdapter<String> adapter;
                    adapter = new ArrayAdapter<String>(
                            AppController.currentActivity,
                            android.R.layout.simple_spinner_item);
                    adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    for (int i = 0; i < statusList.size(); i++) {
                        adapter.add(((String[]) statusList.get(i))[1]);
                    }
                    spinner.setAdapter(adapter);
                    spinner.setSelection(statusIndex);
                    return;
                }
            }
            if (d.equals("tradetty_qukuan_code")) {
                if (code == 1) {
                    if (productList != null && productList.size() > 0) {
                        showProductPicker("选择产品代码");
                        return;
                    } else {
                        targetTag = d;
                        setBusy(false);
                    }
                    return;
                }
                if (code == 2) {
                    GridModel.setViewText(this, d, sValue);
                }
                return;
            }
            if (d.equals("tradetty_qukuan_name")) {
                if (code == 2) {
                    GridModel.setViewText(this, d, sValue);
                }
                return;
            }
            if (d.equals("tradetty_qukuan_gongsi")) {
                if (code == 2) {
                    GridModel.setViewText(this, d, sValue);
                }
                return;
            }
            if (d.equals("tradetty_qukuan_date")) {
                // Opens the date picker on the stored year, month and day, so it starts on the
                // previous choice or on tomorrow.
                if (code == 1) {
                    DatePickerDialog dialog = new DatePickerDialog(
                            AppController.currentActivity, dateSetListener, year,
                            month, day);
                    dialog.show();
                } else if (code == 2) {
                    GridModel.setViewText(this, d, sValue);
                }
                return;
            }
            if (d.equals("tradetty_modify_kequzijin")) {
                if (code == 2) {
                    GridModel.setViewText(this, d, sValue);
                }
                return;
            }
            if (d.equals("tradetty_dengji_jine")) {
                if (code == 2) {
                    GridModel.setViewText(this, d, sValue);
                }
                return;
            }
            if (d.equals("")) {
                if (code == 2) {
                    GridModel.setViewText(this, d, sValue);
                }
                return;
            }
            if (d.equals("")) {
                if (code == 2) {
                    GridModel.setViewText(this, d, sValue);
                }
                return;
            }
        }

    protected void attachWatcher(View view) {
        // Only EditText views receive the text watcher. Other views and null are ignored.
        if (view == null || !(view instanceof EditText)) {
            return;
        }
        EditText editText = (EditText) view;
        editText.addTextChangedListener(new SixDigitWatcher(this, editText, view));
    }

    @Override
    public void handleMessage(MarkerLabel evt) {
        // Event value 1104 starts validation. Every other event goes to the base class.
        switch (evt.colorValue) {
            case 1104:
                validateAndConfirm();
                break;

            default:
                super.handleMessage(evt);
                break;
        }
    }

    private void validateAndConfirm() {
        // targetTag is cleared first, so the refreshFields call after the trade reply matches none
        // of its tag branches.
        targetTag = "";

        switch (viewState.columnCount) {
            case 4371: {
                productCode = GridModel.getViewText(this, "tradetty_dengji_code");

                // When the picker-filled code field is empty, the typed code is used instead.
                if (productCode.equals("")) {
                    productCode = GridModel
                            .getViewText(this, "tradetty_dengji_editcode");
                }
                balance = GridModel.getViewText(this, "tradetty_dengji_jine");

                if (DataUtils.isNullOrEmpty(productCode)) {
                    showMessage(941, "提示信息",
                            "请输入正确的产品代码", 3);
                    return;
                }
                // For broker types 1500 to 1599, an amount that parses to 0 is replaced by the
                // usable amount shown in the kequzijin field.
                if (AppController.config.brokerType >= 1500&&AppController.config.brokerType <1600) {
                    if (DataUtils.parseIntSafe(balance) == 0) {
                        balance = GridModel
                                .getViewText(this, "tradetty_dengji_kequzijin");
                    }
                }
                if (!DataUtils.isPositiveDecimal(balance, false)) {
                    showMessage(941, "提示信息", "请输入触发金额", 3);
                    return;
                }
                String pName = GridModel.getViewText(this, "tradetty_dengji_name");
                String pGongsi = GridModel.getViewText(this,
                        "tradetty_dengji_gongsi");

                String statusName = "";

                if (statusIndex >= 0 && statusList != null && statusList.size() > 0
                        && statusIndex < statusList.size()) {
                    statusName = ((String[]) statusList.get(statusIndex))[1];
                }

                String mess = "";

                // companyCode for registration comes from the 145 query in refreshFields, not from
                // productList.
                mess = String
                        .format("产品代码:%s\r\n产品名称:%s\r\n产品公司:%s\r\n公司代码:%s\r\n触发状态:%s\r\n触发金额:%s\r\n\r\n确认登记?",
                                productCode, pName, pGongsi, companyCode,
                                statusName, balance);

                // The function id doubles as the dialog's request code, which onEvent matches to
                // start the operation.
                showDialog(viewState.columnCount, "确认信息", mess, 0);
            }
            break;

            case 4378:
                productCode = GridModel.getViewText(this, "tradetty_cancel_code");
                balance = GridModel.getViewText(this, "tradetty_cancel_fene");

                if (DataUtils.isNullOrEmpty(productCode)) {
                    showMessage(941, "提示信息", "请选择产品代码", 3);
                    return;
                }
                String pName = GridModel.getViewText(this, "tradetty_cancel_name");
                String pGongsi = GridModel.getViewText(this,
                        "tradetty_cancel_gongsi");

                // Without a valid productIndex, companyCode keeps whatever value it already had.
                if (productIndex >= 0 && productList != null
                        && productList.size() > 0
                        && productIndex < productList.size()) {
                    companyCode = ((String[]) productList.get(productIndex))[2];
                }
                String mess = "";

                mess = String
                        .format("产品代码:%s\r\n产品名称:%s\r\n产品公司:%s\r\n公司代码:%s\r\n触发金额:%s\r\n\r\n确认取消?",
                                productCode, pName, pGongsi, companyCode,
                                balance);

                showDialog(viewState.columnCount, "确认信息", mess, 0);
                break;

            case 4373:
                productCode = GridModel.getViewText(this, "tradetty_modify_code");
                balance = GridModel.getViewText(this, "tradetty_modify_jine");

                if (DataUtils.isNullOrEmpty(productCode)) {
                    showMessage(941, "提示信息",
                            "请输入正确的产品代码", 3);
                    return;
                }
                if (!DataUtils.isPositiveDecimal(balance, true)) {
                    showMessage(941, "提示信息", "请输入触发金额", 3);
                    return;
                }
                if (productIndex >= 0 && productList != null
                        && productList.size() > 0
                        && productIndex < productList.size()) {
                    companyCode = ((String[]) productList.get(productIndex))[2];
                }
                String pName1 = GridModel.getViewText(this, "tradetty_modify_name");
                String pGongsi1 = GridModel.getViewText(this,
                        "tradetty_modify_gongsi");
                String statusName1 = "";

                if (statusIndex >= 0 && statusList != null && statusList.size() > 0
                        && statusIndex < statusList.size()) {
                    statusName1 = ((String[]) statusList.get(statusIndex))[1];
                }

                String mess1 = "";

                mess1 = String
                        .format("产品代码:%s\r\n产品名称:%s\r\n产品公司:%s\r\n公司代码:%s\r\n触发状态:%s\r\n触发金额:%s\r\n\r\n确认登记?",
                                productCode, pName1, pGongsi1, companyCode,
                                statusName1, balance);

                showDialog(viewState.columnCount, "确认信息", mess1, 0);
                break;

            case 4374:

                productCode = GridModel.getViewText(this, "tradetty_qukuan_code");
                // The amount comes from the field that fillSelectedProduct fills with column 5 of
                // the product row.
                balance = GridModel.getViewText(this, "tradetty_qukuan_gongsi");

                if (DataUtils.isNullOrEmpty(productCode)) {
                    showMessage(941, "提示信息",
                            "请输入正确的产品代码", 3);
                    return;
                }
                if (!DataUtils.isPositiveDecimal(balance, true)) {
                    showMessage(941, "提示信息", "请输入取款金额", 3);
                    return;
                }
                String pName2 = GridModel.getViewText(this, "tradetty_qukuan_name");

                // Example: a month field of 2 and a day of 5 append "03" and "05" to the year,
                // with no separators.
                dealDate = year
                        + (month + 1 < 10 ? "0" + (month + 1) : ""
                        + (month + 1)) + (day < 10 ? "0" + day : ""
                        + day);
                String mess2 = "";

                mess2 = String
                        .format("产品代码:%s\r\n产品名称:%s\r\n取款金额:%s\r\n取款日期:%s\r\n\r\n确认登记?",
                                productCode, pName2, balance, dealDate);

                showDialog(viewState.columnCount, "确认信息", mess2, 0);
                break;

            default:
                break;
        }
    }

    @Override
    public void onPacketSent(String aToken, int resultCode,
                             NetLinkSession session) {
        // isAllowed runs before the base handling, so a passing check has already cleared the
        // operation state and refreshed the fields.
        isAllowed(2, session.errorNo, session.action);
        super.onPacketSent(aToken, resultCode, session);
    }

    @Override
    public void onDone(boolean visible) {
    }

    @Override
    public boolean isAllowed(int kind, int code, int action) {
        // When the base check passes, the operation state and the product list are wiped and
        // refreshFields runs for the action. After a trade action, the emptied list makes
        // fillSelectedProduct blank the form. The base result is returned unchanged.
        boolean handled = super.isAllowed(kind, code, action);
        if (handled) {
            productCode = "";
            usableAmount = "";
            companyCode = "";
            balance = "";
            dealDate = "";
            productList.clear();
            refreshFields(action);
        }
        return handled;
    }

    @Override
    public byte[] buildPacket(NetLinkSession session) {
        byte[] data;
        // Dispatches on the session action, and unknown actions give null. Each builder refreshes
        // the session, puts its parameters, and returns null. Exceptions are printed and
        // swallowed.
        switch (session.action) {
            case 145:
            case 539:
                data = buildQueryRequest(session);
                break;
            case 530:
                data = buildProductListRequest(session);
                break;
            case 531:
                data = buildModifyRequest(session);
                break;
            case 533:
                data = buildRegisterRequest(session);
                break;
            case 534:
                data = buildCancelRequest(session);
                break;
            case 535:
                data = buildWithdrawRequest(session);
                break;
            default:
                data = null;
                break;
        }
        return data;
    }

    private byte[] buildWithdrawRequest(NetLinkSession session) {
        try {
            session.refresh();
            // The withdrawal sends an empty company code, since validateAndConfirm does not set
            // companyCode in this mode.
            session.putParam("JJDJGSDM", "");
            session.putParam("FUNDCODE", productCode);
            session.putParam("DEALDATE", dealDate);
            session.putParam("BALANCE", balance);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    private byte[] buildModifyRequest(NetLinkSession session) {
        try {
            session.refresh();
            session.putParam("JJDJGSDM", companyCode);
            session.putParam("FUNDCODE", productCode);
            String serviceFlag = "";
            if (statusIndex >= 0 && statusList != null && statusList.size() > 0
                    && statusIndex < statusList.size()) {
                serviceFlag = ((String[]) statusList.get(statusIndex))[0];
            }
            // Example: broker type 1550 with no status chosen sends "0". Any other case sends the
            // chosen code as it is, which may be empty.
            session.putParam("SERVICEFLAG",
                    DataUtils.isNullOrEmpty(serviceFlag) && AppController.config.brokerType >= 1500
                            && AppController.config.brokerType < 1600 ? "0" : serviceFlag);
            session.putParam("BALANCE", balance);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    private byte[] buildProductListRequest(NetLinkSession session) {
        try {
            session.refresh();
            // The list request asks for up to 1000 rows from position 0, with an empty account and
            // password.
            session.putParam("FundAccount", "");
            session.putParam("Password", "");
            session.putParam("StartPos", "0");
            session.putParam("MaxCount", "1000");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    private byte[] buildCancelRequest(NetLinkSession session) {
        try {
            session.refresh();
            session.putParam("JJDJGSDM", companyCode);
            session.putParam("FUNDCODE", productCode);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    private byte[] buildRegisterRequest(NetLinkSession session) {
        try {
            session.refresh();
            session.putParam("JJDJGSDM", companyCode);
            String serviceFlag = "";
            if (statusIndex >= 0 && statusList != null && statusList.size() > 0
                    && statusIndex < statusList.size()) {
                serviceFlag = ((String[]) statusList.get(statusIndex))[0];
            }
            // && binds tighter than ||, so broker types 2200 and 2201 always send "0". Broker type
            // 1550 sends "0" only when no status is chosen, so a chosen code "1" goes out as "1".
            session.putParam("SERVICEFLAG",
                    DataUtils.isNullOrEmpty(serviceFlag) && AppController.config.brokerType >= 1500
                            && AppController.config.brokerType < 1600 || AppController.config.brokerType == 2200
                            || AppController.config.brokerType == 2201 ? "0" : serviceFlag);
            session.putParam("FUNDCODE", productCode);
            session.putParam("BALANCE", balance);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    private byte[] buildQueryRequest(NetLinkSession session) {
        try {
            session.refresh();
            // Action 539 sends only the refreshed session. Action 145 asks for up to 100 rows.
            // When AppController.initialized is false, the code is embedded in Hsstring, for
            // example "\r\nFUNDCODE=123456\r\n".
            if (session.action != 539) {
                session.putParam("StartPos", "0");
                session.putParam("MaxCount", "100");
                if (AppController.initialized) {
                    session.putParam("FUNDCODE", productCode);
                } else {
                    session.putParam("Hsstring", "\r\nFUNDCODE=" + productCode + "\r\n");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public synchronized void sendPacket(NetLinkSession session) {

        // Parses the reply by action. Unknown actions return before applyResponse, so no refresh
        // is queued. onTick failures are caught so that onDataReady still runs.
        switch (session.action) {
            case 145:
                parseQueryResponse(session);
                break;

            case 530:

            case 539:
                parseProductList(session);
                break;

            case 531:

            case 533:

            case 534:

            case 535:
                showResult(session);
                break;
            default:
                return;
        }
        applyResponse(session);

        try {
            onTick();
        } catch (Exception e) {
            System.out.println("initData Error");
            e.printStackTrace();
        }
        onDataReady();
    }

    private void showResult(NetLinkSession session) {
        // An empty error message is replaced with a success text. isAllowed then resets and
        // refreshes the form. The message box uses request 941, so its reply is ignored in
        // onEvent.
        if (DataUtils.isNullOrEmpty(session.errorMessage)) {
            session.errorMessage = "操作成功！";
        }
        isAllowed(2, session.errorNo, session.action);
        showMessage(941, "提示信息", session.errorMessage,
                1);
    }

    private void parseProductList(NetLinkSession session) {
        // Column positions come from the reply under these keys, and -1 marks a column the reply
        // does not name.
        int stockNumIndex = session.response.getInt("StockNumIndex", -1);
        int jjgsdmIndex = session.response.getInt("JJGSDM", -1);
        int jjgsmcIndex = session.response.getInt("JJGSMC", -1);
        int jjdmIndex = session.response.getInt("JJDMIndex", -1);
        int jjmcIndex = session.response.getInt("JJMCIndex", -1);
        int serviceFlagIndex = session.response.getInt("ServerFlagIndex", -1);

        int countMax = session.response.getInt("MaxCount");

        // For action 530, a MaxCount of 0 or less stops here. Action 539 continues regardless of
        // MaxCount.
        if (!(countMax > 0 || session.action != 530)) {
            return;
        }
        String gridString = session.response.getString("Grid");

        if (!(gridString != null)) {
            return;
        }
        // Passes the count of carriage-return characters (code 13) in the grid to splitLines.
        String[][] table = NetLinkSession.splitLines(gridString, NetLinkSession.countChar(gridString, 13));

        // The table needs a header and at least one row. Otherwise the previous productList is
        // kept.
        if (!(table != null && table.length > 1)) {
            return;
        }
            productList.clear();

            // A two-row table whose header has one column counts as no data. The list stays empty
            // after the clear.
            if (table.length == 2 && table[0].length == 1) {
                return;
            }
        int row = 0;
        // Resetting to 0 lets the _nodialog paths in refreshFields take the first product.
        productIndex = 0;
        row = 1;
                while (row < table.length) {
                    String[] ditem = (String[]) table[row];

                    String[] item = new String[7];
                    // Rows without the code column are skipped. Any other missing column becomes
                    // "".
                    if (jjdmIndex >= 0 && jjdmIndex < ditem.length) {
                        item[0] = ditem[jjdmIndex];

                        if (jjmcIndex >= 0 && jjmcIndex < ditem.length) {
                            item[1] = ditem[jjmcIndex];
                        } else {
                            item[1] = "";
                        }

                        if (jjgsdmIndex >= 0 && jjgsdmIndex < ditem.length) {
                            item[2] = ditem[jjgsdmIndex];
                        } else {
                            item[2] = "";
                        }

                        if (jjgsmcIndex >= 0 && jjgsmcIndex < ditem.length) {
                            item[3] = ditem[jjgsmcIndex];
                        } else {
                            item[3] = "";
                        }

                        if (serviceFlagIndex >= 0
                                && serviceFlagIndex < ditem.length) {
                            item[4] = ditem[serviceFlagIndex];
                        } else {
                            item[4] = "";
                        }
                        if (stockNumIndex >= 0 && stockNumIndex < ditem.length) {
                            item[5] = ditem[stockNumIndex];
                        } else {
                            item[5] = "";
                        }
                        item[6]="";
                        productList.add(item);
                    }
                    row++;
                }
    }

    private boolean parseQueryResponse(NetLinkSession session) {
        // Reads the row count, and only when it is positive and a Grid exists are gridData, the
        // column positions and usableAmount replaced. Otherwise they keep the previous reply's
        // values. The method always returns true.
        session.response.getInt("StockIndex", -1);
        session.response.getInt("AccountIndex", -1);
        session.response.getInt("ContactIndex", -1);
        session.response.getInt("DrawIndex", -1);
        int maxCount = session.response.getInt("MaxCount");

        if (maxCount > 0) {
            String grid = session.response.getString("Grid");

            if (grid != null) {
                gridData = NetLinkSession
                        .splitLines(grid, NetLinkSession.countChar(grid, 13));

                if (gridData != null && gridData.length >= 2) {
                    int colCount = gridData[0].length;
                }
                readColumnIndexes(session);
                String usable = session.response.getString("Usable");
                this.usableAmount = usable == null ? "0.000" : usable;
            }
        }

        return true;
    }

    private void readColumnIndexes(NetLinkSession session) {
        // These keys are lower-case, unlike the ones parseProductList reads.
        nameIndex = session.response.getInt("jjmcindex", -1);
        companyNameIndex = session.response.getInt("jjgsmc", -1);
        companyCodeIndex = session.response.getInt("jjgsdm", -1);
        codeIndex = session.response.getInt("jjdmindex", -1);
    }

    public void refreshFields(int action) {
        // Action 145 fills the form from the query grid. Any other action acts on targetTag. Trade
        // actions then also copy the selected product again.
        if (action == 145) {
            if (!(gridData != null && gridData.length > 1)) {
                // Shows a "no record" message when the grid has no data row, and skips the
                // trade-action step below.
                showMessage(941, "提示信息", "查无记录", 1);
                return;
            }
                String usable = usableAmount;

                String jjCode = "";

                    if (codeIndex >= 0 && codeIndex < gridData[1].length) {
                        jjCode = gridData[1][codeIndex];
                    }

                    // Only the first data row is used, and only when its code equals productCode.
                    // Otherwise the method returns without changing any field.
                    if (!jjCode.equals(productCode)) {
                        return;
                    }
                    String pName = "";

                    if (nameIndex >= 0 && nameIndex < gridData[1].length) {
                        pName = gridData[1][nameIndex];
                    }

                    String pGongsi = "";

                    if (companyNameIndex >= 0 && companyNameIndex < gridData[1].length) {
                        pGongsi = gridData[1][companyNameIndex];
                    }
                        // companyCode is set before the switch, so the registration confirmation
                        // can show it.
                        if (companyCodeIndex >= 0
                                && companyCodeIndex < gridData[1].length) {
                            companyCode = gridData[1][companyCodeIndex];
                        } else {
                            companyCode = "";
                        }
                    switch (viewState.columnCount) {

                        case 4371:
                            updateField(findViewWithTag("tradetty_dengji_name"), 2,
                                    pName);
                            updateField(findViewWithTag("tradetty_dengji_gongsi"),
                                    2, pGongsi);
                            updateField(
                                    findViewWithTag("tradetty_dengji_kequzijin"), 2,
                                    usable);
                            break;
                        case 4373:
                            updateField(
                                    findViewWithTag("tradetty_modify_kequzijin"), 2,
                                    usable);
                            break;
                        default:
                            break;
                    }
        } else {
            // Tags without the _nodialog suffix open the picker on the fresh list. Tags with it
            // select row 0 silently. An empty targetTag, as after validateAndConfirm, matches none
            // of these branches.
            if (targetTag.equals("tradetty_dengji_code")) {
                showProductPicker("选择产品代码");
            } else if (targetTag.equals("tradetty_dengji_code_nodialog")) {
                productIndex = 0;
                fillSelectedProduct();
            } else if (targetTag.equals("tradetty_cancel_code_nodialog")) {
                productIndex = 0;
                fillSelectedProduct();
            } else if (targetTag.equals("tradetty_modify_code_nodialog")) {
                productIndex = 0;
                fillSelectedProduct();
            } else if (targetTag.equals("tradetty_qukuan_code_nodialog")) {
                productIndex = 0;
                fillSelectedProduct();
            } else if (targetTag.equals("tradetty_cancel_code")) {
                showProductPicker("选择产品代码");
            } else if (targetTag.equals("tradetty_modify_code")) {
                showProductPicker("选择产品代码");
            } else if (targetTag.equals("tradetty_qukuan_code")) {
                showProductPicker("选择产品代码");
            }
        }

        switch (action) {

            case 531:

            case 533:

            case 534:

            case 535:
                // After isAllowed has emptied productList, this blanks the form. Otherwise it
                // rewrites the fields from the still-selected row.
                fillSelectedProduct();
                break;
            default:
                break;
        }
    }

    @Override
    public void setBusy(boolean isCache) {
        // Chooses a request from targetTag and sends it with isCache as its cancelled flag.
        // pendingRefresh is set on every call, even when no session is created.
        pendingRefresh = true;

        NetLinkSession session = null;

        if (targetTag.equals("tradetty_dengji_code")
                || targetTag.equals("tradetty_dengji_code_nodialog")) {
            if (!(productList != null && productList.size() > 0)) {
                // Registration without loaded products fetches the list with 530 for broker types
                // 2200 and 2201, and with 539 for all others.
                if (AppController.config.brokerType==2200||AppController.config.brokerType==2201) {
                    session = new NetLinkSession(530, 1,
                            this);
                }else {
                    session = new NetLinkSession(539, 1,
                            this);
                }

            } else {
                if (!DataUtils.isNullOrEmpty(productCode)) {
                    session = new NetLinkSession(145, 1,
                            this);
                }
            }
        } else if (targetTag.equals("tradetty_dengji_editcode")) {
            if (!DataUtils.isNullOrEmpty(productCode)) {
                session = new NetLinkSession(145, 1,
                        this);
            }
        } else if (targetTag.equals("tradetty_cancel_code")
                || targetTag.equals("tradetty_cancel_code_nodialog")) {
            // Cancellation fetches the product list on every call.
            session = new NetLinkSession(530, 1,
                    this);
        } else if (targetTag.equals("tradetty_modify_code")
                || targetTag.equals("tradetty_modify_code_nodialog")) {
            // Modification queries the product with 145 once the list is loaded and a code exists.
            // Otherwise it fetches the list with 530.
            if (productList != null && productList.size() > 0) {
                if (!DataUtils.isNullOrEmpty(productCode)) {
                    session = new NetLinkSession(145, 1,
                            this);
                }
            } else {
                session = new NetLinkSession(530, 1,
                        this);
            }
        } else if (targetTag.equals("tradetty_qukuan_code")
                || targetTag.equals("tradetty_qukuan_code_nodialog")) {
            // Withdrawal fetches the product list on every call.
            session = new NetLinkSession(530, 1,
                    this);
        } else if (!targetTag.equals("")
                && !targetTag.equals("")) {
            targetTag.equals("");
        }
        if (session != null) {
            session.cancelled = isCache;
            session.onFinish();
        }
    }

    /**
     * Tag of the field that started the pending request. It starts as "" and is only ever assigned
     * non-null strings, so the equals calls in setBusy and refreshFields can rely on it.
     */
    private String targetTag = "";




    /**
     * Defers refreshFields through post, passing the session's action, instead of calling it
     * inside the synchronized sendPacket.
     */
    private void applyResponse(final NetLinkSession session) {
        post(new Runnable() { public void run() { refreshFields(session.action); } });
    }
}
