package com.torvivio.android.simple.jobs;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import java.util.ArrayList;
import java.util.List;
import android.app.Dialog;
import android.widget.EditText;
import android.widget.TextView;

import com.torvivio.android.simple.JobRun;
import com.torvivio.android.simple.app.AppController;
import com.torvivio.android.simple.base.CacheFile;
import com.torvivio.android.simple.app.MainActivity;
import com.torvivio.android.simple.app.tztActivityMsg;
import com.torvivio.android.simple.app.tztMsgService;
import com.torvivio.android.simple.trade.AjaxTestView;
import com.torvivio.android.simple.trade.DeliveryTimeSettings;
import com.torvivio.android.simple.trade.DisplaySettingsView;
import com.torvivio.android.simple.trade.ServerListView;
import com.torvivio.android.simple.trade.QuoteSettingsView;
import com.torvivio.android.simple.trade.ServerSettingsView;
import com.torvivio.android.simple.trade.SpeedTestView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Settings jobs: display and system settings, servers, push settings. */
@RunWith(RobolectricTestRunner.class)
public class SettingsJobsTest {

    /** A fresh install: the app's files (under data/data/<package>/TztData of the working folder) are gone; its folders stay. */
    @Before
    public void freshInstall() throws Exception {
        JobRun.freshInstall();
    }

    static String saved() throws Exception {
        return saved(8);
    }

    static String saved(int cacheId) throws Exception {
        CacheFile cache = new CacheFile(cacheId, false);
        byte[] bytes = cache.readAll();
        cache.close();
        return bytes == null ? "" : new String(bytes);
    }

    /** 行情设置: the general font chosen in the dialog is saved ("mainfont") and reaches the labels' font. */
    @Test
    public void displaySettingsKeepAndApplyTheGeneralFont() throws Exception {
        JobRun run = JobRun.start();
        try {
            AppController app = AppController.getInstance();
            assertEquals("the labels' font is the general font", app.columnX, app.fontSize);
            int before = app.columnX;
            int chosen = before == 16 ? 18 : 16;
            DisplaySettingsView page = run.menu("行情设置", DisplaySettingsView.class);
            assertNotNull(page);
            TextView common = run.all(TextView.class).stream()
                    .filter(v -> v.getText().toString().equals("  " + before)).findFirst().get();
            run.tap(common);
            AlertDialog choose = ShadowAlertDialog.getLatestAlertDialog();
            shadowOf(choose).clickOnItem(chosen - 10);   // options 10..20
            run.run(500);
            assertNotNull(run.findText("  " + chosen));
            run.tap("确定");
            assertEquals(chosen, app.columnX);
            assertEquals(chosen, app.fontSize);
            assertTrue(saved(), saved().contains("mainfont=" + chosen));
            assertTrue(message(run), message(run).contains("行情设置成功"));
            // a page built afterwards labels its fields in the chosen font (AjaxTestView's label takes the pages' label font)
            run.menu("测试Ajax", AjaxTestView.class);
            TextView label = run.findText("Ajax网址");
            assertEquals(chosen, label.getTextSize() / label.getResources().getDisplayMetrics().scaledDensity, 0.01);
        } finally {
            run.stop();
        }
    }

    /**
     * 系统设置 (1968, the action link 10313): the quote refresh interval, the K-line ex-rights mode and the
     * daily K-line's parameter are kept in the settings file and reach what the K-line page reads.
     */
    @Test
    public void systemSettingsKeepAndApplyTheKLineSettings() throws Exception {
        JobRun run = JobRun.start();
        AppController app = AppController.getInstance();
        int refresh = app.hqRefreshTime;
        try {
            assertNotNull(run.menu("系统设置", QuoteSettingsView.class));
            assertNotNull(run.findText("系统设置"));
            run.tap(run.findText("  不复权"));
            shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
            TextView interval = null;   // the interval shown (the start may have set one the list doesn't hold)
            for (TextView text : run.all(TextView.class)) {
                if (text.getText().toString().matches("  \\d+秒")) {
                    interval = text;
                }
            }
            run.tap(interval);
            shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);   // 5, 10, 15 ... 秒
            run.run(500);
            assertNotNull(run.findText("  复权"));
            assertNotNull(run.findText("  10秒"));
            run.type(field(run, "请输入参数值"), "5");   // 自定义日线: days of the daily K-line
            String live = app.gridTable[0][2];
            run.tap(run.findText("  自定义日线"));   // to MA and back: the edit stays on the page, unsaved
            shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
            run.run(500);
            assertEquals("an unsaved edit left the K-line settings as they were", live, app.gridTable[0][2]);
            run.tap(run.findText("  MA"));
            shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
            run.run(500);
            run.tap("确定");
            assertTrue(message(run), message(run).contains("行情设置成功"));
            assertEquals(10, app.hqRefreshTime);
            assertEquals(1, app.klineFuquan);
            assertEquals(5, app.barHeight);
            assertEquals("5", app.gridTable[0][2]);
            assertTrue(saved(), saved().contains("hqrefreshtime=10"));
            assertTrue(saved(), saved().contains("klinefuquan=1"));
            assertTrue(saved(), saved().contains("techsetindicate=自定义日线,日线,5,"));
        } finally {
            app.hqRefreshTime = refresh;
            app.klineFuquan = 0;
            app.gridTable = null;
            run.stop();
        }
    }

    /**
     * 服务器设置 (1026, the action link 10311): switched to its own choice, the chosen quote server and port
     * are kept with the address settings and the quote link is rebuilt on them.
     */
    @Test
    public void serverSettingsTakeTheChosenServer() throws Exception {
        JobRun run = JobRun.start();
        AppController app = AppController.getInstance();
        try {
            assertNotNull(run.menu("服务器设置", ServerSettingsView.class));
            for (android.widget.ImageView toggle : run.all(android.widget.ImageView.class)) {
                if (toggle.isClickable()) {
                    run.tap(toggle);   // 优先使用以下配置
                }
            }
            android.widget.Spinner address = run.all(android.widget.Spinner.class).get(0);
            assertTrue("the spinners take the choice", address.isEnabled());
            assertEquals("127.0.0.1", address.getSelectedItem());
            run.tap("确定");
            assertTrue(message(run), message(run).contains("服务器设置成功"));
            assertTrue(app.hqAddress.qzMode);
            assertEquals("127.0.0.1", app.hqAddress.qzAddress);
            assertTrue(saved(33), saved(33).contains("forcehqaddressport=1"));
            assertTrue(saved(33), saved(33).contains("qzhqaddress=127.0.0.1"));
            // the quote link is rebuilt on the chosen server and port
            assertEquals("127.0.0.1", com.torvivio.android.simple.app.DataUtils.netCallbackFirst.getAddress());
            assertEquals(7778, com.torvivio.android.simple.app.DataUtils.netCallbackFirst.getPort());
        } finally {
            app.hqAddress.qzMode = false;
            app.hqAddress.qzAddress = "";
            run.stop();
        }
    }

    /** 站点测速 (2008): the servers the server names are timed and listed with their result. */
    @Test
    public void speedTestListsTheTimedServers() throws Exception {
        JobRun run = JobRun.start();
        try {
            assertNotNull(run.menu("站点测速", SpeedTestView.class));
            run.tap("开始:请耐心等待测试完成!");
            assertTrue(run.texts(), run.until(() -> run.findText("成功") != null, 8000));
            assertNotNull(run.findText("测试结果"));
            TextView address = run.findText("127.0.0.1");
            assertNotNull(run.texts(), address);
            android.view.ViewGroup row = (android.view.ViewGroup) address.getParent();
            TextView millis = (TextView) row.getChildAt(row.indexOfChild(address) + 1);
            assertTrue(millis.getText().toString(), Integer.parseInt(millis.getText().toString()) < 3000);
        } finally {
            run.stop();
        }
    }

    static boolean shows(android.view.View view, Class<?> type) {
        if (type.isInstance(view)) {
            return true;
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                if (shows(((android.view.ViewGroup) view).getChildAt(i), type)) {
                    return true;
                }
            }
        }
        return false;
    }

    static EditText field(JobRun run, String hint) {
        return run.all(EditText.class).stream()
                .filter(v -> v.getHint() != null && v.getHint().toString().contains(hint)).findFirst().get();
    }

    /** The message of the dialog the page shows last (a text on screen or an alert). */
    static String message(JobRun run) {
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        String shown = alert == null || shadowOf(alert).getMessage() == null ? "" : shadowOf(alert).getMessage().toString();
        return shown + "\n" + run.texts();
    }

    /** 增删地址端口: a typed server address is listed and saved with the address settings; an empty one is refused. */
    @Test
    public void serverListAddsAnAddress() throws Exception {
        JobRun run = JobRun.start();
        try {
            ServerListView page = run.menu("增删地址端口", ServerListView.class);
            assertNotNull(page);
            run.tap("添加服务器地址");
            assertTrue(message(run), message(run).contains("不能为空"));
            run.type(field(run, "增加服务器地址"), "127.0.0.9");
            run.tap("添加服务器地址");
            assertNotNull(run.texts(), run.findText("127.0.0.9"));
            assertTrue(saved(33), saved(33).contains("inputhqaddress=127.0.0.9&"));
        } finally {
            run.stop();
        }
    }

    /** 测试Ajax: the typed address of the local web server's pages is taken (its page part kept as the Ajax page) and opened. */
    @Test
    public void ajaxTestTakesTheTypedAddress() throws Exception {
        JobRun run = JobRun.start();
        try {
            assertNotNull(run.menu("测试Ajax", AjaxTestView.class));
            EditText url = field(run, "请输入网址");
            String shown = url.getText().toString();
            assertTrue(shown, shown.startsWith("http://127.0.0.1:"));
            String prefix = shown.substring(0, shown.indexOf('/', "http://".length()) + 1);
            run.type(url, prefix + "zlcftajax/index.htm");
            run.tap("确定");
            assertEquals("zlcftajax/index.htm", AppController.getInstance().cookieName);
        } finally {
            run.stop();
        }
    }

    /**
     * Push receiving switched on as a user does it: quote activation (行情登录, HqdlConfigPage) unless this
     * process has activated the device already, then 是否接受快递 on the push settings (快递设置, 1140).
     */
    /** Push receiving switched on (receivePush), then the push service started as Android starts it; it logs in to the push channel. */
    static void startPushService(JobRun run) throws Exception {
        receivePush(run);
        Context app = RuntimeEnvironment.getApplication();
        // Android lists the started service among the running ones (the service checks that)
        ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
        running.service = new ComponentName(app, tztMsgService.class);
        List<ActivityManager.RunningServiceInfo> services = new ArrayList<>();
        services.add(running);
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setServices(services);
        Robolectric.buildService(tztMsgService.class).create().startCommand(0, 1);
        run.run(4000);
    }

    static void receivePush(JobRun run) throws Exception {
        // quote activation, unless an earlier run of the app (this process) has activated the device already
        if (run.menu("我的自选", com.torvivio.android.simple.config.zxjtui.HqdlConfigPage.class) != null) {
            List<EditText> edits = run.all(EditText.class);
            run.type(edits.get(edits.size() - 1), "13800000000");
            for (android.widget.Button button : run.all(android.widget.Button.class)) {
                if (button.getText().toString().equals("激活")) {
                    run.tap(button);
                    break;
                }
            }
            assertTrue(run.until(() -> "13800000000".equals(AppController.ipAddress), 6000));
        }
        assertTrue("the device's mobile code", AppController.ipAddress != null && AppController.ipAddress.length() > 0);
        assertNotNull(run.menu("快递设置", DeliveryTimeSettings.class));
        android.widget.ImageView receive = null;
        for (android.widget.ImageView toggle : run.all(android.widget.ImageView.class)) {
            if (toggle.isClickable()) {
                receive = toggle;   // 是否接受快递
            }
        }
        run.tap(receive);
        run.tap("确定");
        assertEquals("设置成功", run.dialogText());
        assertTrue(AppController.getInstance().autoPushMsg);
    }

    /**
     * Push: after quote activation (行情登录, HqdlConfigPage) the push settings (快递设置, 1140) switch
     * receiving on; the push service logs in to the push channel with the device's mobile code, the
     * server pushes a message, a notification shows it, and tapping it has MainActivity open the push page (1636).
     */
    @Test
    public void pushMessageShowsAndOpens() throws Exception {
        JobRun run = JobRun.start();
        try {
            startPushService(run);
            Context app = RuntimeEnvironment.getApplication();
            run.server.push("到价提醒", "浦发银行 600000 到价", "600000");
            NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
            assertTrue(run.until(() -> shadowOf(nm).getAllNotifications().size() == 1, 8000));
            assertTrue("the message was acknowledged", run.until(() -> run.server.getUnacknowledgedCount() == 0, 3000));
            Notification note = shadowOf(nm).getAllNotifications().get(0);
            assertEquals("浦发银行 600000 到价", note.tickerText.toString());
            Intent open = shadowOf(note.contentIntent).getSavedIntent();
            assertEquals("到价提醒", open.getStringExtra("Title"));
            // the app's screens closed (the service keeps the last one registered): the tap starts MainActivity
            tztMsgService.setViewGroup(null);
            tztActivityMsg msg = Robolectric.buildActivity(tztActivityMsg.class, open).setup().get();
            run.run(500);
            assertEquals(0, shadowOf(nm).getAllNotifications().size());
            Intent main = shadowOf(msg).getNextStartedActivity();
            assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
            assertEquals(1636, MainActivity.requestCode);
            android.app.Activity shown = Robolectric.buildActivity(MainActivity.class, main).setup().get();
            assertTrue("the push page", run.until(() -> shows(shown.getWindow().getDecorView(), com.torvivio.android.simple.trade.WebPageView2.class), 6000));
        } finally {
            MainActivity.requestCode = 0;
            AppController.getInstance().autoPushMsg = false;
            tztMsgService.running = false;
            run.stop();
        }
    }
}
