/*
 * Popup dismiss callback that tidies the owning view according to the popup type. Type 1512 resets
 * the StockSearchView header and type 1518 hides the pad panel. It then dismisses AppController's
 * popupWindow, but only if that popup is outside-touchable; any other type skips straight to that
 * step.
 */
package com.torvivio.android.simple.app;

import android.widget.PopupWindow;

import com.torvivio.android.simple.ui.StockSearchView;

class DismissListener
  implements PopupWindow.OnDismissListener
{
  final AppController app;
  private final ViewGroupBase owner;
  private final int type;

  DismissListener(AppController paramAppController, int paramInt, ViewGroupBase paramViewGroupBase)
  {
    this.app = paramAppController;
    this.type = paramInt;
    this.owner = paramViewGroupBase;
  }

  public void onDismiss()
  {
    if (this.type == 1512) {
      ((StockSearchView)this.owner.headerView).reset();
    } else if (this.type == 1518) {
      ((PadViewGroup)this.owner).hidePanel();
    }
    if ((this.app.popupWindow != null) && (this.app.popupWindow.isOutsideTouchable())) {
      this.app.popupWindow.dismiss();
    }
  }
}
