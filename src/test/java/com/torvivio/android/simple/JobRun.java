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
    public final Activity activity;

    private JobRun(StandInServer server, Activity activity) {
        this.server = server;
        this.activity = activity;
    }

    /** Starts the server and the app and lets it reach its home page. */
    public static JobRun start() throws Exception {
        StandInServer server = new StandInServer(StartApp.settingsPort());
        server.start();
        Activity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        JobRun run = new JobRun(server, activity);
        run.until(() -> run.find(BasePage.class) != null, 8000);
        return run;
    }

    public void stop() {
        server.stop();
    }

    public void run(long millis) throws InterruptedException {
        StartApp.run(millis);
    }

    /** Runs the app until the condition holds or the time is up; returns the condition. */
    public boolean until(BooleanSupplier condition, long millis) throws InterruptedException {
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
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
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
        while (!target.isClickable() && target.getParent() instanceof View) {
            target = (View) target.getParent();
        }
        (target.isClickable() ? target : view).performClick();
        run(1500);
    }

    /** Types into the given edit field. */
    public void type(EditText field, String text) {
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
        page.onStateChanged(pageId, true);
        until(() -> find(type) != null, 6000);
        run(1000);
        return find(type);
    }
}
