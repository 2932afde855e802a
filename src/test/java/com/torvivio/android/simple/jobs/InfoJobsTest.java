package com.torvivio.android.simple.jobs;

import android.app.AlertDialog;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import android.telephony.SmsManager;

import com.torvivio.android.simple.JobRun;
import com.torvivio.android.simple.app.AppController;
import com.torvivio.android.simple.app.tztMsgService;
import com.torvivio.android.simple.base.ListItem;
import com.torvivio.android.simple.config.zxjtui.HqdlConfigPage;
import com.torvivio.android.simple.trade.FriendRecommendPage;
import com.torvivio.android.simple.trade.TitleListPage;
import com.torvivio.android.simple.trade.GreenSoftwarePage;
import com.torvivio.android.simple.trade.GridPage;
import com.torvivio.android.simple.trade.InfoListView;
import com.torvivio.android.simple.trade.Message2;
import com.torvivio.android.simple.trade.NewsDetailView;
import com.torvivio.android.simple.trade.PagedListPage;
import com.torvivio.android.simple.trade.TitleBar;
import com.torvivio.android.simple.trade.WebPageView2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSmsManager;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The info centre and the pages beside it, opened from the home page as its menus open them; the
 * lists and texts come from the stand-in server's info data (stubs/server/data/standin/news.txt,
 * software.txt).
 */
@RunWith(RobolectricTestRunner.class)
public class InfoJobsTest {

    /** Starts the app and opens the page from the home page (首页, then the page's row). */
    static JobRun openFromHome(String title) throws Exception {
        JobRun run = JobRun.start();
        try {
            // The first wait is longer than the 4 s in fromHome because it also covers the app
            // starting up.
            run.until(() -> run.find(GridPage.class) != null, 8000);
            run.menu(title, View.class);
            run.run(2000);
        } catch (Exception | Error e) {
            // Stopping before rethrowing keeps a failed start from leaving the app running into
            // the next test; the caller owns the run and must stop it only when this returns
            // normally.
            run.stop();
            throw e;
        }
        return run;
    }

    /**
     * Walks the tree depth first: a TextView's own text comes before its children's, each ending
     * in '\n'. A view with no TextView gives an empty string.
     */
    static String texts(View view) {
        StringBuilder out = new StringBuilder();
        if (view instanceof TextView) {
            out.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out.toString();
    }

    @Test
    public void infoMenuItemOpensItsText() throws Exception {
        JobRun run = openFromHome("资讯菜单");
        try {
            assertNotNull("info menu 1508", run.find(InfoListView.class));
            assertNotNull(run.texts(), run.findText("■本周市场回顾"));
            assertNotNull(run.texts(), run.findText("■下周重要事件提示"));
            run.tapItem("下周重要事件提示");
            run.until(() -> run.find(NewsDetailView.class) != null, 5000);
            run.run(1500);
            assertNotNull("item text page", run.find(NewsDetailView.class));
            assertNotNull(run.texts(), run.findText("下周将公布多项宏观经济数据，请关注市场波动。"));
        } finally {
            run.stop();
        }
    }

    /** A finger's swipe up over the list, as far as it goes. */
    static void swipeUp(JobRun run, ListView list) throws InterruptedException {
        long t = SystemClock.uptimeMillis();
        // For a 500 px list: the finger goes down at y=470, moves up in 20 px steps (450, 430, …
        // 30) and lifts at 20. A list shorter than 70 px gets no moves at all.
        int bottom = list.getHeight() - 30;
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, bottom, 0));
        for (int y = bottom - 20; y >= 20; y -= 20) {
            // Event time grows by the distance covered, so the finger travels 1 px per ms and
            // every event shares the ACTION_DOWN time t.
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + (bottom - y), MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + bottom, MotionEvent.ACTION_UP, 100, 20, 0));
        // Gives the list time to ask for and show the next page before the caller counts rows.
        run.run(1500);
    }

    @Test
    public void infoListLoadsTheNextPageOnSwipeUntilTheLastPage() throws Exception {
        JobRun run = openFromHome("资讯菜单");
        try {
            ListView list = run.find(ListView.class);
            // a page of the list is two screens of rows (18 here); the menu holds 20 items
            assertEquals(18, list.getCount());
            swipeUp(run, list);
            swipeUp(run, list);
            // The second page adds the last two items (18 + 2 = 20); a page's load is not
            // immediate, so the count is awaited.
            run.until(() -> list.getCount() == 20, 4000);
            assertEquals(20, list.getCount());
            // past the last page the list asks no further page (its "最后一页" toast shows only
            // while the app is busy, AppController.showToast)
            swipeUp(run, list);
            assertNotNull(run.texts(), run.findText("■每周精选第20期"));
            assertEquals(19, run.find(InfoListView.class).viewState.step);
            assertEquals(20, list.getCount());
        } finally {
            run.stop();
        }
    }

    /**
     * Opens a page that asks for the quote-server activation first (page 2001, 行情登录) when the
     * app has none yet: the phone number is typed and 激活 tapped as a user does; when the app logs
     * in again by itself with the number it keeps, the page is opened once that login is done.
     */
    static <T extends View> T reach(JobRun run, Opener open, Class<T> type) throws Exception {
        open.open();
        // Either page can appear first, so the wait ends on whichever shows.
        run.until(() -> run.edit("tzttrade_hqdl_phone") != null || run.find(type) != null, 6000);
        if (run.edit("tzttrade_hqdl_phone") != null) {
            run.type(run.edit("tzttrade_hqdl_phone"), "13800000000");
            run.tapExact("激活");
            // The activation page closing marks the activation as done; only then may the target
            // be opened again.
            run.until(() -> run.find(HqdlConfigPage.class) == null, 6000);
        }
        // When the login interrupted the first open, the target is opened a second time once
        // AppController.loginPending is set.
        if (run.find(type) == null) {
            run.until(() -> AppController.loginPending, 6000);
            open.open();
        }
        run.until(() -> run.find(type) != null, 6000);
        run.run(1500);
        // reach does not assert on its timeouts, so this is null when the page never showed;
        // callers assert on it.
        return run.find(type);
    }

    interface Opener {
        void open() throws Exception;
    }

    static Opener fromHome(JobRun run, String title) {
        return () -> {
            // Waiting for the home page first lets a second open, after the activation page has
            // closed, start from the home grid again.
            run.until(() -> run.find(GridPage.class) != null, 4000);
            run.menu(title, View.class);
        };
    }

    @Test
    public void infoCentreColumnsItemsAndText() throws Exception {
        JobRun run = JobRun.start();
        try {
            // 资讯 on the home page
            assertNotNull("info centre 1012", reach(run, () -> run.tapExact("资讯"), InfoListView.class));
            assertNotNull(run.texts(), run.findText("■财经要闻"));
            assertNotNull(run.texts(), run.findText("■投资教育"));
            // a row's time line shows its time (none in the server's rows), not the page's id
            assertNull(run.texts(), run.findText("1012"));
            run.tapItem("财经要闻");
            run.until(() -> run.findText("■央行公布季度货币政策报告") != null, 5000);
            assertNotNull(run.texts(), run.findText("■多家券商发布年度策略展望"));
            run.tapItem("沪深两市成交额连续三日回升");
            run.until(() -> run.find(NewsDetailView.class) != null, 5000);
            run.run(1500);
            assertNotNull(run.texts(), run.findText("沪深两市成交额连续三日回升，市场交投趋于活跃。"));
        } finally {
            run.stop();
        }
    }

    @Test
    public void stockInfoTitleListAndTextWithPreviousItem() throws Exception {
        JobRun run = JobRun.start();
        try {
            assertNotNull("stock info list 1021", reach(run, fromHome(run, "个股资讯"), PagedListPage.class));
            // the current stock is the index 1A0001 until a stock is chosen
            assertNotNull(run.texts(), run.findText("■市场评论"));
            assertNotNull("title list 1022", reach(run, () -> run.tapItem("指数要闻"), TitleListPage.class));
            assertNotNull(run.texts(), run.findText("■上证指数收涨0.53%"));
            run.tapItem("沪指站上三千点整数关口");
            run.until(() -> run.find(NewsDetailView.class) != null, 5000);
            run.run(1500);
            assertNotNull(run.texts(), run.findText("沪指今日站上三千点整数关口，金融板块领涨。"));
            run.tapExact("上一条");
            run.until(() -> run.findText("上证指数收报3066.20点") != null, 5000);
            assertNotNull(run.texts(), run.findText("上证指数收报3066.20点，涨0.53%，成交额3100亿元。"));
        } finally {
            run.stop();
        }
    }

    /** The subscribe icon at the right of a row of the investment express list. */
    static View selectView(JobRun run, String name) {
        // The select icon sits in the row two levels above the title's TextView.
        View row = (View) run.findText(name).getParent().getParent();
        return row.findViewById(com.torvivio.android.simple.R.id.tzt_infocentermenu_select);
    }

    static int selectIcon(JobRun run, String name) {
        // Compares the drawable's resource id, so each icon state is told apart by resource rather
        // than by pixels.
        return shadowOf(selectView(run, name).getBackground()).getCreatedFromResId();
    }

    @Test
    public void investmentExpressMenusAndASubscription() throws Exception {
        // a fresh process's value: a menu picked in an earlier test of this JVM stays in the static and
        // would have 1150 ask for that menu's items
        AppController.selectedIndex = -1;
        JobRun run = JobRun.start();
        try {
            assertNotNull("investment express 1150", reach(run, fromHome(run, "投资快递"), InfoListView.class));
            run.until(() -> run.findText("早间快递") != null, 4000);
            // each menu's name and intro (express.txt), the subscribed one with the "on" icon,
            // the locked one with the "more" icon
            assertNotNull(run.texts(), run.findText("每个交易日开盘前送达的市场要闻与操作策略"));
            assertNotNull(run.texts(), run.findText("自选股的公告与点评"));
            assertNotNull(run.texts(), run.findText("券商研究报告摘要"));
            assertEquals(com.torvivio.android.simple.R.drawable.tzt_imageselecton, selectIcon(run, "早间快递"));
            assertEquals(com.torvivio.android.simple.R.drawable.tzt_imageselectoff, selectIcon(run, "个股快评"));
            assertEquals(com.torvivio.android.simple.R.drawable.tzt_infomenulist_more, selectIcon(run, "研报精选"));
            // a locked menu's icon asks nothing
            AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
            selectView(run, "研报精选").performClick();
            run.run(1000);
            assertSame(before, ShadowAlertDialog.getLatestAlertDialog());
            // subscribing: the question, the server's answer, then the row's icon turned on
            selectView(run, "个股快评").performClick();
            run.run(1000);
            assertEquals("确认要订阅“自选股的公告与点评”的消息推送服务么？", run.dialogText());
            run.dialogButton("确定");
            run.until(() -> "已订阅“个股快评”".equals(run.dialogText()), 4000);
            assertEquals("已订阅“个股快评”", run.dialogText());
            run.dialogButton("确定");
            assertEquals(com.torvivio.android.simple.R.drawable.tzt_imageselecton, selectIcon(run, "个股快评"));
            // its column holds no items yet: the items page shows the server's word for it
            run.tapItem("自选股的公告与点评");
            run.until(() -> run.dialogText() != null, 4000);
            assertEquals("该栏目下没有资讯信息!", run.dialogText());
        } finally {
            run.stop();
        }
    }

    @Test
    public void expressMenuItemsAndAnItemsText() throws Exception {
        // The same reset of the static as in investmentExpressMenusAndASubscription, for the same
        // reason.
        AppController.selectedIndex = -1;
        JobRun run = JobRun.start();
        try {
            assertNotNull("investment express 1150", reach(run, fromHome(run, "投资快递"), InfoListView.class));
            run.until(() -> run.findText("早间快递") != null, 4000);
            // a subscribed menu opens its items (1151): title and date of each
            run.tapItem("每个交易日开盘前送达的市场要闻与操作策略");
            run.until(() -> run.findText("■早间快递：隔夜外盘普遍收涨") != null, 5000);
            InfoListView items = run.find(InfoListView.class);
            assertEquals(1151, items.viewState.columnCount);
            assertNotNull(run.texts(), run.findText("■早间快递：今日新股申购提示"));
            assertNotNull(run.texts(), run.findText("2026-12-11 08:30"));
            run.tapItem("早间快递：今日新股申购提示");
            run.until(() -> run.find(NewsDetailView.class) != null, 5000);
            run.run(1500);
            assertNotNull(run.texts(), run.findText("今日有两只新股可申购，申购上限以公告为准。"));
            // the item read is greyed in its list
            assertEquals(-9013642, ((ListItem) items.items.get(1)).titleColor);
        } finally {
            run.stop();
        }
    }

    @Test
    public void expressItemKeptAsFavouriteThenDeleted() throws Exception {
        // The same reset of the static as in investmentExpressMenusAndASubscription.
        AppController.selectedIndex = -1;
        JobRun run = JobRun.start();
        try {
            // This is the stored value the test expects again once its only favourite is deleted;
            // setting it first keeps a favourite kept in an earlier test from turning the first
            // 收藏成功 into 收藏重复.
            AppController.getInstance().saveCache28("");
            reach(run, fromHome(run, "投资快递"), InfoListView.class);
            run.until(() -> run.findText("早间快递") != null, 4000);
            run.tapItem("每个交易日开盘前送达的市场要闻与操作策略");
            run.until(() -> run.findText("■早间快递：隔夜外盘普遍收涨") != null, 5000);
            run.tapItem("早间快递：隔夜外盘普遍收涨");
            run.until(() -> run.find(NewsDetailView.class) != null, 5000);
            // the text page's title bar keeps the item in the favourites (its left button, which the bar
            // labels 收藏 only when laid out for page 1153; here it keeps the list's layout, unlabelled)
            run.tap(run.find(TitleBar.class).searchButton);
            // The favourite is reported straight after the tap, with no wait.
            assertEquals("收藏成功", run.dialogText());
            run.dialogButton("确定");
            // kept once only
            run.tap(run.find(TitleBar.class).searchButton);
            assertEquals("收藏重复", run.dialogText());
            ShadowAlertDialog.getLatestAlertDialog().dismiss();
            // the favourites (1155): the item with its date and a delete icon
            InfoListView favourites = run.menu("我的收藏", InfoListView.class);
            run.until(() -> run.findText("■早间快递：隔夜外盘普遍收涨") != null, 4000);
            assertEquals(1155, favourites.viewState.columnCount);
            assertNotNull(run.texts(), run.findText("2026-12-12 08:30"));
            View row = (View) run.findText("■早间快递：隔夜外盘普遍收涨").getParent().getParent();
            row.findViewById(com.torvivio.android.simple.R.id.tzt_infocentermenu_download).performClick();
            run.run(1000);
            assertEquals("确认要删除对“■早间快递：隔夜外盘普遍收涨”的收藏么？", run.dialogText());
            run.dialogButton("确定");
            // Deleting the only favourite empties the list at once.
            assertEquals(0, run.find(ListView.class).getCount());
            assertEquals("", AppController.getInstance().loadFormattedDataAlt());
        } finally {
            run.stop();
        }
    }

    /**
     * The inbox (1154): a message the server pushes (push receiving on, as SettingsJobsTest switches it)
     * is listed with its date and deleted by its delete icon; with a push title pending the inbox first opens
     * the message itself (the push page, 1636).
     */
    @Test
    public void pushedMessageInTheInboxThenDeleted() throws Exception {
        JobRun run = JobRun.start();
        try {
            AppController.getInstance().loadDefaultSelfStock();
            SettingsJobsTest.startPushService(run);
            run.server.push("到价提醒", "浦发银行 600000 到价", "600000");
            // until returns whether its condition held in time; a push the app never acknowledges
            // fails here rather than at the inbox.
            assertTrue(run.until(() -> run.server.getUnacknowledgedCount() == 0, 8000));
            // a push opened with the app's screens closed (tztActivityMsg) leaves its title for the inbox, which
            // then opens the first message itself: the server's answer (41048) opens the push page
            com.torvivio.android.simple.app.DataUtils.putConfigValue("PARAM_PUSH_TITLE", "到价提醒");
            assertEquals(1636, run.menu("收件箱", WebPageView2.class).viewState.columnCount);
            // Opened a second time, the menu shows the inbox list rather than the push page.
            InfoListView inbox = run.menu("收件箱", InfoListView.class);
            run.until(() -> run.findText("■到价提醒") != null, 4000);
            assertEquals(1154, inbox.viewState.columnCount);
            // The inbox shows the day the push arrived as yyyyMMdd, unlike the express rows'
            // "yyyy-MM-dd HH:mm".
            assertNotNull(run.texts(), run.findText(new SimpleDateFormat("yyyyMMdd").format(new Date())));
            View row = (View) run.findText("■到价提醒").getParent().getParent();
            row.findViewById(com.torvivio.android.simple.R.id.tzt_infocentermenu_download).performClick();
            run.run(1000);
            assertEquals("确认要删除“■到价提醒”么？", run.dialogText());
            run.dialogButton("确定");
            assertEquals(0, run.find(ListView.class).getCount());
            assertEquals("", AppController.getInstance().loadFormattedData());
        } finally {
            // Push receiving lives in statics, so it is switched off again for the tests that
            // follow in this JVM.
            AppController.getInstance().autoPushMsg = false;
            tztMsgService.running = false;
            run.stop();
        }
    }

    @Test
    public void softwareRechargeWaysAndTheirText() throws Exception {
        JobRun run = JobRun.start();
        try {
            assertNotNull("recharge ways 1013", reach(run, fromHome(run, "充值方式"), InfoListView.class));
            run.until(() -> run.findText("■手机支付充值") != null, 4000);
            assertNotNull(run.texts(), run.findText("■营业部柜台充值"));
            run.tapItem("手机支付充值");
            run.until(() -> run.findText("■手机支付充值步骤") != null, 5000);
            run.tapItem("手机支付充值步骤");
            run.until(() -> run.find(NewsDetailView.class) != null, 5000);
            run.run(1500);
            assertNotNull(run.texts(), run.findText("选择充值金额后按提示完成手机支付，到账后即可使用高级功能。"));
        } finally {
            run.stop();
        }
    }

    @Test
    public void recommendToAFriendBySms() throws Exception {
        JobRun run = JobRun.start();
        try {
            assertNotNull("recommend 1034", reach(run, fromHome(run, "推荐好友"), FriendRecommendPage.class));
            run.type(run.edit("好友手机号码"), "13912345678");
            run.tapExact("确定");
            // The shadow SmsManager records the last text sent, so this checks the message left
            // the app, not just the dialog.
            ShadowSmsManager.TextSmsParams sms = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
            assertNotNull("sms sent", sms);
            assertEquals("13912345678", sms.getDestinationAddress());
            run.until(() -> run.dialogText() != null && run.dialogText().startsWith("已向好友"), 5000);
            assertEquals("已向好友13912345678发送推荐短信。", run.dialogText());
        } finally {
            run.stop();
        }
    }

    @Test
    public void recommendingYourOwnNumberIsRefused() throws Exception {
        JobRun run = JobRun.start();
        try {
            assertNotNull("recommend 1034", reach(run, fromHome(run, "推荐好友"), FriendRecommendPage.class));
            // Kept so that a message sent by an earlier test is not mistaken for one sent here;
            // assertSame then proves nothing new was sent.
            ShadowSmsManager.TextSmsParams before = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
            // Typing the value held in AppController.ipAddress is refused as the user's own
            // number.
            run.type(run.edit("好友手机号码"), AppController.ipAddress);
            run.tapExact("确定");
            assertEquals("您不能推荐自己。", run.dialogText());
            assertSame("no sms sent", before, shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams());
        } finally {
            run.stop();
        }
    }

    @Test
    public void greenSoftwareListAndDetail() throws Exception {
        JobRun run = openFromHome("绿色软件");
        try {
            assertNotNull("green software 1285", run.find(GreenSoftwarePage.class));
            assertNotNull(run.texts(), run.findText("行情助手"));
            assertNotNull(run.texts(), run.findText("收益与定投计算"));
            run.tapItem("理财计算器");
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            assertNotNull("detail dialog", dialog);
            // The dialog's message is read from its whole window, since it is not among the run's
            // own pages.
            String detail = texts(dialog.getWindow().getDecorView());
            assertTrue(detail, detail.contains("理财计算器可计算定投收益、贷款月供与复利。"));
            assertEquals("下载软件", dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        } finally {
            run.stop();
        }
    }

    @Test
    public void aboutShowsTheVersion() throws Exception {
        JobRun run = openFromHome("版本信息");
        try {
            assertNotNull("about 1019", run.find(Message2.class));
            List<TextView> texts = run.all(TextView.class);
            String version = null;
            // Stopping at size - 1 keeps i + 1 valid. The text after the 版本号 label is the version,
            // and a later label overrides an earlier one. With no label the version stays null,
            // and the assertion shows the page's texts.
            for (int i = 0; i + 1 < texts.size(); i++) {
                if (texts.get(i).getText().toString().startsWith("版本号")) {
                    version = texts.get(i + 1).getText().toString();
                }
            }
            // sysver of assets/tzt_Tztfrom.ini
            assertEquals(run.texts(), "1.0", version);
        } finally {
            run.stop();
        }
    }

    @Test
    public void logUploadReachesTheServer() throws Exception {
        JobRun run = openFromHome("上传日志");
        try {
            // The upload is sent by opening the page, so this waits for the server to record it.
            run.until(() -> !run.server.getExchange().getUploadedLogs().isEmpty(), 5000);
            List<String> logs = run.server.getExchange().getUploadedLogs();
            assertEquals(1, logs.size());
            // A limit of 3 keeps any '|' in the log body inside log[2], so the line always splits
            // as time|version|body.
            String[] log = logs.get(0).split("\\|", 3);
            assertTrue(log[0], log[0].matches("\\d{4}-\\d{2}-\\d{2} \\d{2}:\\d{2}:\\d{2}"));
            assertEquals("1.0", log[1]);
            // The body must be non-empty and at most 1000 characters.
            assertTrue(log[2], log[2].length() > 0 && log[2].length() <= 1000);
        } finally {
            run.stop();
        }
    }
}
