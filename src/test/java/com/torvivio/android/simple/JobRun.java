package com.torvivio.android.simple;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.torvivio.android.simple.app.MainActivity;
import com.torvivio.android.simple.base.BasePage;
import com.torvivio.android.simple.standin.StandInServer;

import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * A job test's run of the program: the stand-in server on the settings' port and MainActivity
 * started as the start starts them; the job is then reached by taps and typed input, or through
 * the page-opening call that the app's own menus make. Call stop() in a finally block.
 */
public class JobRun {

    public final StandInServer server;
    /**
     * The latest run started, so that the next start can stop a server left listening by a test
     * that failed.
     */
    private static JobRun last;
    public final Activity activity;

    private JobRun(StandInServer server, Activity activity) {
        this.server = server;
        this.activity = activity;
    }

    /** Starts the server and the app and lets it reach its home page. */
    public static JobRun start() throws Exception {
        return start(null);
    }

    /** Starts the server and the app from the given intent (a link, a restart) and lets it reach its home page. */
    public static JobRun start(android.content.Intent intent) throws Exception {
        if (last != null) {
            last.stop(); // a failed test's server still holds the port
        }
        StandInServer server = new StandInServer(StartApp.settingsPort());
        server.start();
        // This is cleared while the app starts. If startup fails, the catch stops this server, and
        // the next start finds nothing left to stop.
        last = null;
        try {
            // setup() takes the activity through create, start and resume, as a launch would.
            Activity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
            JobRun run = new JobRun(server, activity);
            last = run;
            // Each wait gets 8 s: first for any page, then for the home grid.
            run.until(() -> run.find(BasePage.class) != null, 8000);
            // the start page (HeadPage 2004) goes on to the home page by itself
            run.until(() -> run.find(com.torvivio.android.simple.trade.GridPage.class) != null, 8000);
            return run;
        } catch (Exception | Error e) {
            // the test's finally never sees this run: free the port for the next test
            server.stop();
            throw e;
        }
    }

    /** A fresh install: the app's files (under data/data/<package>/TztData of the working folder) are gone; its folders stay. */
    public static void freshInstall() throws java.io.IOException {
        // The path is relative to the working folder, so only the files of the test run's app are
        // removed.
        java.nio.file.Path data = java.nio.file.Paths.get("data/data");
        if (java.nio.file.Files.exists(data)) {
            try (java.util.stream.Stream<java.nio.file.Path> all = java.nio.file.Files.walk(data)) {
                all.map(java.nio.file.Path::toFile).filter(java.io.File::isFile).forEach(java.io.File::delete);
            }
        }
    }

    public void stop() {
        server.stop();
    }

    public void run(long millis) throws InterruptedException {
        StartApp.run(millis);
    }

    /** Runs the app until the condition holds or the time is up; returns the condition. */
    public boolean until(BooleanSupplier condition, long millis) throws InterruptedException {
        // The deadline is wall-clock time, and each step hands the app 200 ms. The final check
        // counts a condition that became true on the last step.
        long end = System.currentTimeMillis() + millis;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            StartApp.run(200);
        }
        return condition.getAsBoolean();
    }

    public View root() {
        return activity.getWindow().getDecorView();
    }

    /** The visible views of this type (or a subtype), in layout order. */
    public <T extends View> List<T> all(Class<T> type) {
        List<T> found = new ArrayList<>();
        collect(root(), type, found);
        return found;
    }

    @SuppressWarnings("unchecked")
    private static <T extends View> void collect(View view, Class<T> type, List<T> found) {
        // A view that is not VISIBLE hides its whole subtree, so its children are skipped too.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Matched views are searched further, so nested pages are all found, the outer one before
        // the inner.
        if (type.isInstance(view)) {
            found.add((T) view);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), type, found);
            }
        }
    }

    /** The last visible view of this type: the innermost or latest page when pages nest. */
    public <T extends View> T find(Class<T> type) {
        List<T> found = all(type);
        // The last in depth-first order: a nested page comes after the page that holds it.
        return found.isEmpty() ? null : found.get(found.size() - 1);
    }

    /** The first visible text view whose text contains the given text. */
    public TextView findText(String text) {
        for (TextView view : all(TextView.class)) {
            if (view.getText().toString().contains(text)) {
                return view;
            }
        }
        return null;
    }

    /** All visible texts, one a line. */
    public String texts() {
        StringBuilder out = new StringBuilder();
        for (TextView view : all(TextView.class)) {
            // Empty texts are left out to keep the screen dump in assertion messages short.
            if (view.getText().length() > 0) {
                out.append(view.getText()).append('\n');
            }
        }
        return out.toString();
    }

    /** Taps the view that shows the text, or its nearest clickable parent, and lets the app run. */
    public void tap(String text) throws InterruptedException {
        View view = findText(text);
        if (view == null) {
            throw new AssertionError("no view shows \"" + text + "\" in:\n" + texts());
        }
        tap(view);
    }

    public void tap(View view) throws InterruptedException {
        View target = view;
        // Climbs to the first clickable ancestor. If there is none, the view itself is clicked
        // anyway.
        while (!target.isClickable() && target.getParent() instanceof View) {
            target = (View) target.getParent();
        }
        (target.isClickable() ? target : view).performClick();
        // Gives the app 1.5 s to react to the tap.
        run(1500);
    }

    /** Taps the list or grid row that shows the text (the list's item click, as a finger on the row gives). */
    public void tapItem(String text) throws InterruptedException {
        View row = null;
        for (TextView view : all(TextView.class)) {
            // row == null keeps the first match that lies in a list, even though later texts are
            // still visited.
            if (row == null && view.getText().toString().contains(text)) {
                // the first such text that sits in a row of a list or grid
                View up = view;
                while (up.getParent() instanceof View && !(up.getParent() instanceof android.widget.AdapterView)) {
                    up = (View) up.getParent();
                }
                // A matching text outside any AdapterView leaves row null, so the next matching
                // text is tried.
                row = up.getParent() instanceof android.widget.AdapterView ? up : null;
            }
        }
        if (row == null) {
            throw new AssertionError("no list row shows \"" + text + "\" in:\n" + texts());
        }
        android.widget.AdapterView<?> list = (android.widget.AdapterView<?>) row.getParent();
        // The position comes from the row view and the id from the adapter, as a finger on the row
        // gives them to the item listener.
        int position = list.getPositionForView(row);
        list.performItemClick(row, position, list.getItemIdAtPosition(position));
        run(1500);
    }

    /** The message of the alert dialog on screen (the app's ActionDialog), or null when none shows. */
    public String dialogText() {
        // The latest dialog may already be dismissed, hence the isShowing check.
        android.app.AlertDialog dialog = org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
        if (dialog == null || !dialog.isShowing()) {
            return null;
        }
        CharSequence message = org.robolectric.Shadows.shadowOf(dialog).getMessage();
        // A showing dialog without a message gives "" rather than null, so callers can tell it
        // apart from no dialog.
        return message == null ? "" : message.toString();
    }

    /** Presses the button with this label (确定, 取消 ...) on the alert dialog on screen, and lets the app run. */
    public void dialogButton(String label) throws InterruptedException {
        android.app.AlertDialog dialog = org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
        if (dialog == null || !dialog.isShowing()) {
            throw new AssertionError("no dialog shows, screen:\n" + texts());
        }
        // The buttons are tried in this order. The first visible one whose label matches exactly
        // is pressed.
        int[] which = {android.app.AlertDialog.BUTTON_POSITIVE, android.app.AlertDialog.BUTTON_NEGATIVE, android.app.AlertDialog.BUTTON_NEUTRAL};
        for (int i = 0; i < which.length; i++) {
            android.widget.Button button = dialog.getButton(which[i]);
            if (button != null && button.getVisibility() == View.VISIBLE && label.equals(button.getText().toString())) {
                button.performClick();
                run(1500);
                return;
            }
        }
        throw new AssertionError("the dialog \"" + dialogText() + "\" has no button " + label);
    }

    /** A finger's tap (down, then up) at x, y inside the view: for views that draw their own rows and headers. */
    public void touch(View view, float x, float y) throws InterruptedException {
        long now = android.os.SystemClock.uptimeMillis();
        android.view.MotionEvent down = android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, x, y, 0);
        view.dispatchTouchEvent(down);
        // Both events share the down time. The up comes 80 ms later, well below the long-press
        // time, so it counts as a tap.
        android.view.MotionEvent up = android.view.MotionEvent.obtain(now, now + 80, android.view.MotionEvent.ACTION_UP, x, y, 0);
        view.dispatchTouchEvent(up);
        // Events from obtain() go back to the pool once they have been dispatched.
        down.recycle();
        up.recycle();
        run(1500);
    }

    /** The first visible text view whose whole (trimmed) text is the given text. */
    public TextView findExact(String text) {
        for (TextView view : all(TextView.class)) {
            if (view.getText().toString().trim().equals(text)) {
                return view;
            }
        }
        return null;
    }

    /** Taps the view whose whole text is the given text (a button, a toolbar or menu item). */
    public void tapExact(String text) throws InterruptedException {
        TextView view = findExact(text);
        if (view == null) {
            throw new AssertionError("no view shows exactly \"" + text + "\" in:\n" + texts());
        }
        tap(view);
    }

    /** The first visible edit field with this hint or this tag (form cells are tagged). */
    public EditText edit(String hintOrTag) {
        for (EditText field : all(EditText.class)) {
            // A tag matches only when it is a String equal to the given text.
            if (hintOrTag.equals(String.valueOf(field.getHint())) || hintOrTag.equals(field.getTag())) {
                return field;
            }
        }
        return null;
    }

    /** The stand-in server's first trade account and its password (stubs/server/data/standin/accounts.txt). */
    public static final String TRADE_ACCOUNT = "10001";
    public static final String TRADE_PASSWORD = "111111";

    /**
     * Logs in to trade as a user does: 交易 (home page or toolbar) opens the trade login page 2050,
     * after the quote-server activation by phone number (page 2001) when the app asks for it; when
     * the login page lists no account, 添加账号 (page 2051) adds TRADE_ACCOUNT (its password checked
     * by the server) and 交易 reopens the login page; then the password is typed and 登录 tapped.
     * Returns once the trade menu (2101, 买入 ...) shows.
     */
    public void loginTrade() throws InterruptedException {
        // a page that asked for the login in an earlier test of this JVM (AppController's statics)
        // is none this run asked for: the login opens the trade menu, as in an app just started
        com.torvivio.android.simple.app.AppController.resetSavedState();
        until(() -> findExact("交易") != null, 8000);
        tapExact("交易");
        until(() -> find(com.torvivio.android.simple.config.zxjtui.HqdlConfigPage.class) != null
                || find(com.torvivio.android.simple.trade.TradeBasePage.class) != null, 6000);
        // The activation page shows only when the app asks for it.
        if (edit("tzttrade_hqdl_phone") != null) {
            type(edit("tzttrade_hqdl_phone"), "13800000000");
            tapExact("激活");
        }
        until(() -> find(com.torvivio.android.simple.config.zxjtui.HqdlConfigPage.class) == null, 6000);
        // If activation did not land on the login page, 交易 opens it now.
        if (find(com.torvivio.android.simple.trade.TradeBasePage.class) == null) {
            tapExact("交易");
        }
        until(() -> find(com.torvivio.android.simple.trade.TradeBasePage.class) != null, 6000);
        // Lets the login page load its account list before it is checked.
        run(1000);
        // a remembered account (the login page's label) is no listed one: this run's server knows no account of the device yet
        if (findExact(TRADE_ACCOUNT) == null || com.torvivio.android.simple.app.DataUtils.isEmptyVector(com.torvivio.android.simple.app.AppController.stockList)) {
            tapExact("添加账号");
            until(() -> edit("请输入交易账号") != null, 6000);
            run(500);
            type(edit("请输入交易账号"), TRADE_ACCOUNT);
            type(edit("请输入交易密码"), TRADE_PASSWORD);
            tapExact("确定");
            // Adding the account ends with a dialog whose 确定 must be pressed before the page is
            // left.
            until(() -> dialogText() != null, 6000);
            dialogButton("确定");
            tapExact("交易");
            until(() -> findExact(TRADE_ACCOUNT) != null, 6000);
        }
        type(edit("请输入交易密码"), TRADE_PASSWORD);
        tapExact("登录");
        // Both must hold: the login page is gone and accountLoggedIn is set.
        if (!until(() -> find(com.torvivio.android.simple.trade.TradeBasePage.class) == null
                && com.torvivio.android.simple.app.AppController.accountLoggedIn, 8000)) {
            throw new AssertionError("trade login did not leave the login page; dialog: " + dialogText() + "; screen:\n" + texts());
        }
        run(1000);
        if (!until(() -> findExact("买入") != null, 6000)) {
            throw new AssertionError("trade login did not reach the trade menu; screen:\n" + texts());
        }
    }

    /** The stand-in server's credit (margin) account, of type RZRQZJACCOUNT (信用资金账号), and its password. */
    public static final String CREDIT_ACCOUNT = "20001";
    public static final String CREDIT_PASSWORD = "111111";

    /**
     * Logs in to margin trading as a user does: loginTrade(), then the trade menu's 融资融券 (the
     * credit menu 4000) opens the credit login 4020, which lists only credit accounts; when
     * CREDIT_ACCOUNT is not listed, 添加账号 (page 2051) adds it with the account type 信用资金账号
     * and the credit menu is asked again; then the password is typed and 登录 tapped. Returns once
     * the credit menu (4000: 担保品买入, 融资买入, 直接还款 ...) shows. The stock session ends
     * (this build keeps one trade session at a time: 股票交易已退出).
     */
    public void loginCredit() throws InterruptedException {
        loginTrade();
        tapMenu("融资融券", com.torvivio.android.simple.trade.TradeBasePage.class);
        if (findExact(CREDIT_ACCOUNT) == null) {
            tapExact("添加账号");
            // The account type is the third spinner. The wait lasts until it has its choices
            // loaded.
            until(() -> edit("请输入交易账号") != null && all(android.widget.Spinner.class).size() > 2
                    && all(android.widget.Spinner.class).get(2).getCount() > 2, 6000);
            android.widget.Spinner types = all(android.widget.Spinner.class).get(2);
            // Selects the 信用资金账号 entry. If none has that text, the type stays as it was.
            for (int i = 0; i < types.getCount(); i++) {
                if ("信用资金账号".equals(String.valueOf(types.getItemAtPosition(i)))) {
                    types.setSelection(i);
                }
            }
            run(500);
            type(edit("请输入交易账号"), CREDIT_ACCOUNT);
            type(edit("请输入交易密码"), CREDIT_PASSWORD);
            tapExact("确定");
            until(() -> dialogText() != null, 6000);
            dialogButton("确定");
            tapMenu("融资融券", com.torvivio.android.simple.trade.TradeBasePage.class);
            until(() -> findExact(CREDIT_ACCOUNT) != null, 6000);
        }
        type(edit("请输入交易密码"), CREDIT_PASSWORD);
        tapExact("登录");
        // The credit login stays on its page, so success is judged by amLoggedIn rather than by
        // the page being left.
        if (!until(() -> com.torvivio.android.simple.app.AppController.amLoggedIn, 8000)) {
            throw new AssertionError("credit login failed; dialog: " + dialogText() + "; screen:\n" + texts());
        }
        run(1000);
        // the credit login stays on its page: back to the trade menu, whose 融资融券 now opens the credit menu
        if (findExact("融资买入") == null) {
            tapMenu("融资融券", com.torvivio.android.simple.trade.GridPage.class);
        }
        if (!until(() -> findExact("融资买入") != null, 6000)) {
            throw new AssertionError("credit login did not reach the credit menu; screen:\n" + texts());
        }
    }

    /**
     * Logs in to futures as a user does: loginTrade(), then the trade menu's 期货交易 (the futures
     * menu 4692) opens the futures login 4691, which lists the device's accounts (TRADE_ACCOUNT,
     * added by loginTrade); the password typed and 登录 tapped (101 on the futures link), it returns
     * once the futures menu (4692: 期货委托 4693, 期货设置 4706) shows.
     */
    public void loginFutures() throws InterruptedException {
        // a futures session left in AppController's statics by an earlier test of this JVM belongs
        // to a stopped server (nothing else in this build ends it): this run logs in anew
        com.torvivio.android.simple.app.AppController.quoteLoaded = false;
        loginTrade();
        tapMenu("期货交易", com.torvivio.android.simple.trade.TradeBasePage.class);
        until(() -> findExact(TRADE_ACCOUNT) != null, 6000);
        type(edit("请输入交易密码"), TRADE_PASSWORD);
        tapExact("登录");
        // quoteLoaded was cleared before loginTrade, so a true value here comes from this login.
        if (!until(() -> com.torvivio.android.simple.app.AppController.quoteLoaded, 8000)) {
            throw new AssertionError("futures login failed; dialog: " + dialogText() + "; screen:\n" + texts());
        }
        run(1000);
        if (findExact("期货委托") == null) {
            tapMenu("期货交易", com.torvivio.android.simple.trade.GridPage.class);
        }
        if (!until(() -> findExact("期货委托") != null, 6000)) {
            throw new AssertionError("futures login did not reach the futures menu; screen:\n" + texts());
        }
    }

    /**
     * Taps a row of the home page as a user does: the toolbar's 首页, then the home grid's cell
     * (gridindex) that shows the title; waits for a page of the type.
     */
    public <T extends View> T menu(String title, Class<T> type) throws InterruptedException {
        tapExact("首页");
        until(() -> find(com.torvivio.android.simple.trade.GridPage.class) != null
                && find(com.torvivio.android.simple.trade.GridPage.class).viewState.columnCount == 1000, 6000);
        scrollTo(title);
        tapItem(title);
        return shows(type);
    }

    /**
     * Taps a menu row as a user does: back (the title bar's 返回) to the menu that has the row,
     * its list scrolled down to the row (the trade menus are long), the row tapped; then waits
     * for a page of the type.
     */
    public <T extends View> T tapMenu(String item, Class<T> type) throws InterruptedException {
        // At most three 返回 taps, stopping as soon as the row shows. If it never shows, tapItem
        // fails with the screen dump.
        for (int back = 0; back < 3 && !scrollTo(item); back++) {
            tapExact("返回");
        }
        tapItem(item);
        return shows(type);
    }

    /** Scrolls the shown menu's list (or the home page's grid) until the row shows; returns whether it does. */
    private boolean scrollTo(String item) throws InterruptedException {
        // A menu list is looked for only while a GridPage shows; the last visible AbsListView is
        // taken.
        android.widget.AbsListView list = find(com.torvivio.android.simple.trade.GridPage.class) == null ? null : find(android.widget.AbsListView.class);
        // Jumps 4 rows at a time from the top, 300 ms each. A 30-row list gets at most 8 jumps: 0,
        // 4, ..., 28.
        for (int position = 0; !rowShows(list, item) && list != null && position < list.getCount(); position += 4) {
            list.setSelection(position);
            run(300);
        }
        return rowShows(list, item);
    }

    /** Whether a visible row of the list shows exactly the text (a page's title or label of the same text is none). */
    private static boolean rowShows(android.widget.AbsListView list, String item) {
        List<TextView> texts = new ArrayList<>();
        if (list != null) {
            collect(list, TextView.class, texts);
        }
        // Only texts inside the list count, compared exactly after trimming.
        return texts.stream().anyMatch(text -> text.getText().toString().trim().equals(item));
    }

    /** Waits for a page of the type (the page a menu tap opens) and lets it load. */
    private <T extends View> T shows(Class<T> type) throws InterruptedException {
        until(() -> find(type) != null, 6000);
        run(1000);
        // Looked up again after loading, since the page may have been replaced in that second.
        return find(type);
    }

    /** Types into the given edit field. */
    public void type(EditText field, String text) {
        // Focus first, as a finger gives it, then the whole text is set at once; no key events are
        // sent.
        field.requestFocus();
        field.setText(text);
    }

    /**
     * Opens a page the way the app's menus and toolbar do: the shown page's onStateChanged
     * (which goes through AppController.checkFeatureAccess), then waits for a page of the type.
     */
    public <T extends View> T open(int pageId, Class<T> type) throws InterruptedException {
        BasePage page = find(BasePage.class);
        if (page == null) {
            throw new AssertionError("no page shown");
        }
        // Going through the page's own handler means the app's checks on opening a page apply.
        page.onStateChanged(pageId, true);
        return shows(type);
    }
}
