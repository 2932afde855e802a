package com.torvivio.android.simple.jobs;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.torvivio.android.simple.JobRun;
import com.torvivio.android.simple.config.zxjtui.HqdlConfigPage;
import com.torvivio.android.simple.trade.EightGridView;
import com.torvivio.android.simple.trade.F10PageView;
import com.torvivio.android.simple.trade.GridPage;
import com.torvivio.android.simple.trade.SelfStockView;
import com.torvivio.android.simple.trade.StockSearchView;
import com.torvivio.android.simple.trade.TechCycleView;
import com.torvivio.android.simple.ui.OrderQueuePage;
import com.torvivio.android.simple.ui.RiskPositionForm;
import com.torvivio.android.simple.ui.StockSortPage;
import com.torvivio.android.simple.ui.TechCanvasView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * Quote jobs of the K-line, order queue, fund flow, F10, self-stock, search, home page and
 * broadcast pages, each run from the start against the stand-in server (stocks.txt, ticks.txt).
 */
@RunWith(RobolectricTestRunner.class)
public class MarketJobsTest {

    /** The app at its home page (the menu grid), past the splash. */
    static JobRun home() throws Exception {
        // a fresh process's value: an info-centre pick of an earlier test in this JVM stays in the static
        // and would turn F10's list (InfoListView 1511) into that menu entry
        com.torvivio.android.simple.app.AppController.selectedIndex = -1;
        JobRun run = JobRun.start();
        assertTrue("home page", run.until(() -> run.find(GridPage.class) != null, 8000));
        return run;
    }

    /** The texts a canvas-drawn page draws, in drawing order, joined by " | ". */
    static String drawn(View view) {
        final StringBuilder out = new StringBuilder();
        // createBitmap rejects a width or height of 0, which a page not yet laid out has; 1×1 is
        // enough because only the texts are kept.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(view.getWidth(), 1), Math.max(view.getHeight(), 1), Bitmap.Config.ARGB_8888);
        // Each drawText overload is taken over to record the text and draw nothing, so text drawn
        // through any of these four is recorded.
        Canvas canvas = new Canvas(bitmap) {
            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                out.append(text).append(" | ");
            }

            @Override
            public void drawText(String text, int start, int end, float x, float y, Paint paint) {
                out.append(text, start, end).append(" | ");
            }

            @Override
            public void drawText(char[] text, int index, int count, float x, float y, Paint paint) {
                out.append(text, index, count).append(" | ");
            }

            @Override
            public void drawText(CharSequence text, int start, int end, float x, float y, Paint paint) {
                out.append(text, start, end).append(" | ");
            }
        };
        view.draw(canvas);
        return out.toString();
    }

    /** The stock search page (1107), opened by the title bar's search button. */
    static StockSearchView search(JobRun run) throws Exception {
        run.tap(run.find(com.torvivio.android.simple.trade.TitleBar.class).searchButton);
        run.until(() -> run.find(StockSearchView.class) != null, 6000);
        return run.find(StockSearchView.class);
    }

    /** Searches a code on the stock search page (the title bar's search, 1107) and opens the found stock. */
    static void openStock(JobRun run, String code, String name) throws Exception {
        StockSearchView search = search(run);
        assertNotNull("search page", search);
        run.type(run.find(EditText.class), code);
        assertTrue("found " + name + " in:\n" + run.texts(), run.until(() -> run.findText(name) != null, 5000));
        run.tap(name);
    }

    /** The quote login (行情登录, 2001) the stock page's tabs and the menu's 我的自选 ask for: activation with a mobile number, kept once done. */
    static void activate(JobRun run) throws Exception {
        run.menu("我的自选", HqdlConfigPage.class);
        if (run.find(HqdlConfigPage.class) == null) {
            return;
        }
        List<EditText> edits = run.all(EditText.class);
        // The last EditText on the login page is the one given the mobile number; with no 激活
        // button nothing is tapped, and the wait below just runs out after 6 s.
        run.type(edits.get(edits.size() - 1), "13800000000");
        for (Button button : run.all(Button.class)) {
            if (button.getText().toString().equals("激活")) {
                run.tap(button);
                break;
            }
        }
        // Waiting for the login page to go makes the next menu call start from the activated
        // state.
        run.until(() -> run.find(HqdlConfigPage.class) == null, 6000);
    }

    /** Swipes the stock's pager one page, as a finger does (left: towards the K-line), until the scroll settles. */
    static void swipe(JobRun run, boolean left) throws Exception {
        ViewPager pager = run.find(ViewPager.class);
        // A fake drag of 60% of the pager's width ends far enough over for the pager to settle on
        // the neighbouring page rather than snap back.
        pager.beginFakeDrag();
        pager.fakeDragBy((left ? -1 : 1) * pager.getWidth() * 0.6f);
        pager.endFakeDrag();
        // Nothing drives frames here, so each 50 ms step calls computeScroll by hand; 40 steps
        // give the scroll 2 s to finish.
        for (int i = 0; i < 40; i++) {
            run.run(50);
            pager.computeScroll(); // the frames that settle the scroll
        }
        // The new page then has a second to ask for and draw its data.
        run.run(1000);
    }

    @Test
    public void searchByCodeListsStockAndOpensIt() throws Exception {
        JobRun run = home();
        try {
            StockSearchView search = search(run);
            assertNotNull("search page", search);
            run.type(run.find(EditText.class), "0008");
            assertTrue("search result in:\n" + run.texts(), run.until(() -> run.findText("五粮液") != null, 5000));
            assertNotNull(run.findText("000858"));
            run.tap("五粮液");
            assertTrue("stock page", run.until(() -> run.find(TechCycleView.class) != null, 5000));
            assertNotNull("title shows the stock's name", run.findText("五粮液"));
        } finally {
            run.stop();
        }
    }

    @Test
    public void searchUnknownCodeSaysNoSuchCode() throws Exception {
        JobRun run = home();
        try {
            search(run);
            run.type(run.find(EditText.class), "999999");
            assertTrue("refusal in:\n" + run.texts(), run.until(() -> run.findText("股票代码不存在") != null, 5000));
        } finally {
            run.stop();
        }
    }

    @Test
    public void klineShowsDailyBarsOfTheStock() throws Exception {
        JobRun run = home();
        try {
            openStock(run, "600000", "浦发银行");
            swipe(run, true); // from the trend to the K-line page (1601)
            TechCanvasView chart = run.find(TechCanvasView.class);
            String today = new SimpleDateFormat("yyyyMMdd").format(new Date());
            assertTrue("bars up to today", run.until(() -> drawn(chart).contains(today), 5000));
            // the day's volume of stocks.txt (512300 hands) is the last bar's volume line
            assertTrue(drawn(chart), drawn(chart).contains("VOL:51.23万"));
            assertTrue(drawn(chart), drawn(chart).contains("日线"));
        } finally {
            run.stop();
        }
    }

    @Test
    public void f10ShowsTheStocksInfoColumns() throws Exception {
        JobRun run = home();
        try {
            openStock(run, "600000", "浦发银行");
            swipe(run, false); // from the trend back round to the F10 page (1602)
            assertNotNull("F10 page", run.find(F10PageView.class));
            assertTrue("the stock's columns in:\n" + run.texts(), run.until(() -> run.findText("公司概况") != null, 5000));
            assertNotNull(run.findText("公司公告"));
            assertNotNull("its tab", run.findText("信息地雷"));
            // each column once, though the list is asked for again when its tab shows
            assertEquals(run.texts(), 1, run.all(TextView.class).stream().filter(v -> v.getText().toString().equals("■公司概况")).count());
            // a column opens its text
            run.tapItem("公司概况");
            assertTrue(run.texts(), run.until(() -> run.findText("浦发银行是一家全国性股份制商业银行") != null, 5000));
        } finally {
            run.stop();
        }
    }

    @Test
    public void bigOrderTabSumsTheDaysTicksBySize() throws Exception {
        JobRun run = home();
        try {
            activate(run);
            openStock(run, "600000", "浦发银行");
            // the first tap builds the tab's page, later taps refresh it (QuoteTabView.showTab)
            run.tap("大单");
            run.tap("大单");
            run.tap("大单");
            OrderQueuePage page = run.find(OrderQueuePage.class);
            assertNotNull("big-order page", page);
            // ticks.txt: buys of 12000 and 11000 hands are 特大单, 23000 hands at 10.63 = 2444万, 32.16% of the day's 71500
            assertTrue(drawn(page), run.until(() -> drawn(page).contains("特大单 | 2444万 | 32.16%"), 5000));
            assertTrue(drawn(page), drawn(page).contains("大单 | 2338万 | 30.76%"));
            // the sell half: 26500 hands, of them 大单 8000 + 9500 + 5000
            assertTrue(drawn(page), drawn(page).contains("总卖 | 共 | 2816万 | 37.06% | 特大单 | 0 | 0.00% | 大单 | 2391万 | 31.46%"));
        } finally {
            run.stop();
        }
    }

    @Test
    public void riskTabRatesTheIndexByItsPlaceInTheDay() throws Exception {
        JobRun run = home();
        try {
            activate(run);
            openStock(run, "1A00", "上证指数");
            run.tap("风险");
            run.tap("风险");
            RiskPositionForm gauge = run.find(RiskPositionForm.class);
            assertNotNull("risk gauge", gauge);
            // stocks.txt: 3066.20 in a day of 3041.00-3078.00 is 68% up the range: score 32, 次风险, up to 20% held
            assertTrue(drawn(gauge), run.until(() -> drawn(gauge).contains("风险:次风险"), 5000));
            assertTrue(drawn(gauge), drawn(gauge).contains("仓位:20%以内"));
            assertTrue(drawn(gauge), drawn(gauge).contains("3066.20"));
        } finally {
            run.stop();
        }
    }

    @Test
    public void eightGridOpensItsPages() throws Exception {
        JobRun run = home();
        try {
            assertNotNull("eight grid", run.menu("八宫格", EightGridView.class));
            assertNotNull(run.findText("自选股"));
            assertNotNull(run.findText("F10资料"));
            run.tap("个股查询");
            assertTrue("search page", run.until(() -> run.find(StockSearchView.class) != null, 5000));
            // back to the eight grid; 实时播报: the broadcast as a page of its own draws the indices it asks for (20401)
            run.tapExact("返回");
            assertTrue(run.until(() -> run.find(EightGridView.class) != null, 5000));
            run.tap("实时播报");
            // The page shown at this point is what the page callback returns; it is drawn directly
            // because the broadcast is canvas-drawn.
            View broadcast = (View) run.find(com.torvivio.android.simple.app.PhoneViewGroup.class).getPageCallback(null);
            // Either index may be the one asked for first, so either total is accepted.
            assertTrue(drawn(broadcast), run.until(() -> drawn(broadcast).contains("3100.00亿") || drawn(broadcast).contains("4020.00亿"), 8000));
        } finally {
            run.stop();
        }
    }

    /** The self-stock list's row of the stock's name, or null. */
    static View selfStockRow(JobRun run, String name) {
        TextView text = run.findText(name);
        // The name's TextView sits directly in the row, so its parent is the row.
        return text == null ? null : (View) text.getParent();
    }

    /** Adds the stock to the self-stock list with its row's add icon on the search page (1107); returns its key. */
    static com.torvivio.android.simple.app.StockKey addSelfStock(JobRun run, String name, String code, String market) throws Exception {
        search(run);
        run.type(run.find(EditText.class), code);
        assertTrue(run.until(() -> run.findText(name) != null, 5000));
        com.torvivio.android.simple.app.StockKey key = new com.torvivio.android.simple.app.StockKey(name, code, market);
        // The add icon is found by its resource name, since the code has no id constant for it.
        int addId = com.torvivio.android.simple.app.DataUtils.getViewId(run.activity, "tzt_querystock_list_col3");
        // the row's add icon; it takes the stock out when a list kept from an earlier run holds it
        for (int i = 0; i < 2 && !com.torvivio.android.simple.app.AppController.getInstance().isValidItem(key); i++) {
            ImageView add = null;
            // The loop does not stop at the first icon with that id, so the last one found is
            // tapped.
            for (ImageView icon : run.all(ImageView.class)) {
                if (icon.getId() == addId) {
                    add = icon;
                }
            }
            assertNotNull("add icon in:\n" + run.texts(), add);
            run.tap(add);
        }
        assertTrue("the stock in the self-stock list", com.torvivio.android.simple.app.AppController.getInstance().isValidItem(key));
        return key;
    }

    @Test
    public void selfStockAddedFromSearchAndDeleted() throws Exception {
        JobRun run = home();
        try {
            activate(run);
            com.torvivio.android.simple.app.StockKey key = addSelfStock(run, "五粮液", "000858", "4609");

            SelfStockView list = run.menu("编辑自选", SelfStockView.class);
            assertNotNull("self-stock page", list);
            assertTrue("listed in:\n" + run.texts(), run.until(() -> selfStockRow(run, "五粮液") != null, 5000));
            assertNotNull(run.findText("000858"));
            // the row's delete icon
            run.tap(((android.view.ViewGroup) selfStockRow(run, "五粮液")).getChildAt(0));
            assertTrue("deleted", run.until(() -> run.findText("五粮液") == null, 3000));
            assertTrue("out of the self-stock list", !com.torvivio.android.simple.app.AppController.getInstance().isValidItem(key));
        } finally {
            run.stop();
        }
    }

    /** 编辑自选 (1518) as a new user opens it, with no self stocks: the page with no rows, and the app goes on. */
    @Test
    public void selfStockEditOpensWithAnEmptyList() throws Exception {
        // The static list is set to empty as well, since selfStocks survives from earlier tests in
        // this JVM.
        JobRun.freshInstall();
        com.torvivio.android.simple.app.AppController.selfStocks = new java.util.Vector();
        JobRun run = home();
        try {
            activate(run);
            assertNotNull("self-stock page", run.menu("编辑自选", SelfStockView.class));
            assertEquals(0, run.find(com.torvivio.android.simple.tool.DragListView.class).getChildCount());
            run.tapExact("首页");
            assertTrue("home grid", run.until(() -> run.find(GridPage.class) != null
                    && run.find(GridPage.class).viewState.columnCount == 1000, 6000));
        } finally {
            run.stop();
        }
    }

    /** The codes of the self-stock list, in its order. */
    static String selfStockCodes() {
        StringBuilder codes = new StringBuilder();
        for (Object key : com.torvivio.android.simple.app.AppController.selfStocks) {
            codes.append(((com.torvivio.android.simple.app.StockKey) key).code).append(' ');
        }
        // The trim drops the trailing space; an empty list gives "".
        return codes.toString().trim();
    }

    /** A finger's drag on the list from (x, fromY) to (x, toY): down, a few moves, up. */
    static void drag(JobRun run, View list, float x, float fromY, float toY) throws Exception {
        long now = android.os.SystemClock.uptimeMillis();
        // Down, then four moves 50 ms apart, each a quarter of the way, then up at 300 ms, so the
        // list sees a gradual drag and not a jump.
        list.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, x, fromY, 0));
        for (int i = 1; i <= 4; i++) {
            list.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now + i * 50, android.view.MotionEvent.ACTION_MOVE, x, fromY + (toY - fromY) * i / 4, 0));
        }
        list.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now + 300, android.view.MotionEvent.ACTION_UP, x, toY, 0));
        // Time for the list to apply the move and save it.
        run.run(1000);
    }

    @Test
    public void selfStockListShowsTheServersQuotesAndKeepsAReorder() throws Exception {
        JobRun run = home();
        try {
            activate(run);
            // two stocks at least (an earlier test of this run may have left the list empty)
            addSelfStock(run, "浦发银行", "600000", "4353");
            addSelfStock(run, "五粮液", "000858", "4609");
            String codes = selfStockCodes();
            // 我的自选 (1516) asks for the self-stock list's codes (60): the server's quotes of exactly those
            StockSortPage list = run.menu("我的自选", StockSortPage.class);
            assertNotNull("self-stock quotes", list);
            assertTrue("rows of " + codes, run.until(() -> run.find(StockSortPage.class).formInfo.cells != null
                    && run.find(StockSortPage.class).formInfo.cells.length == codes.split(" ").length + 1, 5000));
            String[][] cells = run.find(StockSortPage.class).formInfo.cells;
            String rows = java.util.Arrays.deepToString(cells);
            for (int r = 1; r < cells.length; r++) {
                // Column 8 of each row holds the stock's code.
                assertTrue(rows, codes.contains(cells[r][8]));
            }
            // stocks.txt: 五粮液 at 150.10, up 1.20 on 148.90
            assertTrue(rows, rows.contains("[五粮液, 150.10, +1.20, 0.80%"));

            // the edit list (1518): the last row dragged by its move icon to the top
            run.menu("编辑自选", SelfStockView.class);
            com.torvivio.android.simple.tool.DragListView drag = run.find(com.torvivio.android.simple.tool.DragListView.class);
            assertNotNull("edit list", drag);
            android.view.ViewGroup last = (android.view.ViewGroup) drag.getChildAt(drag.getChildCount() - 1);
            View move = last.findViewById(com.torvivio.android.simple.app.DataUtils.getViewId(run.activity, "tzt_move_userstock_icon"));
            // The code after the last space; with a single code, lastIndexOf gives −1 and the
            // whole string is kept.
            String lastCode = codes.substring(codes.lastIndexOf(' ') + 1);
            // a finger at the move icon's left edge (the icon has no picture of its own width)
            drag(run, drag, move.getLeft() - 1, last.getTop() + last.getHeight() / 2f, drag.getChildAt(0).getTop() + 2);
            assertTrue("moved to the top: " + selfStockCodes(), selfStockCodes().startsWith(lastCode + " "));
            // kept: the list read again from its saved file, and the page opened anew, start with it
            com.torvivio.android.simple.app.AppController.getInstance().restoreSelfStocks();
            assertTrue("saved order: " + selfStockCodes(), selfStockCodes().startsWith(lastCode + " "));
            run.menu("我的自选", StockSortPage.class);
            run.menu("编辑自选", SelfStockView.class);
            View first = run.find(com.torvivio.android.simple.tool.DragListView.class).getChildAt(0);
            assertEquals(lastCode, ((TextView) first.findViewById(com.torvivio.android.simple.app.DataUtils.getViewId(run.activity, "tzt_userstock_text2"))).getText().toString());
        } finally {
            run.stop();
        }
    }

    @Test
    public void broadcastStripShowsTheIndicesAboveTheToolbar() throws Exception {
        JobRun run = home();
        try {
            com.torvivio.android.simple.ui.BroadcastView strip = run.find(com.torvivio.android.simple.ui.BroadcastView.class);
            assertNotNull("broadcast strip", strip);
            // stocks.txt: 上证指数 3066.20 on 3050.12 (+16.08), 深证成指 10166.00 on 10123.45 (+42.55); the strip shows one at a time
            assertTrue(drawn(strip), run.until(() -> drawn(strip).contains("+16.08") || drawn(strip).contains("+42.55"), 6000));
            String shown = drawn(strip);
            // Each entry draws the market's one-character label first and then its change.
            assertTrue(shown, shown.startsWith("沪 | +16.08") || shown.startsWith("深 | +42.55"));
        } finally {
            run.stop();
        }
    }

    /** A finger's swipe up over the list (down low, up high), then the frames that run its scroll. */
    static void swipeUp(JobRun run, View list) throws Exception {
        long now = android.os.SystemClock.uptimeMillis();
        // From 80% down to 20% of the height, in four moves 100 ms apart; the 20 frames after it
        // run the fling by hand.
        float x = list.getWidth() / 2f, from = list.getHeight() * 0.8f, to = list.getHeight() * 0.2f;
        list.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, x, from, 0));
        for (int i = 1; i <= 4; i++) {
            list.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now + i * 100, android.view.MotionEvent.ACTION_MOVE, x, from + (to - from) * i / 4, 0));
        }
        list.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now + 500, android.view.MotionEvent.ACTION_UP, x, to, 0));
        for (int i = 0; i < 20; i++) {
            run.run(50);
            list.computeScroll();
        }
        run.run(500);
    }

    @Test
    public void indexListPagesOnToTheNextRows() throws Exception {
        JobRun run = home();
        try {
            activate(run);
            // 大盘指数 (1008): the stand-in's 30 indices, rising least first, a page (three screens) at a time
            StockSortPage list = run.menu("大盘指数", StockSortPage.class);
            assertNotNull("index list in:\n" + run.texts(), list);
            assertTrue("first page", run.until(() -> list.formInfo.cells != null && list.formInfo.cells.length > 1, 5000));
            assertEquals(30, list.formInfo.pageSize);
            // A full page plus the header row.
            assertEquals(list.pageSize + 1, list.formInfo.cells.length);
            assertEquals("上证50", list.formInfo.cells[1][0]);
            // swipes up: to the last row, then past it, which asks for the next rows (the page action 0x44D)
            for (int i = 0; i < 8 && !"深证成长".equals(list.formInfo.cells[1][0]); i++) {
                swipeUp(run, list);
            }
            assertEquals("next page", "深证成长", list.formInfo.cells[1][0]);
            // from the 10th index (-0.60%) to the last of the 30 (深证电信 +1.20%)
            assertEquals(10, list.formInfo.step);
            assertEquals("-0.60%", list.formInfo.cells[1][3]);
            assertEquals("深证电信", list.formInfo.cells[list.formInfo.cells.length - 1][0]);
            // Indices 10 to 30 make 21 rows, plus the header.
            assertEquals(21 + 1, list.formInfo.cells.length);
        } finally {
            run.stop();
        }
    }
}
