package com.torvivio.android.simple;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.torvivio.android.simple.app.MainActivity;
import com.torvivio.android.simple.standin.StandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** The start reaches the home page, with its title bar and bottom toolbar, and shows the disclaimer as plain text. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /**
     * Depth-first and pre-order, returning the first visible view whose simple name matches. A
     * hidden match is not returned, but its children are still searched, and null comes back when
     * nothing matches.
     */
    static View find(View view, String simpleName) {
        if (view.getClass().getSimpleName().equals(simpleName) && view.getVisibility() == View.VISIBLE) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = find(group.getChildAt(i), simpleName);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void startShowsHomePage() throws Exception {
        StandInServer server = new StandInServer(StartApp.settingsPort());
        server.start();
        try {
            Activity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
            // Eight seconds of main-looper turns interleaved with sleeps, so the app's background
            // threads can reach the home page.
            StartApp.run(8000);
            View root = activity.getWindow().getDecorView();
            assertNotNull("title bar", find(root, "TitleBar"));
            assertNotNull("bottom toolbar", find(root, "BottomToolbar"));
            assertNotNull("home page", find(root, "GridPage"));
            android.app.AlertDialog duty = org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
            assertEquals("免责条款", String.valueOf(org.robolectric.Shadows.shadowOf(duty).getTitle()));
            String message = String.valueOf(org.robolectric.Shadows.shadowOf(duty).getMessage());
            // The message must hold the expected phrase and no '<'; a '<' would mean the markup
            // was left in rather than rendered to text.
            assertTrue(message, message.contains("仅供参考") && !message.contains("<"));
        } finally {
            // Stopped in finally so the port is released even when an assertion or the launch
            // fails.
            server.stop();
        }
    }
}
