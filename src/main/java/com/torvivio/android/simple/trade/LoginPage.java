package com.torvivio.android.simple.trade;

import android.app.Activity;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.torvivio.android.simple.app.AppController;
import com.torvivio.android.simple.app.AppSettings;
import com.torvivio.android.simple.app.DataUtils;
import com.torvivio.android.simple.app.NetLinkSession;
import com.torvivio.android.simple.base.Bounds;
import com.torvivio.android.simple.tool.tztSpinner;

/**
 * Trade login form with account, trade password and, for client types 2100 and 2101, a
 * communication password row.
 */
public class LoginPage extends TradeBasePage {
    protected int lastErrorCode = -1;

    public LoginPage(Activity act, View parent, int pageId, Bounds pageBounds) {
        super(act, parent, pageId, pageBounds);

        loginClickListener = new LoginButtonListener(this);
    }

    @Override
    public void refreshTitle() {
        if (AppController.config.useTitleBar) {
            QueryState.title = "交易登录";
            showTitle();
        }
    }

    /**
     * If a confirmation popup is shown, nothing else happens here. Otherwise loginStep 0 builds
     * the form and loginStep 1 starts the login request.
     */
    @Override
    public void setBusy(boolean isNeedResend) {
        boolean isPopConfirmUI = AppSettings.popConfirm(QueryState.pageId, isNeedResend,
                AppSettings.getScreenInfo(hostActivity));
        if (!isPopConfirmUI) {
            busy = true;
            NetLinkSession logNetLinkSession = null;
            switch (loginStep) {
                case 0:
                    buildView();

                    onViewsBuilt();
                    break;

                case 1:
                    logNetLinkSession = new NetLinkSession(100, 1, this, 0);
                    break;
            }
            // Only step 1 creates a session. needResend must be set before onFinish so the request
            // carries it.
            if (logNetLinkSession != null) {
                logNetLinkSession.cancelled = isNeedResend;
                logNetLinkSession.onFinish();
            }
        }
    }

    @Override
    public void buildView() {
        // Clears the previous result and input, then marks the layout fresh before the views are
        // rebuilt.
        previousResult = null;
        previousInput = null;
        freshLayout = true;

        if (!AppController.config.useTitleBar) {
            titleBar = createTitleBar();
        }

        headerRow = createRow(DataUtils.getDrawableId(getContext(), "tzt_tablegroupcellheader"), 1);

        accountLabel = createLabel(AppController.currentAccount.accountNo,
                DataUtils.getDrawableId(getContext(), "tzt_querystock_srk"),
                AppSettings.labelTextSize, LinearLayout.LayoutParams.FILL_PARENT, 8);
        // -16777216 is opaque black (0xFF000000).
        accountLabel.setTextColor(-16777216);
        accountLabel.setGravity(Gravity.CENTER_VERTICAL);
        headerRow.addView(accountLabel);

        passwordRow = createRow(DataUtils.getDrawableId(getContext(), "tzt_tablegroupcellcenter"), 0);

        tradePasswordEdit = createEdit("请输入交易密码", LinearLayout.LayoutParams.FILL_PARENT, -2);
        tradePasswordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        passwordRow.addView(tradePasswordEdit);

        footerRow = createRow(DataUtils.getDrawableId(getContext(), "tzt_tablegroupcellfooter"), 2);

        String sLoginBtnText = (AppController.config.clientType == 2702
                || AppController.config.clientType == 2700) ? "立即登录" : "登录";
        loginButton = createButton(sLoginBtnText, AppSettings.dip(80), 0);
        loginButton.setOnClickListener(loginClickListener);

        if (AppController.config.clientType == 2100
                || AppController.config.clientType == 2101) {
            // With styleMode 2 the row has no background drawable.
            commRow = createRow(AppController.config.styleMode == 2 ? 0 : DataUtils.getDrawableId(getContext(), "tzt_tablegroupcellcenter"), 0);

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
            // Index 0 is the communication password entry, matching the edit hint below.
            ddlAccountType.setSelection(0);
            ddlAccountType.setOnItemSelectedListener(new AccountTypeListener(this));

            commPasswordEdit = createEdit("请输入通讯密码", LinearLayout.LayoutParams.FILL_PARENT,
                    -2);
            commPasswordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            fillRequestFlags(true, commPasswordEdit);

            commRow.addView(ddlAccountType);
            commRow.addView(commPasswordEdit);

        }

        backButton = createButton("返回", AppSettings.dip(80), AppSettings.dip(40));
        backButton.setOnClickListener(closeClickListener);

        footerRow.addView(loginButton);
        footerRow.addView(backButton);

        addView(headerRow);
        addView(passwordRow);
        // commRow exists only for client types 2100 and 2101, so it is added only when it was
        // created.
        if (commRow != null) {
            addView(commRow);
        }

        addView(footerRow);

        // Without a title bar, the form carries its own progress row. It starts hidden (GONE) and
        // takes no space.
        if (!AppController.config.useTitleBar) {
            progressRow = createRow(LinearLayout.LayoutParams.FILL_PARENT, 0);
            ProgressBar progressBar = new ProgressBar(getContext());
            progressBar.setMinimumWidth(AppSettings.getScreenInfo(hostActivity).iconSize);
            progressBar.setMinimumHeight(AppSettings.getScreenInfo(hostActivity).iconSize);
            progressRow.addView(progressBar);

            addView(progressRow);

            progressRow.setVisibility(View.GONE);
        }
    }
}
