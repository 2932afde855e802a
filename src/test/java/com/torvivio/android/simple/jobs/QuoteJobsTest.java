/*
 * Drives the app's quote screens end to end under Robolectric, as a user would. Each test starts a
 * JobRun and walks the UI through menus, item taps and touches at computed points. It waits with
 * run.until for a page or its data, then checks table cells, titles and private chart fields, and
 * always stops the run in a finally block. The helpers chain together: ranking calls activate
 * before opening the market menu, column and monitor locate values through the header row of a
 * form's cells, and field reads private state by reflection so tests can poll trend and chart
 * data. The static FormBase.titleText and subtitleText are read as the current stock's code and
 * name.
 */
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
import com.torvivio.android.simple.trade.QuotePage;
import com.torvivio.android.simple.trade.QuoteTabView;
import com.torvivio.android.simple.trade.TitleBar;
import com.torvivio.android.simple.ui.StockMonitorForm;
import com.torvivio.android.simple.ui.StockSortPage;
import com.torvivio.android.simple.ui.TechCanvasView;
import com.torvivio.android.simple.ui.TrendView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** Quote jobs: market menus, rankings and sorting, a stock's pages and swiping, the intraday trend, the monitor pages, the K-line's cycles. */
@RunWith(RobolectricTestRunner.class)
public class QuoteJobsTest {

    /** The quote pages ask for the quote login (行情登录) first: the user activates with a mobile number. */
    static void activate(JobRun run) throws Exception {
        // Opening 我的自选 is the step that can lead to the activation page. When that page is not
        // found the method returns at once, so it can be called any number of times in one run.
        run.menu("我的自选", HqdlConfigPage.class);
        if (run.find(HqdlConfigPage.class) == null) {
            return; // activated earlier: the number is kept
        }
        // The number goes into the last EditText on screen, so this relies on the phone field
        // being the final input of the activation form.
        List<EditText> edits = run.all(EditText.class);
        run.type(edits.get(edits.size() - 1), "13800000000");
        tapButton(run, "激活");
        // A fixed wait rather than a condition, so the next menu is only opened after the
        // activation step has had its time.
        run.run(1500);
    }

    /**
     * Taps the first button whose text equals the given text exactly. If none matches, the failure
     * message carries every text on screen, which shows what was there instead.
     */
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
        HqMenuView2 menu = run.menu("沪深股市", HqMenuView2.class);
        assertNotNull("market menu", menu);
        run.tapItem(item);
        // Both the page and its cells are awaited: a StockSortPage can be found while
        // formInfo.cells is still null, and column would then throw on cells[0]. The wait gives up
        // after 6000.
        run.until(() -> run.find(StockSortPage.class) != null
                && run.find(StockSortPage.class).formInfo.cells != null, 6000);
        StockSortPage list = run.find(StockSortPage.class);
        assertNotNull("ranking list " + item, list);
        return list;
    }

    /**
     * Row 0 holds the headers, so the header is matched there and the value is read from the same
     * column of the requested row; row 1 is the first data row. For example, column(list, 1, "名称")
     * gives the first stock's name. An unknown header fails with AssertionError, and a row past
     * the end throws an index exception.
     */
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
            // The static title is taken as the stock code, and findText ties it to what the screen
            // actually shows.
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
            run.menu("沪深股市", HqMenuView2.class);
            String texts = run.texts();
            // The screen's texts are the failure message, so a missing ranking name shows the
            // whole menu.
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
            // The last stock sits at cells.length - 1, because row 0 is the header.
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
            // the ranking's own sort column carries the arrow when the list opens
            assertTrue(MarketJobsTest.drawn(list), MarketJobsTest.drawn(list).contains("| 涨幅↑ |"));
            // a tap on the header 最新 sorts by the latest price (最新↓, Direction 1): lowest first
            int x = list.columnWidths[0] + list.columnWidths[1] / 2;
            // x is the middle of the second column: the first column's width plus half the
            // second's, e.g. widths 120 and 100 give 170. y, half an item height, falls inside the
            // header row, so the touch lands on the 最新 header.
            run.touch(list, x, list.getItemSize() / 2);
            // Waiting on a known name in row 2 tells the test that the re-sorted rows have come.
            // The list is then looked up again, so later checks read the current page rather than
            // the earlier reference.
            run.until(() -> "平安银行".equals(column(run.find(StockSortPage.class), 2, "名称")), 6000);
            list = run.find(StockSortPage.class);
            assertEquals("10.63", column(list, 1, "最新"));
            assertEquals("贵州茅台", column(list, list.formInfo.cells.length - 1, "名称"));
            assertTrue(MarketJobsTest.drawn(list).contains("最新↓"));
            // a second tap flips it (最新↑, Direction 0): highest first
            run.touch(list, x, list.getItemSize() / 2);
            // The second tap is confirmed by the new first row, before the last row and the arrow
            // are checked.
            run.until(() -> "贵州茅台".equals(column(run.find(StockSortPage.class), 1, "名称")), 6000);
            list = run.find(StockSortPage.class);
            assertEquals("贵州茅台", column(list, 1, "名称"));
            assertEquals("1699.50", column(list, 1, "最新"));
            assertEquals("浦发银行", column(list, list.formInfo.cells.length - 1, "名称"));
            assertTrue(MarketJobsTest.drawn(list).contains("最新↑"));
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

    /**
     * Looks the field up only on the object's own runtime class, so a field declared in a
     * superclass throws NoSuchFieldException. setAccessible opens private fields. Primitive values
     * come back boxed, which is why the tests compare with 1120L (Long) and 242 (Integer).
     */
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
            // the third row, 平安银行: its 分时 page asks for its minutes (20109) on the first opening
            run.touch(list, 20, list.getItemSize() * 3 + list.getItemSize() / 2);
            run.until(() -> run.find(StockPagerView.class) != null, 6000);
            TrendView trend = run.find(QuoteTabView.class).stockPage;
            // The polling lambda turns any exception into false, so a field not readable yet
            // counts as not ready instead of failing the test before the timeout.
            run.until(() -> {
                try {
                    return "平安银行".equals(field(trend, "stockName"));
                } catch (Exception e) {
                    return false;
                }
            }, 6000);
            assertEquals("平安银行", field(trend, "stockName"));
            // Prices are kept in hundredths, as 1118 stands for 11.18 below. maxCount 242 gives
            // indexes 0 to 241, so prices[241] is the last minute slot.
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
            // Row 1, the first data row, is 浦发银行, which the title check confirms as 600000.
            run.touch(list, 20, list.getItemSize() + list.getItemSize() / 2);
            run.until(() -> run.find(StockPagerView.class) != null, 6000);
            assertEquals("600000", FormBase.titleText);
            // what the K-line's cursor button hands the history trend (TechCanvasView): its days and the chosen one
            String[] days = new String[3];
            // minusDays(3 - i) makes the days three, two and one day back, oldest first, each
            // written as yyyyMMdd.
            for (int i = 0; i < 3; i++) {
                days[i] = java.time.LocalDate.now().minusDays(3 - i).format(java.time.format.DateTimeFormatter.BASIC_ISO_DATE);
            }
            // The days are joined with '|', a trailing one included, and the chosen index 2 points
            // at days[2], the most recent day. The config keys are spelled as the app reads them.
            // Both values are written before the page is opened.
            DataUtils.putConfigValue("PARAM_HISTORYTREND_DATES", days[0] + "|" + days[1] + "|" + days[2] + "|");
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
            // The chosen day has to appear among the screen texts, tying historyIndex 2 to the
            // title.
            assertNotNull("the day in the title", run.findText(days[2]));
            // the stand-in's days (days(s, 120)): yesterday closed at 10.50 after 10.49; its minutes close there
            assertEquals(1049L, field(trend, "prevClose"));
            assertEquals(1050L, ((long[]) field(field(trend, "trendData"), "prices"))[241]);
            // a step past the last day is refused: the page stays on it
            tapButton(run, "后一日");
            assertEquals(2, field(trend, "historyIndex"));
            assertNotNull(run.findText(days[2]));
            // the day before: 10.49 after 10.39
            tapButton(run, "前一日");
            assertEquals(1, field(trend, "historyIndex"));
            assertNotNull(run.findText(days[1]));
            assertEquals(1039L, field(trend, "prevClose"));
            assertEquals(1049L, ((long[]) field(field(trend, "trendData"), "prices"))[241]);
        } finally {
            run.stop();
        }
    }

    /** The monitor page the menus open (1246/1254/1247), once its rows came: its cells. */
    static String[][] monitor(JobRun run, String title, int pageId) throws Exception {
        // The wait compares formInfo.columnCount with the page number as the code does. Across
        // three calls in one test, this keeps the rows of a form left from the previous monitor
        // call from being taken.
        run.menu(title, StockMonitorForm.class);
        run.until(() -> run.find(StockMonitorForm.class) != null
                && run.find(StockMonitorForm.class).formInfo.columnCount == pageId
                && run.find(StockMonitorForm.class).formInfo.cells != null, 6000);
        StockMonitorForm form = run.find(StockMonitorForm.class);
        assertNotNull("monitor " + pageId, form);
        assertEquals(pageId, form.formInfo.columnCount);
        assertNotNull("rows of " + pageId, form.formInfo.cells);
        return form.formInfo.cells;
    }

    @Test
    public void theMonitorPagesShowTheStocksTradesItsMoneyFlowAndTheMarketsBigTrades() throws Exception {
        JobRun run = JobRun.start();
        try {
            StockSortPage list = ranking(run, "涨幅排名");
            run.touch(list, 20, list.getItemSize() + list.getItemSize() / 2);
            run.until(() -> run.find(StockPagerView.class) != null, 6000);
            assertEquals("600000", FormBase.titleText);
            // 个股监控: the stock's nine trades, newest first
            String[][] trades = monitor(run, "个股监控", 1246);
            assertEquals("浦发银行", FormBase.subtitleText);
            assertArrayEquals(new String[] {"时间", "成交价", "成交量"}, trades[0]);
            // Ten rows are the header plus nine trades.
            assertEquals(10, trades.length);
            assertArrayEquals(new String[] {"14:59", "10.63", "4000"}, trades[1]);
            assertArrayEquals(new String[] {"09:30", "10.52", "12000"}, trades[9]);
            // 资金流向: a trade at or above the one before brings money in, one below takes it out
            String[][] flow = monitor(run, "资金流向", 1254);
            assertArrayEquals(new String[] {"时间", "成交价", "流入", "流出", "净流入"}, flow[0]);
            // Net inflow is inflow minus outflow: 47729000 - 27891500 = 19837500.
            assertArrayEquals(new String[] {"14:59", "10.63", "47729000", "27891500", "19837500"}, flow[1]);
            // 全盘监控: the market's trades of 10000 hands or more
            String[][] big = monitor(run, "全盘监控", 1247);
            assertArrayEquals(new String[] {"名称", "时间", "成交价", "成交量", "代码"}, big[0]);
            boolean found = false;
            // The loop also visits the header row; the reference check row == big[0] exempts it
            // from parsing. Column 3 is the volume, and found stays true once any row matches.
            for (String[] row : big) {
                found |= java.util.Arrays.equals(new String[] {"平安银行", "13:30", "11.36", "18000", "000001"}, row);
                assertTrue("only big trades", row == big[0] || Long.parseLong(row[3]) >= 10000);
            }
            assertTrue("平安银行's 18000 hands at 13:30", found);
        } finally {
            run.stop();
        }
    }

    /** The K-line's bar dates (TechCanvasView.klineData), once it holds bars. */
    static long[] barDates(TechCanvasView chart) throws Exception {
        // Before bars arrive klineData is null, and an empty array lets the polls read length 0
        // instead of failing.
        Object bars = chart.klineData;
        return bars == null ? new long[0] : (long[]) field(bars, "dates");
    }

    /** Picks a cycle as a finger does: the chart's cycle button opens the 周期 menu (QuotePage 1538), then its row. */
    static void pickCycle(JobRun run, TechCanvasView chart, String cycle) throws Exception {
        // Called for its drawing, so that buttonRects holds the button's place before the touch at
        // the centre of buttonRects[0].
        MarketJobsTest.drawn(chart); // the button's place is known once drawn
        run.touch(chart, (chart.buttonRects[0].left + chart.buttonRects[0].right) / 2, (chart.buttonRects[0].top + chart.buttonRects[0].bottom) / 2);
        // The menu is read from the popup held by the AppController singleton, and its content
        // view is cast to QuotePage.
        android.widget.PopupWindow popup = com.torvivio.android.simple.app.AppController.getInstance().popupWindow;
        assertNotNull("cycle menu", popup);
        QuotePage menu = (QuotePage) popup.getContentView();
        // Rows are matched by the adapter item's title. performItemClick gets a view built by the
        // adapter, with i as both position and id, then a fixed wait lets the new bars load.
        for (int i = 0; i < menu.listView.getCount(); i++) {
            if (cycle.equals(((com.torvivio.android.simple.base.ListItem) menu.adapter.getItem(i)).title)) {
                menu.listView.performItemClick(menu.adapter.getView(i, null, menu.listView), i, i);
                run.run(1500);
                return;
            }
        }
        throw new AssertionError("no " + cycle + " in the cycle menu of " + menu.listView.getCount() + " rows");
    }

    @Test
    public void theKLinesCycleMenuSwitchesToWeeklyAndHourlyBars() throws Exception {
        JobRun run = JobRun.start();
        try {
            MarketJobsTest.openStock(run, "600000", "浦发银行");
            MarketJobsTest.swipe(run, true); // from the trend to the K-line page
            TechCanvasView chart = run.find(TechCanvasView.class);
            // Bar dates are longs in yyyyMMdd form, so today is formatted the same way, in the
            // default time zone, and compared as a string.
            String today = new java.text.SimpleDateFormat("yyyyMMdd").format(new java.util.Date());
            assertTrue("daily bars", run.until(() -> {
                try {
                    long[] d = barDates(chart);
                    return d.length > 1 && String.valueOf(d[d.length - 1]).equals(today);
                } catch (Exception e) {
                    return false;
                }
            }, 6000));
            long[] days = barDates(chart);
            // The two bars before the last must be exactly one calendar day apart, which marks the
            // data as daily bars.
            assertEquals("one day apart", 1, java.time.LocalDate.parse(String.valueOf(days[days.length - 3]), java.time.format.DateTimeFormatter.BASIC_ISO_DATE)
                    .until(java.time.LocalDate.parse(String.valueOf(days[days.length - 2]), java.time.format.DateTimeFormatter.BASIC_ISO_DATE)).getDays());
            // 周线: a bar a week, the last one this week's (up to today), the ones before end on a Sunday
            pickCycle(run, chart, "周线");
            assertEquals(5, chart.indicatorType);
            // The weekly set counts as loaded once the third-last date differs from the daily one
            // and the last bar is still dated today.
            assertTrue("weekly bars", run.until(() -> {
                try {
                    long[] d = barDates(chart);
                    return d.length > 2 && d[d.length - 3] != days[days.length - 3] && String.valueOf(d[d.length - 1]).equals(today);
                } catch (Exception e) {
                    return false;
                }
            }, 6000));
            long[] weeks = barDates(chart);
            java.time.LocalDate weekEnd = java.time.LocalDate.parse(String.valueOf(weeks[weeks.length - 2]), java.time.format.DateTimeFormatter.BASIC_ISO_DATE);
            // The second-last bar must end on a Sunday, and the bar before it exactly seven days
            // earlier.
            assertEquals(java.time.DayOfWeek.SUNDAY, weekEnd.getDayOfWeek());
            assertEquals(weekEnd.minusDays(7), java.time.LocalDate.parse(String.valueOf(weeks[weeks.length - 3]), java.time.format.DateTimeFormatter.BASIC_ISO_DATE));
            assertTrue(MarketJobsTest.drawn(chart), MarketJobsTest.drawn(chart).contains("周线"));
            // 60分钟: today's four hours, dated MMddHHmm at each hour's end
            pickCycle(run, chart, "60分钟");
            // Removing the year leaves MMdd, so each hourly date is MMdd followed by HHmm, e.g.
            // mmdd + "1030".
            String mmdd = today.substring(4);
            assertTrue("hourly bars", run.until(() -> {
                try {
                    return barDates(chart).length == 4;
                } catch (Exception e) {
                    return false;
                }
            }, 6000));
            long[] hours = barDates(chart);
            // The four bars end at 1030, 1130, 1400 and 1500, with no bar between 1130 and 1400.
            assertEquals(Long.parseLong(mmdd + "1030"), hours[0]);
            assertEquals(Long.parseLong(mmdd + "1130"), hours[1]);
            assertEquals(Long.parseLong(mmdd + "1400"), hours[2]);
            assertEquals(Long.parseLong(mmdd + "1500"), hours[3]);
        } finally {
            run.stop();
        }
    }
}
