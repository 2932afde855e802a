/*
 * Shows the risk disclosure text from the string resource "tztaddfengxianwarning" in dialog 2051.
 * If that text is empty, it shows dialog 941 asking to check the configuration instead.
 */
package com.torvivio.android.simple.trade;

import android.view.View;

import com.torvivio.android.simple.app.AppController;
import com.torvivio.android.simple.app.DataUtils;

class RiskWarningClickListener implements View.OnClickListener {

    final AccountAddView dialogHost;

    RiskWarningClickListener(AccountAddView host) {
        this.dialogHost = host;
    }

    public void onClick(View v) {
        String sWarning = dialogHost.getResources().getString(
                DataUtils.getStringId(AppController.currentActivity,
                        "tztaddfengxianwarning"));
        if (DataUtils.isNullOrEmpty(sWarning)) {
            dialogHost.showDialog(941, "温馨提示",
                    "请检查配置信息是否正确!!!", 2);
        } else {
            dialogHost.showDialog(2051, "身份认证产品风险揭示书", sWarning, 4);
        }
    }
}
