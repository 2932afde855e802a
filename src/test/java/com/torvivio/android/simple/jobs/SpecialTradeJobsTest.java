package com.torvivio.android.simple.jobs;

import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.torvivio.android.simple.JobRun;
import com.torvivio.android.simple.trade.BuyEntrustView;
import com.torvivio.android.simple.trade.CashRepayView;
import com.torvivio.android.simple.trade.FuturesOrderView;
import com.torvivio.android.simple.trade.FuturesSettingsView;
import com.torvivio.android.simple.trade.NewShareOrderPanel;
import com.torvivio.android.simple.trade.StockTradePage;
import com.torvivio.android.simple.trade.ThreeBoardQuery;
import com.torvivio.android.simple.trade.TradeView;
import com.torvivio.android.simple.ui.TradeOrderPage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * Special trading jobs after the trade login (account 10001, 100000.00 cash): new share
 * subscription (780101 测试新股 at 10.88, units of 1000), three-board declarations and quotes
 * (430001 测试三板 at 3.52), quote repo (205001 测试回购7天) and the futures defaults, each page
 * reached from the trade menu. The stand-in server keeps each order, so the later queries show it
 * (stubs/server/data/standin).
 */
@RunWith(RobolectricTestRunner.class)
public class SpecialTradeJobsTest {

    /**
     * A failed login gets no finally block in the test, so the run is stopped here. Catching Error
     * as well covers failed assertions.
     */
    static JobRun startLoggedIn() throws Exception {
        JobRun run = JobRun.start();
        try {
            run.loginTrade();
        } catch (Exception | Error e) {
            // the test's finally never sees this run: free the port for the next test
            run.stop();
            throw e;
        }
        return run;
    }

    /** Taps the trade menu's row (the menu 2101 that the trade login opens) and waits for the page. */
    static <T extends android.view.View> T fromMenu(JobRun run, String item, Class<T> page) throws InterruptedException {
        // The assertion message lists the screen texts, so a wrong menu row or page class shows
        // what was opened instead.
        run.tapMenu(item, page);
        assertNotNull("no " + page.getSimpleName() + " after tapping " + item + ":\n" + run.texts(), run.find(page));
        return run.find(page);
    }

    static String text(android.view.View page, String tag) {
        // Throws ClassCastException if the tagged view is not a TextView.
        TextView view = (TextView) page.findViewWithTag(tag);
        assertNotNull("no field " + tag, view);
        return view.getText().toString();
    }

    /** The rows the query page parsed from the server's grid, one a line, cells joined by '|'. */
    static String rows(TradeOrderPage page) {
        StringBuilder out = new StringBuilder();
        if (page.formInfo.cells != null) {
            for (String[] row : page.formInfo.cells) {
                for (int i = 0; row != null && i < row.length; i++) {
                    out.append(row[i]).append('|');
                }
                out.append('\n');
            }
        }
        return out.toString();
    }

    /**
     * Only ancestors count: a view is not inside itself.
     */
    static boolean isInside(android.view.View view, android.view.View parent) {
        for (android.view.ViewParent p = view.getParent(); p != null; p = p.getParent()) {
            if (p == parent) {
                return true;
            }
        }
        return false;
    }

    /**
     * As on a device, a spinner tells its listener of a changed selection on layout; Robolectric's
     * default calls the listener inside setSelection, even for an emptied list, where EntrustView's
     * account spinner (MoneyTypeSelectListener) reads a row that is not there or starts it again.
     */
    static void deviceSpinners() {
        // Read when JobRun.start builds the pages, so it must be set before start. Each test that
        // sets it clears it in its finally block.
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
    }

    static void tapButton(JobRun run, String label) throws InterruptedException {
        for (Button button : run.all(Button.class)) {
            // Labels are trimmed before comparing; the first matching button is tapped.
            if (button.getText().toString().trim().equals(label)) {
                run.tap(button);
                return;
            }
        }
        throw new AssertionError("no button " + label + " in:\n" + run.texts());
    }

    /** 12318: the code brings the new share's name, issue price and holder account; the subscription waits in today's orders. */
    @Test
    public void subscribeNewShare() throws Exception {
        JobRun run = startLoggedIn();
        try {
            NewShareOrderPanel page = fromMenu(run, "新股申购", NewShareOrderPanel.class);
            run.type((EditText) page.findViewWithTag("tzttrade_xingushengou_code"), "780101");
            // The result of until is ignored; the asserts below report a timeout with the actual
            // values.
            run.until(() -> "10.88".equals(text(page, "tzttrade_xingushengou_jiage")), 5000);
            assertEquals("测试新股", text(page, "tzttrade_xingushengou_name"));
            assertEquals("10.88", text(page, "tzttrade_xingushengou_jiage"));
            assertEquals("A100000001", text(page, "tzttrade_xingushengou_gudongzhanghao"));
            // Two units of 1000.
            run.type((EditText) page.findViewWithTag("tzttrade_xingushengou_count"), "2000");
            tapButton(run, "确定");
            assertTrue(run.dialogText(), run.dialogText().contains("证券名称:测试新股") && run.dialogText().contains("可买数量:2000"));
            run.dialogButton("确定");
            assertTrue(run.dialogText(), run.dialogText().startsWith("申购成功，合同号："));
            run.dialogButton("确定");
            // today's orders (2108) list the subscription, waiting for the draw
            TradeOrderPage orders = run.tapMenu("当日委托", TradeOrderPage.class);
            // Polled because the order list arrives from the server after the page opens.
            run.until(() -> rows(orders).contains("780101|测试新股|买入|10.88|2000|0|"), 5000);
            assertTrue(rows(orders), rows(orders).contains("780101|测试新股|买入|10.88|2000|0|"));
        } finally {
            run.stop();
        }
    }

    /** 12318: a subscription without a quantity is refused by the page before it asks the server. */
    @Test
    public void newShareWithoutQuantityRefused() throws Exception {
        JobRun run = startLoggedIn();
        try {
            NewShareOrderPanel page = fromMenu(run, "新股申购", NewShareOrderPanel.class);
            run.type((EditText) page.findViewWithTag("tzttrade_xingushengou_code"), "780101");
            run.until(() -> "测试新股".equals(text(page, "tzttrade_xingushengou_name")), 5000);
            tapButton(run, "确定");
            assertEquals("请输入可买数量", run.dialogText());
        } finally {
            run.stop();
        }
    }

    /** 3005: an intention buy declaration of a three-board stock, confirmed; the server keeps it waiting for its counterparty. */
    @Test
    public void declareThreeBoardBuy() throws Exception {
        JobRun run = startLoggedIn();
        try {
            fromMenu(run, "三板意向买入", StockTradePage.class);
            run.type(run.edit("股票代码"), "430001");
            run.until(() -> run.findExact("测试三板") != null, 5000);
            assertEquals("3.52", run.edit("委托价格").getText().toString());
            assertNotNull(run.texts(), run.findExact("0100000001"));
            run.type(run.edit("委托价格"), "3.50");
            run.type(run.edit("委托数量"), "1000");
            // Lets the page finish its checks on the typed price and quantity before the buy is
            // tapped.
            run.run(1500);
            tapButton(run, "买入");
            assertTrue(run.dialogText(), run.dialogText().contains("账号:0100000001") && run.dialogText().contains("股票名称:测试三板")
                    && run.dialogText().contains("价格:3.50") && run.dialogText().contains("数量:1000"));
            run.dialogButton("确定");
            assertTrue(run.dialogText(), run.dialogText().startsWith("申报成功，合同号："));
            run.dialogButton("确定");
            // today's orders (2108) list the declaration, waiting for its counterparty
            TradeOrderPage orders = run.tapMenu("当日委托", TradeOrderPage.class);
            run.until(() -> rows(orders).contains("430001|测试三板|买入|3.50|1000|0|"), 5000);
            assertTrue(rows(orders), rows(orders).contains("430001|测试三板|买入|3.50|1000|0|"));
        } finally {
            run.stop();
        }
    }

    /** 3004 without a chosen type goes to 3012: the type and code chosen there pick the declarations the three-board quote list shows. */
    @Test
    public void threeBoardQuoteByType() throws Exception {
        JobRun run = startLoggedIn();
        try {
            fromMenu(run, "三板行情", ThreeBoardQuery.class);
            run.find(Spinner.class).setSelection(2);
            run.type(run.edit("股票代码"), "430001");
            run.run(500);
            tapButton(run, "确定");
            // The list page replaces the query form, so until waits both for the page and for its
            // rows.
            run.until(() -> run.find(TradeOrderPage.class) != null && rows(run.find(TradeOrderPage.class)).contains("430001|"), 5000);
            // only the fixed-price sell (定价卖出, OS) declaration standing on the market
            String rows = rows(run.find(TradeOrderPage.class));
            assertTrue(rows, rows.contains("430001|测试三板|OS|3.55|2000|9001|001122|"));
            // split drops the trailing empty string, so the grid must hold exactly two rows.
            assertEquals(rows, 2, rows.split("\n").length);
        } finally {
            run.stop();
        }
    }

    /** 3009: a confirmation declaration needs its agreement number; left empty, the page refuses it before asking the server. */
    @Test
    public void threeBoardConfirmationWithoutAgreementNumberRefused() throws Exception {
        JobRun run = startLoggedIn();
        try {
            run.tapMenu("三板确认买入", StockTradePage.class);
            run.type(run.edit("股票代码"), "430001");
            run.until(() -> run.findExact("测试三板") != null, 5000);
            run.type(run.edit("委托数量"), "1000");
            run.type(run.edit("对手席位"), "123456");
            // Waits for the page to take in the typed fields, so the refusal can only come from
            // the empty agreement number.
            run.run(1500);
            tapButton(run, "买入");
            assertEquals("约定序号错误，请重新输入", run.dialogText());
        } finally {
            run.stop();
        }
    }

    /** 4706 (after the futures login 4691, which the futures pages ask for): the futures defaults are saved after a confirmation, and the futures order page (4693) opens with them. */
    @Test
    public void futuresSettingsGiveOrderDefaults() throws Exception {
        JobRun run = JobRun.start();
        try {
            run.loginFutures();
            FuturesSettingsView page = fromMenu(run, "期货设置", FuturesSettingsView.class);
            Spinner direction = (Spinner) page.findViewWithTag("tzttradefutures_setting_fangxiang");
            Spinner buyPosition = (Spinner) page.findViewWithTag("tzttradefutures_setting_buychangwei");
            direction.setSelection(1);
            buyPosition.setSelection(1);
            run.run(500);
            tapButton(run, "保存");
            assertTrue(run.dialogText(), run.dialogText().contains("默认买卖方向:卖出") && run.dialogText().contains("买入默认仓位:平仓"));
            run.dialogButton("确定");
            assertEquals("保存成功", run.dialogText());
            tapButton(run, "委托");
            // until gives only a boolean, so the page is looked up again afterwards.
            FuturesOrderView order = run.until(() -> run.find(FuturesOrderView.class) != null, 5000) ? run.find(FuturesOrderView.class) : null;
            assertNotNull(run.texts(), order);
            // its position and direction spinners start at the saved defaults
            StringBuilder chosen = new StringBuilder();
            // Spinners inside the order page, in layout order: position first, then direction. The
            // result ends in a space.
            for (Spinner spinner : run.all(Spinner.class)) {
                if (isInside(spinner, order)) {
                    chosen.append(spinner.getSelectedItem()).append(' ');
                }
            }
            assertEquals("平仓 卖出 ", chosen.toString());
        } finally {
            run.stop();
        }
    }

    /** 3501: a quote repo product's terms come from the server; after the buy its next query shows the usable cash lent out. */
    @Test
    public void buyQuoteRepo() throws Exception {
        JobRun run = startLoggedIn();
        try {
            fromMenu(run, "报价回购", BuyEntrustView.class);
            run.type(run.edit("输入证券代码"), "205001");
            run.until(() -> run.findExact("测试回购7天") != null, 5000);
            // The account's 100000.00 of usable cash before the repo buy.
            assertNotNull(run.texts(), run.findExact("100000.00"));
            assertNotNull(run.texts(), run.findExact("2.80"));
            run.type(run.edit("输入委托金额"), "20000");
            run.run(1000);
            tapButton(run, "确定");
            assertTrue(run.dialogText(), run.dialogText().contains("股票名称:测试回购7天") && run.dialogText().contains("委托金额:20000"));
            run.dialogButton("确定");
            assertTrue(run.dialogText(), run.dialogText().startsWith("委托成功，合同号："));
            // Typing the code again triggers a fresh query: 100000.00 − 20000 = 80000.00 left.
            run.type(run.edit("输入证券代码"), "205001");
            run.until(() -> run.findExact("80000.00") != null, 5000);
            assertNotNull(run.texts(), run.findExact("80000.00"));
        } finally {
            run.stop();
        }
    }

    /** 12350: lending shares of a holding; the next look-up of the code shows fewer shares to lend. */
    @Test
    public void lendShares() throws Exception {
        JobRun run = startLoggedIn();
        try {
            TradeView page = fromMenu(run, "证券出借", TradeView.class);
            run.type((EditText) page.findViewWithTag("tzttraderzrq_zqcj_code"), "600000");
            run.until(() -> "1000".equals(text(page, "tzttraderzrq_zqcj_keyong")), 5000);
            assertEquals("浦发银行", text(page, "tzttraderzrq_zqcj_name"));
            assertEquals("1000", text(page, "tzttraderzrq_zqcj_keyong"));
            run.type((EditText) page.findViewWithTag("tzttraderzrq_zqcj_count"), "400");
            run.run(500);
            tapButton(run, "确定");
            assertTrue(run.dialogText(), run.dialogText().contains("证券名称:浦发银行") && run.dialogText().contains("融出数量:400"));
            run.dialogButton("确定");
            assertTrue(run.dialogText(), run.dialogText().startsWith("出借成功，合同号："));
            run.dialogButton("确定");
            // Cleared first, so the same code typed again counts as a change and the page queries
            // again. 1000 − 400 = 600 left to lend.
            run.type((EditText) page.findViewWithTag("tzttraderzrq_zqcj_code"), "");
            run.type((EditText) page.findViewWithTag("tzttraderzrq_zqcj_code"), "600000");
            run.until(() -> "600".equals(text(page, "tzttraderzrq_zqcj_keyong")), 5000);
            assertEquals("600", text(page, "tzttraderzrq_zqcj_keyong"));
        } finally {
            run.stop();
        }
    }

    /** 12350: lending without a quantity is refused by the page before it asks the server. */
    @Test
    public void lendingWithoutQuantityRefused() throws Exception {
        JobRun run = startLoggedIn();
        try {
            TradeView page = fromMenu(run, "证券出借", TradeView.class);
            run.type((EditText) page.findViewWithTag("tzttraderzrq_zqcj_code"), "600000");
            run.until(() -> "1000".equals(text(page, "tzttraderzrq_zqcj_keyong")), 5000);
            tapButton(run, "确定");
            assertEquals("请输入融出数量", run.dialogText());
        } finally {
            run.stop();
        }
    }

    /** 4024: after the credit login (4020, account 20001 of type 信用资金账号) the credit menu's 直接还款 shows the usable cash and the debt; a confirmed repay pays it down. */
    @Test
    public void creditCashRepay() throws Exception {
        JobRun run = JobRun.start();
        try {
            run.loginCredit();
            fromMenu(run, "直接还款", CashRepayView.class);
            // 50000.00 cash and 20000.00 financing debt at the start (accounts.txt, credit.txt)
            run.until(() -> run.findExact("20000.00") != null, 5000);
            assertNotNull(run.texts(), run.findExact("50000.00"));
            run.type(run.edit("输入金额"), "5000");
            tapButton(run, "还款");
            assertTrue(run.dialogText(), run.dialogText().contains("现金还款") && run.dialogText().contains("还款金额:  5000 元"));
            run.dialogButton("确定");
            run.until(() -> run.dialogText() != null && run.dialogText().startsWith("还款成功"), 5000);
            assertEquals("还款成功，实还金额：5000.00", run.dialogText());
            run.dialogButton("确定");
            // the page asks the server again: less cash, less debt
            run.until(() -> run.findExact("15000.00") != null, 5000);
            assertNotNull(run.texts(), run.findExact("15000.00"));
            assertNotNull(run.texts(), run.findExact("45000.00"));
        } finally {
            run.stop();
        }
    }

    /** 4693: after the futures login (4691: account 10001, 101 on the futures link) a confirmed limit order is placed (委托成功 with its contract number) and opens a position, which the contract's next quote lists. */
    @Test
    public void futuresOrderOpensAPosition() throws Exception {
        JobRun run = JobRun.start();
        try {
            run.loginFutures();
            FuturesOrderView page = fromMenu(run, "期货委托", FuturesOrderView.class);
            // The field's hint ends in a space.
            run.type(run.edit("合约代码 "), "260101");
            run.run(1500);
            run.type(run.edit("委托价格"), "3470");
            run.type(run.edit("委托数量"), "2");
            run.run(1000);
            tapButton(run, "委托");
            assertTrue(run.dialogText(), run.dialogText().startsWith("期货委托") && run.dialogText().contains("合约代码:260101")
                    && run.dialogText().contains("价格:3470") && run.dialogText().contains("数量:2"));
            run.dialogButton("确定");
            run.until(() -> run.dialogText() != null && run.dialogText().startsWith("委托成功"), 5000);
            assertTrue(run.dialogText(), run.dialogText().startsWith("委托成功，合同号："));
            run.dialogButton("确定");
            // the contract asked again: the position opened at the last price 3462.00 (futures.txt), the limit being above it
            run.type(run.edit("合约代码 "), "");
            run.type(run.edit("合约代码 "), "260101");
            // cells is filled once the position query answers; until waits for at least one row.
            run.until(() -> page.viewState.cells != null && page.viewState.cells.length > 0, 5000);
            assertEquals("[[260101, 测试螺纹2601, 买入, 2, 3462.00]]", java.util.Arrays.deepToString(page.viewState.cells));
        } finally {
            run.stop();
        }
    }

    /** 4003: a financed buy (融资买入) from the credit menu: the code check gives the credit holder account, the order is confirmed and placed, and the debt that 直接还款 (4024) shows grows by its amount. */
    @Test
    public void marginBuyIsConfirmedAndRaisesTheDebt() throws Exception {
        JobRun run = JobRun.start();
        try {
            run.loginCredit();
            fromMenu(run, "融资买入", com.torvivio.android.simple.trade.EntrustPanel.class);
            run.type(run.edit("股票代码"), "600000");
            run.until(() -> run.findExact("E100000001") != null, 5000);
            assertNotNull(run.texts(), run.findExact("浦发银行"));
            run.type(run.edit("委托价格"), "10.70");
            run.type(run.edit("委托数量"), "1000");
            run.run(1000);
            tapButton(run, "买入");
            assertTrue(run.dialogText(), run.dialogText().startsWith("融资买入") && run.dialogText().contains("账号:E100000001")
                    && run.dialogText().contains("股票名称:浦发银行") && run.dialogText().contains("价格:10.70") && run.dialogText().contains("数量:1000"));
            run.dialogButton("确定");
            run.until(() -> run.dialogText() != null && run.dialogText().startsWith("委托"), 5000);
            assertTrue(run.dialogText(), run.dialogText().startsWith("委托成功，合同号："));
            run.dialogButton("确定");
            // 20000.00 owed at the start (credit.txt) and 10700.00 lent for the buy
            run.tapMenu("直接还款", CashRepayView.class);
            // 20000.00 + 10.70 × 1000 = 30700.00.
            run.until(() -> run.findExact("30700.00") != null, 5000);
            assertNotNull(run.texts(), run.findExact("30700.00"));
        } finally {
            run.stop();
        }
    }

    /** 4091: the credit menu's 新股申购 checks the subscription code on the credit account (428: name, issue price, credit holder account, shares it may subscribe, the collateral ratio from 406); a confirmed subscription (400) freezes its cash, so the code asked again may subscribe fewer shares. */
    @Test
    public void creditNewShareSubscription() throws Exception {
        JobRun run = JobRun.start();
        try {
            run.loginCredit();
            NewShareOrderPanel page = fromMenu(run, "新股申购", NewShareOrderPanel.class);
            run.type((EditText) page.findViewWithTag("tzttraderzrq_xingushengou_code"), "780101");
            // The collateral ratio is the last value to arrive, so once it is non-empty the other
            // fields are filled too.
            run.until(() -> !"".equals(text(page, "tzttraderzrq_xingushengou_weichidanbaobi")), 5000);
            assertEquals("测试新股", text(page, "tzttraderzrq_xingushengou_name"));
            assertEquals("10.88", text(page, "tzttraderzrq_xingushengou_jiage"));
            assertEquals("E100000001", text(page, "tzttraderzrq_xingushengou_gudongzhanghao"));
            // 50000.00 usable cash buys 4 units of 1000 at 10.88; 50000.00 and 2000 x 10.63 over the 20000.00 debt
            assertEquals("4000", text(page, "tzttraderzrq_xingushengou_kemai"));
            // (50000.00 + 2000 × 10.63) / 20000.00 = 3.563, shown as 356.30%.
            assertEquals("356.30%", text(page, "tzttraderzrq_xingushengou_weichidanbaobi"));
            run.type((EditText) page.findViewWithTag("tzttraderzrq_xingushengou_count"), "2000");
            tapButton(run, "确定");
            assertTrue(run.dialogText(), run.dialogText().contains("证券名称:测试新股") && run.dialogText().contains("可买数量:2000"));
            run.dialogButton("确定");
            run.until(() -> run.dialogText() != null && run.dialogText().startsWith("申购"), 5000);
            assertTrue(run.dialogText(), run.dialogText().startsWith("申购成功，合同号："));
            run.dialogButton("确定");
            // the page asks again only for another code than the last (CodeTextWatcher3): the other new share first
            run.type((EditText) page.findViewWithTag("tzttraderzrq_xingushengou_code"), "301101");
            run.until(() -> "样例科技".equals(text(page, "tzttraderzrq_xingushengou_name")), 5000);
            run.type((EditText) page.findViewWithTag("tzttraderzrq_xingushengou_code"), "780101");
            // The subscription freezes 2000 × 10.88 = 21760.00, which leaves 28240.00. That buys
            // 2595 shares, rounded down to 2000.
            run.until(() -> "2000".equals(text(page, "tzttraderzrq_xingushengou_kemai")), 5000);
            assertEquals("2000", text(page, "tzttraderzrq_xingushengou_kemai"));
        } finally {
            run.stop();
        }
    }

    /** 4025: 现券还券 from the credit menu: the code check (429) gives the credit holder account; a confirmed repay (422) of 500 held shares pays 500 of the 800 of 600000 owed (creditstocks.txt), so the next repay of 500, on the page opened again, pays only the 300 still owed. */
    @Test
    public void creditShareRepayLowersTheShareDebt() throws Exception {
        // Set before JobRun.start builds the pages, and cleared in the finally block.
        deviceSpinners();
        JobRun run = JobRun.start();
        try {
            run.loginCredit();
            // Each pass opens the page anew and asks to repay 500. The 800 owed allow 500 the
            // first time and 300 the second.
            for (String paid : new String[] {"500", "300"}) {
                fromMenu(run, "现券还券", com.torvivio.android.simple.trade.EntrustView.class);
                run.type(run.edit("输入证券代码"), "600000");
                // The account spinner is filled from the code check; the wait is until it shows
                // the credit holder account.
                run.until(() -> "E100000001".equals(String.valueOf(run.find(Spinner.class).getSelectedItem())), 5000);
                run.type(run.edit("输入还券数量"), "500");
                tapButton(run, "还券");
                assertTrue(run.dialogText(), run.dialogText().startsWith("现券还券") && run.dialogText().contains("账号:E100000001")
                        && run.dialogText().contains("股票名称:浦发银行") && run.dialogText().contains("数量:500"));
                run.dialogButton("确定");
                run.until(() -> run.dialogText() != null && run.dialogText().startsWith("还券"), 5000);
                assertEquals("还券成功，实还数量：" + paid, run.dialogText());
                run.dialogButton("确定");
            }
        } finally {
            System.clearProperty("robolectric.useRealSpinnerSelection");
            run.stop();
        }
    }

    /** 4027: 余券划转 from the credit menu: the code's spare shares (461), the usable 2000 of 600000 beyond the 800 owed; the confirmation names the stock, and a confirmed transfer of 1000 (460) leaves 200 to transfer when the page is opened again. */
    @Test
    public void creditSpareSharesTransferredOut() throws Exception {
        deviceSpinners();
        JobRun run = JobRun.start();
        try {
            run.loginCredit();
            fromMenu(run, "余券划转", com.torvivio.android.simple.trade.EntrustView.class);
            run.type(run.edit("输入证券代码"), "600000");
            // 2000 usable − 800 owed = 1200 spare. After transferring 1000, 200 remain.
            run.until(() -> run.findExact("1200") != null, 5000);
            assertNotNull(run.texts(), run.findExact("1200"));
            run.type(run.edit("输入划转数量"), "1000");
            tapButton(run, "划转");
            assertTrue(run.dialogText(), run.dialogText().startsWith("余券划转") && run.dialogText().contains("账号:E100000001")
                    && run.dialogText().contains("股票代码:600000") && run.dialogText().contains("股票名称:浦发银行") && run.dialogText().contains("数量:1000"));
            run.dialogButton("确定");
            run.until(() -> run.dialogText() != null && run.dialogText().startsWith("划转"), 5000);
            assertTrue(run.dialogText(), run.dialogText().startsWith("划转成功，合同号："));
            run.dialogButton("确定");
            fromMenu(run, "余券划转", com.torvivio.android.simple.trade.EntrustView.class);
            run.type(run.edit("输入证券代码"), "600000");
            run.until(() -> run.findExact("200") != null, 5000);
            assertNotNull(run.texts(), run.findExact("200"));
        } finally {
            System.clearProperty("robolectric.useRealSpinnerSelection");
            run.stop();
        }
    }

    /** 4060: 客户投票 from the credit menu: the code check (429) gives the name and the credit holder account; a confirmed vote (440) for proposal 1.00 is taken, a second vote on the same proposal, on the page opened again, is refused by the server. */
    @Test
    public void creditShareholderVoteOncePerProposal() throws Exception {
        deviceSpinners();
        JobRun run = JobRun.start();
        try {
            run.loginCredit();
            // The first vote is taken and the second, on the same proposal, is refused. Only the
            // success dialog is closed with 确定.
            for (String answer : new String[] {"投票成功，合同号：", "议案1.00已投票"}) {
                fromMenu(run, "客户投票", com.torvivio.android.simple.trade.EntrustView.class);
                run.type(run.edit("输入证券代码"), "600000");
                run.until(() -> run.findExact("浦发银行") != null, 5000);
                // Lets the code check's answer settle before the fields are typed.
                run.run(1000);
                run.type(run.edit("输入投票金额"), "1.00");
                run.type(run.edit("输入委托数量"), "1");
                tapButton(run, "投票");
                assertTrue(run.dialogText(), run.dialogText().startsWith("客户投票") && run.dialogText().contains("委托账号:E100000001")
                        && run.dialogText().contains("股票名称:浦发银行") && run.dialogText().contains("投票价格:1.00") && run.dialogText().contains("委托数量:1"));
                run.dialogButton("确定");
                run.until(() -> run.dialogText() != null && run.dialogText().contains("投票"), 5000);
                assertTrue(run.dialogText(), run.dialogText().startsWith(answer));
                if (answer.startsWith("投票成功")) {
                    run.dialogButton("确定");
                }
            }
        } finally {
            System.clearProperty("robolectric.useRealSpinnerSelection");
            run.stop();
        }
    }

    /** 4060: a vote without its proposal number (投票价格) is refused by the page before it asks the server. */
    @Test
    public void creditVoteWithoutProposalRefused() throws Exception {
        deviceSpinners();
        JobRun run = JobRun.start();
        try {
            run.loginCredit();
            fromMenu(run, "客户投票", com.torvivio.android.simple.trade.EntrustView.class);
            run.type(run.edit("输入证券代码"), "600000");
            run.until(() -> run.findExact("浦发银行") != null, 5000);
            run.run(1000);
            run.type(run.edit("输入委托数量"), "1");
            tapButton(run, "投票");
            assertEquals("价格错误，请重新输入!", run.dialogText());
        } finally {
            System.clearProperty("robolectric.useRealSpinnerSelection");
            run.stop();
        }
    }

    /** 4082: 转融券预约申请 from the credit menu: the code's refinancing terms (7001) give its name and the 7-day rates, the usable cash (406) follows; 14天 picked shows its rates, and a confirmed reservation (7003) of 10000 shares pays its occupation fee (10.63 x 10000 x 1.60% x 14 / 360 = 66.14), which the usable cash asked again shows. */
    @Test
    public void refinancingReservationPaysItsFee() throws Exception {
        JobRun run = JobRun.start();
        try {
            run.loginCredit();
            TradeView page = fromMenu(run, "转融券预约申请", TradeView.class);
            run.type((EditText) page.findViewWithTag("tzttradezrt_zrq_yysq_code"), "600000");
            run.until(() -> "50000.00".equals(text(page, "tzttradezrt_zrq_yysq_keyong")), 5000);
            assertEquals("浦发银行", text(page, "tzttradezrt_zrq_yysq_name"));
            // The 7-day term's rates, which show before any term is picked.
            assertEquals("1.50", text(page, "tzttradezrt_zrq_yysq_zhanyong"));
            assertEquals("4.50", text(page, "tzttradezrt_zrq_yysq_shiyong"));
            ((Spinner) page.findViewWithTag("tzttradezrt_zrq_yysq_qixian")).setSelection(1);
            assertEquals("4.80", text(page, "tzttradezrt_zrq_yysq_shiyong"));
            run.type((EditText) page.findViewWithTag("tzttradezrt_zrq_yysq_count"), "10000");
            run.run(500);
            tapButton(run, "确定");
            assertTrue(run.dialogText(), run.dialogText().contains("证券代码:600000") && run.dialogText().contains("证券名称:浦发银行")
                    && run.dialogText().contains("预约数量:10000"));
            run.dialogButton("确定");
            run.until(() -> run.dialogText() != null && run.dialogText().startsWith("预约"), 5000);
            // 10.63 × 10000 × 1.60% × 14 / 360 = 66.142, shown as 66.14.
            assertTrue(run.dialogText(), run.dialogText().startsWith("预约成功，合同号：") && run.dialogText().endsWith("占用费：66.14"));
            run.dialogButton("确定");
            run.type((EditText) page.findViewWithTag("tzttradezrt_zrq_yysq_code"), "");
            run.type((EditText) page.findViewWithTag("tzttradezrt_zrq_yysq_code"), "600000");
            // 50000.00 − 66.14 = 49933.86.
            run.until(() -> "49933.86".equals(text(page, "tzttradezrt_zrq_yysq_keyong")), 5000);
            assertEquals("49933.86", text(page, "tzttradezrt_zrq_yysq_keyong"));
        } finally {
            run.stop();
        }
    }

    /** 4086: 专项头寸证券申报 from the credit menu: the code's terms (7001), then the shares left in the pool for the 7-day term (7011) and the usable cash (406); a confirmed declaration (7010) of 20000 shares for 28天 pays its fee (11.29 x 20000 x 1.80% x 28 / 360 = 316.12) and leaves 280000 in the pool, which the code asked again shows. */
    @Test
    public void specialPositionDeclarationTakesFromThePool() throws Exception {
        JobRun run = JobRun.start();
        try {
            run.loginCredit();
            TradeView page = fromMenu(run, "专项头寸申报", TradeView.class);
            run.type((EditText) page.findViewWithTag("tzttraderzrq_zxtcsb_code"), "000001");
            // The usable cash comes last of the three answers, so the wait is on it.
            run.until(() -> "50000.00".equals(text(page, "tzttradezrt_zrq_yysq_baozhengjin")), 5000);
            assertEquals("平安银行", text(page, "tzttraderzrq_zxtcsb_name"));
            assertEquals("300000", text(page, "tzttraderzrq_zxtcsb_keyong"));
            ((Spinner) page.findViewWithTag("tzttraderzrq_zxtcsb_qixian")).setSelection(2);
            run.type((EditText) page.findViewWithTag("tzttraderzrq_zxtcsb_count"), "20000");
            run.run(500);
            tapButton(run, "确定");
            assertTrue(run.dialogText(), run.dialogText().contains("证券代码:000001") && run.dialogText().contains("预约数量:20000"));
            run.dialogButton("确定");
            run.until(() -> run.dialogText() != null && run.dialogText().startsWith("预约"), 5000);
            assertTrue(run.dialogText(), run.dialogText().startsWith("预约成功，合同号：") && run.dialogText().endsWith("占用费：316.12"));
            run.dialogButton("确定");
            run.type((EditText) page.findViewWithTag("tzttraderzrq_zxtcsb_code"), "");
            run.type((EditText) page.findViewWithTag("tzttraderzrq_zxtcsb_code"), "000001");
            run.until(() -> "280000".equals(text(page, "tzttraderzrq_zxtcsb_keyong")), 5000);
            assertEquals("280000", text(page, "tzttraderzrq_zxtcsb_keyong"));
        } finally {
            run.stop();
        }
    }

    /** 4083: 转融券费率查询 from the credit menu: the code typed, 28天 and the business type 转融券 picked and 确定 tapped, the rate list (4090, 7001) shows the refinancing pool's 28-day term of the code with its rates and the shares left. */
    @Test
    public void refinancingRatesOfACode() throws Exception {
        JobRun run = JobRun.start();
        try {
            run.loginCredit();
            TradeView page = fromMenu(run, "转融券费率查询", TradeView.class);
            run.type((EditText) page.findViewWithTag("tzttradezrt_zrq_flcx_code"), "600000");
            ((Spinner) page.findViewWithTag("tzttradezrt_zrq_flcx_qx")).setSelection(3);
            ((Spinner) page.findViewWithTag("tzttradezrt_zrq_flcx_ywlb")).setSelection(1);
            run.run(500);
            tapButton(run, "确定");
            run.until(() -> run.find(TradeOrderPage.class) != null && rows(run.find(TradeOrderPage.class)).contains("600000|"), 5000);
            String rows = rows(run.find(TradeOrderPage.class));
            assertTrue(rows, rows.contains("600000|浦发银行|28|1.80|5.20|500000|SHACCOUNT|"));
            // split drops the trailing empty string, so the grid must hold exactly two rows.
            assertEquals(rows, 2, rows.split("\n").length);
        } finally {
            run.stop();
        }
    }
}
