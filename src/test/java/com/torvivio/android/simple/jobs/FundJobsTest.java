/*
 * Robolectric tests drive the app's fund and cash-service pages through a JobRun. Each test logs
 * in, opens a menu row, fills fields found by view tag and answers the dialogs that follow. It
 * then opens a later page to check that the server carried the order into what that page shows.
 * Pick lists are read and clicked through the shadow of the latest AlertDialog. Spinners are
 * either set with setSelection or fired by calling their listener at position 0. Every test stops
 * its run in a finally block, so a failed assertion still reaches run.stop().
 */
package com.torvivio.android.simple.jobs;

import android.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import com.torvivio.android.simple.JobRun;
import com.torvivio.android.simple.base.BasePage;
import com.torvivio.android.simple.trade.FundBusinessView;
import com.torvivio.android.simple.trade.FundDingTou;
import com.torvivio.android.simple.trade.FundTradePage;
import com.torvivio.android.simple.trade.FundTradePage2;
import com.torvivio.android.simple.trade.FundTradePanel;
import com.torvivio.android.simple.trade.FundTradeView;
import com.torvivio.android.simple.trade.LofSplitPage;
import com.torvivio.android.simple.trade.OtcFundView;
import com.torvivio.android.simple.trade.PadMenuPage;
import com.torvivio.android.simple.trade.StockDetailPage;
import com.torvivio.android.simple.trade.TradePanel;
import com.torvivio.android.simple.ui.TradeOrderPage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Fund jobs from the trade menu: on FundTradePage (the zxjtui configuration's page for 2501 to
 * 2537) purchase, redemption, conversion, dividend choice and opening a fund account; wealth
 * products on FundTradePanel (4122/4123); a fixed-investment plan on FundDingTou (2604); cash
 * management on FundTradePage2 (4371/4378); OTC products on OtcFundView (20010/20012). The stand-in
 * server carries each into the later queries (held shares, usable cash, settings, registrations).
 * Account 10001 holds 5000.00 shares of 000011 and 100000.00 cash (stubs/server/data/standin).
 */
@RunWith(RobolectricTestRunner.class)
public class FundJobsTest {

    /** Starts the app and logs in to trade; the trade menu (2101) shows. */
    static JobRun startLoggedIn() throws Exception {
        // Each test gets its own run from here, and the menu helpers below expect the trade menu
        // that login leaves on screen.
        JobRun run = JobRun.start();
        run.loginTrade();
        return run;
    }

    /** Scrolls the trade menu down to the row (the fund and transfer rows come last) and taps it. */
    static void tapMenu(JobRun run, String item) throws InterruptedException {
        // Passing BasePage.class asks for no particular page type, so callers that need one wait
        // for it themselves, as menu does for FundTradePage and the wealth, plan and OTC tests do
        // for their own views.
        run.tapMenu(item, BasePage.class);
    }

    /** Taps the trade menu's row and waits for the fund page. */
    static void menu(JobRun run, String item) throws InterruptedException {
        tapMenu(run, item);
        // The fund page can show after the tap returns, so the test waits for FundTradePage (6000
        // given) and then runs one more second so the page's first queries can fill its fields
        // before any is read.
        run.until(() -> run.find(FundTradePage.class) != null, 6000);
        run.run(1000);
    }

    static View field(JobRun run, String tag) {
        // Looks the tag up on whatever BasePage is current. A call made before the next page shows
        // searches the old page, and the assertion message names the page searched so such a miss
        // is readable.
        View view = run.find(BasePage.class).findViewWithTag(tag);
        assertNotNull("no field " + tag + " on " + run.find(BasePage.class), view);
        return view;
    }

    static String text(JobRun run, String tag) {
        // EditText extends TextView, so this reads typed fields as well as labels. A tag on a
        // Spinner fails the cast, which is why spinner values are read with getSelectedItem or
        // items instead.
        return ((android.widget.TextView) field(run, tag)).getText().toString();
    }

    static void type(JobRun run, String tag, String text) throws InterruptedException {
        // The cast means the tag must name an editable field. The pause after typing lets a code
        // field's lookup answer before the next step; in the purchase test, name, net value and
        // cash are read right after 110022 is typed.
        run.type((EditText) field(run, tag), text);
        run.run(1500);
    }

    /** The items of the pick list on screen (the page's select dialog), after it shows them. */
    static String pickList() {
        // Only the most recent AlertDialog is looked at, so this must run while the pick list is
        // the last dialog shown; if a message dialog came after it, that dialog is read instead.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue("no pick list shows", dialog != null && dialog.isShowing());
        // Arrays.toString gives the form "[a, b]". That is why tests compare against "[测试基金公司,
        // 样例基金公司]", or use startsWith("[(000011)") to mean that the first item is that fund.
        return java.util.Arrays.toString(shadowOf(dialog).getItems());
    }

    static void pick(JobRun run, String item) throws InterruptedException {
        // Items are matched with contains, not equality, so the first item holding the text wins;
        // "(000011)" is enough to choose "(000011)测试成长混合".
        CharSequence[] items = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getItems();
        for (int i = 0; i < items.length; i++) {
            if (items[i].toString().contains(item)) {
                // Clicks by index on the latest dialog. The pause lets the page fill the fields
                // that depend on the chosen item, such as the redeemable shares read right after.
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(i);
                run.run(1500);
                return;
            }
        }
        // Reached only when no item matched. pickList also asserts that the dialog still shows, so
        // a vanished dialog fails there with its own message.
        throw new AssertionError("no item " + item + " in " + pickList());
    }

    /**
     * Buys 2567.00 of 110022, checks that the order list shows it as 买入, and checks that
     * redemption then offers the shares bought.
     */
    @Test
    public void purchaseShowsInRedeemableShares() throws Exception {
        JobRun run = startLoggedIn();
        try {
            // The purchase page opens empty; typing a fund code fills name, net value and usable
            // cash from the server.
            menu(run, "基金申购");
            type(run, "tradefund_shengou_jjcode", "110022");
            assertEquals("测试消费股票", text(run, "tradefund_shengou_jjname"));
            assertEquals("2.5670", text(run, "tradefund_shengou_jjjingzhi"));
            assertEquals("100000.00", text(run, "tradefund_shengou_keyongjine"));

            // Tapping 确定 before any amount is typed must be refused with the message asserted
            // next, and 关闭 clears that dialog before the amount is entered.
            run.tap("确定");
            assertEquals("请输入申购金额", run.dialogText());
            run.dialogButton("关闭");

            type(run, "tradefund_shengou_jine", "2567");
            run.tap("确定");
            // the account's assessed level (189: 积极型, 4) is the fund's own, so the confirmation comes with no risk warning
            assertTrue(run.dialogText(), run.dialogText().contains("申购金额:2567"));
            // The first 确定 accepts the order summary; the second dismisses the 委托成功 result.
            run.dialogButton("确定");
            assertTrue(run.dialogText(), run.dialogText().startsWith("委托成功"));
            run.dialogButton("确定");

            // 委托查询 (4106, the 现金宝 menu's row: TradeOrderPage, 134) lists today's purchase
            run.tapMenu("现金宝", com.torvivio.android.simple.trade.GridPage.class);
            TradeOrderPage orders = run.tapMenu("委托查询", TradeOrderPage.class);
            // The order list can fill after the page shows, so the test waits for the code to
            // appear before asserting the full row with name, side and amount.
            run.until(() -> SpecialTradeJobsTest.rows(orders).contains("|110022|"), 5000);
            assertTrue(SpecialTradeJobsTest.rows(orders), SpecialTradeJobsTest.rows(orders).contains("|110022|测试消费股票|买入|2567.00|"));

            run.tapMenu("基金赎回", FundTradePage.class);
            type(run, "tradefund_shuhui_jjcode", "110022");
            // Worked through: 2567 at a net value of 2.5670 buys exactly 1000 shares, which the
            // redemption page shows as 1000.00 redeemable.
            assertEquals("1000.00", text(run, "tradefund_shuhui_keyongfene"));
        } finally {
            run.stop();
        }
    }

    /**
     * Redeems 1000 of the 5000 held shares of 000011 and checks that the proceeds reach usable
     * cash on the purchase page.
     */
    @Test
    public void redeemPaysIntoUsableCash() throws Exception {
        JobRun run = startLoggedIn();
        try {
            menu(run, "基金赎回");
            // The kerengou field opens a pick list of held funds instead of taking typed text, and
            // the held 000011 must come first in it.
            run.tap(field(run, "tradefund_shuhui_kerengou"));
            assertTrue(pickList(), pickList().startsWith("[(000011)测试成长混合"));
            pick(run, "(000011)测试成长混合");
            // Picking the fund fills its 5000.00 held shares and 1.2345 net value, the figures the
            // later cash check is built on.
            assertEquals("5000.00", text(run, "tradefund_shuhui_keyongfene"));
            assertEquals("1.2345", text(run, "tradefund_shuhui_jjjingzhi"));
            // Though the tag says jine, the confirmation reports 赎回份额, so the 1000 typed here is a
            // share count and not money.
            type(run, "tradefund_shuhui_jine", "1000");
            run.tap("确定");
            assertTrue(run.dialogText(), run.dialogText().contains("赎回份额:1000"));
            run.dialogButton("确定");
            assertTrue(run.dialogText(), run.dialogText().startsWith("委托成功"));
            run.dialogButton("确定");

            run.tapMenu("基金申购", FundTradePage.class);
            // Typing a code on the purchase page makes it query usable cash again, so the value
            // read next reflects the redemption.
            type(run, "tradefund_shengou_jjcode", "000011");
            // 100000.00 + 1000 shares at 1.2345
            assertEquals("101234.50", text(run, "tradefund_shengou_keyongjine"));
        } finally {
            run.stop();
        }
    }

    /**
     * Converts 1000 shares of 000011 into 000012 and checks the new fund's redeemable shares on
     * the redemption page.
     */
    @Test
    public void conversionMovesSharesToTheOtherFund() throws Exception {
        JobRun run = startLoggedIn();
        try {
            menu(run, "基金转换");
            run.tap(field(run, "tradefund_zhuanhuan_kezhuanhuan"));
            pick(run, "(000011)");
            // Choosing from the pick list fills the out code with the held fund, so only the in
            // code and the share count are typed.
            assertEquals("000011", text(run, "tradefund_zhuanhuan_outcode"));
            type(run, "tradefund_zhuanhuan_incode", "000012");
            type(run, "tradefund_zhuanhuan_fene", "1000");
            run.tap("确定");
            assertTrue(run.dialogText(), run.dialogText().contains("转入代码: 000012"));
            run.dialogButton("确定");
            assertTrue(run.dialogText(), run.dialogText().startsWith("委托成功"));
            run.dialogButton("确定");

            run.tapMenu("基金赎回", FundTradePage.class);
            run.tap(field(run, "tradefund_shuhui_kerengou"));
            assertTrue(pickList(), pickList().contains("(000012)测试稳健债券"));
            // 000012 now appears among held funds, so the picker can select it. Worked through:
            // 1000 × 1.2345 = 1234.50, and 1234.50 / 1.0480 = 1177.958…; the expected 1177.95
            // keeps two decimals without rounding up the third.
            pick(run, "(000012)");
            // 1000 shares at 1.2345 bought at 1.0480
            assertEquals("1177.95", text(run, "tradefund_shuhui_keyongfene"));
        } finally {
            run.stop();
        }
    }

    /**
     * Changes the dividend choice of 000011 from reinvestment to cash and reads it back from a
     * freshly opened page.
     */
    @Test
    public void dividendChoiceIsKept() throws Exception {
        JobRun run = startLoggedIn();
        try {
            menu(run, "分红设置");
            run.tap(field(run, "tradefund_fenhong_kefenhong"));
            pick(run, "(000011)");
            // The fund starts at 红利再投资; checking it first makes the later read show a real change
            // and not the default.
            assertEquals("红利再投资", text(run, "tradefund_fenhong_jjcurrendset"));
            ((Spinner) field(run, "tradefund_fenhong_jjfenhongtype")).setSelection(1);
            // Position 1 of the dividend-type spinner makes the order carry 现金分红, as the
            // confirmation asserts. The pause lets the page take the selection before 确定.
            run.run(1000);
            run.tap("确定");
            assertTrue(run.dialogText(), run.dialogText().contains("分红方式: 现金分红"));
            run.dialogButton("确定");
            assertEquals("分红方式已设为现金分红", run.dialogText());
            run.dialogButton("确定");

            // Opening the page again and picking the same fund re-reads the setting from the
            // server, not from the form just used.
            run.tapMenu("分红设置", FundTradePage.class);
            run.tap(field(run, "tradefund_fenhong_kefenhong"));
            assertTrue(pickList(), pickList().startsWith("[(000011)"));
            pick(run, "(000011)");
            assertEquals("现金分红", text(run, "tradefund_fenhong_jjcurrendset"));
        } finally {
            run.stop();
        }
    }

    /**
     * Opens a fund account at the second company, then asks again for the same company and expects
     * a refusal.
     */
    @Test
    public void fundAccountOpensOncePerCompany() throws Exception {
        JobRun run = startLoggedIn();
        try {
            menu(run, "基金开户");
            run.tap(field(run, "tradefund_kaihu_jjgsname"));
            // Two companies are offered, in this order; the test opens the second.
            assertEquals("[测试基金公司, 样例基金公司]", pickList());
            pick(run, "样例基金公司");
            // Choosing the company fills its code 99. The account number 9910001 asserted below
            // reads as that code followed by account 10001.
            assertEquals("99", text(run, "tradefund_kaihu_jjgscode"));
            run.tap("确定");
            assertTrue(run.dialogText(), run.dialogText().contains("基金公司名称: 样例基金公司"));
            run.dialogButton("确定");
            assertEquals("样例基金公司开户成功，基金账号：9910001", run.dialogText());
            run.dialogButton("确定");

            // Same company again: after confirming, the server answers with 已在样例基金公司开户 instead of
            // a new account number.
            run.tapMenu("基金开户", FundTradePage.class);
            run.tap(field(run, "tradefund_kaihu_jjgsname"));
            pick(run, "样例基金公司");
            run.tap("确定");
            run.dialogButton("确定");
            assertTrue(run.dialogText(), run.dialogText().startsWith("已在样例基金公司开户"));
        } finally {
            run.stop();
        }
    }

    /**
     * Buys a wealth product, exits part of it, and checks the remainder through the fund
     * redemption page; an unknown code is refused along the way.
     */
    @Test
    public void wealthProductBoughtAndExited() throws Exception {
        JobRun run = startLoggedIn();
        try {
            tapMenu(run, "理财申购");
            // 理财申购 opens FundTradePanel rather than FundTradePage, so menu's wait is repeated here
            // with that class.
            run.until(() -> run.find(FundTradePanel.class) != null, 6000);
            run.run(1000);
            type(run, "gl_sengou_jjcode", "000012");
            assertEquals("测试稳健债券", text(run, "gl_sengou_jjname"));
            assertEquals("中低风险", text(run, "gl_sengou_fengxian"));
            // a code the server doesn't know: no order goes out on the last product's rows
            type(run, "gl_sengou_jjcode", "000099");
            // The amount stays in its field when the code is retyped below, so the later order for
            // 000012 goes out for this 1048.
            type(run, "gl_sengou_jine", "1048");
            run.tap("确定");
            assertEquals("查无理财产品信息", run.dialogText());
            run.dialogButton("关闭");
            type(run, "gl_sengou_jjcode", "000012");
            // With a known code, one 确定 accepts the confirmation and the next dialog is the
            // result.
            run.tap("确定");
            run.dialogButton("确定");
            assertTrue(run.dialogText(), run.dialogText().startsWith("委托成功"));
            run.dialogButton("确定");

            run.tapMenu("理财赎回", FundTradePanel.class);
            type(run, "gl_tuichu_jjcode", "000012");
            type(run, "gl_tuichu_jine", "500");
            run.tap("确定");
            assertTrue(run.dialogText(), run.dialogText().contains("退出金额:500"));
            run.dialogButton("确定");
            assertTrue(run.dialogText(), run.dialogText().startsWith("委托成功"));
            run.dialogButton("确定");

            // 1048.00 at 1.0480 bought 1000 shares; 500 went out again
            run.tapMenu("基金赎回", FundTradePage.class);
            // Redeemable shares for 000012 are read on the fund redemption page, so the wealth
            // orders must show up in the same holding that page queries.
            type(run, "tradefund_shuhui_jjcode", "000012");
            assertEquals("500.00", text(run, "tradefund_shuhui_keyongfene"));
        } finally {
            run.stop();
        }
    }

    /**
     * Opens a plan of 300 per period on 000011, then shows that a second plan for the same fund is
     * refused.
     */
    @Test
    public void fixedInvestmentPlanOpensOncePerFund() throws Exception {
        JobRun run = startLoggedIn();
        try {
            tapMenu(run, "基金定投");
            // The plan page is FundDingTou, so the wait names that class after the plain menu tap.
            run.until(() -> run.find(FundDingTou.class) != null, 6000);
            run.run(1000);
            type(run, "funddtkh_fundcode", "000011");
            assertEquals("测试成长混合", text(run, "funddtkh_fundname"));
            // Usable cash is read before any plan exists, still at the full 100000.00.
            assertEquals("100000.00", text(run, "funddtkh_canusemoney"));
            type(run, "funddtkh_touzijine", "300");
            run.tap("确定");
            assertTrue(run.dialogText(), run.dialogText().contains("投资金额:300"));
            run.dialogButton("确定");
            // The first plan gets agreement number 1, and the amount comes back with two decimals.
            assertEquals("定投开户成功，协议号：1，每期300.00元", run.dialogText());
            run.dialogButton("确定");

            // A second plan for the same fund, even with another amount, is refused, and the
            // message names the existing agreement 1.
            run.tapMenu("基金定投", FundDingTou.class);
            type(run, "funddtkh_fundcode", "000011");
            type(run, "funddtkh_touzijine", "500");
            run.tap("确定");
            run.dialogButton("确定");
            assertEquals("该基金已有定投计划，协议号：1", run.dialogText());
        } finally {
            run.stop();
        }
    }

    /**
     * A plan's change (2605): the plan list (2607) shows the plan opened on 2604; its detail's 修改
     * opens FundDingTou with the plan's fields, and the changed amount shows in the list again.
     */
    @Test
    public void fixedInvestmentPlanChangedFromThePlanList() throws Exception {
        JobRun run = startLoggedIn();
        try {
            // The plan is opened first with the same steps as the previous test, then reached
            // again through the plan list.
            run.tapMenu("基金定投", FundDingTou.class);
            type(run, "funddtkh_fundcode", "000011");
            type(run, "funddtkh_touzijine", "300");
            run.tap("确定");
            run.dialogButton("确定");
            run.dialogButton("确定");

            run.tapMenu("已定投基金", PadMenuPage.class);
            // The list is read through the menu page's form and its formInfo cells, not through
            // on-screen views.
            com.torvivio.android.simple.base.FormBase list = run.find(PadMenuPage.class).page;
            // Row 1 of the cells holds the plan just opened; only its first five columns are
            // compared, so the later columns can change without this check failing.
            assertEquals("[98, 000011, 测试成长混合, 0, 1]", java.util.Arrays.toString(java.util.Arrays.copyOf(list.formInfo.cells[1], 5)));
            // One and a half item heights down lands in the middle of the second row; for example,
            // rows of 40 px give y = 60.
            float y = list.getItemSize() * 1.5f;
            long now = android.os.SystemClock.uptimeMillis();
            // A down and an up at the same point, 100 ms apart, are dispatched straight to the
            // form as a tap on that row, which is what opens the plan's detail page.
            list.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, 20, y, 0));
            list.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now + 100, android.view.MotionEvent.ACTION_UP, 20, y, 0));
            run.until(() -> run.find(StockDetailPage.class) != null, 6000);
            run.run(1000);
            // Every button whose trimmed label is 修改 is tapped; the loop does not stop at the
            // first match.
            for (android.widget.Button button : run.all(android.widget.Button.class)) {
                if (button.getText().toString().trim().equals("修改")) {
                    run.tap(button);
                }
            }
            run.until(() -> run.find(FundDingTou.class) != null, 6000);
            run.run(1000);
            // The change page is FundDingTou filled from the plan, so code, name and the 300.00
            // amount show without typing.
            assertEquals("000011", text(run, "funddtkh_fundcode"));
            assertEquals("测试成长混合", text(run, "funddtkh_fundname"));
            assertEquals("300.00", text(run, "funddtkh_touzijine"));
            type(run, "funddtkh_touzijine", "500");
            run.tap("确定");
            assertTrue(run.dialogText(), run.dialogText().contains("投资金额:500"));
            run.dialogButton("确定");
            assertEquals("定投修改成功，协议号：1，每期500.00元", run.dialogText());
            run.dialogButton("确定");

            run.tapMenu("已定投基金", PadMenuPage.class);
            // Column 8 of the same row now holds the changed amount, read from the freshly opened
            // list.
            assertEquals("500.00", run.find(PadMenuPage.class).page.formInfo.cells[1][8]);
        } finally {
            run.stop();
        }
    }

    /**
     * Registers 000011 with a 2000 trigger amount, cancels the registration, and checks that
     * nothing is left to cancel.
     */
    @Test
    public void cashManagementRegistrationCanBeCancelled() throws Exception {
        JobRun run = startLoggedIn();
        try {
            tapMenu(run, "现金增值登记");
            run.until(() -> run.find(FundTradePage2.class) != null, 6000);
            run.run(1000);
            // The code field opens a pick list of funds rather than taking typed text.
            run.tap(field(run, "tradetty_dengji_code"));
            pick(run, "(000011)");
            assertEquals("测试成长混合", text(run, "tradetty_dengji_name"));
            assertEquals("100000.00", text(run, "tradetty_dengji_kequzijin"));
            // With no trigger amount entered, 确定 is refused before anything is sent.
            run.tap("确定");
            assertEquals("请输入触发金额", run.dialogText());
            run.dialogButton("关闭");
            type(run, "tradetty_dengji_jine", "2000");
            run.tap("确定");
            assertTrue(run.dialogText(), run.dialogText().contains("触发金额:2000"));
            run.dialogButton("确定");
            assertEquals("测试成长混合登记成功，触发金额2000.00元", run.dialogText());
            run.dialogButton("确定");

            run.tapMenu("现金增值取消", FundTradePage2.class);
            run.tap(field(run, "tradetty_cancel_code"));
            // Only the fund just registered is offered for cancellation.
            assertEquals("[(000011)测试成长混合]", pickList());
            pick(run, "(000011)");
            // The cancel page shows the registered 2000 trigger amount with two decimals.
            assertEquals("2000.00", text(run, "tradetty_cancel_fene"));
            run.tap("确定");
            run.dialogButton("确定");
            assertEquals("测试成长混合已取消登记", run.dialogText());
            run.dialogButton("确定");

            // Once nothing is registered, tapping the picker shows the 无产品信息 message instead of a
            // list, so dialogText reads it and pickList is not used.
            run.tapMenu("现金增值取消", FundTradePage2.class);
            run.tap(field(run, "tradetty_cancel_code"));
            assertEquals("无产品信息", run.dialogText());
        } finally {
            run.stop();
        }
    }

    /**
     * LofSplitPage (2621): 2000 shares of the graded LOF 160901 held (holdings.txt); a split turns
     * 1000 of them into 500 A and 500 B shares, a merge of 600 takes 300 of each back.
     */
    @Test
    public void lofSplitThenMerge() throws Exception {
        JobRun run = startLoggedIn();
        try {
            run.tapMenu("基金拆分合并", LofSplitPage.class);
            // 确定 with an empty code is refused with the message checked next.
            run.tap("确定");
            assertEquals("请输入LOF基金代码!", run.dialogText());
            run.dialogButton("关闭");

            type(run, "gl_lof_jjcode", "160901");
            assertEquals("测试分级LOF", text(run, "gl_lof_jjname"));
            // The held quantity shows as a whole number, unlike the two-decimal fund shares on the
            // other pages.
            assertEquals("2000", text(run, "gl_lof_keyongshuliang"));
            type(run, "gl_lof_jine", "1000");
            run.tap("确定");
            assertTrue(run.dialogText(), run.dialogText().contains("份额:1000"));
            run.dialogButton("确定");
            assertEquals("拆分成功：测试分级LOF1000份拆为测试分级A500份、测试分级B500份", run.dialogText());
            run.dialogButton("确定");

            type(run, "gl_lof_jjcode", "160901");
            // Retyping the code re-queries the holding: 2000 held − 1000 split off leaves 1000.
            assertEquals("1000", text(run, "gl_lof_keyongshuliang"));
            ((Spinner) field(run, "gl_lof_caozhuotype")).setSelection(1);
            // Position 1 of the operation spinner switches to merge; the amount label changing to
            // 合并份额 shows that the page took the selection.
            run.run(500);
            assertEquals("合并份额", text(run, "gl_lof_jinename"));
            type(run, "gl_lof_jine", "600");
            run.tap("确定");
            run.dialogButton("确定");
            assertEquals("合并成功：测试分级A300份、测试分级B300份合为测试分级LOF600份", run.dialogText());
            run.dialogButton("确定");

            type(run, "gl_lof_jjcode", "160901");
            // The 1000 left after the split plus the 600 merged back gives 1600.
            assertEquals("1600", text(run, "gl_lof_keyongshuliang"));
        } finally {
            run.stop();
        }
    }

    /** FundTradeView (2652/2653): money fund 519800 at 1.00 bought by shares, then shown as redeemable. */
    @Test
    public void moneyFundPurchaseShowsAsRedeemable() throws Exception {
        JobRun run = startLoggedIn();
        try {
            run.tapMenu("货币基金申购", FundTradeView.class);
            type(run, "gl_huobi_shengou_jjcode", "519800");
            assertEquals("测试货币基金", text(run, "gl_huobi_shengou_jjname"));
            // 100000.00 usable cash buys up to 100000 shares at 1.00
            assertEquals("100000", text(run, "gl_huobi_shengou_zhijin"));
            // The figure typed is a share count, reported as 申购份额. At 1.00 the 5000 shares cost
            // 5000.00, as the result says.
            type(run, "gl_huobi_shengou_jine", "5000");
            run.tap("确定");
            assertTrue(run.dialogText(), run.dialogText().contains("申购份额:5000"));
            run.dialogButton("确定");
            assertEquals("测试货币基金申购5000份成功，金额5000.00元", run.dialogText());
            run.dialogButton("确定");

            run.tapMenu("货币基金赎回", FundTradeView.class);
            type(run, "gl_huobi_shuhui_jjcode", "519800");
            // All 5000 shares bought are redeemable on the redemption view.
            assertEquals("5000", text(run, "gl_huobi_shuhui_zhijin"));
        } finally {
            run.stop();
        }
    }

    /**
     * TradePanel (2119, exchange fund subscription and redemption, an order 110 by amount): the
     * money fund bought for 2000.00 shows as 2000 redeemable shares, the usable cash 98000.00.
     */
    @Test
    public void exchangeFundSubscribedThenRedeemable() throws Exception {
        JobRun run = startLoggedIn();
        try {
            run.tapMenu("交易所基金申购赎回", TradePanel.class);
            // Tapping 确定 before any code is entered gets the code lookup error.
            run.tap("确定");
            assertEquals("基金代码信息查询错误!", run.dialogText());
            run.dialogButton("关闭");

            type(run, "trade_code", "519800");
            assertEquals("测试货币基金", text(run, "trade_name"));
            assertEquals("100000.00", text(run, "trade_maxmoney"));
            type(run, "trade_money", "2000");
            run.tap("确定");
            assertTrue(run.dialogText(), run.dialogText().startsWith("基金申购") && run.dialogText().contains("金额:2000"));
            run.dialogButton("确定");
            // 2000.00 at 1.00 buys 2000 shares, which is what the result names.
            assertTrue(run.dialogText(), run.dialogText().endsWith("测试货币基金申购2000份"));
            run.dialogButton("确定");

            // Switching trade_type through its pick list to 基金赎回 changes the panel's mode. The
            // code is typed again so the redeemable maximum is queried for that mode.
            run.tap(field(run, "trade_type"));
            pick(run, "基金赎回");
            type(run, "trade_code", "519800");
            assertEquals("2000", text(run, "trade_max"));
            // Usable cash dropped by the 2000.00 paid: 100000.00 − 2000.00 = 98000.00.
            assertEquals("98000.00", text(run, "trade_maxmoney"));
        } finally {
            run.stop();
        }
    }

    /**
     * FundBusinessView (4110 开通, 4111 服务策略): a fund of the chosen company registered for the
     * cash service with the amount kept; the strategy page then shows that registration.
     */
    @Test
    public void cashServiceOpenedThenShownInItsStrategy() throws Exception {
        JobRun run = startLoggedIn();
        try {
            cashMenu(run, "开通天天发");
            // Two companies are on offer; selecting position 1 chooses the second, whose fund
            // 110022 fills the code spinner and its name.
            assertEquals(2, ((Spinner) field(run, "openui_ht_jjgsmc")).getCount());
            ((Spinner) field(run, "openui_ht_jjgsmc")).setSelection(1);
            run.run(1000);
            assertEquals("110022", ((Spinner) field(run, "openui_ht_jjdm")).getSelectedItem());
            assertEquals("测试消费股票", text(run, "openui_ht_jjdmmc"));
            // No kept amount has been typed yet, so 确定 is refused first.
            run.tap("确定");
            assertEquals("请输入保留金额", run.dialogText());
            run.dialogButton("关闭");

            type(run, "openui_ht_moneyvalue", "3000");
            run.tap("确定");
            assertTrue(run.dialogText(), run.dialogText().startsWith("基金公司:样例基金公司") && run.dialogText().contains("数量:3000"));
            run.dialogButton("确定");
            assertEquals("测试消费股票登记成功，触发金额3000.00元", run.dialogText());
            run.dialogButton("确定");

            // 服务策略 reads the registration back, with the fund and the 3000 kept shown with two
            // decimals.
            run.tapMenu("服务策略", FundBusinessView.class);
            assertEquals("测试消费股票", text(run, "openui_ht_jjdmmc"));
            assertEquals("3000.00", text(run, "openui_ht_moneyvalue"));
        } finally {
            run.stop();
        }
    }

    /**
     * Buys 110022 through the OTC page, redeems 400 of it, and checks that 600.00 remains on a
     * freshly opened page.
     */
    @Test
    public void otcProductBoughtThenRedeemedInPart() throws Exception {
        JobRun run = startLoggedIn();
        try {
            tapMenu(run, "OTC申购");
            run.until(() -> run.find(OtcFundView.class) != null, 6000);
            run.run(1000);
            run.tap(field(run, "tzttradefund_otc_shengou_currencytype"));
            // The check keeps any item carrying the text 产品代码 out of the pick list, so only
            // products are offered.
            assertTrue(pickList(), !pickList().contains("产品代码"));
            pick(run, "110022");
            assertEquals("100000.00", text(run, "tzttradefund_otc_shengou_kequjine"));
            assertEquals("测试消费股票", text(run, "tzttradefund_otc_shengou_name"));
            assertEquals("2.5670", text(run, "tzttradefund_otc_shengou_price"));
            // 2567 at a price of 2.5670 is 1000 units, the amount shown redeemable below.
            type(run, "tzttradefund_otc_shengou_count", "2567");
            run.tap("确定");
            assertTrue(run.dialogText(), run.dialogText().contains("申购数量:2567"));
            run.dialogButton("确定");
            assertTrue(run.dialogText(), run.dialogText().startsWith("委托成功"));
            run.dialogButton("确定");

            run.tapMenu("OTC赎回", OtcFundView.class);
            run.tap(field(run, "tzttradefund_otc_shuhui_currencytype"));
            pick(run, "110022");
            // The redemption page shows the whole 1000.00 bought.
            assertEquals("1000.00", text(run, "tzttradefund_otc_shuhui_kequjine"));
            type(run, "tzttradefund_otc_shuhui_count", "400");
            run.tap("确定");
            run.dialogButton("确定");
            assertTrue(run.dialogText(), run.dialogText().startsWith("委托成功"));
            run.dialogButton("确定");
            // the same page's picker opens again after the order, from the rows it keeps
            run.tap(field(run, "tzttradefund_otc_shuhui_currencytype"));
            pick(run, "110022");
            assertEquals("测试消费股票", text(run, "tzttradefund_otc_shuhui_name"));

            // Opening the page anew re-reads the holding: 1000 − 400 leaves 600.00.
            run.tapMenu("OTC赎回", OtcFundView.class);
            run.tap(field(run, "tzttradefund_otc_shuhui_currencytype"));
            pick(run, "110022");
            assertEquals("600.00", text(run, "tzttradefund_otc_shuhui_kequjine"));
        } finally {
            run.stop();
        }
    }

    /** Opens the cash service menu (现金宝, GridPage 4101) from the trade menu and taps its row. */
    static FundBusinessView cashMenu(JobRun run, String item) throws InterruptedException {
        // The cash service rows live on the 现金宝 page, so that page is opened first and its row
        // found by text before the tap.
        tapMenu(run, "现金宝");
        run.until(() -> run.findText(item) != null, 6000);
        run.tapItem(item);
        run.until(() -> run.find(FundBusinessView.class) != null, 6000);
        run.run(1500);
        // Returns the page found after the wait; callers also read its fields through field, which
        // searches the current BasePage.
        return run.find(FundBusinessView.class);
    }

    /**
     * The selection a spinner reports when it first shows its list (position 0), for the spinners
     * named: the page fills the next spinner and its fields from it (no layout pass runs here).
     */
    static void shown(JobRun run, String... tags) throws InterruptedException {
        for (String tag : tags) {
            Spinner spinner = (Spinner) field(run, tag);
            // The spinner's listener is called with position 0 and id 0, as if the first item were
            // chosen, so the spinner must already have a listener. Tags must be given in order,
            // since each call fills the spinner named next.
            spinner.getOnItemSelectedListener().onItemSelected(spinner, spinner.getSelectedView(), 0, 0);
            // The pause lets the page fill the dependent spinner and fields before the next tag is
            // handled.
            run.run(500);
        }
    }

    /** 开通天天发 (4110): registers the first fund of 样例基金公司 with the service ticked, keeping 3000.00. */
    static void registerCashService(JobRun run) throws InterruptedException {
        cashMenu(run, "开通天天发");
        ((Spinner) field(run, "openui_ht_jjgsmc")).setSelection(1);
        // Position 1 picks the second company, 样例基金公司, whose first fund is the one registered.
        run.run(1000);
        // Tapping the enjoytype checkbox ticks the service flag, which the 保留金额 page later reads
        // back as checked.
        run.tap(field(run, "openui_ht_enjoytype"));
        type(run, "openui_ht_moneyvalue", "3000");
        run.tap("确定");
        // The first 确定 accepts the confirmation and the second dismisses the success message.
        run.dialogButton("确定");
        run.dialogButton("确定");
    }

    /**
     * FundBusinessView 4112 (保留金额) and 4115 (取消天天发), which share one submit branch with
     * 4111 (服务策略, the same path with the service flag): the registration's kept amount
     * changed, shown again, then the registration cancelled; the cash management list (4378)
     * then has no product.
     */
    @Test
    public void cashServiceAmountChangedThenCancelled() throws Exception {
        JobRun run = startLoggedIn();
        try {
            // Starts from a registration that keeps 3000.00 with the service ticked.
            registerCashService(run);

            run.tapMenu("保留金额", FundBusinessView.class);
            // The company and fund spinners are fired in that order so the page loads the
            // registration shown next.
            shown(run, "openui_ht_jjgsmc", "openui_ht_jjdm");
            assertEquals("测试消费股票", text(run, "openui_ht_jjdmmc"));
            assertEquals("3000.00", text(run, "openui_ht_moneyvalue"));
            assertTrue(((android.widget.CheckBox) field(run, "openui_ht_enjoytype")).isChecked());
            type(run, "openui_ht_moneyvalue", "5000");
            run.tap("确定");
            assertTrue(run.dialogText(), run.dialogText().startsWith("基金公司:样例基金公司") && run.dialogText().contains("数量:5000"));
            run.dialogButton("确定");
            assertEquals("测试消费股票保留金额已设为5000.00元", run.dialogText());
            run.dialogButton("确定");

            // 天天发查询 (4113, the 现金宝 menu's query row: TradeOrderPage, 530) lists the registration kept at 5000.00
            TradeOrderPage plans = run.tapMenu("天天发查询", TradeOrderPage.class);
            // Waits for the new amount to appear before the row checks, since the list can still
            // be empty just after the page opens.
            run.until(() -> SpecialTradeJobsTest.rows(plans).contains("|5000.00|"), 5000);
            // The row carries 1-享受 for the ticked service and the 5000.00 now kept.
            assertTrue(SpecialTradeJobsTest.rows(plans), SpecialTradeJobsTest.rows(plans).contains("110022|测试消费股票|") && SpecialTradeJobsTest.rows(plans).contains("|1-享受|5000.00|"));

            run.tapMenu("取消天天发", FundBusinessView.class);
            shown(run, "openui_ht_jjgsmc", "openui_ht_jjdm");
            assertEquals("5000.00", text(run, "openui_ht_moneyvalue"));
            run.tap("确定");
            assertTrue(run.dialogText(), run.dialogText().contains("基金代码:110022"));
            run.dialogButton("确定");
            assertEquals("测试消费股票已取消登记", run.dialogText());
            run.dialogButton("确定");

            // After the cancellation the cash management list has no product, so its picker shows
            // 无产品信息.
            run.tapMenu("现金增值取消", FundTradePage2.class);
            run.tap(field(run, "tradetty_cancel_code"));
            assertEquals("无产品信息", run.dialogText());
        } finally {
            run.stop();
        }
    }

    /**
     * FundBusinessView 4114 (天天发取款: a withdrawal booked for a day) and 4116 (预约取消: today's
     * bookings by serial number, one cancelled); an empty amount is refused first.
     */
    @Test
    public void cashServiceWithdrawalBookedThenCancelled() throws Exception {
        JobRun run = startLoggedIn();
        try {
            registerCashService(run);

            run.tapMenu("天天发取款", FundBusinessView.class);
            // Firing the company and fund spinners fills the fund name and the withdrawal date.
            shown(run, "tellermoney_ht_jjgsmc", "tellermoney_ht_jjdm");
            assertEquals("测试消费股票", text(run, "tellermoney_ht_jjdmmc"));
            // Any dashes are removed from the date field so the value matches the unpunctuated
            // date in the confirmation, the result and the booking row.
            String day = text(run, "tellermoney_ht_tellermoneydate").replace("-", "");
            // An empty amount is refused before anything is sent.
            run.tap("确定");
            assertEquals("预约金额不能为空", run.dialogText());
            run.dialogButton("关闭");
            type(run, "tellermoney_ht_tellermoneymoney", "1000");
            run.tap("确定");
            assertTrue(run.dialogText(), run.dialogText().contains("日期:" + day) && run.dialogText().contains("取款金额:1000"));
            run.dialogButton("确定");
            assertEquals("预约取款成功：" + day + "取1000.00元", run.dialogText());
            run.dialogButton("确定");
            // the page's 查询 button (4117: the date range page 2116, then TradeOrderPage's 536) lists the booking
            run.tapExact("查询");
            run.until(() -> run.find(com.torvivio.android.simple.trade.DateRangeQuery.class) != null, 6000);
            run.tap(TradeJobsTest.button(run, "确定"));
            // Waits for both the order page and the 1000.00 row, since either can arrive late.
            run.until(() -> run.find(TradeOrderPage.class) != null && SpecialTradeJobsTest.rows(run.find(TradeOrderPage.class)).contains("|1000.00|"), 5000);
            String booked = SpecialTradeJobsTest.rows(run.find(TradeOrderPage.class));
            // The row holds the company, the fund, today formatted yyyyMMdd as the date booked,
            // the booked day and the amount.
            assertTrue(booked, booked.contains("|样例基金公司|") && booked.contains("|110022|测试消费股票|" + new java.text.SimpleDateFormat("yyyyMMdd").format(new java.util.Date()) + "|" + day + "|1000.00|"));

            run.tapMenu("预约取消", FundBusinessView.class);
            Spinner serials = (Spinner) field(run, "canceltellermoney_ht_lsh");
            // The serial number selected by default is the one cancelled, and the result must name
            // it.
            String serial = (String) serials.getSelectedItem();
            assertEquals("样例基金公司", text(run, "canceltellermoney_ht_jjgsmc"));
            assertEquals("测试消费股票", text(run, "canceltellermoney_ht_jjdmmc"));
            String today = new java.text.SimpleDateFormat("yyyyMMdd").format(new java.util.Date());
            // The cancel page shows today, formatted yyyyMMdd, as the date the booking was made.
            assertEquals(today, text(run, "canceltellermoney_ht_fsrq"));
            run.tap("确定");
            assertTrue(run.dialogText(), run.dialogText().contains("发生日期:" + today));
            run.dialogButton("确定");
            assertEquals("预约取款已取消，流水号：" + serial, run.dialogText());
            run.dialogButton("确定");

            // Reopening the page re-reads the bookings from the server instead of keeping the old
            // list.
            run.tapMenu("预约取消", FundBusinessView.class);
            // the last booking cancelled, the list is empty
            assertEquals("", items(run, "canceltellermoney_ht_lsh"));
        } finally {
            run.stop();
        }
    }

    /** The items of the spinner named, as text. */
    static String items(JobRun run, String tag) {
        Spinner spinner = (Spinner) field(run, tag);
        StringBuilder items = new StringBuilder();
        // Each item is followed by '|', so two items give "a|b|" and an empty spinner gives "",
        // the forms the tests assert.
        for (int i = 0; i < spinner.getCount(); i++) {
            items.append(spinner.getItemAtPosition(i)).append('|');
        }
        return items.toString();
    }

    /**
     * FundBusinessView's cash management contract (现金理财): opened for the fund of the second company
     * (4103, 570/572), its kept amount set (4104, 571/574), paused (4105, 577), then ended (4109,
     * 573); the contract list then no longer has the fund.
     */
    @Test
    public void cashContractOpenedSetPausedAndEnded() throws Exception {
        JobRun run = startLoggedIn();
        try {
            cashMenu(run, "合约开通");
            // The company spinner lists both companies in this order; position 1 chooses 样例基金公司.
            assertEquals("测试基金公司|样例基金公司|", items(run, "openui_jjgsmc"));
            ((Spinner) field(run, "openui_jjgsmc")).setSelection(1);
            run.run(1000);
            // After the company is chosen, firing the fund spinner fills the fund name used in the
            // confirmation.
            shown(run, "openui_jjdm");
            assertEquals("测试消费股票", text(run, "openui_jjdmmc"));
            run.tap("确定");
            assertTrue(run.dialogText(), run.dialogText().startsWith("基金代码:110022"));
            run.dialogButton("确定");
            assertTrue(run.dialogText(), run.dialogText().startsWith("测试消费股票合约开通成功，协议编号："));
            run.dialogButton("确定");

            run.tapMenu("额度设置", FundBusinessView.class);
            shown(run, "setedu_jjdm");
            assertEquals("测试消费股票", text(run, "setedu_jjdmmc"));
            // A contract just opened has a kept amount of 0.00.
            assertEquals("0.00", text(run, "setedu_moneyvalue"));
            java.util.Calendar end = java.util.Calendar.getInstance();
            end.add(java.util.Calendar.YEAR, 1);
            // The default stop date is today moved one calendar year on with Calendar.add,
            // formatted yyyyMMdd.
            assertEquals(new java.text.SimpleDateFormat("yyyyMMdd").format(end.getTime()), text(run, "setedu_stopdate"));
            type(run, "setedu_moneyvalue", "8000");
            run.tap("确定");
            assertTrue(run.dialogText(), run.dialogText().contains("保留金额:8000"));
            run.dialogButton("确定");
            assertEquals("测试消费股票保留金额已设为8000.00元", run.dialogText());
            run.dialogButton("确定");

            run.tapMenu("状态设置", FundBusinessView.class);
            shown(run, "setstates_jjgs", "setstates_jjdm");
            assertEquals("8000.00", text(run, "setstates_moneyvalue"));
            ((Spinner) field(run, "setstates_statesoption")).setSelection(1);
            // Position 1 of the state spinner is sent as 合约状态:1, which the result names 暂停.
            run.run(1000);
            run.tap("确定");
            assertTrue(run.dialogText(), run.dialogText().contains("合约状态:1"));
            run.dialogButton("确定");
            assertEquals("测试消费股票合约状态已设为暂停", run.dialogText());
            run.dialogButton("确定");

            run.tapMenu("合约注销", FundBusinessView.class);
            shown(run, "cancelxjlc_jjdm");
            assertEquals("8000.00", text(run, "cancelxjlc_moneyvalue"));
            // The contract number is read from the page so the dialog and the result can be
            // matched against it without knowing it in advance.
            String contract = text(run, "cancelxjlc_xieyiid");
            run.tap("确定");
            assertTrue(run.dialogText(), run.dialogText().startsWith("协议编号:" + contract));
            run.dialogButton("确定");
            assertEquals("测试消费股票合约已注销，协议编号：" + contract, run.dialogText());
            run.dialogButton("确定");

            run.tapMenu("合约注销", FundBusinessView.class);
            // With the contract ended, the fund spinner on the cancel page is empty.
            assertEquals("", items(run, "cancelxjlc_jjdm"));
        } finally {
            run.stop();
        }
    }

    /**
     * FundBusinessView 4107 (预约取款: the bank and currency from 340, the usable cash from 116, the
     * day from 579) books a withdrawal; 4108 (预约撤单, 581) lists it and cancels it (576).
     */
    @Test
    public void bankWithdrawalBookedThenCancelled() throws Exception {
        JobRun run = startLoggedIn();
        try {
            cashMenu(run, "预约取款");
            // Firing the bank spinner, then the currency spinner, loads the usable cash and the
            // default day.
            shown(run, "tellermoney_outbank", "tellermoney_currency");
            assertEquals("100000.00", text(run, "tellermoney_canusemoney"));
            String day = text(run, "tellermoney_tellermoneydate");
            // The default day is tomorrow: now plus 24 hours, formatted yyyyMMdd.
            assertEquals(new java.text.SimpleDateFormat("yyyyMMdd").format(new java.util.Date(System.currentTimeMillis() + 24L * 3600 * 1000)), day);
            type(run, "tellermoney_tellermoneymoney", "2000");
            run.tap("确定");
            assertTrue(run.dialogText(), run.dialogText().contains("取款金额:2000"));
            run.dialogButton("确定");
            assertTrue(run.dialogText(), run.dialogText().startsWith("预约取款成功：" + day + "取2000.00元"));
            run.dialogButton("确定");

            run.tapMenu("预约撤单", FundBusinessView.class);
            shown(run, "tellerwithdraw_fsdate");
            // Exactly one booking date is listed, the day just booked.
            assertEquals(day + "|", items(run, "tellerwithdraw_fsdate"));
            assertEquals("2000.00", text(run, "tellerwithdraw_qukuanmoney"));
            run.tap("确定");
            assertTrue(run.dialogText(), run.dialogText().contains("取款金额:2000.00"));
            run.dialogButton("确定");
            assertTrue(run.dialogText(), run.dialogText().startsWith("预约取款已撤销"));
            run.dialogButton("确定");

            run.tapMenu("预约撤单", FundBusinessView.class);
            // After the cancellation no booking date remains in the spinner.
            assertEquals("", items(run, "tellerwithdraw_fsdate"));
        } finally {
            run.stop();
        }
    }
}
