package com.torvivio.android.simple;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torvivio.android.simple.app.MainActivity;
import com.torvivio.android.simple.base.BasePage;
import com.torvivio.android.simple.base.FormBase;
import com.torvivio.android.simple.standin.StandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start: the host's part and no more. Starts the stand-in server on the port that
 * assets/tzt_SystermSetting.ini names, launches MainActivity, lets it run for -Dstart.seconds
 * (default 15), prints the page it shows with its visible texts and writes target/start.png.
 * Run it with `mvn -B test -Dtest=StartApp`.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    /** The port of the quote link in the app's own settings. */
    static int settingsPort() throws Exception {
        // Read as GBK, the charset the settings file is decoded with. The (?m) flag lets ^ match
        // at every line start, so the key counts only at the head of a line.
        String ini = new String(Files.readAllBytes(Paths.get("src/main/assets/tzt_SystermSetting.ini")), Charset.forName("GBK"));
        Matcher m = Pattern.compile("(?m)^tztHqPort=(\\d+)").matcher(ini);
        // With no such line, the server listens on 7778 and the app has to use the same port.
        return m.find() ? Integer.parseInt(m.group(1)) : 7778;
    }

    /** Runs the main looper and, between its turns, the app's own threads, for the given time. */
    static void run(long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            // Each turn moves the paused main looper's clock on 100 ms and then sleeps 50 ms of
            // real time, so the app's own threads can answer. The looper's clock can therefore run
            // ahead of the wall clock.
            shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
            Thread.sleep(50);
        }
    }

    static void describe(View view, StringBuilder out) {
        // A hidden or gone view is skipped together with all of its children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof BasePage || view instanceof FormBase) {
            out.append("page: ").append(view.getClass().getName()).append('\n');
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append("  ").append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                describe(group.getChildAt(i), out);
            }
        }
    }

    @Test
    public void start() throws Exception {
        StandInServer server = new StandInServer(settingsPort());
        server.start();
        try {
            Activity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
            run(Long.getLong("start.seconds", 15) * 1000);
            View root = activity.getWindow().getDecorView();
            StringBuilder out = new StringBuilder();
            describe(root, out);
            System.out.println(out);
            // createBitmap rejects a zero width or height, which a root that was never laid out
            // would report, so each side is at least 1 pixel.
            Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            // The result of mkdirs is ignored. If target cannot be made, the FileOutputStream
            // below throws.
            new File("target").mkdirs();
            try (FileOutputStream png = new FileOutputStream("target/start.png")) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
            }
        } finally {
            // The server is stopped even when the run fails, so the port is free for the next
            // test.
            server.stop();
        }
    }
}
