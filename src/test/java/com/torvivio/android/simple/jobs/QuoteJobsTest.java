package com.torvivio.android.simple.jobs;

import android.widget.Button;
import android.widget.EditText;

import com.torvivio.android.simple.JobRun;
import com.torvivio.android.simple.app.DataUtils;
import com.torvivio.android.simple.base.FormBase;
import com.torvivio.android.simple.config.zxjtui.HqdlConfigPage;
import com.torvivio.android.simple.stockpage.StockPagerView;
import com.torvivio.android.simple.trade.HistoryTrendView;
import com.torvivio.android.simple.trade.HqMenuView2;
import com.torvivio.android.simple.trade.QuoteTabView;
import com.torvivio.android.simple.trade.TitleBar;
import com.torvivio.android.simple.ui.StockSortPage;
import com.torvivio.android.simple.ui.TrendView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** Quote jobs (issue 10, QuoteA): market menus, rankings and sorting, a stock's pages and swiping, the intraday trend. */
@RunWith(RobolectricTestRunner.class)
public class QuoteJobsTest {

    /** The quote pages ask for the quote login (行情登录) first: the user activates with a mobile number. */
    static void activate(JobRun run) throws Exception {
        run.open(1516, HqdlConfigPage.class);
        if (run.find(HqdlConfigPage.class) == null) {
            return; // activated earlier: the number is kept
        }
        List<EditText> edits = run.all(EditText.class);
        run.type(edits.get(edits.size() - 1), "13800000000");
        tapButton(run, "激活");
        run.run(1500);
    }

    static void tapButton(JobRun run, String text) throws Exception {
        for (Button b : run.all(Button.class)) {
            if (b.getText().toString().equals(text)) {
                run.tap(b);
                return;
            }
        }
        throw new AssertionError("no button " + text + " in:\n" + run.texts());
    }

    /** The market menu 沪深股市 (1191) and one of its rankings, as the user picks it. */
    static StockSortPage ranking(JobRun run, String item) throws Exception {
        activate(run);
        HqMenuView2 menu = run.open(1191, HqMenuView2.class);
        assertNotNull("market menu", menu);
        run.tapItem(item);
        run.until(() -> run.find(StockSortPage.class) != null
                && run.find(StockSortPage.class).formInfo.cells != null, 6000);
        StockSortPage list = run.find(StockSortPage.class);
        assertNotNull("ranking list " + item, list);
        return list;
    }

    static String column(StockSortPage list, int row, String header) {
        String[][] cells = list.formInfo.cells;
        for (int c = 0; c < cells[0].length; c++) {
            if (cells[0][c].equals(header)) {
                return cells[row][c];
            }
        }
        throw new AssertionError("no column " + header);
    }

    @Test
    public void homeQuoteItemOpensTheStockPages() throws Exception {
        JobRun run = JobRun.start();
        try {
            // the home grid's item 行情 (the bottom toolbar has one too)
            run.tapItem("行情");
            run.until(() -> run.find(StockPagerView.class) != null, 6000);
            assertNotNull("stock pages", run.find(StockPagerView.class));
            QuoteTabView tabs = run.find(QuoteTabView.class);
            assertNotNull("quote tab page", tabs);
            assertNotNull("intraday trend", run.find(TrendView.class));
            String code = FormBase.titleText;
            assertNotNull("title shows the stock", run.findText(code));
        } finally {
            run.stop();
        }
    }

    @Test
    public void marketMenuShowsTheServersMenuAndOpensARanking() throws Exception {
        JobRun run = JobRun.start();
        try {
            activate(run);
            run.open(1191, HqMenuView2.class);
            String texts = run.texts();
            assertTrue(texts, texts.contains("涨幅排名") && texts.contains("跌幅排名") && texts.contains("成交量排名"));
            run.tapItem("跌幅排名");
            run.until(() -> run.find(StockSortPage.class) != null
                    && run.find(StockSortPage.class).formInfo.cells != null, 6000);
            StockSortPage list = run.find(StockSortPage.class);
            assertNotNull(list);
            assertNotNull("title", run.findText("跌幅排名"));
            // rising least first: 贵州茅台 +0.68% ... 浦发银行 +1.23%
            assertEquals("贵州茅台", column(list, 1, "名称"));
            assertEquals("0.68%", column(list, 1, "涨幅"));
            assertEquals("浦发银行", column(list, list.formInfo.cells.length - 1, "名称"));
        } finally {
            run.stop();
        }
    }

    @Test
    public void rankingSortsByATappedColumn() throws Exception {
        JobRun run = JobRun.start();
        try {
            StockSortPage list = ranking(run, "涨幅排名");
            assertEquals("浦发银行", column(list, 1, "名称"));
            // a tap on the header 最新 sorts by the latest price, highest first
            int x = list.columnWidths[0] + list.columnWidths[1] / 2;
            run.touch(list, x, list.getItemSize() / 2);
            run.until(() -> "贵州茅台".equals(column(run.find(StockSortPage.class), 1, "名称")), 6000);
            list = run.find(StockSortPage.class);
            assertEquals("贵州茅台", column(list, 1, "名称"));
            assertEquals("1699.50", column(list, 1, "最新"));
            assertEquals("浦发银行", column(list, list.formInfo.cells.length - 1, "名称"));
        } finally {
            run.stop();
        }
    }

    @Test
    public void aRankedStockOpensItsPagesAndTheArrowSwipesToTheNext() throws Exception {
        JobRun run = JobRun.start();
        try {
            StockSortPage list = ranking(run, "涨幅排名");
            assertEquals("五粮液", column(list, 2, "名称"));
            // the second row: 五粮液
            run.touch(list, 20, list.getItemSize() * 2 + list.getItemSize() / 2);
            run.until(() -> run.find(StockPagerView.class) != null, 6000);
            assertNotNull("stock pages", run.find(StockPagerView.class));
            assertEquals("000858", FormBase.titleText);
            assertNotNull(run.findText("五粮液"));
            // the title bar's next arrow goes to the list's next stock
            run.tap(run.find(TitleBar.class).rightArrowButton);
            run.run(1500);
            assertEquals("000001", FormBase.titleText);
            assertNotNull(run.findText("平安银行"));
        } finally {
            run.stop();
        }
    }

    static Object field(Object owner, String name) throws Exception {
        java.lang.reflect.Field f = owner.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(owner);
    }

    @Test
    public void theIntradayTrendDrawsTheStocksMinutes() throws Exception {
        JobRun run = JobRun.start();
        try {
            StockSortPage list = ranking(run, "涨幅排名");
            run.touch(list, 20, list.getItemSize() * 2 + list.getItemSize() / 2);
            run.until(() -> run.find(StockPagerView.class) != null, 6000);
            // to the next stock, 平安银行: its 分时 page asks for its minutes (20109)
            run.tap(run.find(TitleBar.class).rightArrowButton);
            TrendView trend = run.find(QuoteTabView.class).stockPage;
            run.until(() -> {
                try {
                    return "平安银行".equals(field(trend, "stockName"));
                } catch (Exception e) {
                    return false;
                }
            }, 6000);
            assertEquals("平安银行", field(trend, "stockName"));
            assertEquals(1120L, field(trend, "prevClose"));
            assertEquals(242, field(trend, "maxCount"));
            long[] prices = (long[]) field(field(trend, "trendData"), "prices");
            // 09:30 opens at 11.18; 14:59 trades at 11.29, and the close keeps it
            assertEquals(1118L, prices[0]);
            assertEquals(1129L, prices[241]);
        } finally {
            run.stop();
        }
    }

    @Test
    public void theHistoryTrendStepsDaysAndStopsAtTheLastDay() throws Exception {
        JobRun run = JobRun.start();
        try {
            StockSortPage list = ranking(run, "涨幅排名");
            run.touch(list, 20, list.getItemSize() + list.getItemSize() / 2);
            run.until(() -> run.find(StockPagerView.class) != null, 6000);
            assertEquals("600000", FormBase.titleText);
            // what the K-line's cursor button hands the history trend (TechCanvasView): its days and the chosen one
            DataUtils.putConfigValue("PARAM_HISTORYTREND_DATES", "20261209|20261210|20261211|");
            DataUtils.putConfigValue("PARAM_INFO_SELEETED", "2");
            HistoryTrendView history = run.open(1603, HistoryTrendView.class);
            assertNotNull("history trend", history);
            TrendView trend = run.find(TrendView.class);
            run.until(() -> {
                try {
                    return "浦发银行".equals(field(trend, "stockName"));
                } catch (Exception e) {
                    return false;
                }
            }, 6000);
            assertNotNull("the day in the title", run.findText("20261211"));
            assertEquals(1050L, field(trend, "prevClose"));
            // a step past the last day is refused: the page stays on it
            tapButton(run, "后一日");
            assertEquals(2, field(trend, "historyIndex"));
            assertNotNull(run.findText("20261211"));
            // the day before
            tapButton(run, "前一日");
            assertEquals(1, field(trend, "historyIndex"));
            assertNotNull(run.findText("20261210"));
        } finally {
            run.stop();
        }
    }
}
