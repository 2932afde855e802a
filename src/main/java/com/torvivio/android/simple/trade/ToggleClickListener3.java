/*
 * Flips an InfoPanel's arrow state, swaps the arrow image to match, and passes the new state to
 * the host's setPanelState with 1511.
 */
package com.torvivio.android.simple.trade;

import android.view.View;

import com.torvivio.android.simple.app.DataUtils;
import com.torvivio.android.simple.app.PadViewGroup;

class ToggleClickListener3 implements View.OnClickListener
{
    final InfoPanel panel;

    ToggleClickListener3(InfoPanel panel)
    {
        this.panel = panel;
    }

    @Override
    public void onClick(View v)
    {
        // toggled = !toggled
        panel.toggled = !panel.toggled;
        // 更新箭头背景
        panel.toggleButton.setBackgroundResource(DataUtils.getDrawableId(panel.getContext(),
                panel.toggled ? "tzt_infotitledown" : "tzt_infotitleup"));
        // 通知宿主切换面板状态
        ((PadViewGroup) panel.controller.asViewGroupBase(panel.rootView)).setPanelState(1511, panel.toggled);
    }
}
