/*
 * Checkbox listener for AccountAddView: it copies the checked state into riskAccepted and switches
 * riskLabel between two fixed texts, one for checked and one for unchecked.
 */
package com.torvivio.android.simple.trade;

import android.widget.CompoundButton;

class RiskCheckListener
  implements CompoundButton.OnCheckedChangeListener
{
  final AccountAddView page;
  
  RiskCheckListener(AccountAddView paramAccountAddView)
  {
    this.page = paramAccountAddView;
  }
  
  @Override
  public void onCheckedChanged(CompoundButton paramCompoundButton, boolean paramBoolean)
  {
    this.page.riskAccepted = paramBoolean;
    if (this.page.riskAccepted) {
      this.page.riskLabel.setText("我同意，已经阅读风险提示");
    } else {
      this.page.riskLabel.setText("点击阅读风险提示信息");
    }
  }
}
