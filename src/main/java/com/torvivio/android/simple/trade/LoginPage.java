/*
 * Builds and drives the trade login form for the current account. The constructor creates the
 * login button listener. setBusy first lets the controller try to open a page, and acts on
 * loginStep only if that returns false: step 0 builds the form through buildViews and lays it out,
 * and step 1 creates a NetLinkSession and finishes it at once. buildViews stacks an account row, a
 * password row, an optional communication-password row, and a footer with login and back buttons.
 * When the title bar is hidden it also adds a hidden progress row.
 */
package com.torvivio.android.simple.trade;

import android.app.Activity;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.torvivio.android.simple.app.AppController;
import com.torvivio.android.simple.app.DataUtils;
import com.torvivio.android.simple.app.NetLinkSession;
import com.torvivio.android.simple.base.Bounds;
import com.torvivio.android.simple.tool.tztSpinner;

public class LoginPage extends TradeBasePage {
    protected int lastErrorCode = -1;
    /**
     * Cleared to null by every buildViews call, together with previousInput below.
     */
    String previousResult;
    String previousInput;
    /**
     * Set true by every buildViews call.
     */
    boolean freshLayout;

    public LoginPage(Activity act, View parent, int pageId, Bounds pageBounds) {
        super(act, parent, pageId, pageBounds);

        // Created here, before setBusy's step 0 calls buildViews, so the login button is given a
        // listener when the form is built.
        loginClickListener = new LoginButtonListener(this);
    }

    @Override
    public void initTitle() {
        // The caption goes into the shared title only when the title bar is shown; otherwise
        // buildViews puts viewState.caption into a title text view of its own.
        if (AppController.config.showTitle) {
            viewState.title = "交易登录";
            showStatusMessage();
        }
    }

    @Override
    public void setBusy(boolean isNeedResend) {
        // When this returns true, nothing below runs and pendingRefresh keeps its earlier value.
        boolean isPopConfirmUI = controller.tryOpenPage(viewState.columnCount, isNeedResend,
                controller.asViewGroupBase(rootView));
        if (!isPopConfirmUI) {
            // Set before the step runs; step 0 clears it again, while step 1 and any other step
            // leave it true.
            pendingRefresh = true;
            NetLinkSession logNetLinkSession = null;
            switch (loginStep) {
                case 0:
                    buildViews();

                    refreshLayout();
                    // the form asks nothing of the server: it waits for the password (left busy,
                    // its login button took no tap)
                    pendingRefresh = false;
                    break;

                case 1:
                    // Step 1 creates a session whose cancelled flag mirrors isNeedResend and
                    // finishes it right away; no other step creates a session.
                    logNetLinkSession = new NetLinkSession(100, 1, this, 0);
                    break;
            }
            if (logNetLinkSession != null) {
                logNetLinkSession.cancelled = isNeedResend;
                logNetLinkSession.onFinish();
            }
        }
    }

    @Override
    public void buildViews() {
        // Reset so that the rebuilt form starts with no remembered input or result.
        previousResult = null;
        previousInput = null;
        freshLayout = true;

        if (!AppController.config.showTitle) {
            titleView = createTitleText(viewState.caption);
        }

        accountRow = createHorizontalPanel(DataUtils.getDrawableId(getContext(), "tzt_tablegroupcellheader"), 1);

        accountInput = createLabel(AppController.account.accountNo,
                DataUtils.getDrawableId(getContext(), "tzt_querystock_srk"),
                controller.columnX, LinearLayout.LayoutParams.FILL_PARENT, 8);
        accountInput.setTextColor(-16777216);
        accountInput.setGravity(Gravity.CENTER_VERTICAL);
        accountRow.addView(accountInput);

        passwordRow = createRow(DataUtils.getDrawableId(getContext(), "tzt_tablegroupcellcenter"), 0);

        tradePwdInput = createEditText("请输入交易密码", LinearLayout.LayoutParams.FILL_PARENT, -2);
        tradePwdInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        passwordRow.addView(tradePwdInput);

        footerRow = createRow(DataUtils.getDrawableId(getContext(), "tzt_tablegroupcellfooter"), 2);

        // Client types 2700 and 2702 label the button "log in now"; every other client type uses
        // "log in".
        String sLoginBtnText = (AppController.config.clientType == 2702
                || AppController.config.clientType == 2700) ? "立即登录" : "登录";
        loginButton = createButton(sLoginBtnText, controller.isFeatureBlocked(80), 0);
        loginButton.setOnClickListener(loginClickListener);

        // Only client types 2100 and 2101 get a second credential row: a spinner that chooses
        // between communication password and dynamic token, and a masked field that uses number
        // keys.
        if (AppController.config.clientType == 2100
                || AppController.config.clientType == 2101) {
            // Layout mode 2 passes 0 in place of a row background drawable id.
            commPwdRow = createHorizontalPanel(AppController.config.layoutMode == 2 ? 0 : DataUtils.getDrawableId(getContext(), "tzt_tablegroupcellcenter"), 0);

            tztSpinner ddlAccountType = createSpinner("");
            ddlAccountType.setLayoutParams(new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));

            ArrayAdapter<String> adapterType = new ArrayAdapter<String>(getContext(),
                    android.R.layout.simple_spinner_item);
            adapterType
                    .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            adapterType.add("通讯密码");
            adapterType.add("动态口令");

            ddlAccountType.setAdapter(adapterType);
            // Index 0, communication password, is selected at the start; AccountTypeListener
            // receives later changes.
            ddlAccountType.setSelection(0);
            ddlAccountType.setOnItemSelectedListener(new AccountTypeListener(this));

            commPwdInput = createEditText("请输入通讯密码", LinearLayout.LayoutParams.FILL_PARENT,
                    -2);
            commPwdInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            applyNumberKeys(true, commPwdInput);

            commPwdRow.addView(ddlAccountType);
            commPwdRow.addView(commPwdInput);

        }

        closeButton = createButton("返回", controller.isFeatureBlocked(80), controller.isFeatureBlocked(40));
        closeButton.setOnClickListener(closeClickListener);

        footerRow.addView(loginButton);
        footerRow.addView(closeButton);

        addView(accountRow);
        addView(passwordRow);
        // commPwdRow exists only for client types 2100 and 2101, so it is added only when it was
        // created.
        if (commPwdRow != null) {
            addView(commPwdRow);
        }

        addView(footerRow);

        // The progress row is built only when the title bar is hidden, and it starts GONE so it
        // takes no space until it is shown.
        if (!AppController.config.showTitle) {
            loadingRow = createHorizontalPanel(LinearLayout.LayoutParams.FILL_PARENT, 0);
            ProgressBar progressBar = new ProgressBar(getContext());
            progressBar.setMinimumWidth(controller.asViewGroupBase(rootView).loadingSize);
            progressBar.setMinimumHeight(controller.asViewGroupBase(rootView).loadingSize);
            loadingRow.addView(progressBar);

            addView(loadingRow);

            loadingRow.setVisibility(View.GONE);
        }
    }
}
