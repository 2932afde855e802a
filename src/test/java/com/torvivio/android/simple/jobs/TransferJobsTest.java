/*
 * Robolectric tests that move money between bank, securities and futures accounts through the
 * app's transfer pages and check each resulting balance. Each test starts a JobRun, logs in, opens
 * a page from a menu, types into fields it finds by hint or resource name, taps buttons, reads
 * dialog text and always stops the run in its finally block. The helpers edit, after and spinner
 * find views by hint, label or prompt, and throw an AssertionError listing the screen's texts when
 * nothing matches. The expected figures assume each run starts from the account described in the
 * class comment.
 */
package com.torvivio.android.simple.jobs;

import android.widget.EditText;

import com.torvivio.android.simple.JobRun;
import com.torvivio.android.simple.trade.BankTransferPage;
import com.torvivio.android.simple.trade.FundTransferView;
import com.torvivio.android.simple.trade.TransferView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

/**
 * Bank-securities transfers on FundTransferView (the zxjtui configuration's page for 2135, 2136
 * and 2138): money moved one way shows in the bank balance and in the cash that can be taken out.
 * Account 10001: cash 100000.00, bank 测试银行 with 50000.00, bank password 123456, fund password
 * 111111 (stubs/server/data/standin).
 */
@RunWith(RobolectricTestRunner.class)
public class TransferJobsTest {

    static EditText edit(JobRun run, String hint) {
        // Returns the first EditText whose hint equals the text exactly, so a field with no hint
        // is skipped rather than compared.
        for (EditText edit : run.all(EditText.class)) {
            if (edit.getHint() != null && edit.getHint().toString().equals(hint)) {
                return edit;
            }
        }
        throw new AssertionError("no field " + hint + " in:\n" + run.texts());
    }

    /** The text shown right after a row's label, e.g. the value of "可取金额: ". */
    static String after(JobRun run, String label) {
        // Relies on run.all listing views in screen order, so that a value's view comes right
        // after its label. The loop stops one view early because the last view has nothing after
        // it.
        java.util.List<android.widget.TextView> views = run.all(android.widget.TextView.class);
        for (int i = 0; i + 1 < views.size(); i++) {
            if (views.get(i).getText().toString().equals(label)) {
                return views.get(i + 1).getText().toString();
            }
        }
        throw new AssertionError("no " + label + " in:\n" + run.texts());
    }

    @Test
    public void bankToSecuritiesShowsInBothBalances() throws Exception {
        JobRun run = JobRun.start();
        try {
            run.loginTrade();
            FundJobsTest.tapMenu(run, "卡转证券");
            assertNotNull(run.find(FundTransferView.class));
            // The page fills in the bank on its own, so the test checks it rather than choosing
            // it.
            assertEquals("测试银行", after(run, "转账银行: "));
            run.type(edit(run, "请输入转账金额"), "500");
            run.type(edit(run, "请输入银行密码"), "654321");
            run.tap("确定");
            // A wrong bank password must fail without moving money, since the later balance of
            // 49500.00 allows for only one 500.
            assertEquals("银行密码错误", run.dialogText());
            run.dialogButton("关闭");

            // Both fields are typed again after the failed attempt, so the test does not depend on
            // whether the page kept their contents.
            run.type(edit(run, "请输入转账金额"), "500");
            run.type(edit(run, "请输入银行密码"), "123456");
            run.tap("确定");
            assertEquals("转账成功", run.dialogText());
            run.dialogButton("确定");

            run.tapMenu("银行余额", FundTransferView.class);
            run.type(edit(run, "请输入银行密码"), "123456");
            run.tap("确定");
            // The bank had 50000.00, and 50000.00 - 500 = 49500.00.
            assertEquals("银行余额：49500.00元", run.dialogText());
            run.dialogButton("确定");

            run.tapMenu("证券转卡", FundTransferView.class);
            // The 500 now adds to the cash that can be taken out: 100000.00 + 500 = 100500.00.
            assertEquals("100500.00", after(run, "可取金额: "));
        } finally {
            run.stop();
        }
    }

    /**
     * TransferView (2130/2133, the ordinary bank transfer): the trade menu fetches the transfer
     * accounts (340) before it opens the page, which lists them; money moved in shows in the bank
     * balance that 2133 asks for.
     */
    @Test
    public void bankToSecuritiesOnTheOrdinaryTransferPage() throws Exception {
        JobRun run = JobRun.start();
        try {
            run.loginTrade();
            FundJobsTest.tapMenu(run, "银行转证券");
            // Waits up to 6000 for the page to open, because the menu fetches the transfer
            // accounts first. The extra run of 1000 gives the page time to fill its lists before
            // the spinners are read.
            run.until(() -> run.find(TransferView.class) != null, 6000);
            run.run(1000);
            assertEquals("测试银行", spinner(run, "转账银行").getSelectedItem());
            assertEquals("人民币", spinner(run, "币种类别").getSelectedItem());
            run.tap("确定");
            // Tapping 确定 with an empty amount must produce this message before anything is sent.
            assertEquals("转账金额不能为空", run.dialogText());
            run.dialogButton("关闭");

            run.type(edit(run, "转账金额"), "800");
            run.type(edit(run, "银行密码"), "123456");
            run.tap("确定");
            assertEquals("转账成功", run.dialogText());
            run.dialogButton("确定");

            FundJobsTest.tapMenu(run, "银证余额");
            run.until(() -> run.find(TransferView.class) != null, 6000);
            run.run(1000);
            run.type(edit(run, "银行密码"), "123456");
            run.tap("确定");
            // 50000.00 - 800 = 49200.00.
            assertEquals("银行余额：49200.00元", run.dialogText());
        } finally {
            run.stop();
        }
    }

    static android.widget.Spinner spinner(JobRun run, String prompt) {
        for (android.widget.Spinner spinner : run.all(android.widget.Spinner.class)) {
            // Matches on the prompt text, because these lists have no hint to search by.
            if (prompt.contentEquals(spinner.getPrompt())) {
                return spinner;
            }
        }
        throw new AssertionError("no list " + prompt + " in:\n" + run.texts());
    }

    @Test
    public void securitiesToBankLowersWhatCanBeTakenOut() throws Exception {
        JobRun run = JobRun.start();
        try {
            run.loginTrade();
            FundJobsTest.tapMenu(run, "证券转卡");
            // The starting cash of 100000.00 shows here before any transfer.
            assertEquals("100000.00", after(run, "可取金额: "));
            run.type(edit(run, "请输入转账金额"), "1000");
            run.type(edit(run, "请输入资金密码"), "111111");
            run.tap("确定");
            assertEquals("转账成功", run.dialogText());
            run.dialogButton("确定");

            run.tapMenu("银行余额", FundTransferView.class);
            run.type(edit(run, "请输入银行密码"), "123456");
            run.tap("确定");
            // Moving 1000 out of securities raises the bank to 50000.00 + 1000 = 51000.00.
            assertEquals("银行余额：51000.00元", run.dialogText());
            run.dialogButton("确定");

            run.tapMenu("证券转卡", FundTransferView.class);
            // The same 1000 lowers the cash that can be taken out, from 100000.00 to 99000.00.
            assertEquals("99000.00", after(run, "可取金额: "));
        } finally {
            run.stop();
        }
    }

    @Test
    public void allocationMovesCashBetweenFundAccounts() throws Exception {
        JobRun run = JobRun.start();
        try {
            run.loginTrade();
            FundJobsTest.tapMenu(run, "资金调拨");
            // This page loads data after it opens, so the test waits for the view and then runs a
            // further 1500 before reading the amount.
            run.until(() -> run.find(FundTransferView.class) != null, 6000);
            run.run(1500);
            assertEquals("100000.00", after(run, "可取金额: "));
            run.type(edit(run, "请输入转账金额"), "300");
            // into the second fund account, the one at 样例银行
            for (android.widget.Spinner spinner : run.all(android.widget.Spinner.class)) {
                if ("转入银行".contentEquals(spinner.getPrompt())) {
                    // Checks that position 1 really is 样例银行 before selecting it, so the 300 cannot
                    // go to an unexpected account.
                    assertEquals("样例银行", spinner.getItemAtPosition(1));
                    spinner.setSelection(1);
                }
            }
            // Lets the new selection take effect before the transfer is confirmed.
            run.run(500);
            run.tap("确定");
            assertEquals("资金调拨成功", run.dialogText());
            run.dialogButton("确定");
            run.run(1500);
            // After the refresh, the first account shows 100000.00 - 300 = 99700.00.
            assertEquals("99700.00", after(run, "可取金额: "));
        } finally {
            run.stop();
        }
    }

    /**
     * The futures bank transfer (BankTransferPage 4701, 银转期) after the futures login, a row of
     * the futures menu 4692: the bank list comes from the futures
     * session's 176; money moved in shows in the bank balance that 4703 asks for (369).
     */
    @Test
    public void bankToFuturesShowsInTheFuturesBankBalance() throws Exception {
        JobRun run = JobRun.start();
        try {
            run.loginFutures();
            SpecialTradeJobsTest.fromMenu(run, "银转期", BankTransferPage.class);
            // The futures page shows its values after labels that have no trailing colon, unlike
            // FundTransferView's "可取金额: ".
            assertEquals("人民币", after(run, "币种"));
            assertEquals("测试银行", after(run, "转账银行"));
            run.tap("确定");
            // With no amount the page asks for one, and no transfer is made.
            assertEquals("请输入转账金额", run.dialogText());
            run.dialogButton("关闭");

            run.type(run.edit("tradefutures_bank2sc_transfermoney"), "500");
            run.type(run.edit("tradefutures_bank2sc_bankpwd"), "123456");
            run.tap("确定");
            // A confirmation dialog repeats the direction, currency, bank and amount on lines
            // ending in \r\n. The success dialog appears only after 确定 is tapped here.
            assertEquals("银行转证券:\r\n转账币种:人民币\r\n转账银行:测试银行\r\n转账金额:500\r\n", run.dialogText());
            run.dialogButton("确定");
            assertEquals("转账成功", run.dialogText());
            run.dialogButton("确定");

            run.tapMenu("银行余额", BankTransferPage.class);
            run.type(run.edit("tradefutures_bankbalance_bankpwd"), "123456");
            run.tap("确定");
            // A first dialog is dismissed here before the balance dialog can be read.
            run.dialogButton("确定");
            assertEquals("银行余额：49500.00元", run.dialogText());
        } finally {
            run.stop();
        }
    }

    /** 期转银 (4702): money moved out of the futures account, with the fund password, reaches the bank. */
    @Test
    public void futuresToBankShowsInTheFuturesBankBalance() throws Exception {
        JobRun run = JobRun.start();
        try {
            run.loginFutures();
            SpecialTradeJobsTest.fromMenu(run, "期转银", BankTransferPage.class);
            assertEquals("测试银行", after(run, "转账银行"));
            run.type(run.edit("tradefutures_sc2bank_transfermoney"), "800");
            run.type(run.edit("tradefutures_sc2bank_zjpwd"), "111111");
            run.tap("确定");
            // Dismisses the confirmation dialog, as at the bank-to-futures step, before the
            // success message appears.
            run.dialogButton("确定");
            assertEquals("转账成功", run.dialogText());
            run.dialogButton("确定");

            run.tapMenu("银行余额", BankTransferPage.class);
            run.type(run.edit("tradefutures_bankbalance_bankpwd"), "123456");
            run.tap("确定");
            run.dialogButton("确定");
            // The futures account sends 800 to the bank: 50000.00 + 800 = 50800.00.
            assertEquals("银行余额：50800.00元", run.dialogText());
        } finally {
            run.stop();
        }
    }
}
