package com.torvivio.android.simple.trade;

import android.util.Log;
import android.view.View;
import android.widget.Button;

import com.torvivio.android.simple.app.PadViewGroup;
import com.torvivio.android.simple.base.Bounds;

/**
 * Tab click handler. It marks the clicked button as selected, stores its row index, tells the
 * host, recomputes the bounds and refreshes the content.
 */
class TabClickListener3 implements View.OnClickListener
{
    final InfoPanel panel;
    private final Button button;

    TabClickListener3(InfoPanel panel, Button button)
    {
        this.panel = panel;
        this.button = button;
    }

    /**
     * In web mode the button tag is an index, not a type, so the column 1 compare may not match.
     * selectedIndex can then stay stale.
     */
    @Override
    public void onClick(View v)
    {
        // === 1. 刷新各按钮状态，记录选中序号 ===
        for(int i=0;i<panel.buttons.size();i++)
        {
            panel.buttons.elementAt(i).setFocusable(true);
            panel.buttons.elementAt(i).clearFocus();
            panel.buttons.elementAt(i).setSelected(false);
            // If several rows share a type, the last one wins.
            if(button.getTag()!=null && panel.tabItems[i][1].equals(button.getTag().toString()))
                panel.formInfo.selectedIndex= i;
        }

        panel.selectedButton = button;
        button.requestFocus();
        button.setSelected(true);
        // === 2. 通知宿主 ===
        ((PadViewGroup) panel.controller.getHost(panel.hostKey)).setPageActive(false);
        ((PadViewGroup) panel.controller.getHost(panel.hostKey)).dispatchCommand(1003);
        // === 3. 取新的区域并重算内容区 ===
        panel.bounds = ((PadViewGroup) panel.controller.getHost(panel.hostKey)).setPanelState(1511, false);
        panel.bodyRect = new Bounds(0, 0, panel.getViewWidth(), panel.getViewHeight()- panel.controller.getTabBarHeight());

        Log.e("m_pLevel2Rect","m_pBodyRect.Height()="+panel.bounds.height());
        // === 4. refreshContent ===
        panel.refreshContent();
    }
}
