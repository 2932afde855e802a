/*
 * Robolectric tests that start the app's entry points as Android would: the restart activity, the
 * boot broadcast and the restart receiver, the uncaught-exception handler, the branch map
 * activity, a view link to the login page, and the update tip over the stock page. The @Before
 * method resets the app's files before every test. Tests that start a JobRun stop it in a finally
 * block. Static state such as AppController flags and tztMsgService.running outlives a test in the
 * same JVM, so the push test puts it back. The two static helpers read private fields by
 * reflection and build the hex MD5 used for the link's verify code.
 */
package com.torvivio.android.simple.jobs;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Looper;

import com.torvivio.android.simple.JobRun;
import com.torvivio.android.simple.app.AppController;
import com.torvivio.android.simple.app.MainActivity;
import com.torvivio.android.simple.app.tztRestartActivity;
import com.torvivio.android.simple.app.tztMsgService;
import com.torvivio.android.simple.app.BackGroundRestartReceiver;
import com.torvivio.android.simple.base.BasePage;
import com.torvivio.android.simple.maps.TztBaiduMapActivity;
import com.torvivio.android.simple.tool.softupdatetip.TztSoftUpdateTipView;
import com.torvivio.android.simple.trade.DisplaySettingsView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.security.MessageDigest;
import java.security.Permission;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Boot and restart, crash, branch map and the login link, each started as Android starts it. */
@RunWith(RobolectricTestRunner.class)
public class SystemJobsTest {

    /** A fresh install: the app's files (under data/data/<package>/TztData of the working folder) are gone; its folders stay. */
    @Before
    public void freshInstall() throws Exception {
        // Runs before every test, so no test sees app files an earlier test wrote.
        JobRun.freshInstall();
    }

    /** tztRestartActivity (as the settings pages start it) relaunches MainActivity at the start page, which reaches the home page. */
    @Test
    public void restartActivityRestartsTheApp() throws Exception {
        Intent restart = new Intent().putExtra("restarttype", "padrestart");
        ActivityController<tztRestartActivity> ctl = Robolectric.buildActivity(tztRestartActivity.class, restart).setup();
        // Runs the work posted to the main looper, so the relaunch is queued before the shadow is
        // asked for it.
        shadowOf(Looper.getMainLooper()).idle();
        // getNextStartedActivity removes the intent it returns from the shadow's queue, so a
        // second call would not return the same intent.
        Intent next = shadowOf(ctl.get()).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("1", next.getStringExtra("restart"));
        assertEquals(2004, MainActivity.requestCode);
        assertTrue(ctl.get().isFinishing());
        // MainActivity is launched with the relaunch intent itself, so the "restart" extra checked
        // above reaches it.
        JobRun run = JobRun.start(next);
        try {
            // run.texts() is only the failure message, listing the screen's texts.
            assertNotNull(run.texts(), run.find(BasePage.class));
            assertNotNull(run.findText("行情"));
        } finally {
            run.stop();
        }
    }

    /**
     * With push receiving on, the boot broadcast (BootCompletedReceiver) starts the push service, and
     * BackGroundRestartReceiver (the process's restart) starts it again when it is not running.
     */
    @Test
    public void bootAndRestartReceiversStartThePushService() throws Exception {
        JobRun run = JobRun.start();
        android.app.Application app = org.robolectric.RuntimeEnvironment.getApplication();
        try {
            SettingsJobsTest.receivePush(run);
            // Clears the services started by JobRun.start and receivePush, so the next assertion
            // sees only what the boot broadcast starts.
            shadowOf(app).clearStartedServices();
            app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
            shadowOf(Looper.getMainLooper()).idle();
            Intent started = shadowOf(app).getNextStartedService();
            assertNotNull("boot starts the push service", started);
            assertEquals(tztMsgService.class.getName(), started.getComponent().getClassName());
            // The receiver is called directly rather than through a broadcast; its start lands in
            // the same shadow queue.
            new BackGroundRestartReceiver().onReceive(app, new Intent("com.torvivio.android.simple.restart"));
            started = shadowOf(app).getNextStartedService();
            assertNotNull("the restart starts the push service", started);
            assertEquals(tztMsgService.class.getName(), started.getComponent().getClassName());
        } finally {
            // These static flags survive into later tests, so they are reset even when an
            // assertion above fails.
            AppController.getInstance().autoPushMsg = false;
            tztMsgService.running = false;
            run.stop();
        }
    }

    /** An uncaught exception in the running app reaches the crash handler installed at start, which starts tztRestartActivity. */
    @Test
    public void crashHandlerRestartsAfterAnUncaughtException() throws Exception {
        JobRun run = JobRun.start();
        // Kept so the previous manager can be put back both after the worker and in the finally
        // block.
        SecurityManager before = System.getSecurityManager();
        try {
            // the handler ends the process afterwards (System.exit): the test's JVM refuses that
            System.setSecurityManager(new SecurityManager() {
                // Allows every permission, so the test's own reflection, threads and the later
                // reset are not blocked by this manager.
                @Override public void checkPermission(Permission perm) { }
                // Turns the handler's System.exit into an exception that ends only the worker
                // thread, not the test JVM.
                @Override public void checkExit(int status) { throw new SecurityException("exit " + status); }
            });
            // The worker has no handler of its own, so its exception goes to the default handler
            // that the app installed when it started.
            Thread worker = new Thread(() -> { throw new IllegalStateException("boom"); });
            worker.start();
            // Waits until the handler has run, so the started activity is already queued when it
            // is read.
            worker.join();
            // Restored here as well as in finally, so the assertions run without the test manager.
            System.setSecurityManager(before);
            Intent next = shadowOf(run.activity).getNextStartedActivity();
            assertNotNull("restart started", next);
            assertEquals(tztRestartActivity.class.getName(), next.getComponent().getClassName());
            assertEquals("uncaughtexception", next.getStringExtra("restarttype"));
        } finally {
            System.setSecurityManager(before);
            run.stop();
        }
    }

    /** The branch map shows the branch (营业部) at the coordinates of its extras; tapping the marker names it. */
    @Test
    public void branchMapShowsTheBranch() throws Exception {
        Intent intent = new Intent().putExtra("yinYuBuLat", 30.2741).putExtra("yinYuBuLng", 120.1551);
        TztBaiduMapActivity map = Robolectric.buildActivity(TztBaiduMapActivity.class, intent).setup().get();
        com.baidu.mapapi.MapView view = (com.baidu.mapapi.MapView) map.findViewById(
                map.getResources().getIdentifier("mapsView", "id", map.getPackageName()));
        // The test expects exactly two overlays and treats the second one as the branch's overlay.
        List<com.baidu.mapapi.d> overlays = view.e();
        assertEquals(2, overlays.size());
        com.baidu.mapapi.d branch = overlays.get(1);
        assertEquals(1, branch.a());
        // getDeclaredMethod plus setAccessible reaches a method that this package cannot call
        // directly.
        Method item = com.baidu.mapapi.d.class.getDeclaredMethod("a", int.class);
        item.setAccessible(true);
        Object marker = item.invoke(branch, 0);
        Object point = field(marker, "point");
        // The point stores degrees times one million as integers: 30.2741 becomes 30274100 and
        // 120.1551 becomes 120155100.
        assertEquals(30274100, field(point, "latitudeE6"));
        assertEquals(120155100, field(point, "longitudeE6"));
        Method tap = com.baidu.mapapi.d.class.getDeclaredMethod("e", int.class);
        tap.setAccessible(true);
        tap.invoke(branch, 0);
        assertEquals("营业部", ShadowToast.getTextOfLatestToast());
    }

    static Object field(Object owner, String name) throws Exception {
        // Searches only the runtime class's own declared fields; an inherited field throws
        // NoSuchFieldException.
        Field f = owner.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(owner);
    }

    static String md5(byte[] bytes) throws Exception {
        StringBuilder out = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(bytes)) {
            // Masking gives a value in 0..255, and each byte becomes two uppercase hex digits:
            // byte -1 gives "FF", and a 16-byte digest gives 32 characters.
            out.append(String.format("%02X", b & 0xff));
        }
        return out.toString();
    }

    /** The login link from a caller whose signature is not the expected one is turned away: the page it names is not opened. */
    @Test
    public void loginLinkFromAnUnknownCallerIsTurnedAway() throws Exception {
        PackageInfo caller = new PackageInfo();
        caller.packageName = "com.example.caller";
        // The package manager reports this signature for the caller named in the link's From
        // parameter.
        caller.signatures = new Signature[] { new Signature("0123456789abcdef") };
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication().getPackageManager()).installPackage(caller);
        // Formatted with the default time zone to the hour, so the verify code built from it
        // changes every hour.
        String hour = new SimpleDateFormat("yyyy年MM月dd日HH").format(new Date());
        // getBytes uses the platform default charset, which also encodes the Chinese date
        // characters in the hour string.
        String verify = md5(("98A6788BEEAEAA9446E0A7D146D222BE" + hour).getBytes());
        Intent link = new Intent(Intent.ACTION_VIEW,
                Uri.parse("com.zxjt20140213://1015?From=com.example.caller&VerifyCode=" + verify));
        JobRun run = JobRun.start(link);
        try {
            // Gives the app two seconds to handle the link before the pages are checked.
            run.run(2000);
            assertEquals("", AppController.getInstance().locationText);
            assertNull(run.find(DisplaySettingsView.class));
            assertNotNull(run.find(BasePage.class));
        } finally {
            run.stop();
        }
    }

    /** The update tip covers the stock page the first time it opens; a tap dismisses it and it is not shown again. */
    @Test
    public void updateTipShowsOnceOverTheStockPage() throws Exception {
        JobRun run = JobRun.start();
        try {
            run.tap("行情");
            // Polls for up to 6000 ms; on timeout the screen's texts become the failure message.
            assertTrue(run.texts(), run.until(() -> run.find(TztSoftUpdateTipView.class) != null, 6000));
            // Taps every tip found, so the check below does not depend on how many tips are shown.
            for (TztSoftUpdateTipView tip : run.all(TztSoftUpdateTipView.class)) {
                run.tap(tip);
            }
            assertNull(run.find(TztSoftUpdateTipView.class));
            // Leaves the stock page and opens it again to test the second showing.
            run.tap("首页");
            run.run(1500);
            run.tap("行情");
            run.run(4000);
            // Shows that the stock page has loaded, so the null check below is not passing on a
            // page that has not loaded yet.
            assertNotNull(run.findText("分时"));
            assertNull("shown once", run.find(TztSoftUpdateTipView.class));
        } finally {
            run.stop();
        }
    }
}
