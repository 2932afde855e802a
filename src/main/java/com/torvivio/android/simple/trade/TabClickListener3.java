/*
 * Handles a tab tap on an InfoPanel. It makes the tapped button the only selected one, tells the
 * host pad to change state, takes new bounds from the host and refreshes the panel.
 */
package com.torvivio.android.simple.trade;

import android.util.Log;
import android.view.View;
import android.widget.Button;

import com.torvivio.android.simple.app.AppController;
import com.torvivio.android.simple.app.PadViewGroup;
import com.torvivio.android.simple.base.Bounds;

class TabClickListener3 implements View.OnClickListener
{
    final InfoPanel panel;
    private final Button button;

    TabClickListener3(InfoPanel panel, Button button)
    {
        this.panel = panel;
        this.button = button;
    }

    @Override
    public void onClick(View v)
    {
        // === 1. 刷新各按钮状态，记录选中序号 ===
        for(int i=0;i<panel.buttonList.size();i++)
        {
            ((View) panel.buttonList.elementAt(i)).setFocusable(true);
            ((View) panel.buttonList.elementAt(i)).clearFocus();
            ((View) panel.buttonList.elementAt(i)).setSelected(false);
            // viewState.selected becomes the row whose column-1 value equals the tapped button's
            // tag, and buildLayout uses that index on the next rebuild.
            if(button.getTag()!=null && panel.buttonTable[i][1].equals(button.getTag().toString()))
                panel.viewState.selected= i;
        }

        panel.selectedButton = button;
        button.requestFocus();
        button.setSelected(true);
        // === 2. 通知宿主 ===
        ((PadViewGroup) panel.controller.asViewGroupBase(panel.rootView)).setPageActive(false);
        ((PadViewGroup) panel.controller.asViewGroupBase(panel.rootView)).dispatchCommand(1003);
        // === 3. 取新的区域并重算内容区 ===
        panel.bounds = ((PadViewGroup) panel.controller.asViewGroupBase(panel.rootView)).setPanelState(1511, false);
        panel.bodyRect = new Bounds(0, 0, panel.getBoundsWidth(), panel.getBoundsHeight()- AppController.getToolBarHeight());

        Log.e("m_pLevel2Rect","m_pBodyRect.Height()="+panel.bounds.getHeight());
        // === 4. refreshContent ===
        panel.refreshContent();
    }
}
