package com.torvivio.android.simple.jobs;

import android.widget.Button;
import android.widget.TextView;

import com.torvivio.android.simple.JobRun;
import com.torvivio.android.simple.app.AppController;
import com.torvivio.android.simple.config.zxjtui.HqdlConfigPage;
import com.torvivio.android.simple.trade.GridPage;
import com.torvivio.android.simple.trade.PadMenuPage;
import com.torvivio.android.simple.trade.RemarkCallback;
import com.torvivio.android.simple.trade.TradeBasePage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Trading jobs: quote-server activation, trade login, orders and the queries that show them. */
@RunWith(RobolectricTestRunner.class)
public class TradeJobsTest {

    /** The page's own button with this label (the title bar may show the same word). */
    static Button button(JobRun run, String label) {
        for (Button button : run.all(Button.class)) {
            // Labels are compared trimmed, and the first match wins, so a page button listed
            // before a same-named title-bar one is returned.
            if (button.getText().toString().trim().equals(label)) {
                return button;
            }
        }
        // All page texts go into the failure so a renamed button shows at once.
        throw new AssertionError("no button " + label + " in:\n" + run.texts());
    }

    /** Opens an order page from the trade menu, types code, price and volume, and lets the code check answer. */
    static RemarkCallback orderForm(JobRun run, String menuItem, String code, String price, String volume) throws InterruptedException {
        run.tapItem(menuItem);
        // Both the page and its code field are awaited before typing; typing into a page still
        // building would be lost.
        run.until(() -> run.find(RemarkCallback.class) != null && run.edit("股票代码") != null, 6000);
        RemarkCallback page = run.find(RemarkCallback.class);
        run.type(run.edit("股票代码"), code);
        // The code check has answered once a holder account shows; either of the two accounts
        // counts, so the form serves codes of both.
        run.until(() -> run.findExact("A100000001") != null || run.findExact("0100000001") != null, 6000);
        run.type(run.edit("委托价格"), price);
        run.type(run.edit("委托数量"), volume);
        // the typed price is checked with the server again; the page takes no order while it asks
        run.until(() -> !page.pendingRefresh, 6000);
        // A further second lets the page finish after the check, before an order is placed.
        run.run(1000);
        return page;
    }

    /** Confirms the order on the form and returns the server's answer shown in the dialog. */
    static String placeOrder(JobRun run, String side) throws InterruptedException {
        run.tap(button(run, side));
        run.dialogButton("确定");
        // Only the server's answer is waited for; the first 确定 has closed the confirmation.
        run.until(() -> run.dialogText() != null && run.dialogText().startsWith("委托"), 6000);
        String answer = run.dialogText();
        // The answer is closed so the form is left as it was before the order.
        run.dialogButton("确定");
        return answer;
    }

    /** Opens a query of the trade menu and returns its rows (row 0 the header) once the server's answer is in. */
    static String[][] query(JobRun run, String menuItem) throws InterruptedException {
        run.tapMenu(menuItem, PadMenuPage.class);
        // cells stays null until the server's answer is in, so the table is read only after that.
        run.until(() -> run.find(PadMenuPage.class) != null && run.find(PadMenuPage.class).page.formInfo.cells != null, 6000);
        PadMenuPage page = run.find(PadMenuPage.class);
        assertNotNull(menuItem + " page", page);
        // The title proves the menu opened the query asked for, not an earlier page.
        assertEquals("title", menuItem, page.page.formInfo.description);
        return page.page.formInfo.cells;
    }

    /** The row whose cells contain all the given values, or null. */
    static String[] row(String[][] rows, String... values) {
        // Starts at 1 so the header never matches; a null table gives null, like no match.
        for (int i = 1; rows != null && i < rows.length; i++) {
            // Values match in any order and anywhere in the row; a value given twice needs only
            // one cell.
            if (java.util.Arrays.asList(rows[i]).containsAll(java.util.Arrays.asList(values))) {
                return rows[i];
            }
        }
        return null;
    }

    /** Quote-server activation (2001): the phone number activates the device; the app then shows the home page. */
    @Test
    public void quoteServerActivationByPhone() throws Exception {
        // A fresh install keeps no phone number from earlier tests, so the activation page asks
        // for one.
        JobRun.freshInstall();
        JobRun run = JobRun.start();
        try {
            run.until(() -> run.findExact("交易") != null, 8000);
            HqdlConfigPage page = run.open(2001, HqdlConfigPage.class);
            assertNotNull(page);
            assertNotNull("the activation text", run.findText("点击‘激活’登录手机证券"));
            run.tap(button(run, "激活"));
            // An empty phone number is refused before any request.
            assertEquals("请输入手机号码", run.dialogText());
            // closing a message of the login page leaves it (LoginView.onEvent): the page is opened again
            run.dialogButton("关闭");
            run.open(2001, HqdlConfigPage.class);
            run.type(run.edit("tzttrade_hqdl_phone"), "13800000000");
            run.tap(button(run, "激活"));
            assertTrue("the home page after the activation", run.until(() -> run.find(HqdlConfigPage.class) == null
                    && run.find(GridPage.class) != null && run.findExact("资讯") != null, 8000));
            assertTrue("quote-server login done", AppController.loginPending);
            assertEquals("13800000000", AppController.ipAddress);
            // The key kept is six digits.
            assertTrue("the server's check key is kept: " + AppController.cachedToken, AppController.cachedToken.matches("\\d{6}"));
        } finally {
            run.stop();
        }
    }

    /** Entrust by price type (2151): a limit order wants a price; a market type of the holder's market (Shanghai) deals at once, today's orders (2108) show its type. */
    @Test
    public void marketOrderByPriceType() throws Exception {
        JobRun run = JobRun.start();
        try {
            run.loginTrade();
            RemarkCallback page = run.tapMenu("委托方式买入", RemarkCallback.class);
            run.type(run.edit("股票代码"), "600000");
            run.until(() -> run.findExact("A100000001") != null, 6000);
            run.type(run.edit("委托数量"), "100");
            run.until(() -> !page.pendingRefresh, 6000);
            run.run(1000);
            // the account's first price type is the limit order, which wants a price
            run.type(run.edit("委托价格"), "");
            run.tap(button(run, "买入"));
            assertEquals("价格错误，请重新输入", run.dialogText());
            run.dialogButton("关闭");
            run.tapExact("限价委托");
            // The latest dialog is the list of price types opened by tapping the current type.
            android.app.AlertDialog types = org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
            assertEquals("[限价委托, 最优五档即时成交剩余撤销, 最优五档即时成交剩余转限价]",
                    java.util.Arrays.toString(org.robolectric.Shadows.shadowOf(types).getItems()));
            // Item 1 is the second type listed, 最优五档即时成交剩余撤销; item 0 would keep the limit order.
            org.robolectric.Shadows.shadowOf(types).clickOnItem(1);
            run.run(1000);
            // A market type fills the price field with the word, not a number, so no price has to
            // be typed.
            assertEquals("市价委托", run.edit("委托价格").getText().toString());
            run.tap(button(run, "买入"));
            String confirm = run.dialogText();
            assertTrue(confirm, confirm.contains("委托方式:最优五档即时成交剩余撤销") && confirm.contains("数量:100"));
            run.dialogButton("确定");
            run.until(() -> run.dialogText() != null && run.dialogText().startsWith("委托"), 6000);
            assertTrue(run.dialogText(), run.dialogText().startsWith("委托成功，合同号："));
            run.dialogButton("确定");
            run.tap(button(run, "返回"));
            String[][] orders = query(run, "当日委托");
            // dealt at once at the current price 10.63 (stocks.txt)
            assertNotNull("the order: " + java.util.Arrays.deepToString(orders),
                    row(orders, "600000", "买入", "10.63", "100", "已成交", "最优五档即时成交剩余撤销"));
        } finally {
            run.stop();
        }
    }

    /** Order marks (EntrustListPage 1965): the trade menu's 委托标记 asks for the marks (41104) of the stock last shown; they list today's order: time, 委买, price. */
    @Test
    public void orderMarksOfAStock() throws Exception {
        JobRun run = JobRun.start();
        try {
            // Shows 600000 first, so it is the stock whose marks the menu asks for.
            MarketJobsTest.openStock(run, "600000", "浦发银行");
            run.loginTrade();
            orderForm(run, "买入", "600000", "10.00", "300");
            assertTrue(placeOrder(run, "买入").startsWith("委托成功"));
            run.tapMenu("委托标记", com.torvivio.android.simple.trade.EntrustListPage.class);
            assertTrue("the marks page with its list", run.until(() -> run.find(com.torvivio.android.simple.trade.EntrustListPage.class) != null
                    && run.findExact("委买(实)") != null, 8000));
            assertNotNull("the price", run.findExact("10.00"));
            // Any text shaped hh:mm counts as the order's time.
            boolean time = false;
            for (TextView text : run.all(TextView.class)) {
                time |= text.getText().toString().matches("\\d\\d:\\d\\d");
            }
            assertTrue("the order's time:\n" + run.texts(), time);
        } finally {
            run.stop();
        }
    }

    /** Re-login (4058): in the credit session the page 4026 asks for the stock login again, the account shown; its password logs in and the page opens. */
    @Test
    public void reloginWithTheStockAccount() throws Exception {
        JobRun run = JobRun.start();
        AppController app = AppController.getInstance();
        // the re-login remembers its account (saveTradeAccount, kept in the app's files): put back as found for later tests
        boolean remembered = app.saveTradeAccount;
        String rememberedAccount = app.accountNo;
        try {
            run.loginCredit();
            // Entering the credit session ends the stock session, so the credit page asks for the
            // stock login.
            assertTrue("the stock session ended", !AppController.accountLoggedIn);
            com.torvivio.android.simple.trade.LoginPage login = run.tapMenu("担保品划转", com.torvivio.android.simple.trade.LoginPage.class);
            assertNotNull("re-login page", login);
            assertNotNull("the stock account", run.findExact(JobRun.TRADE_ACCOUNT));
            run.type(run.edit("请输入交易密码"), JobRun.TRADE_PASSWORD);
            run.tap(button(run, "登录"));
            assertTrue("logged in again", run.until(() -> AppController.accountLoggedIn
                    && run.find(com.torvivio.android.simple.trade.LoginPage.class) == null, 8000));
            assertNull("no refusal", run.dialogText());
            assertTrue("the credit session kept", AppController.amLoggedIn);
            assertTrue("the page that asked", run.until(() -> run.find(com.torvivio.android.simple.trade.EntrustView.class) != null, 6000));
        } finally {
            app.saveTradeAccount = remembered;
            app.accountNo = rememberedAccount;
            // Writes the restored values back to the app's files so later runs read them.
            app.saveConfig();
            // and its confirmed stock session (PageNavigator drops it when a stock page opens): later tests log in anew
            app.isConfirmed = false;
            run.stop();
        }
    }

    /** Trade login (2050) with an account added on 2051: a wrong password is refused with the server's message, the right one logs in. */
    @Test
    public void tradeLoginRefusesWrongPasswordThenLogsIn() throws Exception {
        JobRun run = JobRun.start();
        try {
            run.until(() -> run.findExact("交易") != null, 8000);
            run.tapExact("交易");
            // Activation is asked for only on a device not yet activated, which depends on the
            // tests run before; it is done here when asked.
            if (run.until(() -> run.edit("tzttrade_hqdl_phone") != null, 3000)) {
                run.type(run.edit("tzttrade_hqdl_phone"), "13800000000");
                run.tap(button(run, "激活"));
                run.until(() -> run.find(HqdlConfigPage.class) == null, 6000);
                // After activation the trade tab is tapped again to reach the login.
                run.tapExact("交易");
            }
            assertTrue("trade login page", run.until(() -> run.find(TradeBasePage.class) != null, 6000));
            run.run(1000);
            // no account listed yet on this device: add one (its password checked by the server)
            run.tapExact("添加账号");
            run.until(() -> run.edit("请输入交易账号") != null, 6000);
            run.type(run.edit("请输入交易账号"), JobRun.TRADE_ACCOUNT);
            run.type(run.edit("请输入交易密码"), JobRun.TRADE_PASSWORD);
            run.tapExact("确定");
            // Adding the account waits for the server's check of the password.
            run.until(() -> run.dialogText() != null, 15000);
            assertEquals("添加账号成功", run.dialogText());
            run.dialogButton("确定");
            // Back to the login page, which lists the account just added.
            run.tapExact("交易");
            assertTrue("the added account is listed", run.until(() -> run.findExact(JobRun.TRADE_ACCOUNT) != null, 6000));

            // A password other than JobRun.TRADE_PASSWORD, which the server refuses.
            run.type(run.edit("请输入交易密码"), "999999");
            run.tap(button(run, "登录"));
            run.until(() -> run.dialogText() != null, 6000);
            assertEquals("账号或密码错误", run.dialogText());
            assertNotNull("still on the login page", run.find(TradeBasePage.class));
            run.dialogButton("关闭");

            run.type(run.edit("请输入交易密码"), JobRun.TRADE_PASSWORD);
            run.tap(button(run, "登录"));
            // the login page gives way to the page that asked for the login (the trade menu when none did)
            assertTrue("logged in", run.until(() -> run.find(TradeBasePage.class) == null && AppController.accountLoggedIn, 8000));
            assertNull("no refusal", run.dialogText());
            // the session's fund account and branch from the server's login answer
            assertEquals("10001", AppController.account.fundAccount);
            assertEquals("0001", AppController.account.customerBranch);
        } finally {
            run.stop();
        }
    }

    /** Buy (2103): code check fills name, holder and price; the confirmation shows the order; the server's answer names the contract. */
    @Test
    public void buyOrderIsConfirmedAndPlaced() throws Exception {
        JobRun run = JobRun.start();
        try {
            run.loginTrade();
            orderForm(run, "买入", "600000", "10.70", "200");
            assertNotNull("stock name from the code check", run.findExact("浦发银行"));
            run.tap(button(run, "买入"));
            String confirm = run.dialogText();
            assertNotNull("confirmation", confirm);
            assertTrue(confirm, confirm.startsWith("委托买入") && confirm.contains("股票名称:浦发银行") && confirm.contains("数量:200"));
            run.dialogButton("确定");
            run.until(() -> run.dialogText() != null && run.dialogText().startsWith("委托成功"), 6000);
            assertEquals("委托成功，合同号：1", run.dialogText());
        } finally {
            run.stop();
        }
    }

    /** An order below the market waits: today's orders (2108) and the cancel list (2105) show it as the server keeps it. */
    @Test
    public void waitingOrderShowsInTodaysOrdersAndCancelList() throws Exception {
        JobRun run = JobRun.start();
        try {
            run.loginTrade();
            // The limit 10.00 is below the market price 10.63, so the order waits.
            orderForm(run, "买入", "600000", "10.00", "300");
            assertTrue(placeOrder(run, "买入").startsWith("委托成功，合同号："));
            run.tap(button(run, "返回"));
            String[][] orders = query(run, "当日委托");
            assertNotNull("the order in today's orders: " + java.util.Arrays.deepToString(orders),
                    row(orders, "600000", "浦发银行", "买入", "10.00", "300", "未成交"));
            run.tap(button(run, "返回"));
            String[][] open = query(run, "撤单");
            assertNotNull("the order can be cancelled", row(open, "600000", "买入", "300", "未成交"));
        } finally {
            run.stop();
        }
    }

    /** A buy at the market price deals at once: holdings (2107) grow, the usable cash (2106) falls by its amount, today's deals (2109) show it. */
    @Test
    public void dealtBuyShowsInHoldingsAndFunds() throws Exception {
        JobRun run = JobRun.start();
        try {
            run.loginTrade();
            // The limit 10.70 is above the market price 10.63, so the order deals at once at
            // 10.63.
            orderForm(run, "买入", "600000", "10.70", "100");
            assertTrue(placeOrder(run, "买入").startsWith("委托成功"));
            run.tap(button(run, "返回"));
            String[][] holdings = query(run, "查询股票");
            // 1000 shares held at the start (holdings.txt) and 100 bought at 10.63
            assertNotNull("holding: " + java.util.Arrays.deepToString(holdings), row(holdings, "600000", "浦发银行", "1100"));
            run.tap(button(run, "返回"));
            String[][] funds = query(run, "查询资金");
            // 100000.00 at the start (accounts.txt) less 100 x 10.63
            assertNotNull("cash: " + java.util.Arrays.deepToString(funds), row(funds, "98937.00"));
            run.tap(button(run, "返回"));
            String[][] deals = query(run, "当日成交");
            // The deal's amount: 100 x 10.63 = 1063.00.
            assertNotNull("deal: " + java.util.Arrays.deepToString(deals), row(deals, "600000", "买入", "10.63", "100", "1063.00"));
        } finally {
            run.stop();
        }
    }

    /** History of deals (2121): the date range page (DateRangeQuery 2116) asks for the dates, the list shows today's deal. */
    @Test
    public void dealHistoryByDateRange() throws Exception {
        JobRun run = JobRun.start();
        try {
            run.loginTrade();
            // A sell of 500 at a limit below the market, so it deals at once.
            orderForm(run, "卖出", "000001", "11.00", "500");
            assertTrue(placeOrder(run, "卖出").startsWith("委托成功"));
            run.tap(button(run, "返回"));
            run.tapItem("历史成交");
            assertTrue("date range page", run.until(() -> run.find(com.torvivio.android.simple.trade.DateRangeQuery.class) != null, 6000));
            assertNotNull("begin date", run.findExact("开始日期"));
            run.tap(button(run, "确定"));
            // The query's table, awaited as in query() but taken without the title check.
            run.until(() -> run.find(PadMenuPage.class) != null && run.find(PadMenuPage.class).page.formInfo.cells != null, 6000);
            String[][] deals = run.find(PadMenuPage.class).page.formInfo.cells;
            // sold at the market price 11.29 (stocks.txt), the limit 11.00 being below it
            assertNotNull("the deal: " + java.util.Arrays.deepToString(deals), row(deals, "000001", "平安银行", "卖出", "11.29", "500", "5645.00"));
        } finally {
            run.stop();
        }
    }

    /** Password change (2117): the page checks the inputs, the server checks the old password and takes the new one. */
    @Test
    public void tradePasswordChange() throws Exception {
        JobRun run = JobRun.start();
        try {
            run.loginTrade();
            run.tapItem("修改密码");
            assertTrue(run.until(() -> run.find(com.torvivio.android.simple.trade.PasswordModifyPage.class) != null
                    && run.edit("原交易密码") != null, 6000));
            run.type(run.edit("原交易密码"), JobRun.TRADE_PASSWORD);
            run.type(run.edit("新交易密码"), "123456");
            run.type(run.edit("确认交易密码"), "123456");
            run.tap(button(run, "确定"));
            run.until(() -> run.dialogText() != null, 6000);
            assertEquals("修改密码成功", run.dialogText());
            run.dialogButton("确定");
        } finally {
            run.stop();
        }
    }

    /** A row's detail (2115): tapping the order in today's orders shows its fields, one a line, under the list's title. */
    @Test
    public void orderRowDetail() throws Exception {
        JobRun run = JobRun.start();
        try {
            run.loginTrade();
            // Another stock than the other tests, so its name, price and code in the detail come
            // from this order alone.
            orderForm(run, "买入", "000858", "140.00", "100");
            assertTrue(placeOrder(run, "买入").startsWith("委托成功"));
            run.tap(button(run, "返回"));
            query(run, "当日委托");
            // a finger on the first order row (row 0 is the header)
            com.torvivio.android.simple.base.FormBase list = run.find(PadMenuPage.class).page;
            // The middle of row 1, below the header row, if all rows are getItemSize() high: with
            // rows of 40 px, y is 60, between 40 and 80.
            float y = list.getItemSize() * 1.5f;
            long now = android.os.SystemClock.uptimeMillis();
            // Down and up at the same point, both with the same down time, make a tap and not a
            // drag; the up comes 100 ms after the down.
            list.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, 20, y, 0));
            list.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now + 100, android.view.MotionEvent.ACTION_UP, 20, y, 0));
            assertTrue("detail page", run.until(() -> run.find(com.torvivio.android.simple.trade.StockDetailPage.class) != null, 6000));
            run.run(1000);
            assertNotNull(run.texts(), run.findExact("当日委托 - 详情"));
            assertNotNull(run.findExact("证券名称"));
            assertNotNull("name", run.findExact("五粮液"));
            assertNotNull("price", run.findExact("140.00"));
            assertNotNull("code", run.findExact("000858"));
        } finally {
            run.stop();
        }
    }

    /** Risk-warning board rights (2157): the holder account chosen and the risk terms agreed, 开通 signs; the server's rights then allow only 取消. */
    @Test
    public void riskWarningBoardRightsSigning() throws Exception {
        JobRun run = JobRun.start();
        try {
            run.loginTrade();
            run.tapMenu("风险警示权限", com.torvivio.android.simple.trade.RightsSignView.class);
            assertTrue("the holder account from the server", run.until(() -> run.findExact("上海A股(A100000001)") != null, 6000));
            assertNotNull(run.findExact("上海风险警示板块权限设置"));
            // 开通 stays off until an account is chosen and the terms are agreed.
            assertTrue("nothing to do before the terms are agreed", !button(run, "开通").isEnabled());
            run.tap(button(run, "上海A股(A100000001)"));
            // Agreeing to the terms, with the account chosen, turns 开通 on.
            run.tap(run.find(android.widget.CheckBox.class));
            assertTrue("not signed yet", button(run, "开通").isEnabled() && !button(run, "取消").isEnabled());
            run.tap(button(run, "开通"));
            assertEquals("您确认要开通风险警示协议吗?", run.dialogText());
            run.dialogButton("确定");
            run.until(() -> "权限签署成功".equals(run.dialogText()), 6000);
            assertEquals("权限签署成功", run.dialogText());
            run.dialogButton("关闭");
            // the page asks the server for the rights again; the account chosen again, 开通 is done
            run.run(1500);
            run.tap(button(run, "上海A股(A100000001)"));
            // The refreshed page may keep the box checked, and a tap would clear it, so it is
            // tapped only when unchecked.
            if (!run.find(android.widget.CheckBox.class).isChecked()) {
                run.tap(run.find(android.widget.CheckBox.class));
            }
            assertTrue("signed: only 取消 now", button(run, "取消").isEnabled() && !button(run, "开通").isEnabled());
        } finally {
            run.stop();
        }
    }

    /** Cancel (2105): the waiting order's detail offers 撤单; confirmed, the server cancels it and today's orders show it cancelled. */
    @Test
    public void cancelAWaitingOrder() throws Exception {
        JobRun run = JobRun.start();
        try {
            run.loginTrade();
            // A buy at 10.00, below the market, so it waits and can be cancelled.
            orderForm(run, "买入", "600000", "10.00", "200");
            String placed = placeOrder(run, "买入");
            // The contract number follows the full-width colon '：' of the answer, not ':'. Without
            // one, indexOf gives -1 and the whole answer is taken.
            String contract = placed.substring(placed.indexOf('：') + 1);
            run.tap(button(run, "返回"));
            query(run, "撤单");
            com.torvivio.android.simple.base.FormBase list = run.find(PadMenuPage.class).page;
            // As in orderRowDetail: half a row below the header, so the tap lands on the first
            // open order.
            float y = list.getItemSize() * 1.5f;
            long now = android.os.SystemClock.uptimeMillis();
            list.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, 20, y, 0));
            list.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now + 100, android.view.MotionEvent.ACTION_UP, 20, y, 0));
            assertTrue("detail page", run.until(() -> run.find(com.torvivio.android.simple.trade.StockDetailPage.class) != null, 6000));
            run.tap(button(run, "撤单"));
            assertTrue("cancel confirmation", run.until(() -> run.dialogText() != null, 8000));
            String confirm = run.dialogText();
            // The confirmation names the contract of the order just placed.
            assertTrue(confirm, confirm.contains(contract));
            run.dialogButton("确定");
            run.until(() -> run.dialogText() != null && run.dialogText().startsWith("撤单成功"), 6000);
            assertEquals("撤单成功，合同号：" + contract, run.dialogText());
        } finally {
            run.stop();
        }
    }

    /** A wrong volume on the sell page (2104) is refused by the page before any order. */
    @Test
    public void sellRefusesAWrongVolume() throws Exception {
        JobRun run = JobRun.start();
        try {
            run.loginTrade();
            // A volume of 0, which the page refuses before asking the server.
            orderForm(run, "卖出", "000001", "11.20", "0");
            run.tap(button(run, "卖出"));
            assertEquals("数量错误，请重新输入", run.dialogText());
        } finally {
            run.stop();
        }
    }

    /** Taps the menu row with this text, the menu's list scrolled to it first (the credit menu is longer than the screen). */
    static void menuRow(JobRun run, String text) throws InterruptedException {
        run.tapMenu(text, android.view.View.class);
    }

    /**
     * Credit risk-warning rights (4075, a row of the credit menu 4000): the credit holder account
     * comes from the credit link's query (441, not the stock 122), 开通 signs it (564 on the credit
     * link); opened again from the menu, the server's rights allow only 取消. 4076/4077 take the
     * same path with another board.
     */
    @Test
    public void creditRiskWarningRightsSigning() throws Exception {
        JobRun run = JobRun.start();
        try {
            run.loginCredit();
            // Scrolls the credit menu to the row before tapping it.
            menuRow(run, "风险警示权限");
            assertTrue("the credit holder account", run.until(() -> run.findExact("上海A股(E100000001)") != null, 6000));
            run.tap(button(run, "上海A股(E100000001)"));
            run.tap(run.find(android.widget.CheckBox.class));
            assertTrue("not signed yet", button(run, "开通").isEnabled() && !button(run, "取消").isEnabled());
            run.tap(button(run, "开通"));
            run.dialogButton("确定");
            run.until(() -> "权限签署成功".equals(run.dialogText()), 6000);
            assertEquals("权限签署成功", run.dialogText());
            run.dialogButton("关闭");
            // Back to the credit menu, so the page is opened anew and reads the signed rights.
            run.tap(button(run, "返回"));
            menuRow(run, "风险警示权限");
            assertTrue(run.until(() -> run.findExact("上海A股(E100000001)") != null, 6000));
            run.tap(button(run, "上海A股(E100000001)"));
            if (!run.find(android.widget.CheckBox.class).isChecked()) {
                run.tap(run.find(android.widget.CheckBox.class));
            }
            assertTrue("signed: only 取消 now", button(run, "取消").isEnabled() && !button(run, "开通").isEnabled());
        } finally {
            run.stop();
        }
    }

    /**
     * Credit password change (4015, a row of the credit menu): a confirmation that differs is
     * refused by the page; then 432 on the credit link changes it, the credit session ends, and
     * the credit login refuses the old password and takes the new one.
     */
    @Test
    public void creditPasswordChange() throws Exception {
        JobRun run = JobRun.start();
        try {
            run.loginCredit();
            menuRow(run, "修改密码");
            assertTrue(run.until(() -> run.edit("原交易密码") != null, 6000));
            run.type(run.edit("原交易密码"), JobRun.CREDIT_PASSWORD);
            run.type(run.edit("新交易密码"), "123456");
            // The confirmation differs from the new password in the last two digits.
            run.type(run.edit("确认交易密码"), "123465");
            run.tap(button(run, "确定"));
            assertEquals("新交易密码和确认交易密码不一致", run.dialogText());
            // This refusal closes with 返回, not 关闭.
            run.dialogButton("返回");
            run.type(run.edit("确认交易密码"), "123456");
            run.tap(button(run, "确定"));
            run.until(() -> run.dialogText() != null, 6000);
            assertEquals("修改密码成功", run.dialogText());
            run.dialogButton("确定");
            assertTrue("the credit session ended", !AppController.amLoggedIn);
            // back (返回) to the credit menu, whose rows now ask for the credit login
            run.tapMenu("融资买入", com.torvivio.android.simple.trade.TradeBasePage.class);
            assertTrue("credit login", run.until(() -> run.findExact(JobRun.CREDIT_ACCOUNT) != null, 6000));
            run.type(run.edit("请输入交易密码"), JobRun.CREDIT_PASSWORD);
            run.tapExact("登录");
            run.until(() -> run.dialogText() != null, 6000);
            // The old password is refused after the change.
            assertEquals("账号或密码错误", run.dialogText());
            run.dialogButton("关闭");
            run.type(run.edit("请输入交易密码"), "123456");
            run.tapExact("登录");
            assertTrue("logged in with the new password", run.until(() -> AppController.amLoggedIn, 8000));
        } finally {
            run.stop();
        }
    }

    /**
     * Futures password change (4705, a row of the futures menu 4692): 173 on the futures link
     * changes it and ends the futures session; the futures login refuses the old password and
     * takes the new one.
     */
    @Test
    public void futuresPasswordChange() throws Exception {
        JobRun run = JobRun.start();
        try {
            run.loginFutures();
            run.tapItem("修改密码");
            assertTrue(run.until(() -> run.edit("原交易密码") != null, 6000));
            // The futures login takes the same password as the trade login.
            run.type(run.edit("原交易密码"), JobRun.TRADE_PASSWORD);
            run.type(run.edit("新交易密码"), "123456");
            run.type(run.edit("确认交易密码"), "123456");
            run.tap(button(run, "确定"));
            run.until(() -> run.dialogText() != null, 6000);
            assertEquals("修改密码成功", run.dialogText());
            run.dialogButton("确定");
            // AppController.quoteLoaded stands for the futures session here: cleared by the
            // change, set again by the login.
            assertTrue("the futures session ended", !AppController.quoteLoaded);
            run.tapItem("期货委托");
            assertTrue("futures login", run.until(() -> run.findExact(JobRun.TRADE_ACCOUNT) != null, 6000));
            run.type(run.edit("请输入交易密码"), JobRun.TRADE_PASSWORD);
            run.tapExact("登录");
            run.until(() -> run.dialogText() != null, 6000);
            // The old password is refused after the change.
            assertEquals("账号或密码错误", run.dialogText());
            run.dialogButton("关闭");
            run.type(run.edit("请输入交易密码"), "123456");
            run.tapExact("登录");
            assertTrue("logged in with the new password", run.until(() -> AppController.quoteLoaded, 8000));
        } finally {
            run.stop();
        }
    }
}
