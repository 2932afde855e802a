/*
 * Builds a popup menu grid of icon-and-label cells for a page id, and routes cell taps to the page
 * behind an anchor view. The constructor maps the page id to an ini key, reads the menu string
 * and, when that string is non-empty, lays it out with buildGrid. Every cell shares one
 * MenuItemClickListener. It dismisses the popup stored by setPopup and calls dispatchAction with
 * the cell id. dispatchAction reaches the anchor's PageCallback through getTarget.
 */
package com.torvivio.android.simple.trade;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.torvivio.android.simple.app.AppController;
import com.torvivio.android.simple.app.DataUtils;
import com.torvivio.android.simple.app.MyScrollView;
import com.torvivio.android.simple.app.ViewGroupBase;
import com.torvivio.android.simple.base.PageCallback;
import com.torvivio.android.simple.ui.StockSortPage;

public class MenuGridView extends LinearLayout
{

    /**
     * Content view of the host passed to the constructor. getTarget and dispatchAction look
     * through it to reach the page.
     */
    private View anchorView;
    /**
     * Read by MenuItemClickListener to dismiss the popup before acting on a tap; it may stay null.
     */
    PopupWindow popup;
    /**
     * Stays empty when the ini lookup returns nothing, in which case no grid is built either.
     */
    String menuConfig = "";
    /**
     * One listener instance serves every cell and tells them apart by view id.
     */
    public View.OnClickListener itemClickListener = new MenuItemClickListener(this);

    public MenuGridView(Context ctx, ViewGroupBase anchor, int pageId)
    {
        super(ctx);
        // anchor must be non-null, because its contentView is read here.
        anchorView = anchor.contentView;
        // The grid is built during construction, so callers receive a filled view.
        loadMenuConfig(pageId);
    }

    private void loadMenuConfig(int pageId)
    {
        // key starts empty. Only case 1287 can leave it empty, when config.left is 2800 and no
        // account is logged in.
        String key = "";
        switch (pageId)
        {
            case 1000:
                key = "tzttoobarmenu2ninecell";
                break;
            case 1001: // 自选股
            case 1133:
            case 1134:
            case 1516:
                key = "tzttoolbarmenu2userstock";
                break;
            case 1009:
                // Several cases choose a different key when config.left is 2800. Any other value
                // falls back to a key shared with other cases.
                if (AppController.config.left == 2800)
                    key = "tzttoolbarmenu2recentvisit";
                else
                    key = "tzttoolbarmenu2userstock";
                break;
            case 1012:
            case 1188:
            case 1189:
            case 1190:
            case 1191:
            case 1193:
            case 1196:
            case 1197:
            case 1198:
            case 1199:
            case 1209:
            case 1513:
                key = "tzttoolbarmenu2paiming";
                break;
            case 1150:
            case 1151:
            case 1152:
            case 1153:
            case 1154:
            case 1155:
            case 1634:
            case 1635:
            case 1636:// 快递
                key = "tzttoolbarmenu2kuaidi";
                break;
            case 1194:
                if (AppController.config.left == 2800)
                    key = "tzttoolbarmenu2dapan";
                else
                    key = "tzttoolbarmenu2paiming";
                break;
            case 1205:
            case 1206:
                if (AppController.config.left == 2800)
                    key = "tzttoolbarmenu2hotfocus";
                else
                    key = "tzttoolbarmenu2paiming";
                break;
            case 1207:
                if (AppController.config.left == 2800)
                    key = "tzttoolbarmenu2global";
                else
                    key = "tzttoolbarmenu2paiming";
                break;
            case 1208:
            case 1505:
                // The sub-page type comes from PARAM_HQMENU_PAGETYPE. A value that matches no case
                // leaves key empty for the fallback below.
                int pt = DataUtils.parseIntSafe(DataUtils.takeConfigValue("PARAM_HQMENU_PAGETYPE", false));
                switch (pt)
                {
                    case 1205:
                        if (AppController.config.left == 2800)
                        {
                            key = "tzttoolbarmenu2hotfocus";
                            break;
                        }
                    case 1206:
                        if (AppController.config.left == 2800)
                        {
                            key = "tzttoolbarmenu2hotfocus";
                            break;
                        }
                    case 1207:
                        if (AppController.config.left == 2800)
                        {
                            key = "tzttoolbarmenu2global";
                            break;
                        }
                    case 1194:
                        if (AppController.config.left == 2800)
                            key = "tzttoolbarmenu2dapan";
                        break;
                    default:
                        break;
                }
                // 未取到时按 1205 处理
                if (DataUtils.isNullOrEmpty(key))
                {
                    if (AppController.config.left == 2800)
                        key = "tzttoolbarmenu2hotfocus";
                    else
                        key = "tzttoolbarmenu2paiming";
                }
                break;
            case 1599:
                key = "tzttoolbarmenu2kline";
                break;
            case 1979: // 资讯
                key = "tzttoolbarmenu2infomation";
                break;
            case 1287:
                if (AppController.config.left == 2800)
                {
                    // 未登录时不设菜单键
                    if (AppController.accountLoggedIn)
                        key = "tzttoolbarmenu2klinetradelogined";
                } else
                    key = "tzttoolbarmenu2paiming";
                break;
            default:
                // Unlisted page ids get the kline menu only when config.left is 2800 and swipe is
                // enabled for that id.
                if (AppController.config.left == 2800
                        && AppController.config.isSwipeEnabled(pageId))
                    key = "tzttoolbarmenu2kline";
                else
                    key = "tzttoolbarmenu2paiming";
        }
        // An empty or missing value leaves the view without a grid and leaves menuConfig as the
        // empty string.
        String val = AppController.getIniConfig().getString(key, 7);
        if (!DataUtils.isNullOrEmpty(val))
        {
            // The raw string is saved only after the grid has been built from it.
            buildGrid(DataUtils.parseNestedTable(val));// 每项: 标题, 图标, 页面编号
            menuConfig = val;
        }
    }

    /**
     * 取锚点视图对应的页面回调 (MyScrollView 取其内容视图)。
     */
    public PageCallback getTarget()
    {
        android.view.View target;
        if (anchorView != null)
        {
            android.view.View view = anchorView;
            // A MyScrollView wraps the real page, so its content view becomes the target.
            if (anchorView instanceof com.torvivio.android.simple.app.MyScrollView)
                view = ((com.torvivio.android.simple.app.MyScrollView) anchorView).content;
            target = view;
            if (target != null)
            {
                // The cast requires the view to implement PageCallback. A null content view makes
                // the method return null.
                return (PageCallback) target;
            }
        }
        return null;
    }

    /**
     * 把菜单命令转交页面回调; 锚点为 StockSortPage 时先重置其状态。
     */
    public void dispatchAction(int key, boolean flag)
    {
        PageCallback target = getTarget();
        if (target != null)
        {
            // The StockSortPage check is made on the anchor itself, not on the unwrapped view, and
            // runs before the command is passed on.
            if (anchorView instanceof StockSortPage)
            {
                ((StockSortPage) anchorView).onReset();
            }
            // With no target the command is dropped.
            target.onStateChanged(key, flag);
        }
    }

    /**
     * 保存弹出窗口引用, 可置空。
     */
    public void setPopup(PopupWindow popup)
    {
        // Both branches store the argument, so passing null clears the popup.
        if (popup != null)
            this.popup = popup;
        else this.popup = null;
    }

    /**
     * 构建菜单网格: 每项 {标题, 图标, 页面编号}, 页面编号作为格子 id。
     */
    public void buildGrid(String[][] items)
    {
        setOrientation(LinearLayout.VERTICAL);
        // Null or empty input leaves only the vertical orientation set.
        if (items == null || items.length <= 0)
            return;
        // 列数: 默认 3, 恰有 4 项时为 4
        int cols = 3;
        // For example, 7 items give 3 columns and 7/3 = 2 rows, plus one for the remainder of 1,
        // so 3 rows; exactly 4 items give a single row of 4.
        if (items.length == 4)
            cols = 4;
        int rows = items.length / cols;
        int remainder = items.length % cols;
        if (remainder != 0)
            rows++;
        // The int from isFeatureBlocked(5) is the padding unit: the sides get pad, and the grid's
        // top and bottom get pad * 4.
        int pad = AppController.getInstance().isFeatureBlocked(5);
        setPadding(pad, 0, pad, 1);
        LinearLayout grid = new LinearLayout(this.getContext());
        grid.setLayoutParams(new LinearLayout.LayoutParams(-1, -2));
        grid.setPadding(0, pad * 4, 0, pad * 4);
        grid.setGravity(Gravity.CENTER);
        grid.setOrientation(LinearLayout.VERTICAL);
        // 行循环
        int idx = 0;
        for (int i = 0; i < rows; i++)
        {
            LinearLayout row = new LinearLayout(this.getContext());
            row.setLayoutParams(new LinearLayout.LayoutParams(-1, -2));
            row.setGravity(Gravity.CENTER);
            row.setOrientation(LinearLayout.HORIZONTAL);
            // next 只在成功添加一项后前移; idx 以本行末格 (i + 1) * cols 为上界计数
            int next = idx;
            if (idx < items.length)
            {
                // The inner loop stops at the row's last slot, (i + 1) * cols; with 3 columns, row
                // 1 covers indices 3 to 5.
                for (; idx < items.length && idx < (i + 1) * cols; idx++)
                {
                    String[] item = items[next];
                    // Entries with fewer than three fields produce no cell.
                    if (item.length >= 3)
                    {
                        LinearLayout lay = new LinearLayout(this.getContext());
                        // Each cell gets width getPadding()/cols and weight 1, so the cells share
                        // the row width evenly.
                        LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(AppController.getPadding() / cols, -2);
                        lp2.weight = 1;
                        lay.setLayoutParams(lp2);
                        lay.setOrientation(LinearLayout.VERTICAL);
                        lay.setGravity(Gravity.CENTER);
                        // The page number in column 2 becomes the view id that
                        // MenuItemClickListener switches on, and the title in column 0 goes into
                        // the tag.
                        lay.setId(DataUtils.parseIntSafe(item[2]));
                        lay.setTag(item[0]);
                        lay.setOnClickListener(itemClickListener);
                        // 图标
                        ImageView img = new ImageView(lay.getContext());
                        img.setLayoutParams(new LinearLayout.LayoutParams(-2, -2));
                        img.setBackgroundResource(DataUtils.getDrawableId(getContext(), item[1]));
                        lay.addView(img);
                        // 标签 (单行)
                        TextView tv = new TextView(getContext());
                        tv.setLayoutParams(new LinearLayout.LayoutParams(-2, -2));
                        tv.setSingleLine();
                        tv.setTextSize(AppController.getInstance().columnY);
                        tv.setText(item[0]);
                        tv.setTextColor(DataUtils.colorDark);
                        lay.addView(tv);
                        row.addView(lay);
                        next++;
                    }
                }
            }
            // 最后一行补空白格
            if (i == rows - 1)
            {
                for (int k = 0; k < remainder; k++)
                {
                    LinearLayout lay = new LinearLayout(getContext());
                    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(-2, -2);
                    lp.weight = 1.0f;
                    lay.setLayoutParams(lp);
                    lay.setOrientation(LinearLayout.VERTICAL);
                    lay.setGravity(Gravity.CENTER);
                    row.addView(lay);
                }
            }
            grid.addView(row);
            // The next row starts from next, which counts only the cells actually added.
            idx = next;
        }
        addView(grid);
        grid.setBackgroundResource(DataUtils.getDrawableId(getContext(), "tzt_menu_bottom"));
    }

    /** 返回构造时读到的菜单配置字符串。 */
    public String getMenuConfig()
    {
        return menuConfig;
    }
}
