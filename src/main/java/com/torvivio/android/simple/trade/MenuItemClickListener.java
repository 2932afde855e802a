/*
 * Handles taps on MenuGridView cells. It dismisses the popup, stores the cell title as
 * PARAM_TITLE, and passes the cell id to the menu's dispatchAction, with a few ids handled
 * specially.
 */
package com.torvivio.android.simple.trade;

import android.view.View;

import com.torvivio.android.simple.app.AppController;
import com.torvivio.android.simple.app.DataUtils;
import com.torvivio.android.simple.base.FormBase;
import com.torvivio.android.simple.base.PageCallback;

class MenuItemClickListener implements View.OnClickListener
{
    final MenuGridView menu;

    MenuItemClickListener(MenuGridView menu)
    {
        this.menu = menu;
    }

    @Override
    public void onClick(View v)
    {
        if(v==null)
            return;
        String title ="";
        if (menu.popup != null && menu.popup.isShowing())
        {
            menu.popup.dismiss();
        }
        int id=v.getId();
        DataUtils.takeConfigValue("PARAM_TITLE", true);
        title = (v.getTag()==null)?"":v.getTag().toString();
        // Titles of two characters or fewer are not stored.
        if (!DataUtils.isNullOrEmpty(title) && title.length() > 2)
            DataUtils.putConfigValue("PARAM_TITLE", title);
        switch (id)
        {
            // For these ids, FormBase.titleText replaces the cell title in PARAM_TITLE before
            // dispatch.
            case 2103:
            case 2151:
                DataUtils.putConfigValue("PARAM_TITLE", FormBase.titleText);
                menu.dispatchAction(id, true);
                break;
            case 2104:
            case 2152:
            case 12319:
                DataUtils.putConfigValue("PARAM_TITLE", FormBase.titleText);
                menu.dispatchAction(id, true);
                break;
            case 1946:
                // For 1946 the command is sent only when isSpecialKeyA accepts FormBase.itemId.
                // Otherwise the target shows dialog 941 with a fixed message.
                if (AppController.getInstance().isSpecialKeyA(FormBase.itemId))
                {
                    menu.dispatchAction(id, true);
                } else
                {
                    PageCallback target = menu.getTarget();
                    if (target != null)
                        target.showDialog(941, "", "\u6b64\u80a1\u7968\u6682\u65e0\u56fe \u8868F10", 3);
                }
                break;
            default:
                menu.dispatchAction(id, true);
        }
    }
}
